/*
 * Home screen of the event app: it wires a navigation drawer and two buttons that open the
 * schedule, speaker and other screens, logging an analytics content-view event for most of them,
 * and fills a list with one user's tweets. onCreate starts the update and rating checkers with
 * this activity as listener, so their results come back through onUpdateNeeded and
 * onAvaliacaoRemember, which show dialogs. The tweet list is built by TwitterTimelineTask, which
 * stores its adapter in a shared field. The swipe-to-refresh handler reads that field to choose
 * between a fresh load and a refresh of the existing adapter.
 */
package com.brinorel.agiletrends.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brinorel.agiletrends.R;
import com.brinorel.agiletrends.ui.util.AvaliacaoChecker;
import com.brinorel.agiletrends.ui.util.ForceUpdateChecker;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TimelineResult;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;
import com.twitter.sdk.android.tweetui.UserTimeline;

import de.hdodenhof.circleimageview.CircleImageView;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

/**
 * Acts as its own listener for drawer item picks and for both checker callbacks, so each interface
 * method below is reached only through the registrations made in onCreate.
 */
public class HomeScreenActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
		AvaliacaoChecker.OnAvaliacaoListener, ForceUpdateChecker.OnUpdateNeededListener {

	private FirebaseAuth firebaseAuth;
	private FirebaseUser firebaseUser;
	private String usuario;
	private TextView userTextView;
	private TextView emailTextView;
	private CircleImageView circleImageView;
	private String email;
	private String fotoURL;
	private Button botaoTalkers;
	private Button botaoProgramacao;
	private ListView listView;
	private ProgressBar progressBar;
	/**
	 * Executed once in onCreate; later loads started from the swipe handler use new task instances
	 * instead of this one.
	 */
	private TwitterTimelineTask twitterTimelineTask = new TwitterTimelineTask();
	/**
	 * Stays null until a load's background step builds it; onRefresh treats null as meaning no
	 * first load has finished yet.
	 */
	private TweetTimelineListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_screen);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		// Registering the toggle and then calling syncState makes the toolbar icon follow the
		// drawer's open or closed state.
		drawer.setDrawerListener(toggle);
		toggle.syncState();

		// Atualiza e valida a versão do app na loja
		NavigationView navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
		// Passing this as the listener routes any update result into onUpdateNeeded, whose decline
		// button finishes the activity.
		ForceUpdateChecker.with(this).onUpdateNeeded(this).check();

		AvaliacaoChecker.with(this)
				.onAvaliacaoRemember(this)
				.check();

		botaoProgramacao = findViewById(R.id.botaoProgramacao);
		botaoProgramacao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Anchored to the button, so the menu opens next to it; a new PopupMenu is built
				// on each click.
				PopupMenu popup = new PopupMenu(HomeScreenActivity.this, botaoProgramacao);
				//inflating menu from xml resource
				popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
				//adding click listener
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Only the two day items start a screen and return true; any other id
						// returns false, leaving the click unhandled.
						switch (item.getItemId()) {
							case R.id.one:
								startActivity(new Intent(HomeScreenActivity.this, ProgramacaoDia1Activity.class));
								return true;
							case R.id.two:
								startActivity(new Intent(HomeScreenActivity.this, ProgramacaoDia2Activity.class));
								return true;
						}
						return false;
					}
				});
				//displaying the popup
				popup.show();

				// Logged when the popup opens, whether or not a day is then chosen.
				Answers.getInstance().logContentView(new ContentViewEvent()
						.putContentId("programacao-02")
						.putContentType("Funcionalidade de Evento")
						.putContentName("Tela da grade da programação acessada via botão"));
			}
		});

		botaoTalkers = findViewById(R.id.botaoTalkers);
		botaoTalkers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged on every press, before the speaker list screen is started.
				Answers.getInstance().logContentView(new ContentViewEvent()
						.putContentId("talkers-02")
						.putContentType("Funcionalidade de Evento")
						.putContentName("Tela da lista de talkers acessada via botão"));

				startActivity(new Intent(HomeScreenActivity.this, ParticipantesActivity.class));
			}
		});

		firebaseAuth = FirebaseAuth.getInstance();
		// Read once here; the user is not read again if sign-in changes while this activity lives.
		firebaseUser = firebaseAuth.getCurrentUser();

		progressBar = findViewById(R.id.loadingProgressBar);

		listView = findViewById(R.id.listView);
		final SwipeRefreshLayout swipeLayout =
				findViewById(R.id.swipe_layout);
		// Starts the first timeline load; onPreExecute shows the progress bar, and onPostExecute
		// hides it and attaches the adapter.
		twitterTimelineTask.execute();

		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A null adapter means the first load has not produced one yet, so the load is
				// started instead of a refresh, and its end clears the spinner.
				if (adapter == null) {
					new TwitterTimelineTask().execute();
				} else {
					// Set by hand here because the refresh callback, not the gesture, decides when
					// the spinner stops.
					swipeLayout.setRefreshing(true);
					adapter.refresh(new Callback<TimelineResult<Tweet>>() {
						@Override
						public void success(Result<TimelineResult<Tweet>> result) {
							swipeLayout.setRefreshing(false);
						}

						@Override
						public void failure(TwitterException exception) {
							// On failure the spinner is still cleared after the toast, so the user
							// can pull again.
							Toast.makeText(HomeScreenActivity.this, R.string.internet_indisponivel, Toast.LENGTH_SHORT).show();
							swipeLayout.setRefreshing(false);
						}
					});
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// With the drawer open, back only closes it; the activity handles back normally only when
		// the drawer is already closed.
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any items, so the action bar gets no option entries.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		return super.onOptionsItemSelected(item);
	}

	@SuppressWarnings("StatementWithEmptyBody")
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		int id = item.getItemId();

		// All three day items log the same content id and name, so analytics records them as one
		// screen opened from the menu.
		if (id == R.id.nav_programacao) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentId("programacao-01")
					.putContentType("Funcionalidade de Evento")
					.putContentName("Tela da grade da programação acessada via menu"));

			Intent intentProgramacao = new Intent(HomeScreenActivity.this, ProgramacaoDia1Activity.class);
			startActivity(intentProgramacao);
		} else if (id == R.id.nav_programacao_2) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentId("programacao-01")
					.putContentType("Funcionalidade de Evento")
					.putContentName("Tela da grade da programação acessada via menu"));

			Intent intentProgramacao = new Intent(HomeScreenActivity.this, ProgramacaoDia2Activity.class);
			startActivity(intentProgramacao);
		} else if (id == R.id.nav_programacao_3) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentId("programacao-01")
					.putContentType("Funcionalidade de Evento")
					.putContentName("Tela da grade da programação acessada via menu"));

			Intent intentProgramacao = new Intent(HomeScreenActivity.this, ProgramacaoDia3Activity.class);
			startActivity(intentProgramacao);
		} else if (id == R.id.nav_talkers) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentId("talkers-01")
					.putContentType("Funcionalidade de Evento")
					.putContentName("Tela da lista de talkers acessada via menu"));

			Intent intentTalkers = new Intent(HomeScreenActivity.this, ParticipantesActivity.class);
			startActivity(intentTalkers);
		} else if (id == R.id.nav_twitter) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentId("twitter-01")
					.putContentType("Funcionalidade de Interação")
					.putContentName("Tela da lista de tweets acessada"));

			Intent intentTweet = new Intent(HomeScreenActivity.this, TweetsTrendsActivity.class);
			startActivity(intentTweet);
		} else if (id == R.id.nav_localizacao) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentId("localizacao-01")
					.putContentType("Funcionalidade de Evento")
					.putContentName("Tela da localização do evento acessada"));

			Intent intentLocalizacao = new Intent(HomeScreenActivity.this, LocalizacaoActivity.class);
			startActivity(intentLocalizacao);
		} else if (id == R.id.nav_share) {
			// A plain-text ACTION_SEND lets the user pick any app that accepts shared text to pass
			// on the store link.
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, "O aplicativo do Agile Trends está disponível em: https://play.google.com/store/apps/details?id=com.brinorel.agiletrends");
			sendIntent.setType("text/plain");

			// Logged before the send intent starts, so it records that sharing was started, not
			// that it finished.
			Answers.getInstance().logShare(new ShareEvent()
					.putContentName("Compartilhamento do aplicativo acionado")
					.putContentType("Funcionalidade de Compartilhamento")
					.putContentId("compartilhamento-01"));

			startActivity(sendIntent);
		} else {
			return false;
		}

		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	/**
	 * Without a signed-in user it opens the sign-in screen; otherwise it fills the header fields
	 * from the Firebase user.
	 */
	private void autenticarUsuario() {
		if (firebaseUser == null) {
			startActivity(new Intent(this, SignInActivity.class));
		} else {
			carregarUsuario();
		}
	}

	private void carregarUsuario() {
		// Needs firebaseUser to be non-null and the header views to be assigned before it runs.
		usuario = firebaseUser.getDisplayName();
		email = firebaseUser.getEmail();
		userTextView.setText(usuario);
		emailTextView.setText(email);

		// The photo is loaded only when the user has one, and Picasso shows the account icon if
		// the download fails; with no photo, fotoURL keeps its previous value.
		if (firebaseUser.getPhotoUrl() != null) {
			fotoURL = firebaseUser.getPhotoUrl().toString();
			Picasso.with(HomeScreenActivity.this).load(firebaseUser.getPhotoUrl())
					.error(R.drawable.ic_account_circle_black_48dp)
					.into(circleImageView);
		}
	}

	// Exibir diálogo de avaliação
	@Override
	public void onAvaliacaoRemember() {
		// The positive listener does nothing, so both the button and a cancel simply close the
		// dialog.
		new AlertDialog.Builder(this)
				.setView(R.layout.remember_dialog)
				.setCancelable(true)
				.setPositiveButton("Entendi", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
	}

	// Exibir diálogo de nova versão no PlayStore
	@Override
	public void onUpdateNeeded(final String updateUrl) {
		// Choosing update opens the given URL and declining finishes this activity; dismissing
		// with back leaves the activity open, since cancelable stays at its default.
		new AlertDialog.Builder(this)
				.setView(R.layout.update_dialog)
				.setPositiveButton(R.string.update,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								redirectStore(updateUrl);
							}
						}).setNegativeButton(R.string.dont_update,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create().show();
	}

	private void redirectStore(String updateUrl) {
		// FLAG_ACTIVITY_NEW_TASK opens the store page in its own task rather than on top of this
		// activity's stack.
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Builds the timeline adapter off the main thread and hands it to the list when done, while
	 * onPreExecute and onPostExecute run on the main thread and bracket the progress bar.
	 */
	private class TwitterTimelineTask extends AsyncTask<Void, Void, TweetTimelineListAdapter> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			HomeScreenActivity.this.setProgressBarIndeterminate(true);
		}

		@Override
		protected TweetTimelineListAdapter doInBackground(Void... voids) {
			// Builds a timeline for one fixed screen name, asking for up to 50 tweets per page
			// request.
			UserTimeline userTimeline = new UserTimeline.Builder()
					.screenName("brinorel")
					.maxItemsPerRequest(50)
					.build();
			// Also stored in the activity field, so after this runs the swipe handler refreshes
			// this adapter instead of starting another load.
			adapter = new TweetTimelineListAdapter.Builder(HomeScreenActivity.this)
					.setTimeline(userTimeline)
					.build();
			return adapter;
		}

		@Override
		protected void onPostExecute(TweetTimelineListAdapter adapter) {
			// Runs on the main thread, where the list view, progress bar and the spinner of a pull
			// made before this load ended may be changed.
			listView.setAdapter(adapter);
			// Undoes both changes made in onPreExecute.
			HomeScreenActivity.this.setProgressBarIndeterminate(false);
			progressBar.setVisibility(View.GONE);
			((SwipeRefreshLayout) findViewById(R.id.swipe_layout)).setRefreshing(false);
		}
	}
}
