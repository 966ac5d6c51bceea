/*
 * Requires an update but sets current version 8.1 and turns the reminder off. It checks that the
 * home screen shows no dialog at all.
 */
package com.brinorel.agiletrends.ui.util;

import android.os.Looper;

import com.brinorel.agiletrends.Dados;
import com.brinorel.agiletrends.ui.activity.HomeScreenActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForceUpdateMesmaVersaoTest {

    @BeforeClass
    public static void versaoDoAppNaLoja() throws Exception {
        // lembrar_avaliacao=false stops the rating reminder from being the dialog found, so a null
        // latest dialog isolates the version check.
        Dados.escrever(Dados.pasta(), "remote-config.properties",
                "force_update_required=true\nforce_update_current_version=8.1\nlembrar_avaliacao=false\n");
    }

    @Test
    public void mesmaVersaoNaoMostraDialogo() {
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the flag was activated, so the missing dialog comes from the matching version
        // and not from an unloaded config.
        assertTrue(FirebaseRemoteConfig.getInstance().getBoolean(ForceUpdateChecker.KEY_UPDATE_REQUIRED));
        Robolectric.buildActivity(HomeScreenActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
