/*
 * Shows one speaker's profile, received as a Parcelable Participante under the intent extra
 * "participante": name, company, a scrollable bio and a round photo loaded from Firebase Storage
 * through Glide. onCreate reads the extra before it wires the LinkedIn button and calls
 * iniciarViews, so both require the extra to be present. Opening the screen and tapping LinkedIn
 * are each logged as Answers content views.
 */
package com.brinorel.agiletrends.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.brinorel.agiletrends.R;
import com.brinorel.agiletrends.model.Participante;
import com.brinorel.agiletrends.ui.util.GlideApp;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import de.hdodenhof.circleimageview.CircleImageView;

public class DetalharParticipanteActivity extends AppCompatActivity {

    private Participante participanteDetalhado;
    private FloatingActionButton floatingActionButton;

    @Override
    @SuppressLint("RestrictedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detalhar_participante);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentId("talkers-03")
                .putContentType("Funcionalidade de Evento")
                .putContentName("Talker detalhado"));

        // The caller must put the Participante under this exact key. It is kept in a field because
        // the click listener reads linkedin later, when the button is tapped.
        participanteDetalhado = getIntent().getParcelableExtra("participante");

        floatingActionButton = findViewById(R.id.fab);
        // A null or empty LinkedIn link hides the button, so no listener is attached. Otherwise
        // the stored string is parsed as a URI and handed to any app that can view it.
        if (TextUtils.isEmpty(participanteDetalhado.linkedin)) {
            floatingActionButton.setVisibility(View.GONE);
        } else {
            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Answers.getInstance().logContentView(new ContentViewEvent()
                            .putContentId("talkers-04")
                            .putContentType("Click no botão do LinkdIn")
                            .putContentName("Abriu LinkedIn"));
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(participanteDetalhado.linkedin));
                    startActivity(browserIntent);
                }
            });
        }

        iniciarViews(participanteDetalhado);
    }

    private void iniciarViews(Participante participante) {
        final TextView nomeTextView = findViewById(R.id.nomeTalkerTextView);
        TextView empresaTextView = findViewById(R.id.empresaTalkerTextView);
        final TextView minibioTextView = findViewById(R.id.minibioTextView);
        final CircleImageView talkerImageView = findViewById(R.id.talkerImageView);

        nomeTextView.setText(participante.nome);
        empresaTextView.setText(participante.empresa);
        minibioTextView.setText(participante.minibio);
        // ScrollingMovementMethod lets a long bio scroll inside its own TextView.
        minibioTextView.setMovementMethod(new ScrollingMovementMethod());

        // With no photo name, a fixed file name is substituted so the storage path is still
        // complete; this changes the passed object, so later reads of fotoURL see the default.
        if (TextUtils.isEmpty(participante.fotoURL)) {
            participante.fotoURL = "ic_account_circle_black_48dp.png";
        }

        StorageReference storageRef = FirebaseStorage.getInstance().getReference();
        // Photos are looked up by file name under images/talkers; for example, fotoURL "foto1.png"
        // resolves to images/talkers/foto1.png.
        StorageReference pathRef = storageRef.child("images/talkers").child(participante.fotoURL);

        // fitCenter scales the image to fit inside the view; if the load fails, the bundled
        // account icon is drawn instead.
        GlideApp.with(this)
                .load(pathRef)
                .apply(new RequestOptions()
                        .fitCenter()
                        .error(R.drawable.ic_account_circle_black_48dp))
                .into(talkerImageView);
    }
}
