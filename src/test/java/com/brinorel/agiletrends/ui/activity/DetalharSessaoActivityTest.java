package com.brinorel.agiletrends.ui.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.brinorel.agiletrends.Dados;
import com.brinorel.agiletrends.R;
import com.brinorel.agiletrends.model.Contract;
import com.brinorel.agiletrends.model.Sessao;
import com.firebase.ui.auth.LoginLocalActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetalharSessaoActivityTest {

    @Test
    public void loginPeloMenuAbreOLoginELogoutSai() throws Exception {
        Dados.novaPasta();
        Sessao sessao = new Sessao();
        sessao.tipo = "Talk";
        sessao.horario = "";
        sessao.titulo = "Times ageis";
        sessao.key = "talk";
        Intent intent = new Intent().putExtra("sessao", sessao).putExtra("path", Contract.nodeDia1);
        DetalharSessaoActivity activity = Robolectric.buildActivity(DetalharSessaoActivity.class, intent).setup().get();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.action_logout).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_login);
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.firebase.ui.auth.ENTRAR", login.getAction());

        Robolectric.buildActivity(LoginLocalActivity.class, login).setup();
        activity.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_logout).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_logout);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("Logout efetuado com sucesso", ShadowToast.getTextOfLatestToast());
        assertTrue(menu.findItem(R.id.action_login).isVisible());
        assertFalse(menu.findItem(R.id.action_logout).isVisible());
    }
}
