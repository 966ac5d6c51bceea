/*
 * Seeds two participants, with a PNG only for Ana's photo, and checks the Talkers screen. Rows are
 * sorted by name and show the company. The LinkedIn badge appears only when a link exists. Ana's
 * photo is decoded from the file, while Bruno's empty fotoURL falls back to the error image.
 * Tapping a row opens the detail screen with the participant as a parcelable extra.
 */
package com.brinorel.agiletrends.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.brinorel.agiletrends.Dados;
import com.brinorel.agiletrends.R;
import com.brinorel.agiletrends.model.Participante;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParticipantesActivityTest {

    static final String PARTICIPANTES = "{'participantes-floripa-2019': {"
            + "'p1': {'nome': 'Bruno', 'empresa': 'XP', 'fotoURL': '', 'linkedin': ''},"
            + "'p2': {'nome': 'Ana', 'empresa': 'ACME', 'fotoURL': 'ana.png', 'linkedin': 'https://l/ana'}}}";
    /**
     * Ana's fotoURL ana.png is expected at this path in the data folder, and its pixel colour is
     * what gets checked.
     */
    static final String FOTO_ANA = "storage/images/talkers/ana.png";

    static ImageView foto(RecyclerView lista, int linha) {
        return lista.getChildAt(linha).findViewById(R.id.talkerImageView);
    }

    @Test
    public void listaPorNomeComFotoELinkedinEAbreOTalker() throws Exception {
        File pasta = Dados.novaPasta();
        Dados.escrever(pasta, "database.json", PARTICIPANTES);
        Dados.png(pasta, FOTO_ANA);
        ParticipantesActivity activity = Robolectric.buildActivity(ParticipantesActivity.class).setup().get();
        assertEquals("Talkers", activity.getSupportActionBar().getTitle());
        RecyclerView lista = activity.findViewById(R.id.participanteRecyclerView);
        // Waits until both rows exist and both photos have a drawable, because the pixel and
        // resource checks below read them.
        Dados.esperar(() -> lista.getChildCount() == 2
                && foto(lista, 0).getDrawable() != null && foto(lista, 1).getDrawable() != null);
        // Ana comes first although p2 is stored after p1, so the list is ordered by nome.
        View ana = lista.getChildAt(0);
        View bruno = lista.getChildAt(1);
        assertEquals("Ana", Dados.texto(ana, R.id.nomeTalkerTextView));
        assertEquals("ACME", Dados.texto(ana, R.id.empresaTalkerTextView));
        assertEquals("Bruno", Dados.texto(bruno, R.id.nomeTalkerTextView));
        assertEquals(View.VISIBLE, ana.findViewById(R.id.linkedin_sq).getVisibility());
        // Bruno's empty linkedin hides the badge entirely (GONE, not INVISIBLE).
        assertEquals(View.GONE, bruno.findViewById(R.id.linkedin_sq).getVisibility());
        assertEquals(Dados.VERMELHO, Dados.pixel(foto(lista, 0)));
        // Bruno's fotoURL is empty, so his image is the ERRO resource.
        assertEquals(Dados.ERRO, Dados.recurso(foto(lista, 1)));
        ana.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetalharParticipanteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Ana", ((Participante) intent.getParcelableExtra("participante")).nome);
    }
}
