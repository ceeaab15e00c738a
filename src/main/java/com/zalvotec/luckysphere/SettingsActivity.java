/*
 * Offers a privacy policy button and a delete account button. Deletion first asks for confirmation
 * in a dialog, then calls the profile view model's deleteAccount, and the screen closes with a
 * toast once the view model's deletion status turns true.
 */
package com.zalvotec.luckysphere;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

public final class SettingsActivity extends AppCompatActivity {

    private UserProfileViewModel userProfileViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle("Settings");

        // ViewModelProvider scopes the view model to this activity, so the same instance survives
        // configuration changes.
        userProfileViewModel = new ViewModelProvider(this).get(UserProfileViewModel.class);

        findViewById(R.id.settingsPrivacyPolicyButton)
                .setOnClickListener(new SettingsClickListener(this, 0));

        findViewById(R.id.settingsDeleteAccountButton)
                .setOnClickListener(new SettingsClickListener(this, 1));

        // Must run after the view model is assigned above, because it reads the deletion status
        // from it.
        observeAccountDeletion();
    }

    private void observeAccountDeletion() {
        // With this activity as lifecycle owner, updates arrive only while it is started and the
        // observer is dropped when it is destroyed.
        userProfileViewModel.getAccountDeletionStatus()
                .observe(this, new ObserverAdapter(this, 2));
    }

    static void onAccountDeletionObserved(SettingsActivity activity, Boolean isDeleted) {
        // A false status leaves the screen open and shows nothing.
        if (isDeleted) {
            Toast.makeText(activity, "Account deleted successfully. Returning to main screen.", Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }

    static void onPrivacyPolicyClicked(SettingsActivity activity, View view) {
        activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class));
    }

    static void onDeleteAccountClicked(SettingsActivity activity, View view) {
        activity.showDeleteConfirmationDialog();
    }

    private void showDeleteConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete Account");
        builder.setMessage("Are you sure you want to delete your account? All your data will be permanently removed.");

        builder.setPositiveButton("Delete", new DialogClickListener(this, 1));
        // Cancel has no listener, so it only dismisses the dialog and deletes nothing.
        builder.setNegativeButton("Cancel", null);

        builder.show();
    }

    static void onDeleteConfirmed(SettingsActivity activity, DialogInterface dialog, int which) {
        activity.userProfileViewModel.deleteAccount();
    }
}
