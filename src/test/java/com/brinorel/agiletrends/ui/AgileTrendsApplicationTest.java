/*
 * Verifies the app starts. The Application must be the app's own class and must have logged under
 * the Fabric tag during start-up. The launcher intent must point at HomeScreenActivity, and that
 * activity, started from the launcher intent, must stay open with no dialog shown.
 */
package com.brinorel.agiletrends.ui;

import android.app.Application;
import android.content.Intent;

import com.brinorel.agiletrends.ui.activity.HomeScreenActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AgileTrendsApplicationTest {

    @BeforeClass
    public static void semPastaDeDados() {
        // The property is JVM-wide, so this removes any stubs.data folder set by an earlier test
        // class, and this class then starts the app without one.
        System.clearProperty("stubs.data");
    }

    @Test
    public void iniciaOAppEAbreATelaInicialSemDialogos() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AgileTrendsApplication);
        assertFalse(ShadowLog.getLogsForTag("Fabric").isEmpty());

        Intent inicio = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeScreenActivity.class.getName(), inicio.getComponent().getClassName());
        HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class, inicio).setup().get();

        assertFalse(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
