package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;

/** Stand-in for the FirebaseUI sign-in screen (not served here): signs a fixed local user in. */
public class LoginLocalActivity extends Activity {
    static final String ACTION = "com.firebase.ui.auth.ENTRAR";
    static final String EXTRA_PROVIDERS = "com.firebase.ui.auth.PROVIDERS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The providers are only logged and no screen is shown: the fixed user is signed in and
        // RESULT_OK is returned at once, where FirebaseUI lets the user pick a provider.
        Log.d("AuthUI", "Local sign-in, providers: " + getIntent().getStringArrayListExtra(EXTRA_PROVIDERS));
        FirebaseAuth.getInstance().signInLocal("local-uid", "Usuário Local", "usuario.local@example.com");
        setResult(RESULT_OK);
        finish();
    }
}
