/*
 * Requires an update with current version 9.0, set once for the class, so the home screen opens
 * with the update dialog. The positive button must open the app's Play Store page via ACTION_VIEW.
 * The negative button must finish the home screen.
 */
package com.brinorel.agiletrends.ui.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForceUpdateCheckerTest {

    @BeforeClass
    public static void versaoNovaNaLoja() throws Exception {
        File pasta = Dados.pasta();
        // 9.0 differs from 8.1, which ForceUpdateMesmaVersaoTest treats as matching the app, and
        // that difference is why the dialog appears here.
        Dados.escrever(pasta, "remote-config.properties",
                "force_update_required=true\nforce_update_current_version=9.0\n");
    }

    @Test
    public void atualizarAbreALoja() {
        // The application's fetch is activated on the main looper, then the home screen opens.
        shadowOf(Looper.getMainLooper()).idle();
        HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());

        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's effect is read only after the main looper is drained again.
        shadowOf(Looper.getMainLooper()).idle();
        Intent loja = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, loja.getAction());
        // The store link passes the package name as the id query parameter.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.brinorel.agiletrends"), loja.getData());
    }

    @Test
    public void naoAtualizarFechaATelaInicial() {
        shadowOf(Looper.getMainLooper()).idle();
        HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining finishes the home screen, checked after the looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
