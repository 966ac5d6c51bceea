/*
 * Drives login and logout on the day-one schedule screen. In the first test, the user signs in
 * from the notice shown at start and the result is fed back. The screen then toasts, finishes and
 * restarts with its own intent. On the restarted screen the menu swaps login for logout, and
 * logging out clears the Firebase user and restarts again. In the second test, with nobody signed
 * in, login is opened from the menu and cancelled, which only gives a failure toast.
 */
package com.brinorel.agiletrends.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.brinorel.agiletrends.Dados;
import com.brinorel.agiletrends.R;
import com.brinorel.agiletrends.model.Contract;
import com.firebase.ui.auth.LoginLocalActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginProgramacaoTest {

    @Test
    public void loginPeloAvisoELogoutPeloMenuReiniciamATela() throws Exception {
        ProgramacaoDia1ActivityTest.dados(Contract.nodeDia1);
        ProgramacaoDia1Activity activity = Robolectric.buildActivity(ProgramacaoDia1Activity.class).setup().get();
        // The notice is the latest dialog recorded during setup, and it must be showing with no
        // user action.
        AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(aviso.isShowing());
        aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Dados.esperar();
        ShadowActivity tela = shadowOf(activity);
        Intent login = tela.getNextStartedActivityForResult().intent;
        // Running the started login intent in LoginLocalActivity signs a user in, and its result
        // code must be RESULT_OK.
        Activity local = Robolectric.buildActivity(LoginLocalActivity.class, new Intent(login)).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(local).getResultCode());

        // Hands RESULT_OK back as if the login activity had returned, which triggers the toast,
        // the finish and the restart checked next.
        tela.receiveResult(login, Activity.RESULT_OK, null);
        assertEquals("Login efetuado com sucesso", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        Intent reinicio = tela.getNextStartedActivity();
        assertEquals(activity.getIntent(), reinicio);

        activity = Robolectric.buildActivity(ProgramacaoDia1Activity.class, reinicio).setup().get();
        Dados.esperar();
        // The latest dialog is still the same object, so the restarted screen, with a user signed
        // in, showed no new notice.
        assertEquals(aviso, ShadowDialog.getLatestDialog());
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.action_login).isVisible());
        assertTrue(menu.findItem(R.id.action_logout).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_logout);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("Logout efetuado com sucesso", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(reinicio, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void semUsuarioMenuOfereceLoginECancelarAvisa() throws Exception {
        ProgramacaoDia1ActivityTest.dados(Contract.nodeDia1);
        ProgramacaoDia1Activity activity = Robolectric.buildActivity(ProgramacaoDia1Activity.class).setup().get();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_login).isVisible());
        assertFalse(menu.findItem(R.id.action_logout).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_login);
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Cancelling leaves the screen open: no finish and no restart, only the toast.
        shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertEquals("Não foi possível efetuar login", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
