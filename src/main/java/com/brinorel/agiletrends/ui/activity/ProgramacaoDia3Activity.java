/*
 * Shows the third day's session schedule in two tabs: the full list ordered by "ordem", and a
 * personal agenda holding only the sessions the signed-in user marked as favorite. The activity
 * sets up a toolbar, a ViewPager and tabs, and SectionsPagerAdapter creates one
 * PlaceholderFragment per tab, keyed by section number. Each fragment builds a Firebase query,
 * binds its Sessao records through a FirebaseRecyclerAdapter into SessaoViewHolder rows, and lets
 * the user toggle favorites that are written back to the database. Sign-in state lives in the
 * static firebaseAuth and user fields, which onCreate fills and the fragments read when they build
 * their lists. Login and logout both finish and relaunch the activity, so the fragments are
 * rebuilt for the new user.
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

public class ProgramacaoDia3Activity extends AppCompatActivity{

    public static final String TAG = "TRENDSPRO";
    /**
     * Request code passed to startActivityForResult for the FirebaseUI sign-in screen;
     * onActivityResult acts only on results carrying this code.
     */
    public static final int RC_SIGN_IN = 123;
    /**
     * Set to false when the login dialog is cancelled; nothing else in this class reads it.
     */
    static boolean showStars = false;
    /**
     * Static so the static PlaceholderFragment can reach it; onCreate assigns it before the
     * fragments create their views.
     */
    static FirebaseAuth firebaseAuth;
    /**
     * Read once in onCreate and not refreshed afterwards; a change in sign-in state reaches the
     * fragments only through the relaunch after login or logout.
     */
    static FirebaseUser user;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private Toolbar toolbar;
    /**
     * Kept from onCreateOptionsMenu so the logout branch can change item visibility directly.
     */
    private Menu optionsMenu;
    private ProgressBar progressBar;

    /**
     * Builds the pager and tabs first, then reads the current user, and prepares a login dialog
     * that is shown only when nobody is signed in.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_programacao);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // The tab labels come from SectionsPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);
        firebaseAuth = FirebaseAuth.getInstance();
        user = firebaseAuth.getCurrentUser();
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent because the dialog supplies its own container for the view.
        View loginView = inflater.inflate(R.layout.login_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Cancelling only dismisses the dialog; the schedule stays usable while signed out, with
        // favorite toggles hidden.
        builder.setView(loginView).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                showStars = false;
            }
        });

        // Starts the same FirebaseUI flow as the login menu item, offering Google and phone
        // sign-in; the outcome arrives in onActivityResult under RC_SIGN_IN.
        builder.setPositiveButton("Efetuar Login", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                startActivityForResult(
                        AuthUI.getInstance()
                                .createSignInIntentBuilder()
                                .setAvailableProviders(
                                        Arrays.asList(
                                                new AuthUI.IdpConfig.GoogleBuilder().build(),
                                                new AuthUI.IdpConfig.PhoneBuilder().build()))
                                .build(),
                        RC_SIGN_IN);

            }
        });
        if (user == null) {
            builder.create().show();
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detalhar_evento_palestrante, menu);
        optionsMenu = menu;
        return true;
    }

    /**
     * Asks firebaseAuth for the live user instead of the static field, so exactly one of the login
     * and logout items is visible for the current state.
     */
    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (firebaseAuth.getCurrentUser() != null) {
            menu.findItem(R.id.action_login)
                    .setVisible(false);
            menu.findItem(R.id.action_logout)
                    .setVisible(true);
        } else {
            menu.findItem(R.id.action_login)
                    .setVisible(true);
            menu.findItem(R.id.action_logout)
                    .setVisible(false);
        }
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Opens the FirebaseUI sign-in screen; the success path in onActivityResult relaunches
            // the activity.
            case R.id.action_login:
                // mostra a tela de login
                startActivityForResult(
                        AuthUI.getInstance()
                                .createSignInIntentBuilder()
                                .setAvailableProviders(
                                        Arrays.asList(
                                                new AuthUI.IdpConfig.GoogleBuilder().build(),
                                                new AuthUI.IdpConfig.PhoneBuilder().build()))
                                .build(),
                        RC_SIGN_IN);
                return true;

            case R.id.action_logout:
                // Signs out before the menu changes and the relaunch, so the new onCreate sees a
                // null user and shows the login dialog again.
                firebaseAuth.signOut();
                optionsMenu.findItem(R.id.action_login)
                        .setVisible(true);
                toolbar.getMenu()
                        .findItem(R.id.action_logout)
                        .setVisible(false);
                // Finishing and restarting with the same intent rebuilds both fragments, which
                // hides favorite toggles and empties the agenda query's uid.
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
        // Success logs a successful LoginEvent and relaunches so the fragments pick up the new
        // user; any other result code, including the user backing out, logs a failed login and
        // leaves the screen as it is.
        if (requestCode == RC_SIGN_IN) {
            if (resultCode == RESULT_OK) {
                // Successfully signed in
                Answers.getInstance()
                        .logLogin(new LoginEvent().putSuccess(true));
                Toast.makeText(this, "Login efetuado com sucesso", Toast.LENGTH_SHORT).show();
                finish();
                startActivity(getIntent());
            } else {
                Answers.getInstance()
                        .logLogin(new LoginEvent().putSuccess(false));
                Toast.makeText(this, "Não foi possível efetuar login", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Pages are kept by FragmentPagerAdapter, so each tab's fragment is created once through
         * getItem and reattached later.
         */
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Maps page position to section number by adding one: position 0 gives section 1 (full
         * schedule), position 1 gives section 2 (agenda).
         */
        @Override public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class below).
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override public CharSequence getPageTitle(int position) {
            // Position 0 shows the day name from Contract; any position other than 0 or 1 gets no
            // title, and getCount keeps positions within those two.
            switch (position) {
                case 0:
                    return Contract.nomeDia3;
                case 1:
                    return "Minha Agenda";
            }
            return null;
        }

        @Override public int getCount() {
            // Must agree with the sections handled in getItem, getPageTitle and onCreateView.
            return 2;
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
         * Views, query and adapter below are assigned in detalharSessao, which onCreateView calls
         * before onViewCreated and onDestroyView use them.
         */
        TextView temaView;
        RecyclerView recyclerView;
        ViewSwitcher viewSwitcher;

        /**
         * Shared database instance; detalharSessao takes the schedule node from its root.
         */
        FirebaseDatabase database = FirebaseDatabase.getInstance();

        DatabaseReference databaseSessoesReference;
        LinearLayoutManager linearLayoutManager;
        FirebaseRecyclerAdapter<Sessao, SessaoViewHolder> firebaseRecyclerAdapter;
        Query query;
        /**
         * Kept so onDestroyView can detach the same listener that detalharSessao registered on
         * query.
         */
        ChildEventListener childEventListener;

        /**
         * Stays empty when no user is signed in, so the agenda query then orders by the bare
         * "favoritos/" path.
         */
        String uid = "";

        /**
         * Starts the adapter's database listening once the view exists; onDestroyView stops it, so
         * each listening period spans one view lifetime.
         */
        @Override public void onViewCreated(final @NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            firebaseRecyclerAdapter.startListening();
        }

        /**
         * Undoes both registrations from detalharSessao, the adapter's listening and the child
         * listener, so neither keeps running against a destroyed view.
         */
        @Override public void onDestroyView() {
            super.onDestroyView();
            firebaseRecyclerAdapter.stopListening();
            query.removeEventListener(childEventListener);
        }
        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number travels in the arguments bundle, which the fragment manager
            // restores when it recreates the fragment, unlike a constructor parameter.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = null;
            // Section 1 and 2 read the same database node and show the same date; only the layout
            // and the query built in detalharSessao differ, and section 2's layout must contain
            // the switcher view. Any other number returns a null view.
            switch (getArguments().getInt(ARG_SECTION_NUMBER)) {
                case 1:
                    rootView = inflater.inflate(R.layout.fragment_programacao1, container, false);
                    detalharSessao(rootView, Contract.nodeDia3, Contract.dataDia3, 1);
                    break;
                case 2:
                    rootView = inflater.inflate(R.layout.fragment_programacao2, container, false);
                    detalharSessao(rootView, Contract.nodeDia3, Contract.dataDia3, 2);
                    break;
            }
            return rootView;
        }

        /**
         * filho is the child node under the database root holding the sessions and is also passed
         * to the detail screen as "path"; tema is the text shown in the header view.
         */
        private void detalharSessao(View view, String filho, String tema, final int section) {
            recyclerView = view.findViewById(R.id.programacao1RecyclerView);

            temaView = view.findViewById(R.id.tema);
            temaView.setText(tema);

            linearLayoutManager = new LinearLayoutManager(getContext());

            recyclerView.setLayoutManager(linearLayoutManager);
            databaseSessoesReference = database.getReference().child(filho);
            // Section 2 keeps only sessions whose favoritos map has the user's uid set to true;
            // for uid "abc" the query orders by "favoritos/abc" and matches true. Every other
            // section lists all sessions ordered by "ordem".
            switch (section) {
                case 2:
                    if (user != null) {
                        uid = user.getUid();
                    }
                    query = databaseSessoesReference.orderByChild("favoritos/" + uid).equalTo(true);
                    viewSwitcher = view.findViewById(R.id.switcher);
                    break;
                default:
                    query = databaseSessoesReference.orderByChild("ordem");
                    break;
            }

            // Runs alongside the adapter's own listener on the same query; changes force a full
            // refresh, and removals, such as unfavoriting on the agenda tab, also swap the adapter
            // onto itself with removal of existing views so every row is rebound. Added, moved and
            // cancelled events do nothing here.
            childEventListener = query.addChildEventListener(new ChildEventListener() {
                @Override public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                }

                @Override public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
                    firebaseRecyclerAdapter.notifyDataSetChanged();
                }

                @Override public void onChildRemoved(@NonNull final DataSnapshot dataSnapshot) {
                    firebaseRecyclerAdapter.notifyDataSetChanged();
                    recyclerView.swapAdapter(firebaseRecyclerAdapter, true);
                }

                @Override public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                }

                @Override public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

            // The adapter is built on the same query the child listener watches, so both see the
            // same set of sessions.
            FirebaseRecyclerOptions<Sessao> options = new FirebaseRecyclerOptions.Builder<Sessao>().setQuery(query, Sessao.class)
                    .build();
            firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<Sessao, SessaoViewHolder>(options) {
                @Override protected void onBindViewHolder(@NonNull final SessaoViewHolder viewHolder,
                                                          int position,
                                                          @NonNull final Sessao model) {
                    // Visibility changes below (GONE or INVISIBLE) are never reset in this method,
                    // so holders are not recycled and a hidden view cannot carry over to another
                    // session's row.
                    viewHolder.setIsRecyclable(false);
                    viewHolder.horaTextView.setText(model.horario);
                    viewHolder.tituloTextView.setText(model.titulo);

                    String localTrilha = model.local;

                    // The database key is stored on the model because the favorite toggle and the
                    // detail screen need to address this session's node later.
                    model.key = firebaseRecyclerAdapter.getRef(position)
                            .getKey();
                    // A signed-in user's toggle is checked only when their uid is in favoritos; a
                    // null map is replaced with an empty one so the click handler's put has a map
                    // to write into. Signed-out users get an invisible toggle that still keeps its
                    // space in the row.
                    if (user != null) {
                        if (model.favoritos != null) {
                            if (model.favoritos.containsKey(user.getUid())) {
                                boolean isChecked = model.favoritos.get(user.getUid());
                                viewHolder.toogleButtonView.setChecked(isChecked);
                            }
                        } else {
                            model.favoritos = new HashMap<>();
                        }
                    } else {
                        viewHolder.toogleButtonView.setVisibility(View.INVISIBLE);
                    }
                    // Checking writes true at <filho>/<key>/favoritos/<uid> and records it in the
                    // local map; unchecking deletes that node, which drops the session from the
                    // agenda query and fires onChildRemoved there. Clicks do nothing when nobody
                    // is signed in.
                    viewHolder.toogleButtonView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            boolean isChecked = viewHolder.toogleButtonView.isChecked();

                            if (user != null) {
                                if (isChecked) {
                                    databaseSessoesReference.child(model.key)
                                            .child("favoritos")
                                            .child(user.getUid())
                                            .setValue(isChecked);
                                    model.favoritos.put(user.getUid(), isChecked);
                                } else {
                                    databaseSessoesReference.child(model.key)
                                            .child("favoritos")
                                            .child(user.getUid())
                                            .removeValue();
                                }
                            }
                        }
                    });

                    // Joins location and track, for example local "Sala 1" and trilha "A" give
                    // "Sala 1 / A"; a null trilha leaves just the location.
                    if (model.trilha != null) {
                        localTrilha += " / " + model.trilha;
                    }
                    viewHolder.localTrilhaTextView.setText(localTrilha);

                    // FIXME: Modelo de dados de Intervalo: como identificar um nome de palestrante que possa não haver?
                    if (!model.participante.isEmpty()) {
                        // An empty participante hides the name view with GONE, so the row gives it
                        // no space.
                        viewHolder.participanteTextView.setText(model.participante);
                    } else {
                        viewHolder.participanteTextView.setVisibility(View.GONE);
                    }
                    String tipo = model.tipo;
                    // Intervals, ceremonies and rows with an empty tipo get a smaller icon limit
                    // and no favorite toggle; the row click handler below treats the same tipos as
                    // having no details.
                    if (tipo.equals("IntervaloCerimonia") || tipo.isEmpty()) {
                        viewHolder.iconeImageView.setMaxHeight(30);
                        viewHolder.toogleButtonView.setVisibility(View.GONE);
                    } else {
                        // Stays 0 when tipo matches none of the cases below.
                        int id = 0;

                        switch (tipo) {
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

                        // 0 marks an unlisted tipo, which gets no icon.
                        if (id > 0) {
                            // Picasso loads the drawable resource scaled to fit the icon view's
                            // size.
                            Picasso.with(getActivity())
                                    .load(id)
                                    .fit()
                                    .into(viewHolder.iconeImageView);
                        }
                    }

                    viewHolder.view.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // Repeats the tipo check used while binding: those rows only show a
                            // toast, the rest open DetalharSessaoActivity with the node path and
                            // the session itself, which putExtra accepts only as a Serializable or
                            // Parcelable.
                            if (model.tipo.equals("IntervaloCerimonia") || model.tipo.isEmpty()) {
                                Toast.makeText(getActivity(),
                                        "Não há detalhamento para este tipo de evento.",
                                        Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                Intent intent = new Intent(getActivity(), DetalharSessaoActivity.class);
                                intent.putExtra("path", filho);
                                intent.putExtra("sessao", model);
                                startActivity(intent);
                            }
                        }
                    });
                }

                @Override @NonNull public SessaoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    // Each row is inflated from item_sessao, whose view ids SessaoViewHolder looks
                    // up.
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_sessao, parent, false);
                    return new SessaoViewHolder(view);
                }

                @Override public void onDataChanged() {
                    super.onDataChanged();

                    // Alterna entre a lista e a mensagem de lista vazia na aba "Minha Agenda"
                    // Checked before any use of viewSwitcher, which is assigned only for section 2.
                    if (section == 2) {
                        // getNextView returns the child not currently shown. With items and the
                        // list as the next view, showNext brings the list forward; with 0 items
                        // while the list is shown, the next view is list_empty and showNext brings
                        // the empty message forward. Otherwise the right child is already visible
                        // and nothing flips.
                        int totalItems = getItemCount();
                        if (totalItems > 0) {
                            if (R.id.programacao1RecyclerView == viewSwitcher.getNextView()
                                    .getId()) {
                                viewSwitcher.showNext();
                            }
                        } else if (R.id.list_empty == viewSwitcher.getNextView()
                                .getId()) {
                            viewSwitcher.showNext();
                        }
                    }
                }
            };
            // Turning off change animations makes rows refreshed by notifyDataSetChanged redraw in
            // place instead of cross-fading.
            RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
            if (animator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
            }
            // The adapter only receives data once onViewCreated calls startListening.
            recyclerView.setAdapter(firebaseRecyclerAdapter);
        }
    }

// The ViewHolder class holds onto references for each item view
    public static class SessaoViewHolder extends RecyclerView.ViewHolder {

        /**
         * Public fields let the adapter in PlaceholderFragment set text, icons and listeners
         * directly.
         */
        public TextView tituloTextView;
        public TextView horaTextView;
        public ImageView iconeImageView;
        public TextView localTrilhaTextView;
        public TextView participanteTextView;
        public ToggleButton toogleButtonView;
        public View view;

        /**
         * Looks up each child view once per row; every id must exist in the item_sessao layout or
         * the matching field is null.
         */
        public SessaoViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            tituloTextView = itemView.findViewById(R.id.tituloSessaoTextView);
            horaTextView = itemView.findViewById(R.id.horaView);
            iconeImageView = itemView.findViewById(R.id.iconeSessao);
            localTrilhaTextView = itemView.findViewById(R.id.trilhaLocalTextView);
            participanteTextView = itemView.findViewById(R.id.nomeTalkerSessionTextView);
            toogleButtonView = itemView.findViewById(R.id.imgFavoritoDetalheView);
        }
    }
}
