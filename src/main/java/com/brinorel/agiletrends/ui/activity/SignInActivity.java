/*
 * Starts the FirebaseUI sign-in screen with the Google and phone providers as soon as the activity
 * is created. When that screen returns under RC_SIGN_IN, the activity passes the result code and
 * data unchanged to its own caller and finishes, so callers read the sign-in outcome as this
 * activity's result.
 */
package com.brinorel.agiletrends.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.firebase.ui.auth.AuthUI;

import java.util.Arrays;

/**
 * Opens the sign-in flow and finishes with its result.
 */
public class SignInActivity extends AppCompatActivity {

    public static final int RC_SIGN_IN = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setAvailableProviders(Arrays.asList(
                                new AuthUI.IdpConfig.GoogleBuilder().build(),
                                new AuthUI.IdpConfig.PhoneBuilder().build()))
                        .build(),
                RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-in request is forwarded, and only it closes the activity; results under
        // any other request code leave it open.
        if (requestCode == RC_SIGN_IN) {
            setResult(resultCode, data);
            finish();
        }
    }
}
