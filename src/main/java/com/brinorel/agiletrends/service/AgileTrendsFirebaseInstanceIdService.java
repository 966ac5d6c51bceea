package com.brinorel.agiletrends.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Keeps this install subscribed to the broadcast topic.
 */
public class AgileTrendsFirebaseInstanceIdService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseIIDService";
    private static final String AGILE_TRENDS_ENGAGE_TOPIC = "agile_trends_engage";

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "FCM Token: " + refreshedToken);
        // This also runs when the first token is generated. The install therefore joins the topic
        // at first start and again after every token change.
        FirebaseMessaging.getInstance().subscribeToTopic(AGILE_TRENDS_ENGAGE_TOPIC);
    }
}
