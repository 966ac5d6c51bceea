package com.google.firebase;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for FirebaseApp (not served here): the one default app, which the database, storage
 * and sign-in stand-ins of stubs/ serve.
 */
public class FirebaseApp {
    private static final FirebaseApp PADRAO = new FirebaseApp();

    private FirebaseApp() {
    }

    public static List<FirebaseApp> getApps(Context context) {
        return Collections.singletonList(PADRAO);
    }
}
