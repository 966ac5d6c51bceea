/*
 * Drives the session detail screen with a two-speaker Talk session stored under PATH/talk, and
 * checks its display, the rating dialog, and the login and logout paths. Each test starts from a
 * fresh data folder, so no user is signed in and no ratings exist. Tests that rate first run
 * LoginLocalActivity, after which ratings are expected under the key local-uid. Ratings are read
 * back from the database with Dados.filhos, and dialogs are driven through ShadowDialog's latest
 * dialog.
 */
package com.brinorel.agiletrends.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.brinorel.agiletrends.Dados;
import com.brinorel.agiletrends.R;
import com.brinorel.agiletrends.model.Participante;
import com.brinorel.agiletrends.model.Sessao;
import com.firebase.ui.auth.LoginLocalActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.hsalf.smilerating.SmileRating;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetalharSessaoActivityTest {

    /**
     * Sent as the path extra; a session's ratings are expected under PATH, then its key, then
     * avaliacoes.
     */
    static final String PATH = "sessoes-floripa-2019/dia1";
    static final int OK = DialogInterface.BUTTON_POSITIVE;

    @Before
    public void dados() throws Exception {
        Dados.novaPasta();
    }

    /**
     * With an empty horario, the tests expect both time views hidden. The tipo decides whether
     * rating is offered, as the IntervaloCerimonia check in the first test shows.
     */
    static DetalharSessaoActivity abrir(String tipo) {
        Sessao sessao = new Sessao();
        sessao.tipo = tipo;
        sessao.horario = "";
        sessao.key = "talk";
        sessao.titulo = "Times ageis";
        sessao.local = "Sala 1";
        sessao.resumo = "Resumo";
        sessao.talkers = Arrays.asList(new Participante("Ana", "", "ACME", "", ""),
                new Participante("Bruno", "", "XP", "", ""));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetalharSessaoActivity.class)
                .putExtra("sessao", sessao).putExtra("path", PATH);
        return Robolectric.buildActivity(DetalharSessaoActivity.class, intent).setup().get();
    }

    /** Taps the rate button; returns the dialog's SmileRating. */
    static SmileRating avaliar(Activity activity) {
        activity.findViewById(R.id.btn_rate).performClick();
        // The dialog is fetched right after the click, so this works only when the button shows it
        // at once, that is, with a user signed in.
        return ShadowDialog.getLatestDialog().findViewById(R.id.smile_rating);
    }

    /**
     * Clicks a button of the latest AlertDialog; OK stands for the positive button.
     */
    static void botao(int qual) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(qual).performClick();
    }

    /** Ratings stored for the session, by uid. */
    static Map<String, Object> avaliacoes() throws Exception {
        // The listener is attached before waiting, because Dados.esperar only idles for about 400
        // ms; the map then holds whatever arrived in that time.
        Map<String, Object> lidas = Dados.filhos(PATH + "/talk/avaliacoes");
        Dados.esperar();
        return lidas;
    }

    @Test
    public void mostraASessaoEAbreUmTalker() throws Exception {
        DetalharSessaoActivity activity = abrir("Talk");
        View tela = activity.getWindow().getDecorView();
        assertEquals("Times ageis", Dados.texto(tela, R.id.tituloTextView));
        assertEquals("Sala 1", Dados.texto(tela, R.id.localTextView));
        assertEquals("Resumo", Dados.texto(tela, R.id.resumoTextView));
        assertEquals(View.GONE, activity.findViewById(R.id.horarioTextView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.horarioLabelTextView).getVisibility());
        RecyclerView lista = activity.findViewById(R.id.participanteRecyclerView);
        assertEquals(2, lista.getChildCount());
        assertEquals("Ana", Dados.texto(lista.getChildAt(0), R.id.nomeTalkerTextView));
        // Clicking the second row must open the detail screen with that row's speaker, Bruno, not
        // the first one.
        lista.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetalharParticipanteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Bruno", ((Participante) intent.getParcelableExtra("participante")).nome);
        // A ceremony break opens the same screen but without the rate button.
        assertEquals(View.GONE, abrir("IntervaloCerimonia").findViewById(R.id.btn_rate).getVisibility());
    }

    @Test
    public void avaliaComOQuartoSmileyEOMantemAoReabrir() throws Exception {
        Robolectric.buildActivity(LoginLocalActivity.class).setup();
        DetalharSessaoActivity activity = abrir("Talk");
        // GOOD is the fourth smiley, so the stored value is 4, read back as a Long from the
        // database, and reopening the dialog shows rating 4.
        avaliar(activity).getChildAt(SmileRating.GOOD).performClick();
        botao(OK);
        assertEquals(Collections.singletonMap("local-uid", 4L), avaliacoes());
        assertEquals(4, avaliar(activity).getRating());
    }

    @Test
    public void cancelarOuAvaliarSemSmileyNaoGrava() throws Exception {
        Robolectric.buildActivity(LoginLocalActivity.class).setup();
        DetalharSessaoActivity activity = abrir("Talk");
        avaliar(activity).getChildAt(SmileRating.GOOD).performClick();
        botao(DialogInterface.BUTTON_NEGATIVE);
        // Cancel discards the chosen smiley, so the reopened dialog shows 0. Confirming then with
        // no smiley selected must write nothing.
        assertEquals(0, avaliar(activity).getRating());
        botao(OK);
        assertTrue(avaliacoes().isEmpty());
    }

    @Test
    public void semLoginOBotaoAbreOLoginEDepoisReabreASessao() throws Exception {
        DetalharSessaoActivity activity = abrir("Talk");
        activity.findViewById(R.id.btn_rate).performClick();
        // With no user signed in, the button shows no dialog and instead starts the login for a
        // result.
        assertNull(ShadowDialog.getLatestDialog());
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNotNull(activity.getPackageManager().resolveActivity(login, 0));
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);
        // A successful login finishes the screen and restarts it with its original intent, so it
        // comes back with the same session and path.
        assertTrue(activity.isFinishing());
        assertEquals(activity.getIntent(), shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loginPeloMenuAbreOLoginELogoutSai() throws Exception {
        DetalharSessaoActivity activity = abrir("Talk");
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.action_logout).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_login);
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The menu starts sign-in with this action. Starting LoginLocalActivity with that same
        // intent is what signs the user in here.
        assertEquals("com.firebase.ui.auth.ENTRAR", login.getAction());

        Robolectric.buildActivity(LoginLocalActivity.class, login).setup();
        // Signing in happened outside the activity, so the menu is prepared again by hand before
        // the logout item is checked.
        activity.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_logout).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_logout);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("Logout efetuado com sucesso", ShadowToast.getTextOfLatestToast());
        assertTrue(menu.findItem(R.id.action_login).isVisible());
        assertFalse(menu.findItem(R.id.action_logout).isVisible());
    }
}
