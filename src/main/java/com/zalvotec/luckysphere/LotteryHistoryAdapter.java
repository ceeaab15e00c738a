/*
 * Lists stored lottery tickets in a RecyclerView, with one row per ticket showing its date, a game
 * label and its numbers string. The ListAdapter base works out list changes with
 * TicketDiffCallback: rows are matched by id and are redrawn only when the old and new tickets are
 * not equal. Each view holder keeps its own date formatter and maps the four known game types to
 * fixed labels, with a generic label for any other type.
 */
package com.zalvotec.luckysphere;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public final class LotteryHistoryAdapter extends ListAdapter<LotteryTicket, LotteryHistoryAdapter.TicketViewHolder> {

    public LotteryHistoryAdapter() {
        // The base class uses this callback every time a new list is submitted, to decide which
        // rows were inserted, removed, moved or changed.
        super(new TicketDiffCallback());
    }

    @Override
    public void onBindViewHolder(TicketViewHolder holder, int position) {
        LotteryTicket ticket = this.getItem(position);
        holder.bind(ticket);
    }

    @Override
    public TicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_lottery_ticket, parent, false);
        return new TicketViewHolder(view);
    }

    public static final class TicketViewHolder extends RecyclerView.ViewHolder {
        private final TextView dateTextView;
        private final TextView lotteryTypeTextView;
        private final TextView numbersTextView;
        private final SimpleDateFormat dateFormat;
        private final SimpleDateFormat timeFormat;

        public TicketViewHolder(View itemView) {
            super(itemView);
            this.dateTextView = itemView.findViewById(R.id.dateTextView);
            this.lotteryTypeTextView = itemView.findViewById(R.id.lotteryTypeTextView);
            this.numbersTextView = itemView.findViewById(R.id.numbersTextView);
            // The formatters are built once per holder rather than on each bind. This pattern
            // gives an abbreviated month, a two-digit day and a four-digit year in the device
            // language.
            this.dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
            this.timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        }

        public final void bind(LotteryTicket ticket) {
            // The stored timestamp is taken as milliseconds since the epoch.
            Date date = new Date(ticket.getTimestamp());
            this.dateTextView.setText(this.dateFormat.format(date));
            // Lower-casing with Locale.ROOT makes matching ignore case and device language, so
            // "Powerball" and "POWERBALL" both reach the powerball case.
            String gameType = ticket.getGameType().toLowerCase(Locale.ROOT);
            String label;
            switch (gameType) {
                case "powerball_set2":
                    label = "\ud83d\udd34 Powerball Set 2";
                    break;
                case "megamillions_set2":
                    label = "\ud83d\udd35 Mega Millions Set 2";
                    break;
                case "megamillions":
                    label = "\ud83d\udd35 Mega Millions";
                    break;
                case "powerball":
                    label = "\ud83d\udd34 Powerball";
                    break;
                default:
                    // An unknown type is shown in its stored spelling, not the lower-cased form,
                    // after the generic prefix.
                    label = "\ud83c\udfb2 " + ticket.getGameType();
                    break;
            }

            this.lotteryTypeTextView.setText(label);
            this.numbersTextView.setText(ticket.getNumbers());
        }
    }

    public static final class TicketDiffCallback extends DiffUtil.ItemCallback<LotteryTicket> {
        @Override
        public boolean areItemsTheSame(LotteryTicket oldItem, LotteryTicket newItem) {
            // Identity is the database id alone. An edited ticket that keeps its id is therefore
            // animated as a change rather than as a removal plus an insertion.
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(LotteryTicket oldItem, LotteryTicket newItem) {
            // Content equality is whatever LotteryTicket.equals defines, and Objects.equals also
            // handles nulls.
            return Objects.equals(oldItem, newItem);
        }
    }
}
