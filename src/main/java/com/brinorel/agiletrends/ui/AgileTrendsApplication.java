/*
 * Sets up app-wide services once per process when the Application starts: Crashlytics through
 * Fabric, the Twitter SDK, offline persistence for Firebase Realtime Database, and Remote Config.
 * Remote Config first gets local defaults, so reads return those values before any fetch succeeds.
 * Fetched values take effect only after activateFetched runs in the completion callback.
 */
package com.brinorel.agiletrends.ui;

import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

public class AgileTrendsApplication extends MultiDexApplication {

    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";

    @Override
    public void onCreate() {
        super.onCreate();

        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        // Calling disabled(false) keeps crash reporting on in every build.
        CrashlyticsCore crashlyticsCore = new CrashlyticsCore.Builder().disabled(false).build();
        Fabric.with(this, new Crashlytics.Builder().core(crashlyticsCore).build());
        TwitterConfig.Builder twitterConfigBuilder = new TwitterConfig.Builder(this);
        twitterConfigBuilder.twitterAuthConfig(authConfig);
        Twitter.initialize(twitterConfigBuilder.build());

        // setPersistenceEnabled must run before any other use of the database instance, which is
        // why it sits here in onCreate; the check skips it when no FirebaseApp exists, where
        // getInstance would throw.
        if (!FirebaseApp.getApps(this).isEmpty()) {
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        }

        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        Map<String, Object> defaultConfigMap = new HashMap<>();

        defaultConfigMap.put("force_update_required", false);
        defaultConfigMap.put("force_update_current_version", "8.1");
        defaultConfigMap.put("force_update_android_url", "https://play.google.com/store/apps/details?id=com.brinorel.agiletrends");
        defaultConfigMap.put("lembrar_avaliacao", false);
        firebaseRemoteConfig.setDefaults(defaultConfigMap);
        // fetch(60) accepts cached values up to 60 seconds old; after a failed fetch, the defaults
        // or previously activated values stay in place.
        firebaseRemoteConfig.fetch(60)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            firebaseRemoteConfig.activateFetched();
                        }
                    }
                });
    }
}
