package com.brinorel.agiletrends.service;

import android.util.Log;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives push notifications, tracks them and logs their content.
 */
public class AgileTrendsFirebaseNotificationService extends FirebaseMessagingService {
    /**
     * Log tag for all notification output.
     */
    private static final String TAG = "TRENDS_NOTIFICATION";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Counted once per received message, before logging.
        Answers.getInstance().logContentView(new ContentViewEvent()
            .putContentId("notificacao-01")
            .putContentType("Funcionalidade de Fidelização")
            .putContentName("Notificação push recebida"));

        Log.d(TAG, "FCM Message Id: " + remoteMessage.getMessageId());
        // Null for data-only messages.
        Log.d(TAG, "FCM Notification Message: " +
                remoteMessage.getNotification());
        // Empty for notification-only messages. For those, this callback fires only while the app
        // is in the foreground.
        Log.d(TAG, "FCM Data Message: " + remoteMessage.getData());

    }
}
