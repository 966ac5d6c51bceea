/*
 * Checks the personal agenda built from favourites on the day-one schedule. After sign-in, tapping
 * a talk's toggle writes the user id under that session's favoritos node. The agenda switcher then
 * moves from the empty view to a list holding that talk. Tapping again removes the entry and
 * brings the empty view back. The second test seeds favourites in the JSON and expects only the
 * signed-in user's ones to be checked and listed.
 */
package com.brinorel.agiletrends.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ToggleButton;
import android.widget.ViewAnimator;
import android.widget.ViewSwitcher;

import com.brinorel.agiletrends.Dados;
import com.brinorel.agiletrends.R;
import com.brinorel.agiletrends.model.Contract;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.LoginLocalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * This Config is what applies ViewAnimatorReal to every test here, and both tests read the
 * switcher's getCurrentView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MinhaAgendaTest.ViewAnimatorReal.class)
public class MinhaAgendaTest {

    /**
     * Robolectric's ViewAnimator shadow keeps its own displayed child, which the real
     * ViewSwitcher.getNextView used by the app never sees; this keeps the real ViewAnimator code.
     */
    @Implements(ViewAnimator.class)
    public static class ViewAnimatorReal extends ShadowViewGroup {
    }

    /** Signs in the way the app does: the sign-in intent runs the stand-in's activity. */
    static void entrar() {
        // An empty provider list is enough, because the builder only forwards provider ids. The
        // sign-in happens when LoginLocalActivity is run through setup.
        Robolectric.buildActivity(LoginLocalActivity.class, AuthUI.getInstance().createSignInIntentBuilder()
                .setAvailableProviders(Collections.<AuthUI.IdpConfig>emptyList()).build()).setup();
    }

    @Test
    public void favoritarPoeASessaoNaMinhaAgendaEDesmarcarTira() throws Exception {
        ProgramacaoDia1ActivityTest.dados(Contract.nodeDia1);
        entrar();
        // This map is never read again, so the assertions after each click rely on it reflecting
        // later writes to the node.
        Map<String, Object> favoritos = Dados.filhos(Contract.nodeDia1 + "/talk/favoritos");
        ProgramacaoDia1Activity activity = Robolectric.buildActivity(ProgramacaoDia1Activity.class).setup().get();
        Dados.esperar();
        RecyclerView lista = activity.findViewById(R.id.programacao1RecyclerView);
        ViewSwitcher agenda = activity.findViewById(R.id.switcher);
        // No favourites yet, so the switcher shows the empty view.
        assertEquals(R.id.list_empty, agenda.getCurrentView().getId());

        // Row 1 is the talk (ordem 2), while row 0 is the interval (ordem 1), whose toggle is
        // hidden.
        View toggle = lista.getChildAt(1).findViewById(R.id.imgFavoritoDetalheView);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        toggle.performClick();
        Dados.esperar();
        // The signed-in user's id is local-uid, the same key the second test seeds as the user's
        // own favourite.
        assertEquals(Collections.singletonMap("local-uid", true), favoritos);
        RecyclerView minhas = (RecyclerView) agenda.getCurrentView();
        assertEquals(1, minhas.getAdapter().getItemCount());
        assertEquals("Times ageis", Dados.texto(minhas.getChildAt(0), R.id.tituloSessaoTextView));

        lista.getChildAt(1).findViewById(R.id.imgFavoritoDetalheView).performClick();
        Dados.esperar();
        assertEquals(Collections.emptyMap(), favoritos);
        assertEquals(R.id.list_empty, agenda.getCurrentView().getId());
    }

    @Test
    public void agendaTrazSoOsFavoritosDoUsuarioJaMarcados() throws Exception {
        // Session a is favourited only by another user and b only by local-uid, so b alone must be
        // checked and listed.
        Dados.escrever(Dados.novaPasta(), "database.json", "{'sessoes-floripa-2019': {'dia1': {"
                + "'a': {'ordem': 1, 'horario': '', 'tipo': 'Talk', 'titulo': 'A', 'local': '', 'participante': '', 'favoritos': {'outro': true}},"
                + "'b': {'ordem': 2, 'horario': '', 'tipo': 'Talk', 'titulo': 'B', 'local': '', 'participante': '', 'favoritos': {'local-uid': true}}}}}");
        entrar();
        ProgramacaoDia1Activity activity = Robolectric.buildActivity(ProgramacaoDia1Activity.class).setup().get();
        Dados.esperar();
        RecyclerView lista = activity.findViewById(R.id.programacao1RecyclerView);
        assertFalse(((ToggleButton) lista.getChildAt(0).findViewById(R.id.imgFavoritoDetalheView)).isChecked());
        assertTrue(((ToggleButton) lista.getChildAt(1).findViewById(R.id.imgFavoritoDetalheView)).isChecked());
        RecyclerView minhas = (RecyclerView) ((ViewSwitcher) activity.findViewById(R.id.switcher)).getCurrentView();
        assertEquals(1, minhas.getAdapter().getItemCount());
        assertEquals("B", Dados.texto(minhas.getChildAt(0), R.id.tituloSessaoTextView));
    }
}
