package com.brinorel.agiletrends;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test data: each test gets a new stubs.data folder, so the stand-ins start empty, and the static
 * image loaders and the signed-in user are reset.
 */
public final class Dados {

    private Dados() {
    }

    /** A new stubs.data folder only, for @BeforeClass, where the app has not started yet. */
    public static File pasta() throws IOException {
        File pasta = Files.createTempDirectory("stubs-data").toFile();
        System.setProperty("stubs.data", pasta.getPath());
        return pasta;
    }

    public static File novaPasta() throws Exception {
        File pasta = pasta();
        FirebaseAuth.getInstance().signOut();
        Glide.tearDown();
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        return pasta;
    }

    /** Writes a file of the folder; single quotes become double quotes, to keep JSON short. */
    public static void escrever(File pasta, String caminho, String conteudo) throws IOException {
        File arquivo = new File(pasta, caminho);
        arquivo.getParentFile().mkdirs();
        Files.write(arquivo.toPath(), conteudo.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    /** Idles the main looper until work posted from background threads has arrived. */
    public static void esperar() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Writes a real 4x4 red PNG. */
    public static void png(File pasta, String caminho) throws IOException {
        BufferedImage imagem = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
        imagem.setRGB(0, 0, 4, 4, new int[] {VERMELHO, VERMELHO, VERMELHO, VERMELHO}, 0, 0);
        File arquivo = new File(pasta, caminho);
        arquivo.getParentFile().mkdirs();
        ImageIO.write(imagem, "png", arquivo);
    }

    public static final int VERMELHO = 0xFFFF0000;
    public static final int ERRO = R.drawable.ic_account_circle_black_48dp;

    /** Resource the shown drawable came from (-1 for a decoded photo). */
    public static int recurso(ImageView imagem) {
        return shadowOf(imagem.getDrawable()).getCreatedFromResId();
    }

    public static int pixel(ImageView imagem) {
        return ((BitmapDrawable) imagem.getDrawable()).getBitmap().getPixel(1, 1);
    }

    /** Idles the main looper, moving its clock, until the condition holds (at most about 5 s). */
    public static void esperar(BooleanSupplier pronto) throws InterruptedException {
        for (int i = 0; i < 250 && !pronto.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    public static String texto(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The children stored at caminho, by key, kept up to date from the database's events. */
    public static Map<String, Object> filhos(String caminho) {
        final Map<String, Object> filhos = new HashMap<>();
        FirebaseDatabase.getInstance().getReference().child(caminho).addChildEventListener(new ChildEventListener() {
            public void onChildAdded(DataSnapshot s, String p) {
                filhos.put(s.getKey(), s.getValue());
            }

            public void onChildChanged(DataSnapshot s, String p) {
                filhos.put(s.getKey(), s.getValue());
            }

            public void onChildRemoved(DataSnapshot s) {
                filhos.remove(s.getKey());
            }

            public void onChildMoved(DataSnapshot s, String p) {
            }

            public void onCancelled(DatabaseError e) {
            }
        });
        return filhos;
    }
}
