/*
 * Shows the second day's event schedule in two tabs: the full session list ordered by "ordem", and
 * a "Minha Agenda" tab with only the sessions the signed-in user marked as favourite. The activity
 * sets up the pager and reads the Firebase user into static fields that the nested fragments read.
 * If no one is signed in, it offers a FirebaseUI sign-in dialog, and any successful login or
 * logout restarts the activity so everything is rebuilt for the new user. Each fragment builds a
 * database query, feeds it both to a FirebaseRecyclerAdapter and to a separate child listener, and
 * writes favourite toggles back under "favoritos/<uid>" of each session.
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

public class ProgramacaoDia2Activity extends AppCompatActivity {
    /**
     * Static so the static nested PlaceholderFragment can read them; both are set in onCreate
     * before the pager builds any fragment view. The user is a snapshot, so a login or logout
     * restarts the activity to refresh it.
     */
    static FirebaseAuth firebaseAuth;
    static FirebaseUser user;
    /**
     * Request code used by both sign-in paths (dialog button and menu item) and matched in
     * onActivityResult.
     */
    public static final int RC_SIGN_IN = 123;
    public static final String TAG = "TRENDSPRO";
    private Menu optionsMenu;
    private Toolbar toolbar;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    static boolean showStars;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_programacao);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        firebaseAuth = FirebaseAuth.getInstance();
        user = firebaseAuth.getCurrentUser();

        // The dialog is built on every onCreate but shown only when no user is signed in.
        final View view = getLayoutInflater().inflate(R.layout.login_dialog,null);
        AlertDialog.Builder  builder = new AlertDialog.Builder(this);
        builder.setView(view)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        showStars = false;
                    }
                })
                .setPositiveButton("Efetuar Login", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startActivityForResult(AuthUI.getInstance().createSignInIntentBuilder()
                                .setAvailableProviders(
                                        Arrays.asList(new AuthUI.IdpConfig.GoogleBuilder().build(),
                                                new AuthUI.IdpConfig.PhoneBuilder().build()))
                                .build(), RC_SIGN_IN);
                    }
                });
        if (user == null)
            builder.create().show();
    }

    /**
     * Serves two pages, and getItem turns the 0-based position into the 1-based section number
     * that onCreateView switches on.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Example: position 0 gives section 1 (full schedule) and position 1 gives section 2
            // (favourites).
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is titled with the day name from Contract and position 1 is titled "Minha
            // Agenda". The null fallback is not reached because getCount is 2.
            switch (position) {
                case 0:
                    return Contract.nomeDia2;
                case 1:
                    return "Minha Agenda";
            }
            return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_detalhar_evento_palestrante, menu);
        // Kept so the logout branch of onOptionsItemSelected can change item visibility.
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Reads the live auth state rather than the static user, so the login and logout items
        // match whoever is signed in when the menu is prepared.
        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();

        if (firebaseUser != null) {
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
            case R.id.action_login:
                startActivityForResult(AuthUI.getInstance().createSignInIntentBuilder()
                        .setAvailableProviders(
                                Arrays.asList(new AuthUI.IdpConfig.GoogleBuilder().build(),
                                        new AuthUI.IdpConfig.PhoneBuilder().build()))
                        .build(), RC_SIGN_IN);
                return true;
            case R.id.action_logout:
                // Signs out, then finishes and relaunches the same intent so the fragments rebuild
                // their queries with no user. The visibility changes only cover the moment before
                // the restart.
                firebaseAuth.signOut();
                optionsMenu.findItem(R.id.action_login).setVisible(true);
                toolbar.getMenu().findItem(R.id.action_logout).setVisible(false);
                finish();
                startActivity(getIntent());
                Toast.makeText(this, "Logout efetuado com sucesso", Toast.LENGTH_SHORT).show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the sign-in result is handled. Success and failure are both logged to Answers. Only
        // success restarts the activity, so the static user and the favourites query pick up the
        // new account.
        if (requestCode == RC_SIGN_IN) {
            if (resultCode == RESULT_OK) {
                Answers.getInstance().logLogin(new LoginEvent()
                        .putSuccess(true));

                Toast.makeText(this, "Login efetuado com sucesso", Toast.LENGTH_SHORT).show();
                finish();
                startActivity(getIntent());
            } else {
                Answers.getInstance().logLogin(new LoginEvent()
                        .putSuccess(false));

                Toast.makeText(this, "N\u00e3o foi poss\u00edvel efetuar login", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * One fragment class serves both tabs. Its fields hold the query, the child listener and the
     * adapter created in detalharSessao, and onViewCreated and onDestroyView use them afterwards.
     */
    public static class PlaceholderFragment extends Fragment {

        RecyclerView recyclerView;
        TextView temaView;

        FirebaseRecyclerAdapter<Sessao, SessaoViewHolder> firebaseRecyclerAdapter;
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference databaseSessoesReference;

        ViewSwitcher viewSwitcher;
        /**
         * Stays empty when no user is signed in; it is filled only for section 2.
         */
        String uid = "";

        private static final String ARG_SECTION_NUMBER = "section_number";
        Query query;
        ChildEventListener childEventListener;

        public PlaceholderFragment() {}

        LinearLayoutManager linearLayoutManager;

        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The number comes from the arguments set in newInstance. Any value other than 1 or 2
            // gives no view.
            int numero = getArguments().getInt(ARG_SECTION_NUMBER);
            View view;

            switch (numero) {
                case 1:
                    view = inflater.inflate(R.layout.fragment_programacao1, container, false);
                    // Both sections read the same node and show the same day header. The last
                    // argument decides which query detalharSessao builds.
                    detalharSessao(view, Contract.nodeDia2, Contract.dataDia2, 1);
                    break;
                case 2:
                    view = inflater.inflate(R.layout.fragment_programacao2, container, false);
                    detalharSessao(view, Contract.nodeDia2, Contract.dataDia2,2);
                    break;
                default:
                    return null;
            }
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Listening can start here because onCreateView has already created the adapter in
            // detalharSessao. It is paired with stopListening in onDestroyView.
            firebaseRecyclerAdapter.startListening();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            firebaseRecyclerAdapter.stopListening();
            // Removes the listener that detalharSessao registered for this view, so a recreated
            // view does not add a second one on the same query.
            query.removeEventListener(childEventListener);
        }

        /**
         * Finds the list and header views, builds the query for section n, registers a child
         * listener, then builds the adapter on that same query and attaches it. Because the
         * listener callbacks use firebaseRecyclerAdapter, the adapter has to exist before any
         * event is delivered.
         */
        private void detalharSessao(final View view, final String filho, String tema, final int n) {
            recyclerView = view.findViewById(R.id.programacao1RecyclerView);
            temaView = view.findViewById(R.id.tema);
            temaView.setText(tema);

            linearLayoutManager = new LinearLayoutManager(getContext());

            recyclerView.setLayoutManager(linearLayoutManager);

            databaseSessoesReference = database.getReference().child(filho);

            switch (n) {
                case 1:
                    // Full schedule, sorted by each session's "ordem" child.
                    query = databaseSessoesReference.orderByChild("ordem");
                    break;
                case 2:
                    if (user != null)
                        uid = user.getUid();

                    // Only the sessions the current user marked as favourite
                    query = databaseSessoesReference.orderByChild("favoritos/" + uid).equalTo(true);
                    // Only the favourites layout has a switcher, which onDataChanged uses to swap
                    // between the list and the empty message.
                    viewSwitcher = view.findViewById(R.id.switcher);
                    break;
                default:
                    query = databaseSessoesReference.orderByChild("ordem");
                    break;
            }

            // This listener runs beside the adapter's own. It forces a full refresh when a child
            // changes. On removal it also swaps the adapter in for itself with
            // removeAndRecycleExistingViews set, which drops the existing row views, since rows
            // are marked non-recyclable.
            childEventListener = query.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                        firebaseRecyclerAdapter.notifyDataSetChanged();
                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    firebaseRecyclerAdapter.notifyDataSetChanged();
                    recyclerView.swapAdapter(firebaseRecyclerAdapter, true);
                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

            // The adapter gets the same query as the child listener, so both see the same set of
            // sessions.
            FirebaseRecyclerOptions<Sessao> options =
                    new FirebaseRecyclerOptions.Builder<Sessao>()
                            .setQuery(query, Sessao.class)
                            .build();

            firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<Sessao, SessaoViewHolder>(options) {
                @Override
                protected void onBindViewHolder(@NonNull final SessaoViewHolder viewHolder, int position,
                                                @NonNull final Sessao model) {

                    // Binding sets some state only in certain branches (the toggle is checked only
                    // when the user has an entry, and the participant view is hidden but never
                    // shown again). Rows are therefore not reused, so that state cannot carry over
                    // to another session.
                    viewHolder.setIsRecyclable(false);

                    viewHolder.horaTextView.setText(model.horario);
                    viewHolder.tituloTextView.setText(model.titulo);
                    String localTrilha = model.local;
                    // The database key comes from the snapshot reference, not from the model data.
                    // The toggle uses it as its write path, and it travels with the Sessao to the
                    // detail screen.
                    model.key = firebaseRecyclerAdapter.getRef(position).getKey();

                    // When signed in, the toggle reflects the user's stored flag when present. A
                    // missing favoritos map is replaced by an empty one so the later put in the
                    // click handler has a map to write to. Without a user the toggle is hidden.
                    if (user!= null) {
                        if (model.favoritos != null) {
                            if (model.favoritos.containsKey(user.getUid())) {
                                // The stored flag is unboxed here, so the map's values must be
                                // Boolean.
                                boolean favorito = model.favoritos.get(user.getUid());
                                viewHolder.toogleButtonView.setChecked(favorito);
                            }
                        } else {
                            model.favoritos = new HashMap<>();
                        }
                    } else {
                        viewHolder.toogleButtonView.setVisibility(View.INVISIBLE);
                    }

                    viewHolder.toogleButtonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // isChecked already holds the new state after the click. Checking
                            // writes true under favoritos/<uid> and mirrors it in the local map.
                            // Unchecking deletes that node, which takes the session out of the
                            // favourites query, so the favourites tab sees it as removed.
                            boolean status = viewHolder.toogleButtonView.isChecked();

                            if (user!= null) {
                                if (status) {
                                    databaseSessoesReference.child(model.key).child("favoritos").child(user.getUid()).setValue(status);
                                    model.favoritos.put(user.getUid(), status);
                                } else {
                                    databaseSessoesReference.child(model.key).child("favoritos").child(user.getUid()).removeValue();
                                }
                            }
                        }
                    });

                    // Example: local "Sala 1" with trilha "Agile" shows "Sala 1 / Agile". With no
                    // trilha, only the local is shown.
                    if (model.trilha != null) {
                        localTrilha = model.local + " / " + model.trilha;
                    }

                    viewHolder.localTrilhaTextView.setText(localTrilha);

                    // The participant field must not be null. An empty value hides the line.
                    if (model.participante.isEmpty()) {
                        viewHolder.participanteTextView.setVisibility(View.GONE);
                    } else
                        viewHolder.participanteTextView.setText(model.participante);

                    String tipo = model.tipo;

                    // Breaks, ceremonies and an empty tipo get a shrunken icon and no favourite
                    // toggle. tipo must not be null for either check.
                    if (tipo.equals("IntervaloCerimonia") || tipo.isEmpty()) {
                        viewHolder.iconeImageView.setMaxHeight(30);
                        viewHolder.toogleButtonView.setVisibility(View.GONE);
                    } else {
                        // Each known tipo maps to its drawable, loaded through Picasso and fitted
                        // to the icon view.
                        int img = 0;
                        switch (tipo) {
                            case "Talk": img = R.drawable.ic_trend_talks; break;
                            case "Painel": img = R.drawable.ic_trend_painel; break;
                            case "OneMinuteTalk": img = R.drawable.ic_one_minute_talk; break;
                            case "Keynote": img = R.drawable.ic_keynote; break;
                            case "Fishbowl": img = R.drawable.ic_fishbowl; break;
                            case "NetworkingAbertura": img = R.drawable.ic_raio_preto; break;
                            case "Workshop": img = R.drawable.ic_workshop; break;
                        }
                        // 0 marks an unlisted tipo, which gets no icon.
                        if (img > 0) {
                            Picasso.with(getActivity()).load(img).fit().into(viewHolder.iconeImageView);
                        }
                    }


                    // Tapping a row opens DetalharSessaoActivity with the node path and the
                    // session model. putExtra only accepts the model because Sessao is
                    // Serializable or Parcelable. Breaks and empty types show a toast instead.
                    viewHolder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (model.tipo.equals("IntervaloCerimonia") || model.tipo.isEmpty())
                                Toast.makeText(getActivity(), "N\u00e3o h\u00e1 detalhamento para este tipo de evento.", Toast.LENGTH_SHORT).show();
                            else {
                                Intent intent = new Intent(getActivity(), DetalharSessaoActivity.class);
                                intent.putExtra("path", filho);
                                intent.putExtra("sessao", model);
                                startActivity(intent);
                            }
                        }
                    });
                }

                @NonNull
                @Override
                public SessaoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_sessao, parent, false);
                    return new SessaoViewHolder(view);
                }

                @Override
                public void onDataChanged() {
                    super.onDataChanged();

                    int itemCount = getItemCount();

                    if (n == 2) {
                        if (itemCount > 0) {
                            if (R.id.programacao1RecyclerView == viewSwitcher.getNextView().getId()) {
                                viewSwitcher.showNext();
                            }
                        } else if (R.id.list_empty == viewSwitcher.getNextView().getId()) {
                            viewSwitcher.showNext();
                        }
                    }
                }
            };

            // Change animations are turned off so the notifyDataSetChanged calls from the child
            // listener redraw rows without a cross-fade.
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            if (itemAnimator instanceof SimpleItemAnimator)
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            recyclerView.setAdapter(firebaseRecyclerAdapter);
        }
    }

    /**
     * Holds the views of one item_sessao row; the adapter fills them in on each bind.
     */
    public static class SessaoViewHolder extends RecyclerView.ViewHolder {

        public TextView tituloTextView;
        public TextView horaTextView;
        public ImageView iconeImageView;
        public TextView localTrilhaTextView;
        public TextView participanteTextView;
        public ToggleButton toogleButtonView;

        /**
         * The whole row view, which the adapter uses as the tap target that opens the session
         * detail.
         */
        public View view;

        public SessaoViewHolder(View itemView) {
            super(itemView);

            this.view = itemView;
            tituloTextView = itemView.findViewById(R.id.tituloSessaoTextView);
            horaTextView = itemView.findViewById(R.id.horaView);
            iconeImageView = itemView.findViewById(R.id.iconeSessao);
            localTrilhaTextView = itemView.findViewById(R.id.trilhaLocalTextView);
            participanteTextView = itemView.findViewById(R.id.nomeTalkerSessionTextView);
            // The favourite toggle, whose clicks the adapter turns into writes under
            // favoritos/<uid>.
            toogleButtonView = itemView.findViewById(R.id.imgFavoritoDetalheView);

        }

    }
}
