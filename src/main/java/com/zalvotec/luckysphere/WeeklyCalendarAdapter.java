/*
 * Shows DayLuckScore entries as day rows in a RecyclerView. updateDays replaces the whole list;
 * each row shows the day's name, date, score and primary number, colors the score by band, shows
 * two indicators, and a tap passes that row's DayLuckScore to the function given to the adapter.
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

public final class WeeklyCalendarAdapter extends RecyclerView.Adapter<WeeklyCalendarAdapter.DayViewHolder> {

    /**
     * Receives the tapped DayLuckScore; the adapter only hands it to each row it binds.
     */
    private final kotlin.jvm.functions.Function1 onDayClick;
    /**
     * Starts empty, so no rows show until updateDays is called.
     */
    private List<DayLuckScore> days = Collections.emptyList();

    public WeeklyCalendarAdapter(kotlin.jvm.functions.Function1 onDayClick) {
        this.onDayClick = onDayClick;
    }

    @Override
    public void onBindViewHolder(@NonNull DayViewHolder holder, int position) {
        holder.bind(days.get(position), onDayClick);
    }

    @NonNull
    @Override
    public DayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_calendar_day, parent, false);
        return new DayViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public void updateDays(@NonNull List<DayLuckScore> newDays) {
        // The given list is held as is, not copied, and notifyDataSetChanged rebinds every row
        // because no per-item difference is computed.
        days = newDays;
        notifyDataSetChanged();
    }

    public static final class DayViewHolder extends RecyclerView.ViewHolder {

        private final TextView dayNameTextView;
        private final TextView dayDateTextView;
        private final TextView luckScoreTextView;
        private final TextView primaryNumberTextView;
        private final TextView highLuckIndicator;
        private final TextView lotteryDayIndicator;

        /**
         * Each holder makes its formatters with the locale current at that moment; EEEE gives the
         * full weekday name, and MMM dd a short month name with a two-digit day.
         */
        private final SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd", Locale.getDefault());

        public DayViewHolder(@NonNull View itemView) {
            super(itemView);

            dayNameTextView = itemView.findViewById(R.id.dayNameTextView);
            dayDateTextView = itemView.findViewById(R.id.dayDateTextView);
            luckScoreTextView = itemView.findViewById(R.id.luckScoreTextView);
            primaryNumberTextView = itemView.findViewById(R.id.primaryNumberTextView);
            highLuckIndicator = itemView.findViewById(R.id.highLuckIndicator);
            lotteryDayIndicator = itemView.findViewById(R.id.lotteryDayIndicator);
        }

        public void bind(@NonNull DayLuckScore dayScore, @NonNull kotlin.jvm.functions.Function1 onDayClick) {
            dayNameTextView.setText(dayNameFormat.format(dayScore.getDate()));
            dayDateTextView.setText(dateFormat.format(dayScore.getDate()));
            luckScoreTextView.setText(String.valueOf(dayScore.getLuckScore()));
            primaryNumberTextView.setText(String.valueOf(dayScore.getPrimaryNumber()));

            // GONE rather than INVISIBLE takes the hidden indicator out of the layout, so it uses
            // no space.
            highLuckIndicator.setVisibility(dayScore.isHighLuckDay() ? View.VISIBLE : View.GONE);
            lotteryDayIndicator.setVisibility(dayScore.getBestForLottery() ? View.VISIBLE : View.GONE);

            int scoreColor;
            // Bands are checked from the top down with inclusive lower bounds: 80 or more is
            // golden yellow, 60 up to 80 is green, 40 up to 60 is red, and anything lower uses the
            // secondary text color; a score of 60 gets green, 59 gets red.
            if (dayScore.getLuckScore() >= 80) {
                scoreColor = itemView.getContext().getColor(R.color.golden_yellow);
            } else if (dayScore.getLuckScore() >= 60) {
                scoreColor = itemView.getContext().getColor(R.color.lucky_green);
            } else if (dayScore.getLuckScore() >= 40) {
                scoreColor = itemView.getContext().getColor(R.color.powerball_red);
            } else {
                scoreColor = itemView.getContext().getColor(R.color.text_secondary);
            }

            luckScoreTextView.setTextColor(scoreColor);

            // A new listener is made on every bind, so a recycled row reports the day it now
            // shows.
            itemView.setOnClickListener(new WeeklyDayClickListener(dayScore, onDayClick));
        }

        /**
         * Ignores the view and passes only the day score to the callback.
         */
        static void invokeDayClick(kotlin.jvm.functions.Function1 onDayClick, DayLuckScore dayScore, View view) {
            onDayClick.invoke(dayScore);
        }
    }
}
