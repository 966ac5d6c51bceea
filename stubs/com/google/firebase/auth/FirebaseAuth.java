package com.google.firebase.auth;

/** Stand-in for Firebase Auth (not served here): keeps the signed-in user in memory. */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Used by the local sign-in activity in place of a real provider. */
    public synchronized void signInLocal(String uid, String displayName, String email) {
        currentUser = new FirebaseUser(uid, displayName, email, null);
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
