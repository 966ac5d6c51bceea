/*
 * Reads three Remote Config values on each check. When the required flag is true and the published
 * version string differs from the installed versionName, it hands the configured update URL to the
 * listener set through onUpdateNeeded. Checkers are built with with(context) and configured by
 * chaining calls. check can run any number of times, and each run reads the current values again.
 */
package com.brinorel.agiletrends.ui.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Compares the store version published in Remote Config with the installed versionName and asks
 * the listener to update when they differ and the update is required.
 */
public class ForceUpdateChecker {

    private static final String TAG = "ForceUpdateChecker";

    public static final String KEY_UPDATE_REQUIRED = "force_update_required";
    public static final String KEY_CURRENT_VERSION = "force_update_current_version";
    public static final String KEY_UPDATE_URL = "force_update_android_url";

    private Context context;
    private OnUpdateNeededListener onUpdateNeededListener;

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl);
    }

    private ForceUpdateChecker(Context context) {
        this.context = context;
    }

    public static ForceUpdateChecker with(Context context) {
        return new ForceUpdateChecker(context);
    }

    public ForceUpdateChecker onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
        this.onUpdateNeededListener = onUpdateNeededListener;
        return this;
    }

    public void check() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        if (remoteConfig.getBoolean(KEY_UPDATE_REQUIRED)) {
            String versaoLoja = remoteConfig.getString(KEY_CURRENT_VERSION);
            // The test is plain string inequality, so any difference counts, not only an older
            // install: a store value of 1.2 against an installed 1.3 still calls the listener.
            // With no listener set, nothing happens.
            if (!TextUtils.equals(versaoLoja, versaoApp()) && onUpdateNeededListener != null) {
                onUpdateNeededListener.onUpdateNeeded(remoteConfig.getString(KEY_UPDATE_URL));
            }
        }
    }

    private String versaoApp() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
            // A failed package lookup is logged, and the version name falls back to an empty
            // string, which is then compared like any other value.
            return "";
        }
    }
}
