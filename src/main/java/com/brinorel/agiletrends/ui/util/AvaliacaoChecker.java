/*
 * Reads the lembrar_avaliacao boolean from Remote Config's current values on each check. When the
 * flag is true and a listener was set through onAvaliacaoRemember, it calls that listener once.
 */
package com.brinorel.agiletrends.ui.util;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Calls the listener when Remote Config asks to remind the user to rate the sessions.
 */
public class AvaliacaoChecker {

    public static final String KEY_LEMBRAR_AVALIACAO = "lembrar_avaliacao";

    private OnAvaliacaoListener onAvaliacaoListener;

    public interface OnAvaliacaoListener {
        void onAvaliacaoRemember();
    }

    /**
     * The context is not kept, and each call returns a new checker with no listener, so calling
     * check before onAvaliacaoRemember does nothing.
     */
    public static AvaliacaoChecker with(Context context) {
        return new AvaliacaoChecker();
    }

    public AvaliacaoChecker onAvaliacaoRemember(OnAvaliacaoListener onAvaliacaoListener) {
        this.onAvaliacaoListener = onAvaliacaoListener;
        return this;
    }

    public void check() {
        if (FirebaseRemoteConfig.getInstance().getBoolean(KEY_LEMBRAR_AVALIACAO) && onAvaliacaoListener != null) {
            onAvaliacaoListener.onAvaliacaoRemember();
        }
    }
}
