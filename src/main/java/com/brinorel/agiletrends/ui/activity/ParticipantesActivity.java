/*
 * Lists event speakers from a Firebase Realtime Database node, sorted by name, in a RecyclerView
 * fed by a FirebaseUI adapter. Each row binds a name, a company, an optional LinkedIn icon and a
 * photo loaded through Glide, either from Firebase Storage or from a fallback name. A tap opens
 * the detail screen with that row's model. The adapter receives data only between onStart and
 * onStop, where listening is started and stopped.
 */
package com.brinorel.agiletrends.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinorel.agiletrends.R;
import com.brinorel.agiletrends.model.Participante;
import com.brinorel.agiletrends.ui.util.GlideApp;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import de.hdodenhof.circleimageview.CircleImageView;

public class ParticipantesActivity extends AppCompatActivity {

	public static final String TAG = "TRENDSPART";
	private FirebaseDatabase database = FirebaseDatabase.getInstance();
	private DatabaseReference databaseParticipantesReference;
	private FirebaseRecyclerAdapter<Participante, ParticipanteViewHolder> firebaseRecyclerAdapter;
	private LinearLayoutManager linearLayoutManager;
	private RecyclerView recyclerView;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_participantes);

		recyclerView = findViewById(R.id.participanteRecyclerView);

		linearLayoutManager = new LinearLayoutManager(this);
		// Tells RecyclerView that adapter changes do not alter its own size, so data updates can
		// skip a full relayout.
		recyclerView.setHasFixedSize(true);
		recyclerView.setDrawingCacheEnabled(true);
		recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
		recyclerView.setLayoutManager(linearLayoutManager);

		progressBar = findViewById(R.id.progressBar);
		// Shown until the first row binds; if the node has no children, no row binds and the bar
		// stays visible.
		progressBar.setVisibility(ProgressBar.VISIBLE);

		// orderByChild on nome sorts the rows by the stored name value.
		databaseParticipantesReference = database.getReference().child("participantes-floripa-2019");
		// The node is not forced to stay synced locally, so data arrives only while the adapter is
		// listening.
		databaseParticipantesReference.keepSynced(false);

		FirebaseRecyclerOptions<Participante> options = new FirebaseRecyclerOptions.Builder<Participante>()
				.setQuery(databaseParticipantesReference.orderByChild("nome"), Participante.class)
				.build();

		firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<Participante, ParticipanteViewHolder>(options) {
			@NonNull
			@Override
			public ParticipanteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				return new ParticipanteViewHolder(inflater.inflate(R.layout.item_participante, parent, false));
			}

			@Override
			protected void onBindViewHolder(@NonNull ParticipanteViewHolder holder, final int position, @NonNull final Participante model) {
				// Hidden on every bind, though only the first one changes anything.
				progressBar.setVisibility(ProgressBar.INVISIBLE);

				// Holders are never reused, so the GONE set on linkedinView for one participant
				// cannot carry into another row, even though nothing sets it back to VISIBLE.
				holder.setIsRecyclable(false);
				holder.nomeTextView.setText(model.nome);
				holder.empresaTextView.setText(model.empresa);

				// Esconder o linkedin se o participante não o informou
				if (TextUtils.isEmpty(model.linkedin)) {
					holder.linkedinView.setVisibility(View.GONE);
				}

				// The fallback file name is written into the model itself, so the participant sent
				// to the detail screen carries it too; if it cannot be loaded, the error drawable
				// is shown.
				if (TextUtils.isEmpty(model.fotoURL)) {
					model.fotoURL = "ic_account_circle_black_48dp.png";
					GlideApp.with(ParticipantesActivity.this)
							.load(model.fotoURL)
							.apply(new RequestOptions()
									.fitCenter()
									.error(R.drawable.ic_account_circle_black_48dp))
							.into(holder.fotoImageView);
				} else {
					// A stored photo is read from Firebase Storage under images/talkers, using the
					// saved file name as the child path.
					StorageReference storageReference = FirebaseStorage.getInstance().getReference()
							.child("images/talkers").child(model.fotoURL);
					GlideApp.with(ParticipantesActivity.this)
							.load(storageReference)
							.apply(new RequestOptions()
									.fitCenter()
									.error(R.drawable.ic_account_circle_black_48dp))
							.into(holder.fotoImageView);
				}

				holder.view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ParticipantesActivity.this, DetalharParticipanteActivity.class);
						// The whole model goes into the intent under the key participante.
						intent.putExtra("participante", model);
						startActivity(intent);
					}
				});
			}
		};

		recyclerView.setAdapter(firebaseRecyclerAdapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Pairs with stopListening in onStop, so the database listener is active only while the
		// screen is visible.
		firebaseRecyclerAdapter.startListening();
	}

	@Override
	protected void onStop() {
		super.onStop();
		firebaseRecyclerAdapter.stopListening();
	}

	/**
	 * Holds the row's views, looked up once when the holder is created, so binding only sets their
	 * content.
	 */
	public static class ParticipanteViewHolder extends RecyclerView.ViewHolder {
		public TextView nomeTextView;
		public TextView empresaTextView;
		public CircleImageView fotoImageView;
		public ImageView linkedinView;
		public View view;

		public ParticipanteViewHolder(View itemView) {
			super(itemView);
			view = itemView;
			nomeTextView = itemView.findViewById(R.id.nomeTalkerTextView);
			empresaTextView = itemView.findViewById(R.id.empresaTalkerTextView);
			fotoImageView = itemView.findViewById(R.id.talkerImageView);
			linkedinView = itemView.findViewById(R.id.linkedin_sq);
		}
	}
}
