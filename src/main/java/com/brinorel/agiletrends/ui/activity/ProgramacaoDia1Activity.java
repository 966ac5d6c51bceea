/*
 * Shows a two-tab event schedule backed by the Firebase Realtime Database, with sign-in through
 * FirebaseUI. The activity wires a ViewPager to a pager adapter that creates one fragment per tab:
 * the first lists every session under the day's node ordered by "ordem", and the second lists only
 * the sessions the signed-in user marked as favorite. The static fields user and firebaseAuth are
 * set in onCreate and read by the fragments when they build their queries and bind rows. After a
 * successful login or a logout the activity finishes and restarts itself, so those fields and both
 * tab queries are rebuilt for the new account. Each row's toggle writes or removes the user's
 * favorite flag under that session, and the second tab's query reacts to that change.
 */
package com.brinorel.agiletrends.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import com.brinorel.agiletrends.R;
import com.brinorel.agiletrends.model.Contract;
import com.brinorel.agiletrends.model.Sessao;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ProgramacaoDia1Activity extends AppCompatActivity {


    /**
     * Built in onCreate and handed to mViewPager; it decides how many tabs exist and which
     * fragment each one shows.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private Toolbar toolbar;
    /**
     * Kept from onCreateOptionsMenu so the logout branch can change item visibility outside
     * onPrepareOptionsMenu.
     */
    private Menu optionsMenu;

    /**
     * Request code passed by both sign-in launch points (the login dialog and the login menu
     * item), so onActivityResult can tell the FirebaseUI result apart from others.
     */
    public static final int RC_SIGN_IN = 123;
    /**
     * Set to false when the login dialog is cancelled.
     */
    static boolean showStars;
    private ProgressBar progressBar;

    /**
     * Static so the nested static fragment can read it; it is captured once in onCreate and only
     * refreshed when the activity is restarted.
     */
    static FirebaseUser user;
    static FirebaseAuth firebaseAuth;


    public static final String TAG = "TRENDSPRO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_programacao);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Create the adapter that will return a fragment for each of the
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);

        tabLayout.setupWithViewPager(mViewPager);

        // Must run before any fragment binds rows, because the fragments read the static user to
        // build the favorites query and to show or hide the favorite toggle.
        firebaseAuth = FirebaseAuth.getInstance();
        user = firebaseAuth.getCurrentUser();



        // The dialog is built on every creation but only shown further down when nobody is signed
        // in.
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.login_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogLayout)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        showStars = false;
                    }
                }).setPositiveButton("Efetuar Login", new DialogInterface.OnClickListener() {
            // Launches FirebaseUI with Google and phone providers; the outcome arrives in
            // onActivityResult under RC_SIGN_IN.
            public void onClick(DialogInterface dialog, int id) {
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
            }
        });

        // Because a successful login restarts the activity, this check then finds a user and the
        // dialog is not shown again.
        if(user == null) {
            builder.create().show();
        }



    }

    /**
     * Inflates the login/logout items; their visibility is decided in onPrepareOptionsMenu.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detalhar_evento_palestrante, menu);
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Asks firebaseAuth for the current user directly instead of the static user, so the menu
        // follows the live auth state.
        if (firebaseAuth.getCurrentUser() != null) {
            menu.findItem(R.id.action_login).setVisible(false);
            menu.findItem(R.id.action_logout).setVisible(true);

        } else {
            menu.findItem(R.id.action_login).setVisible(true);
            menu.findItem(R.id.action_logout).setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Same provider list and request code as the dialog's positive button, so both paths
            // end in the same onActivityResult branch.
            case R.id.action_login:
                startActivityForResult(
                        AuthUI.getInstance()
                                .createSignInIntentBuilder()
                                .setAvailableProviders(Arrays.asList(
                                        new AuthUI.IdpConfig.GoogleBuilder().build(),
                                        new AuthUI.IdpConfig.PhoneBuilder().build()))
                                .build(),
                        RC_SIGN_IN);
                return true;

            case R.id.action_logout:
                // Sign out first, then restart with the same intent so onCreate re-reads a null
                // user and both tabs rebuild without favorites.
                firebaseAuth.signOut();
                optionsMenu.findItem(R.id.action_login).setVisible(true);

                toolbar.getMenu().findItem(R.id.action_logout).setVisible(false);

                finish();
                startActivity(getIntent());
                Toast.makeText(this, "Logout efetuado com sucesso", Toast.LENGTH_SHORT).show();

                return true;

            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the FirebaseUI request is handled; any resultCode other than RESULT_OK, including
        // the user backing out, counts as a failed login.
        if (requestCode == RC_SIGN_IN) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "Login efetuado com sucesso", Toast.LENGTH_SHORT).show();
                Answers.getInstance().logLogin(new LoginEvent()
                        .putSuccess(true));

                // Restarting re-runs onCreate, so the static user picks up the new account and the
                // "Minha Agenda" query is rebuilt with its uid.
                finish();
                startActivity(getIntent());


            } else {

                // Failed or cancelled sign-ins are reported to Answers with success false before
                // the toast.
                Answers.getInstance().logLogin(new LoginEvent()
                        .putSuccess(false));
                // Sign in failed
                Toast.makeText(this, "Não foi possível efetuar login", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Each fragment takes its own handle from the shared database instance; its references are
         * built in detalharSessao.
         */
        FirebaseDatabase database = FirebaseDatabase.getInstance();

        RecyclerView recyclerView;

        FirebaseRecyclerAdapter<Sessao,SessaoViewHolder> firebaseRecyclerAdapter;
        LinearLayoutManager linearLayoutManager;

        DatabaseReference databaseSessoesReference;

        ViewSwitcher viewSwitcher;

        TextView temaView;

        /**
         * Stays empty when no one is signed in, which makes the favorites query order on the bare
         * "favoritos/" path.
         */
        String uid ="";

        /**
         * Kept as fields so onDestroyView can detach the same query and listener that
         * detalharSessao attached.
         */
        Query query;
        ChildEventListener childEventListener;

        public PlaceholderFragment() {
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Runs after onCreateView, which created the adapter inside detalharSessao, so the
            // adapter exists by the time it starts listening.
            firebaseRecyclerAdapter.startListening();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // The pager can destroy the views of off-screen pages; stopping the adapter and
            // removing the child listener here keeps the old query from updating a dead view, and
            // onCreateView later builds a fresh adapter and query.
            firebaseRecyclerAdapter.stopListening();
            query.removeEventListener(childEventListener);
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number travels in the arguments bundle, so it is still there when the
            // system recreates the fragment.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView=null;

            // The pager passes position + 1, so only 1 and 2 reach here; any other value would
            // leave rootView null.
            final int sectionNumber = getArguments().getInt(ARG_SECTION_NUMBER);
            switch (sectionNumber) {
                case 1:
                        rootView = inflater.inflate(R.layout.fragment_programacao1, container, false);
                        // Both sections read the same node and show the same date header; they
                        // differ only in layout and in the query built by detalharSessao.
                        detalharSessao(rootView, Contract.nodeDia1, Contract.dataDia1, 1);
                        break;
                case 2:

                    rootView = inflater.inflate(R.layout.fragment_programacao2, container, false);
                    detalharSessao(rootView, Contract.nodeDia1, Contract.dataDia1, 2);
                    break;
            }
            return rootView;
        }

        /**
         * Fills the header, builds the section's query, attaches a child listener, and creates the
         * FirebaseRecyclerAdapter that binds each session row; secao selects both the query and
         * the empty-state handling.
         */
        private void detalharSessao(View rootView, final String path, String tema, final int secao) {
            // Initialize RecyclerView.
            recyclerView = rootView.findViewById(R.id.programacao1RecyclerView);
            temaView = rootView.findViewById(R.id.tema);
            temaView.setText(tema);


            linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);

            databaseSessoesReference = database.getReference().child(path);

            // Query for the section's sessions
            switch (secao) {
                case 2:
                    if(user != null) {
                        uid = user.getUid();
                    }
                    // Keeps sessions whose favoritos map holds this uid set to true; for uid "abc"
                    // it orders by child "favoritos/abc" and matches entries where that value
                    // equals true.
                    query = databaseSessoesReference.orderByChild("favoritos/"+uid).equalTo(true);

                    // Only section 2's layout is looked up for a switcher; onDataChanged touches
                    // viewSwitcher only when secao is 2.
                    viewSwitcher = rootView.findViewById(R.id.switcher);
                    break;
                case 1:
                default:
                    // Section 1 and any other value list every session under the node, sorted by
                    // its "ordem" child.
                    query = databaseSessoesReference.orderByChild("ordem");
                    break;
            }

            // A second listener on the same query, separate from the adapter's own, that forces
            // full redraws when a child changes or disappears.
            childEventListener = query.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    // A changed session makes every row rebind, refreshing toggle state and text.
                    firebaseRecyclerAdapter.notifyDataSetChanged();

                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    //força a atualização do recycler view
                    firebaseRecyclerAdapter.notifyDataSetChanged();
                    // Swapping in the same adapter with removeAndRecycleExistingViews set to true
                    // throws away all current rows, so a session that left the query (for example
                    // one un-favorited in "Minha Agenda") is not left drawn.
                    recyclerView.swapAdapter(firebaseRecyclerAdapter, true);
                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });



            FirebaseRecyclerOptions<Sessao> options =
                    new FirebaseRecyclerOptions.Builder<Sessao>()
                            .setQuery(query, Sessao.class)
                            .build();
            firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<Sessao, SessaoViewHolder>(options) {

                // FirebaseUI calls this after applying a batch of query results; for section 2 it
                // picks between the list and the empty message.
                public void onDataChanged() {
                    super.onDataChanged();
                    int itemCount = getItemCount();

                    if(secao == 2) {
                        // getNextView is whichever of the switcher's two children is hidden. For
                        // example, with 0 favorites list_empty is showing; after one is added
                        // itemCount is 1 and the hidden view is the RecyclerView, so showNext
                        // reveals it. The id checks keep repeated calls from flipping the views
                        // back.
                        if (itemCount > 0 ) {
                            if (R.id.programacao1RecyclerView == viewSwitcher.getNextView().getId()) {
                                viewSwitcher.showNext();
                            }
                        } else {
                            if (R.id.list_empty == viewSwitcher.getNextView().getId()) {
                                viewSwitcher.showNext();
                            }
                        }
                    }

                }

                @Override
                @NonNull
                public SessaoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    return new SessaoViewHolder(inflater.inflate(R.layout.item_sessao, parent, false));
                }

                @Override
                protected void onBindViewHolder(@NonNull SessaoViewHolder viewHolder, int position, @NonNull final Sessao sessao) {

                    // The bind below hides views and sets the checked state only in some branches
                    // and never resets them, so every row keeps its own holder instead of reusing
                    // one bound for another session.
                    viewHolder.setIsRecyclable(false);

                    viewHolder.horaTextView.setText(sessao.horario);
                    viewHolder.tituloTextView.setText(sessao.titulo);
                    String localTrilha = sessao.local;

                    // The key comes from the snapshot reference at this position; it is the path
                    // segment for favorite writes and travels with the session to the detail
                    // screen.
                    sessao.key = firebaseRecyclerAdapter.getRef(position).getKey();

                    // Signed in with the uid present sets the toggle from the stored value; signed
                    // in with no map creates an empty one so the click handler's put has a target;
                    // signed out hides the toggle.
                    if(user != null){
                        if(sessao.favoritos != null) {
                            if(sessao.favoritos.containsKey(user.getUid())) {
                                boolean favorito = sessao.favoritos.get(user.getUid());
                                viewHolder.toogleButtonView.setChecked(favorito);
                            }
                        } else {
                            sessao.favoritos = new HashMap<>();
                        }
                    } else
                        viewHolder.toogleButtonView.setVisibility(View.INVISIBLE);

                    viewHolder.toogleButtonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // A ToggleButton flips its checked state before onClick runs, so this
                            // is already the state the user just chose.
                            boolean favorito = viewHolder.toogleButtonView.isChecked();

                            if(user != null) {
                                //Favoritar sessao ao usuario
                                if (favorito) {
                                    databaseSessoesReference
                                            .child(sessao.key)
                                            .child("favoritos")
                                            .child(user.getUid())
                                            .setValue(favorito);
                                    sessao.favoritos.put(user.getUid(), favorito);
                                } else {
                                    databaseSessoesReference
                                            .child(sessao.key)
                                            .child("favoritos")
                                            .child(user.getUid())
                                            .removeValue();
                                }
                            }
                        }
                    });

                    // For example, local "Sala 1" with trilha "Trilha A" shows "Sala 1 / Trilha
                    // A"; without a trilha only the local is shown.
                    if(sessao.trilha != null)
                        localTrilha = sessao.local + " / " + sessao.trilha;

                    viewHolder.localTrilhaTextView.setText(localTrilha);


                    // An empty participant string hides the line, so breaks and ceremonies show no
                    // blank speaker row.
                    if(!sessao.participante.isEmpty())
                        viewHolder.participanteTextView.setText(sessao.participante);
                    else
                        viewHolder.participanteTextView.setVisibility(View.GONE);


                    // Intervals, ceremonies and sessions with an empty type get a shorter icon and
                    // no favorite toggle or barOrg, and the row click below refuses to open
                    // details for them.
                    if(sessao.tipo.equals("IntervaloCerimonia") || sessao.tipo.isEmpty()){
                        viewHolder.iconeImageView.setMaxHeight(30);
                        viewHolder.toogleButtonView.setVisibility(View.GONE);
                        viewHolder.barOrg.setVisibility(View.GONE);
                    }

                    // Stays 0 for types not listed in the switch; resource ids are positive, so 0
                    // means no icon is loaded.
                    int id = 0;

                    switch (sessao.tipo){
                        case "Talk":
                            id = R.drawable.ic_trend_talks;
                            break;
                        case "Painel":
                            id = R.drawable.ic_trend_painel;
                            break;
                        case "OneMinuteTalk":
                            id = R.drawable.ic_one_minute_talk;
                            break;
                        case "Keynote":
                            id = R.drawable.ic_keynote;
                            break;
                        case "Fishbowl":
                            id = R.drawable.ic_fishbowl;
                            break;
                        case "NetworkingAbertura":
                            id = R.drawable.ic_raio_preto;
                            break;
                        case "Workshop":
                            id = R.drawable.ic_workshop;
                            break;
                    }



                    if(id > 0){
                        Picasso.with(getActivity())
                                .load(id)
                                .fit()
                                .into(viewHolder.iconeImageView);
                    }


                    // The whole row opens DetalharSessaoActivity with the node path and the bound
                    // session, including the key set above, except for the types that have no
                    // detail.
                    viewHolder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if(sessao.tipo.equals("IntervaloCerimonia") || sessao.tipo.isEmpty()){
                                Toast.makeText(getActivity(),"Não há detalhamento para este tipo de evento.", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent i = new Intent(getActivity(), DetalharSessaoActivity.class);
                                i.putExtra("path", path);
                                i.putExtra("sessao", sessao);
                                startActivity(i);
                            }
                        }
                    });

                }
            };


            // Disable change animations
            RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
            // With change animations off, the full rebinds from notifyDataSetChanged redraw rows
            // in place instead of cross-fading them.
            if (animator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
            }

            // Setting the adapter here is what lets onViewCreated start it and the child listener
            // refer to it.
            recyclerView.setAdapter(firebaseRecyclerAdapter);
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Page positions 0 and 1 become section numbers 1 and 2 for
         * PlaceholderFragment.onCreateView.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment.
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        /**
         * Tab 0 shows the day's name from Contract and tab 1 the personal agenda; any other
         * position returns null.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence tab = null;
            switch (position) {
                case 0:
                    tab = Contract.nomeDia1;
                    break;
                case 1:
                    tab = "Minha Agenda";
                    break;
            }
            return tab;
        }
    }

    /**
     * Looks up every row view of item_sessao once, so onBindViewHolder only sets values.
     */
    public static class SessaoViewHolder extends RecyclerView.ViewHolder {
        public TextView tituloTextView;
        public TextView localTrilhaTextView;
        public TextView participanteTextView;
        public ImageView iconeImageView;
        public TextView horaTextView;
        public ToggleButton toogleButtonView;

        public LinearLayout barOrg;
        public TextView qtdFavoritos;
        public TextView qtdVotos;
        public TextView avaliacaoMedia;

        /**
         * The row's root view, used as the click target that opens a session's details.
         */
        public View view;

        public SessaoViewHolder(View v) {
            super(v);
            tituloTextView = itemView.findViewById(R.id.tituloSessaoTextView);
            localTrilhaTextView = itemView.findViewById(R.id.trilhaLocalTextView);
            participanteTextView = itemView.findViewById(R.id.nomeTalkerSessionTextView);
            toogleButtonView = itemView.findViewById(R.id.imgFavoritoDetalheView);
            iconeImageView = itemView.findViewById(R.id.iconeSessao);
            horaTextView = itemView.findViewById(R.id.horaView);
            view = v;

            barOrg = itemView.findViewById(R.id.barOrg);
            qtdFavoritos = itemView.findViewById(R.id.qtdFavoritos);
            qtdVotos = itemView.findViewById(R.id.qtdVotos);
            avaliacaoMedia = itemView.findViewById(R.id.avaliacaoMedia);
        }
    }
}
