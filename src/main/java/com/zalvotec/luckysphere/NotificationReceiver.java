/*
 * For every broadcast it receives, it builds a NotificationHelper for that context and shows its
 * notification.
 */
package com.zalvotec.luckysphere;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationHelper notificationHelper = new NotificationHelper(context);
        notificationHelper.showNotification();
    }
}
