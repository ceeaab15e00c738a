/*
 * A RecyclerView adapter that shows a list of recommendation strings, one row each. Each row's
 * icon is picked from the emoji found in its text, and the text is shown without its leading
 * marker. updateRecommendations swaps in a new list and redraws every row. Each view holder looks
 * up its two text views once when created and reuses them on every bind.
 */
package com.zalvotec.luckysphere;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.List;

public final class RecommendationsAdapter extends RecyclerView.Adapter<RecommendationsAdapter.RecommendationViewHolder> {

    /**
     * Starting empty makes getItemCount return 0 until the first update.
     */
    private List<String> recommendations = CollectionsKt.emptyList();

    @Override
    public RecommendationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recommendation, parent, false);
        return new RecommendationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecommendationViewHolder holder, int position) {
        holder.bind(recommendations.get(position));
    }

    @Override
    public int getItemCount() {
        return recommendations.size();
    }

    /**
     * The caller's list object itself is kept. notifyDataSetChanged rebinds all rows because no
     * per-item changes are computed.
     */
    public final void updateRecommendations(List<String> newRecommendations) {
        recommendations = newRecommendations;
        notifyDataSetChanged();
    }

    public static final class RecommendationViewHolder extends RecyclerView.ViewHolder {
        private final TextView recommendationIconTextView;
        private final TextView recommendationTextView;

        public RecommendationViewHolder(View itemView) {
            super(itemView);
            recommendationIconTextView = itemView.findViewById(R.id.recommendationIconTextView);
            recommendationTextView = itemView.findViewById(R.id.recommendationTextView);
        }

        public final void bind(String recommendation) {
            // The first match in this fixed order wins, anywhere in the text. "🎯 Go 🍀" gets 🎯,
            // "Play 🍀 today" gets 🍀, and text with none of the seven gets 💫.
            recommendationIconTextView.setText(
                    StringsKt.contains(recommendation, "🌟", false) ?
                            "🌟" :
                            StringsKt.contains(recommendation, "🎯", false) ?
                                    "🎯" :
                                    StringsKt.contains(recommendation, "🎲", false) ?
                                            "🎲" :
                                            StringsKt.contains(recommendation, "💡", false) ?
                                                    "💡" :
                                                    StringsKt.contains(recommendation, "🧘", false) ?
                                                            "🧘" :
                                                            StringsKt.contains(recommendation, "📚", false) ?
                                                                    "📚" :
                                                                    StringsKt.contains(recommendation, "🍀", false) ? "🍀" : "💫"
            );
            String cleanedText = recommendation; // Remove any leading emoji and space
            // The first character (an emoji takes two chars) and the space after it are cut, e.g.
            // "* Buy early" becomes "Buy early". Text no longer than that is shown unchanged.
            int markerEnd = recommendation.isEmpty() ? 0 : recommendation.offsetByCodePoints(0, 1);
            // If the second code point is not a space, the whole text is kept. "Pick 7 🌟" is shown
            // unchanged.
            if (recommendation.length() > markerEnd + 1 && recommendation.charAt(markerEnd) == ' ') {
                // Trimming also drops extra spaces, so "🍀   Go" becomes "Go".
                cleanedText = StringsKt.trim(recommendation.substring(markerEnd + 1)).toString();
            }

            recommendationTextView.setText(cleanedText);
        }
    }
}
