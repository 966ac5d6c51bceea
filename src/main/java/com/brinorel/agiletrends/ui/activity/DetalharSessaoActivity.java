/*
 * Shows one event session passed in through the launching Intent, lists its speakers, and lets a
 * signed-in user rate it with a five-smiley dialog. onCreate reads the session and a database root
 * path, fills the text views and attaches MyAdapter to the speaker list. A rating is written to
 * the Realtime Database under the session's key and copied into the in-memory session, so
 * reopening the dialog preselects it. Signing in from the menu or from the rate button returns
 * through onActivityResult, which restarts the activity with its original Intent so every view and
 * menu item reflects the new user.
 */
package com.brinorel.agiletrends.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinorel.agiletrends.R;
import com.brinorel.agiletrends.model.Participante;
import com.brinorel.agiletrends.model.Sessao;
import com.brinorel.agiletrends.ui.util.GlideApp;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.RatingEvent;
import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.hsalf.smilerating.SmileRating;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DetalharSessaoActivity extends AppCompatActivity {

    /**
     * Kept from onCreateOptionsMenu so the logout branch can change item visibility outside the
     * menu callbacks.
     */
    private Menu optionsMenu;
    private Toolbar toolbar;

    private TextView tituloView;
    private TextView horarioView;
    private TextView horarioLabelView;
    private TextView localView;
    private TextView resumoView;
    private FloatingActionButton rateButton;
    public static final String TAG = "TRENDSPRO";

    private FirebaseDatabase database = FirebaseDatabase.getInstance();
    private DatabaseReference databaseSessoesReference;

    /**
     * Session received as a Parcelable extra; its avaliacoes map is updated in place after each
     * rating so the dialog can show the latest choice without reloading.
     */
    private Sessao sessaoDatalhada;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Database root under which the session's key node lives; it also serves as the content id of
     * rating analytics events.
     */
    private String path;


    // Firebase instance variables
    private FirebaseAuth firebaseAuth;

    //AuthUI
    public static final int RC_SIGN_IN = 123;
    /**
     * Reassigned when the rate button is clicked, since the signed-in user may differ from the one
     * seen in onCreate.
     */
    private FirebaseUser user;

    //SmileRating
    private SmileRating smileRating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detalhar_sessao);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Logged on every onCreate, including the restart that follows a successful sign-in.
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentId("programacao-03")
                .putContentType("Funcionalidade de Evento")
                .putContentName("Sessão detalhada"));

        firebaseAuth = FirebaseAuth.getInstance();
        user = firebaseAuth.getCurrentUser();

        sessaoDatalhada = getIntent().getParcelableExtra("sessao");
        // Raiz do banco de dados recebida pela Intent
        path = getIntent().getStringExtra("path");
        // Every rating write goes below this reference, as path/key/avaliacoes/uid.
        databaseSessoesReference = database.getReference().child(path);

        iniciarViews(sessaoDatalhada);

        // Talkers
        recyclerView = findViewById(R.id.participanteRecyclerView);
        rateButton = findViewById(R.id.btn_rate);

        linearLayoutManager = new LinearLayoutManager(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Without speakers no adapter is attached and the list stays empty, which also keeps
        // getItemCount from ever seeing a null list.
        if(sessaoDatalhada.talkers!=null) {
            MyAdapter mAdapter = new MyAdapter(this, sessaoDatalhada.talkers);
            recyclerView.setAdapter(mAdapter);
        }

        Log.d(TAG, sessaoDatalhada.toString());
        Log.d(TAG, path);

        // Only the session types accepted by isAvaliavel get a click handler; for any other type
        // the button is hidden instead.
        if (isAvaliavel(sessaoDatalhada)) {
            rateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Inflated with a null parent because the AlertDialog supplies the container
                    // once the view is set on the builder.
                    final View dialogView = getLayoutInflater().inflate(R.layout.rating_talk_ws_dialog, null);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(DetalharSessaoActivity.this);

                    // Read again here rather than trusting the field, so a sign-in or sign-out
                    // since onCreate is honored.
                    user = FirebaseAuth.getInstance().getCurrentUser();
                    // Must run before the positive button can be pressed: besides wiring
                    // smileRating it creates an empty avaliacoes map when there is none, which the
                    // put on the rating path relies on.
                    iniciarSmileys(dialogView, user);

                    if (user != null) {
                        builder.setView(dialogView)
                                .setNegativeButton(android.R.string.cancel,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Cancelling writes nothing, so any smiley change
                                                // made in the dialog is dropped.
                                                Toast.makeText(DetalharSessaoActivity.this, "Alteração na avaliação desconsiderada.", Toast.LENGTH_SHORT).show();
                                            }
                                        })
                                .setPositiveButton("Avaliar",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // A rating of zero means no smiley was picked, so
                                                // nothing is saved or logged.
                                                if (smileRating.getRating() > 0) {
                                                    Integer avaliacao = smileRating.getRating();
                                                    // Keyed by user id, so a second rating by the same
                                                    // user overwrites the first instead of adding a new
                                                    // entry.
                                                    databaseSessoesReference.child(sessaoDatalhada.key).child("avaliacoes").child(user.getUid()).setValue(avaliacao);
                                                    // Mirrors the database write locally; the next
                                                    // dialog reads this value and preselects it.
                                                    sessaoDatalhada.avaliacoes.put(user.getUid(), avaliacao);
                                                    Answers.getInstance().logRating(new RatingEvent()
                                                            .putRating(avaliacao)
                                                            .putContentName(sessaoDatalhada.titulo)
                                                            .putContentType("Avaliação de " + sessaoDatalhada.tipo)
                                                            .putContentId(path));
                                                }
                                            }
                                        });
                        TextView pergunta = dialogView.findViewById(R.id.tv_pergunta);
                        pergunta.setText("Como você avalia esta sessão?");
                        builder.create().show();
                    } else {
                        // The user isn't logged in. Launch the sign-in screen.
                        // Ao fazer login, a activity será recriada
                        startActivityForResult(
                                AuthUI.getInstance()
                                        .createSignInIntentBuilder()
                                        .setAvailableProviders(Arrays.asList(
                                                new AuthUI.IdpConfig.GoogleBuilder().build()))
                                        .build(),
                                RC_SIGN_IN);
                    }
                }
            });
        }
        else rateButton.hide();

        // Safe to call here because setSupportActionBar ran earlier in onCreate.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Binds the session's text fields to the layout; horario must be non-null because isEmpty is
     * called on it.
     */
    private void iniciarViews(Sessao sessaoDatalhada){
        tituloView = findViewById(R.id.tituloTextView);
        horarioView = findViewById(R.id.horarioTextView);
        horarioLabelView = findViewById(R.id.horarioLabelTextView);
        localView = findViewById(R.id.localTextView);
        resumoView = findViewById(R.id.resumoTextView);

        tituloView.setText(sessaoDatalhada.titulo);
        // An empty time hides both the value and its label, so no dangling label is shown.
        if(sessaoDatalhada.horario.isEmpty()){
            horarioView.setVisibility(View.GONE);
            horarioLabelView.setVisibility(View.GONE);
        }
        else horarioView.setText(sessaoDatalhada.horario);
        localView.setText(sessaoDatalhada.local);
        resumoView.setText(sessaoDatalhada.resumo);
        // Lets a long summary scroll inside its TextView.
        resumoView.setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * Labels the five smileys, preselects the user's stored rating if there is one, and guarantees
     * avaliacoes is a map whenever a user is signed in.
     */
    private void iniciarSmileys(final View dialogView, FirebaseUser user){
        smileRating = dialogView.findViewById(R.id.smile_rating);
        smileRating.setNameForSmile(SmileRating.TERRIBLE, "Terrível");
        smileRating.setNameForSmile(SmileRating.BAD, "Fraco");
        smileRating.setNameForSmile(SmileRating.OKAY, "OK");
        smileRating.setNameForSmile(SmileRating.GOOD, "Bom");
        smileRating.setNameForSmile(SmileRating.GREAT, "Excelente");

        if(user != null){
            if(sessaoDatalhada.avaliacoes != null) {
                if(sessaoDatalhada.avaliacoes.containsKey(user.getUid())) {
                    // Avaliações são gravadas de 1 a 5; os smileys vão de 0 a 4
                    int avaliacao = sessaoDatalhada.avaliacoes.get(user.getUid());
                    // A stored rating of 4, for example, selects smiley index 3, which is GOOD.
                    smileRating.setSelectedSmile(avaliacao - 1);
                }
            }
            else sessaoDatalhada.avaliacoes = new HashMap<String, Integer>();
        }

        // The listener only logs the choice; the value actually saved is read from getRating when
        // "Avaliar" is pressed.
        smileRating.setOnSmileySelectionListener(new SmileRating.OnSmileySelectionListener() {
            @Override
            public void onSmileySelected(int smiley, boolean reselected) {
                switch (smiley) {
                    case SmileRating.TERRIBLE:
                        Log.i(TAG, "Terrible");
                        break;
                    case SmileRating.BAD:
                        Log.i(TAG, "Bad");
                        break;
                    case SmileRating.OKAY:
                        Log.i(TAG, "Okay");
                        break;
                    case SmileRating.GOOD:
                        Log.i(TAG, "Good");
                        break;
                    case SmileRating.GREAT:
                        Log.i(TAG, "Great");
                        break;
                }
            }
        });
    }

    //Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated items are shown or hidden later by onPrepareOptionsMenu according to the
        // sign-in state.
        getMenuInflater().inflate(R.menu.menu_detalhar_evento_palestrante, menu);

        optionsMenu = menu;

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Exactly one of login and logout is visible: logout when a Firebase user is signed in,
        // login otherwise.
        if(firebaseAuth.getCurrentUser() != null){
            menu.findItem(R.id.action_login).setVisible(false);
            menu.findItem(R.id.action_logout).setVisible(true);
        }else{
            menu.findItem(R.id.action_login).setVisible(true);
            menu.findItem(R.id.action_logout).setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The menu offers Google and phone sign-in, while the rate button's prompt offers only
            // Google; both use RC_SIGN_IN so onActivityResult handles either.
            case R.id.action_login:
                // Choose authentication providers
                List<AuthUI.IdpConfig> providers = Arrays.asList(
                        new AuthUI.IdpConfig.GoogleBuilder().build(),
                        new AuthUI.IdpConfig.PhoneBuilder().build());

                // Create and launch sign-in intent
                startActivityForResult(
                        AuthUI.getInstance()
                                .createSignInIntentBuilder()
                                .setAvailableProviders(providers)
                                .build(),
                        RC_SIGN_IN);
                return true;
            case R.id.action_logout:
                // After signing out, the next rate-button click finds no user and opens the
                // sign-in screen instead of the dialog.
                firebaseAuth.signOut();
                optionsMenu.findItem(R.id.action_login).setVisible(true);
                toolbar.getMenu().findItem(R.id.action_logout).setVisible(false);
                Toast.makeText(this, "Logout efetuado com sucesso", Toast.LENGTH_SHORT).show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored.
        if (requestCode == RC_SIGN_IN) {
            if (resultCode == RESULT_OK) {
                Answers.getInstance().logLogin(new LoginEvent()
                        .putSuccess(true));
                Toast.makeText(this, "Login efetuado com sucesso", Toast.LENGTH_SHORT).show();
                // Finishing and restarting with the same Intent reruns onCreate with the session
                // and path extras, so the new user is picked up everywhere.
                finish();
                startActivity(getIntent());
            }
            else{
                // A cancelled or failed sign-in leaves the activity as it is and only records the
                // failure.
                Answers.getInstance().logLogin(new LoginEvent()
                        .putSuccess(false));
                Toast.makeText(this, "Não foi possível efetuar login", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Caches the row views of item_participante so binding does not look them up again; being
     * static it keeps no reference to the activity.
     */
    public static class ParticipanteViewHolder extends RecyclerView.ViewHolder {
        public TextView nomeTextView;
        public TextView empresaTextView;
        public CircleImageView fotoImageView;
        public ImageView linkedinView;
        public View view;

        public ParticipanteViewHolder(View view) {
            super(view);
            this.view = view;
            nomeTextView = itemView.findViewById(R.id.nomeTalkerTextView); //Talker item
            empresaTextView = itemView.findViewById(R.id.empresaTalkerTextView); //Talker item
            fotoImageView = itemView.findViewById(R.id.talkerImageView); //Talker item
            linkedinView = itemView.findViewById(R.id.linkedin_sq);
        }
    }

    /**
     * Inner class so it can use the activity as the Glide context and start the speaker detail
     * screen.
     */
    public class MyAdapter extends RecyclerView.Adapter<ParticipanteViewHolder> {
        Context context;
        /**
         * The session's talkers list itself, not a copy; changes made to a Participante during
         * binding stay in the session object.
         */
        List<Participante> participantes;

        public MyAdapter(Context c, List<Participante> talkers) {
            context = c;
            participantes = talkers;
        }

        @Override
        public ParticipanteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.item_participante, parent, false);
            return new ParticipanteViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ParticipanteViewHolder holder, int position) {
            // Declared final so the click listener below can pass this participant along.
            final Participante model = participantes.get(position);
            holder.nomeTextView.setText(model.nome);
            holder.empresaTextView.setText(model.empresa);
            // Hides the LinkedIn icon when the participant has no link and shows it again when a
            // recycled row gets one who has.
            if(TextUtils.isEmpty(model.linkedin)) holder.linkedinView.setVisibility(View.GONE);
            else holder.linkedinView.setVisibility(View.VISIBLE);
            // A speaker without a photo name gets the bundled placeholder name; any other name is
            // fetched from Firebase Storage.
            if (TextUtils.isEmpty(model.fotoURL)) {
                // The placeholder name is written into the model, so a later bind of the same item
                // sees a non-empty fotoURL and takes the storage branch with that name.
                model.fotoURL = "ic_account_circle_black_48dp.png";

                // If the load fails, the error drawable, the same account icon, is shown in the
                // circle image.
                GlideApp.with(DetalharSessaoActivity.this)
                        .load(model.fotoURL)
                        .apply(new RequestOptions()
                                .fitCenter()
                                .error(R.drawable.ic_account_circle_black_48dp))
                        .into(holder.fotoImageView);
            } else {
                // Get image from Firebase
                StorageReference storageRef = FirebaseStorage.getInstance().getReference();
                // Photos are looked up as images/talkers/fotoURL in the default Storage bucket,
                // and Glide loads the StorageReference directly through the app's GlideApp module.
                StorageReference pathReference = storageRef.child("images/talkers").child(model.fotoURL);

                GlideApp.with(DetalharSessaoActivity.this)
                        .load(pathReference)
                        .apply(new RequestOptions()
                                .fitCenter()
                                .error(R.drawable.ic_account_circle_black_48dp))
                        .into(holder.fotoImageView);
            }

            // Set again on every bind so a recycled row opens the participant it currently shows,
            // not the one it was first created for.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DetalharSessaoActivity.this, DetalharParticipanteActivity.class);
                    // Passes the participant as an extra; the detail activity is expected to read
                    // it back under the key "participante".
                    intent.putExtra("participante", model);
                    startActivity(intent);
                }
            });
        }


        @Override
        public int getItemCount() {
            // Only reached when talkers was non-null, since onCreate attaches the adapter just in
            // that case.
            return participantes.size();
        }
    }

    /**
     * Decides whether a session can be rated from its tipo string alone; tipo must not be null,
     * because a switch on a null String throws NullPointerException.
     */
    public boolean isAvaliavel(Sessao sessao){
        switch (sessao.tipo){
            case "Keynote":
            case "Talk":
            case "Workshop":
            case "Fishbowl":
            case "Painel":
            case "OneMinuteTalk":
            // Matching is exact and case-sensitive, so "talk" or "Painel " would fall through to
            // false and hide the rate button.
            case "NetworkingAbertura":
                return true;
            default:
                return false;
        }
    }
}
