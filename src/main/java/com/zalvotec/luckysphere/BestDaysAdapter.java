/*
 * Fills a RecyclerView with one row per DayLuckScore: weekday name, short date, score as a
 * percentage and primary number. updateBestDays replaces the list and redraws every row.
 * onBindViewHolder indexes that list by position, and each holder writes one score into its four
 * TextViews.
 */
package com.zalvotec.luckysphere;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Shows one row per best day, in the order given (best first).
 */
public final class BestDaysAdapter extends RecyclerView.Adapter<BestDaysAdapter.BestDayViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 until updateBestDays is called.
     */
    private List<DayLuckScore> bestDays = Collections.emptyList();

    @Override
    public void onBindViewHolder(@NonNull BestDayViewHolder holder, int position) {
        // The position is always below getItemCount, so it stays within bestDays.
        holder.bind(bestDays.get(position));
    }

    @NonNull
    @Override
    public BestDayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; true would add it to
        // parent twice.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_best_day, parent, false);
        return new BestDayViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return bestDays.size();
    }

    public void updateBestDays(@NonNull List<DayLuckScore> newBestDays) {
        // Kept by reference like WeeklyCalendarAdapter.updateDays; every row is rebound.
        bestDays = newBestDays;
        notifyDataSetChanged();
    }

    public static final class BestDayViewHolder extends RecyclerView.ViewHolder {

        private final TextView bestDayNameTextView;
        private final TextView bestDayDateTextView;
        private final TextView bestDayScoreTextView;
        private final TextView bestDayNumberTextView;

        /**
         * SimpleDateFormat is not thread-safe, so each holder has its own. The locale is fixed
         * when the holder is built, so a later locale change appears only in newly created
         * holders.
         */
        private final SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd", Locale.getDefault());

        public BestDayViewHolder(@NonNull View itemView) {
            super(itemView);

            bestDayNameTextView = itemView.findViewById(R.id.bestDayNameTextView);
            bestDayDateTextView = itemView.findViewById(R.id.bestDayDateTextView);
            bestDayScoreTextView = itemView.findViewById(R.id.bestDayScoreTextView);
            bestDayNumberTextView = itemView.findViewById(R.id.bestDayNumberTextView);
        }

        public void bind(@NonNull DayLuckScore dayScore) {
            bestDayNameTextView.setText(dayNameFormat.format(dayScore.getDate()));
            bestDayDateTextView.setText(dateFormat.format(dayScore.getDate()));
            // Shown as a percentage, like the week's score.
            bestDayScoreTextView.setText(dayScore.getLuckScore() + "%");
            // String.valueOf is required because setText(int) would treat the number as a string
            // resource id.
            bestDayNumberTextView.setText(String.valueOf(dayScore.getPrimaryNumber()));
        }
    }
}
