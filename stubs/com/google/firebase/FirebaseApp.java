package com.google.firebase;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/** Stand-in for FirebaseApp (not served here): no Firebase app is configured. */
public class FirebaseApp {
    private FirebaseApp() {
    }

    public static List<FirebaseApp> getApps(Context context) {
        return Collections.emptyList();
    }
}
