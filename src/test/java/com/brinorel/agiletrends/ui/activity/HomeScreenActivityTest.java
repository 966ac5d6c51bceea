/*
 * Tests the home screen's drawer, buttons and tweet list against a data folder holding
 * twitter/brinorel.json. abrir writes that file before creating the activity, so the first load
 * reads its three tweets. Navigation is checked through the next started activity, and the drawer
 * by driving its close animation with animar. The list is checked by calling the refresh listener
 * directly with puxar, with the file changed or deleted between pulls.
 */
package com.brinorel.agiletrends.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brinorel.agiletrends.Dados;
import com.brinorel.agiletrends.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenActivityTest {

    /**
     * Three tweets out of id order, written in single quotes that Dados.escrever turns into double
     * quotes; only their count is checked.
     */
    static final String TWEETS = "[{'id': 1, 'text': 'Um'}, {'id': 3, 'text': 'Tres'}, {'id': 2, 'text': 'Dois'}]";

    private File pasta;
    private HomeScreenActivity activity;

    @Before
    public void abrir() throws Exception {
        pasta = Dados.novaPasta();
        Dados.escrever(pasta, "twitter/brinorel.json", TWEETS);
        activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
    }

    private String telaAberta() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next screen
        // opened.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void cadaItemDoMenuAbreSuaTelaEFechaOMenu() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView menu = activity.findViewById(R.id.nav_view);
        int[] itens = {R.id.nav_programacao, R.id.nav_programacao_2, R.id.nav_programacao_3,
                R.id.nav_talkers, R.id.nav_twitter, R.id.nav_localizacao};
        Class<?>[] telas = {ProgramacaoDia1Activity.class, ProgramacaoDia2Activity.class, ProgramacaoDia3Activity.class,
                ParticipantesActivity.class, TweetsTrendsActivity.class, LocalizacaoActivity.class};
        // itens and telas are paired by index. Each round reopens the drawer without animation,
        // selects the item, runs the close animation, and expects the matching screen and a closed
        // drawer.
        for (int i = 0; i < itens.length; i++) {
            drawer.openDrawer(GravityCompat.START, false);
            menu.getMenu().performIdentifierAction(itens[i], 0);
            animar();
            assertEquals(telas[i].getName(), telaAberta());
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }

        // Share starts a plain-text send whose text contains the app's package id.
        menu.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent compartilhar = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, compartilhar.getAction());
        assertEquals("text/plain", compartilhar.getType());
        assertTrue(compartilhar.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.brinorel.agiletrends"));
    }

    @Test
    public void voltarFechaOMenuAntesDaTela() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // The first back press only closes the open drawer; the second finishes the activity.
        activity.onBackPressed();
        animar();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void botoesAbremOsDiasDaProgramacaoEOsTalkers() {
        activity.findViewById(R.id.botaoTalkers).performClick();
        assertEquals(ParticipantesActivity.class.getName(), telaAberta());

        Class<?>[] dias = {ProgramacaoDia1Activity.class, ProgramacaoDia2Activity.class};
        for (int i = 0; i < dias.length; i++) {
            activity.findViewById(R.id.botaoProgramacao).performClick();
            // Lets the popup opened by the click finish showing before it is fetched.
            shadowOf(Looper.getMainLooper()).idle();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView opcoes = (ListView) popup.getContentView();
            // Position i picks day i+1: position 0 opens day one, and position 1 opens day two.
            opcoes.performItemClick(null, i, i);
            assertEquals(dias[i].getName(), telaAberta());
        }
    }

    @Test
    public void mostraOsTweetsEAtualizaAoPuxar() throws Exception {
        // Gives the background load of the three tweets time to reach the main looper.
        Dados.esperar();
        ListView lista = activity.findViewById(R.id.listView);
        assertEquals(View.GONE, activity.findViewById(R.id.loadingProgressBar).getVisibility());
        assertEquals(3, lista.getAdapter().getCount());

        // Appends a fourth tweet before the next pull, so the refreshed list must count 4.
        Dados.escrever(pasta, "twitter/brinorel.json", TWEETS.replace("]", ", {'id': 4, 'text': 'Quatro'}]"));
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_layout);
        puxar(swipe);
        assertFalse(swipe.isRefreshing());
        assertEquals(4, lista.getAdapter().getCount());

        // With the file gone, the refresh fails. The spinner must still stop, and the no-internet
        // toast must appear.
        new File(pasta, "twitter/brinorel.json").delete();
        puxar(swipe);
        assertFalse(swipe.isRefreshing());
        assertEquals(activity.getString(R.string.internet_indisponivel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void puxarAntesDaPrimeiraCargaApagaOIndicadorAoCarregar() throws Exception {
        // Background tasks wait in a paused queue, so the pull happens while the first load is
        // still pending.
        PausedExecutorService fila = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(fila);
        activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_layout);
        // The gesture shows the spinner before it calls the listener.
        swipe.setRefreshing(true);
        puxar(swipe);
        // Running the queued work lets the first load finish after the pull. That load must clear
        // the pull spinner as well as the loading bar.
        fila.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(swipe.isRefreshing());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingProgressBar).getVisibility());
    }

    /** Runs the drawer's closing animation, which moves on as frames are drawn. */
    private void animar() {
        View tela = activity.getWindow().getDecorView();
        // Drawing frames into an offscreen bitmap while advancing the clock by 50 ms, twenty times
        // or about one second, is what moves the drawer's animation forward.
        Canvas canvas = new Canvas(Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            tela.draw(canvas);
        }
    }

    /** Pull to refresh: the layout calls its listener when the gesture ends. */
    private static void puxar(SwipeRefreshLayout swipe) throws Exception {
        // The listener is read from the private mListener field because no real swipe gesture is
        // simulated.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The spinner must be on once the listener returns; idling then runs whatever the refresh
        // posted to the main looper.
        assertTrue(swipe.isRefreshing());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
