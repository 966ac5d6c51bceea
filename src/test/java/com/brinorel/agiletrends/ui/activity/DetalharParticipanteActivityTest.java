/*
 * Opens the speaker detail screen with a Participante extra and checks its texts, photo and
 * LinkedIn button. Each test resets the data folder through Dados.novaPasta. The first test writes
 * a red PNG at FOTO_ANA so the loaded photo can be checked by its pixel colour. The second gives
 * neither a photo nor a link and expects the button hidden and the fallback icon shown.
 */
package com.brinorel.agiletrends.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.brinorel.agiletrends.Dados;
import com.brinorel.agiletrends.R;
import com.brinorel.agiletrends.model.Participante;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.brinorel.agiletrends.ui.activity.ParticipantesActivityTest.FOTO_ANA;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetalharParticipanteActivityTest {

    static final String LINKEDIN = "https://www.linkedin.com/in/ana";

    /**
     * Returns only once the image view holds a drawable, either the photo or the error icon,
     * because loading completes on the main looper after setup. Dados.esperar gives up after about
     * 5 s without failing, so a missing drawable surfaces later in the assertions.
     */
    static DetalharParticipanteActivity abrir(Participante participante) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetalharParticipanteActivity.class)
                .putExtra("participante", participante);
        DetalharParticipanteActivity activity =
                Robolectric.buildActivity(DetalharParticipanteActivity.class, intent).setup().get();
        ImageView foto = activity.findViewById(R.id.talkerImageView);
        Dados.esperar(() -> foto.getDrawable() != null);
        return activity;
    }

    @Test
    public void mostraOTalkerComFotoEAbreOLinkedin() throws Exception {
        Dados.png(Dados.novaPasta(), FOTO_ANA);
        DetalharParticipanteActivity activity = abrir(new Participante("Ana", "ana.png", "ACME", "Bio", LINKEDIN));
        View tela = activity.getWindow().getDecorView();
        assertEquals("Ana", Dados.texto(tela, R.id.nomeTalkerTextView));
        assertEquals("ACME", Dados.texto(tela, R.id.empresaTalkerTextView));
        assertEquals("Bio", Dados.texto(tela, R.id.minibioTextView));
        // Pixel (1,1) must be the red written by Dados.png, which shows the file itself was
        // decoded rather than an icon being shown.
        assertEquals(Dados.VERMELHO, Dados.pixel(activity.findViewById(R.id.talkerImageView)));
        activity.findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(LINKEDIN), intent.getData());
    }

    @Test
    public void semLinkedinNemFotoEscondeOBotaoEMostraOIcone() throws Exception {
        Dados.novaPasta();
        DetalharParticipanteActivity activity = abrir(new Participante("Bruno", "", "XP", "", null));
        assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());
        // An empty photo name must end on the account icon resource that Dados.ERRO names.
        assertEquals(Dados.ERRO, Dados.recurso(activity.findViewById(R.id.talkerImageView)));
    }
}
