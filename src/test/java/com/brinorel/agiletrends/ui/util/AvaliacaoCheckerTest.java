/*
 * Turns on lembrar_avaliacao in the remote config file once for the class. It checks that opening
 * the home screen shows the rating reminder, whose positive button reads Entendi.
 */
package com.brinorel.agiletrends.ui.util;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.brinorel.agiletrends.Dados;
import com.brinorel.agiletrends.ui.activity.HomeScreenActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AvaliacaoCheckerTest {

    @BeforeClass
    public static void lembrarAvaliacao() throws Exception {
        Dados.escrever(Dados.pasta(), "remote-config.properties", "lembrar_avaliacao=true\n");
    }

    @Test
    public void mostraOLembreteDeAvaliacao() {
        // Runs the application's work queued on the main looper before the home screen is built,
        // so the screen sees lembrar_avaliacao=true.
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(HomeScreenActivity.class).setup();
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        assertEquals("Entendi", dialogo.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }
}
