/*
 * Checks that the sign-in screen starts login for a result at once. It must then pass the code
 * LoginLocalActivity ends with on as its own result and finish.
 */
package com.brinorel.agiletrends.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.firebase.ui.auth.LoginLocalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    @Test
    public void abreOLoginETerminaComOResultado() throws Exception {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ShadowActivity tela = shadowOf(activity);
        Intent login = tela.getNextStartedActivityForResult().intent;
        Activity local = Robolectric.buildActivity(LoginLocalActivity.class, new Intent(login)).setup().get();
        // The code comes from actually running LoginLocalActivity, so RESULT_OK below depends on
        // that run succeeding.
        tela.receiveResult(login, shadowOf(local).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, tela.getResultCode());
        assertTrue(activity.isFinishing());
    }
}
