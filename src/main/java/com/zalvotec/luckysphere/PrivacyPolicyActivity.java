/*
 * Displays the privacy policy string resource as parsed HTML in a text view styled with the app's
 * colors. The action bar's up arrow acts as a back press.
 */
package com.zalvotec.luckysphere;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public final class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        setTitle("Privacy Policy");
        ActionBar actionBar = getSupportActionBar();
        // Themes without an action bar return null here.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TextView privacyPolicyTextView = findViewById(R.id.privacyPolicyTextView);

        // If the layout lacks this view, all styling and text are skipped.
        if (privacyPolicyTextView != null) {
            privacyPolicyTextView.setTextColor(ContextCompat.getColor(this, R.color.text_primary));
            privacyPolicyTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.background_primary));
            // Each line is 1.2 times its normal height plus 4 extra pixels.
            privacyPolicyTextView.setLineSpacing(4, 1.2f);

            String htmlContent = getString(R.string.privacy_policy_text);

            // The fallback drops anything between angle brackets, e.g. "<b>Data</b>" becomes
            // "Data". Entities such as &amp; stay as written.
            try {
                // Parse HTML content for better formatting
                privacyPolicyTextView.setText(Html.fromHtml(htmlContent, Html.FROM_HTML_MODE_COMPACT));
            } catch (Exception e) {
                // Fallback to plain text if HTML parsing fails
                privacyPolicyTextView.setText(htmlContent.replaceAll("<[^>]*>", ""));
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // This returns to the screen that opened this one, and returning true marks the event as
        // handled.
        onBackPressed();
        return true;
    }
}
