/*
 * Tests the day schedule screens against JSON seeded in a fresh data folder. dados writes the two
 * SESSOES under a node path, and conferir checks the rendered list; the day-two and day-three
 * tests reuse both. Further tests check three things. A session of an unlisted type still appears
 * on every day. Recreating and destroying each screen leaves no database listeners. The type icon
 * is set only for the talk.
 */
package com.brinorel.agiletrends.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.brinorel.agiletrends.Dados;
import com.brinorel.agiletrends.R;
import com.brinorel.agiletrends.model.Contract;
import com.brinorel.agiletrends.model.Sessao;
import com.google.firebase.database.FirebaseDatabase;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProgramacaoDia1ActivityTest {

    /**
     * talk is written first but has ordem 2 and cafe has 1, so a list sorted by ordem shows cafe
     * in row 0 and talk in row 1.
     */
    static final String SESSOES = "{"
            + "'talk': {'ordem': 2, 'horario': '09:00', 'tipo': 'Talk', 'titulo': 'Times ageis', 'local': 'Sala 1', 'trilha': 'Gestao', 'participante': 'Ana', 'resumo': 'R'},"
            + "'cafe': {'ordem': 1, 'horario': '08:00', 'tipo': 'IntervaloCerimonia', 'titulo': 'Cafe', 'local': 'Hall', 'participante': '', 'resumo': ''}}";

    /** New data folder with SESSOES under node, e.g. "sessoes-floripa-2019/dia1". */
    static void dados(String node) throws Exception {
        // node must have at least two segments: sessoes-floripa-2019/dia1 becomes
        // {'sessoes-floripa-2019': {'dia1': SESSOES}}. A single segment throws
        // ArrayIndexOutOfBoundsException, and extra segments are ignored.
        String[] p = node.split("/");
        Dados.escrever(Dados.novaPasta(), "database.json", "{'" + p[0] + "': {'" + p[1] + "': " + SESSOES + "}}");
    }

    /** The schedule tab lists SESSOES by ordem; the interval shows a toast, the talk its details. */
    static void conferir(Activity activity, String node) throws Exception {
        Dados.esperar();
        RecyclerView lista = activity.findViewById(R.id.programacao1RecyclerView);
        assertEquals(2, lista.getAdapter().getItemCount());
        View cafe = lista.getChildAt(0);
        View talk = lista.getChildAt(1);
        assertEquals("Cafe", Dados.texto(cafe, R.id.tituloSessaoTextView));
        assertEquals("Hall", Dados.texto(cafe, R.id.trilhaLocalTextView));
        // The interval shows no favourite toggle.
        assertEquals(View.GONE, cafe.findViewById(R.id.imgFavoritoDetalheView).getVisibility());
        assertEquals("09:00", Dados.texto(talk, R.id.horaView));
        // For the talk the line joins local and trilha with " / ", while the interval has no
        // trilha and shows only Hall.
        assertEquals("Sala 1 / Gestao", Dados.texto(talk, R.id.trilhaLocalTextView));
        assertEquals("Ana", Dados.texto(talk, R.id.nomeTalkerSessionTextView));
        cafe.performClick();
        // An IntervaloCerimonia session opens nothing and only shows this toast.
        assertEquals("Não há detalhamento para este tipo de evento.", ShadowToast.getTextOfLatestToast());
        talk.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The detail intent carries the node path that was read and the session, whose key is the
        // JSON key talk.
        assertEquals(node, intent.getStringExtra("path"));
        Sessao sessao = intent.getParcelableExtra("sessao");
        assertEquals("talk", sessao.key);
        assertEquals("Times ageis", sessao.titulo);
    }

    @Test
    public void listaAsSessoesDoDiaPorOrdem() throws Exception {
        dados(Contract.nodeDia1);
        conferir(Robolectric.buildActivity(ProgramacaoDia1Activity.class).setup().get(), Contract.nodeDia1);
    }

    @Test
    public void sessaoDeTipoNaoListadoApareceNosTresDias() throws Exception {
        String sessao = "{'x': {'ordem': 1, 'horario': '10:00', 'tipo': 'Mesa', 'titulo': 'Mesa redonda', 'local': 'Sala 2', 'participante': 'Bia'}}";
        // Day 3 reads sessoes-gov-2019 while days 1 and 2 read sessoes-floripa-2019, so the
        // session is seeded under all three paths.
        Dados.escrever(Dados.novaPasta(), "database.json", "{'sessoes-floripa-2019': {'dia1': " + sessao
                + ", 'dia2': " + sessao + "}, 'sessoes-gov-2019': {'dia3': " + sessao + "}}");
        for (Class<? extends Activity> tela : new Class[] {ProgramacaoDia1Activity.class,
                ProgramacaoDia2Activity.class, ProgramacaoDia3Activity.class}) {
            Activity activity = Robolectric.buildActivity(tela).setup().get();
            Dados.esperar();
            RecyclerView lista = activity.findViewById(R.id.programacao1RecyclerView);
            // The class name is the assertion message, so a failure names the day that broke.
            assertEquals(tela.getSimpleName(), "Mesa redonda", Dados.texto(lista.getChildAt(0), R.id.tituloSessaoTextView));
        }
    }

    @Test
    public void recriarATelaNaoAcumulaOuvintesNosTresDias() throws Exception {
        dados(Contract.nodeDia1);
        // Reads FirebaseDatabase's non-public listens list by reflection.
        Field listens = FirebaseDatabase.class.getDeclaredField("listens");
        listens.setAccessible(true);
        for (Class<? extends Activity> tela : new Class[] {ProgramacaoDia1Activity.class,
                ProgramacaoDia2Activity.class, ProgramacaoDia3Activity.class}) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(tela).setup();
            // Recreate builds a second instance of the screen, so listeners left by either
            // instance would make the list non-empty after destroy.
            controller.recreate();
            controller.pause().stop().destroy();
            assertEquals(tela.getSimpleName(), 0, ((List<?>) listens.get(FirebaseDatabase.getInstance())).size());
        }
    }

    @Test
    public void mostraOIconeDoTipoPeloPicasso() throws Exception {
        dados(Contract.nodeDia1);
        ProgramacaoDia1Activity activity = Robolectric.buildActivity(ProgramacaoDia1Activity.class).setup().get();
        RecyclerView lista = activity.findViewById(R.id.programacao1RecyclerView);
        // Waits until the talk row's icon is set, which happens after the rows themselves appear.
        Dados.esperar(() -> lista.getChildCount() == 2 && icone(lista, 1) != null);
        assertNotNull(icone(lista, 1));
        // The interval row gets no icon.
        assertNull(icone(lista, 0));
    }

    /**
     * Gives the row's iconeSessao drawable, or null while none is set.
     */
    static Object icone(RecyclerView lista, int linha) {
        return ((ImageView) lista.getChildAt(linha).findViewById(R.id.iconeSessao)).getDrawable();
    }
}
