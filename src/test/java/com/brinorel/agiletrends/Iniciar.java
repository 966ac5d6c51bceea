/*
 * Runs the app's home screen under Robolectric with native graphics, waits until its loading
 * indicator is hidden, and saves a PNG of the whole window to target/tela-inicial.png. main drives
 * the single test through JUnitCore so it can run as a plain program. It prints each failure's
 * trace and exits with 0 on success or 1 otherwise.
 */
package com.brinorel.agiletrends;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.brinorel.agiletrends.ui.activity.HomeScreenActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in its host, Robolectric, opens the home screen and draws it into
 * target/tela-inicial.png. Run with mvn test-compile exec:exec@iniciar.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Iniciar {

    public static void main(String[] args) {
        Result resultado = JUnitCore.runClasses(Iniciar.class);
        for (Failure falha : resultado.getFailures()) {
            System.err.println(falha.getTrace());
        }
        System.exit(resultado.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void iniciar() throws Exception {
        HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        View tela = activity.getWindow().getDecorView();
        // The tweets load in the background and arrive on the main looper.
        Dados.esperar(() -> tela.findViewById(R.id.loadingProgressBar).getVisibility() == View.GONE);
        // Dados.esperar stops as soon as the bar is gone, so one more idle runs anything posted
        // meanwhile before the window is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        // The bitmap takes the decor view's laid-out size. PNG is lossless, so the quality value
        // of 100 has no effect on the output.
        Bitmap imagem = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
        tela.draw(new Canvas(imagem));
        File arquivo = new File("target/tela-inicial.png");
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        System.out.println(arquivo.getAbsolutePath());
    }
}
