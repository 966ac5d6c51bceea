package com.brinorel.agiletrends.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinorel.agiletrends.Dados;
import com.brinorel.agiletrends.R;
import com.brinorel.agiletrends.model.Sessao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProgramacaoDia1ActivityTest {

    static final String SESSOES = "{'sessoes-floripa-2019': {'dia1': {"
            + "'talk': {'ordem': 2, 'horario': '09:00', 'tipo': 'Talk', 'titulo': 'Times ageis', 'local': 'Sala 1', 'trilha': 'Gestao', 'participante': 'Ana', 'resumo': 'R'},"
            + "'cafe': {'ordem': 1, 'horario': '08:00', 'tipo': 'IntervaloCerimonia', 'titulo': 'Cafe', 'local': 'Hall', 'participante': '', 'resumo': ''}}}}";

    @Before
    public void dados() throws Exception {
        File pasta = Dados.novaPasta();
        Dados.escrever(pasta, "database.json", SESSOES);
    }

    @Test
    public void listaAsSessoesDoDiaPorOrdem() throws Exception {
        ProgramacaoDia1Activity activity = Robolectric.buildActivity(ProgramacaoDia1Activity.class).setup().get();
        Dados.esperar();
        RecyclerView lista = activity.findViewById(R.id.programacao1RecyclerView);
        assertEquals(2, lista.getAdapter().getItemCount());
        TextView titulo = lista.getChildAt(0).findViewById(R.id.tituloSessaoTextView);
        assertEquals("Cafe", titulo.getText().toString());
        lista.getChildAt(0).performClick();
        assertEquals("Não há detalhamento para este tipo de evento.", ShadowToast.getTextOfLatestToast());
        lista.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Sessao sessao = intent.getParcelableExtra("sessao");
        assertEquals("talk", sessao.key);
    }

    @Test
    public void mostraOIconeDoTipoPeloPicasso() throws Exception {
        ProgramacaoDia1Activity activity = Robolectric.buildActivity(ProgramacaoDia1Activity.class).setup().get();
        RecyclerView lista = activity.findViewById(R.id.programacao1RecyclerView);
        Dados.esperar(() -> lista.getChildCount() == 2 && icone(lista, 1) != null);
        assertNotNull(icone(lista, 1));
        assertNull(icone(lista, 0));
    }

    static Object icone(RecyclerView lista, int linha) {
        return ((ImageView) lista.getChildAt(linha).findViewById(R.id.iconeSessao)).getDrawable();
    }
}
