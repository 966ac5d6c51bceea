package com.firebase.ui.database;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for FirebaseUI Database (not served here): a RecyclerView adapter kept live from a query. */
public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final FirebaseRecyclerOptions<T> options;
    private final List<DataSnapshot> snapshots = new ArrayList<>();
    private ChildEventListener listener;
    private boolean loaded;

    public FirebaseRecyclerAdapter(FirebaseRecyclerOptions<T> options) {
        this.options = options;
    }

    public void startListening() {
        if (listener != null) {
            return;
        }
        ChildEventListener l = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                int i = previousChildName == null ? 0 : indexOf(previousChildName) + 1;
                snapshots.add(i, snapshot);
                notifyItemInserted(i);
                changed();
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
                int i = indexOf(snapshot.getKey());
                snapshots.set(i, snapshot);
                notifyItemChanged(i);
                changed();
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                int i = indexOf(snapshot.getKey());
                snapshots.remove(i);
                notifyItemRemoved(i);
                changed();
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
                int from = indexOf(snapshot.getKey());
                snapshots.remove(from);
                int to = previousChildName == null ? 0 : indexOf(previousChildName) + 1;
                snapshots.add(to, snapshot);
                notifyItemMoved(from, to);
                changed();
            }

            // Query errors are dropped here, while FirebaseUI's adapter passes them on to its
            // onError callback.
            @Override
            public void onCancelled(DatabaseError error) {}
        };
        listener = l;
        options.query.addChildEventListener(l);
        // Posted after the initial child events, so it runs once they are all handled.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == l) {
                loaded = true;
                onDataChanged();
            }
        });
    }

    public void stopListening() {
        options.query.removeEventListener(listener);
        listener = null;
        loaded = false;
        snapshots.clear();
        notifyDataSetChanged();
    }

    private int indexOf(String key) {
        for (int i = 0; i < snapshots.size(); i++) {
            if (snapshots.get(i).getKey().equals(key)) {
                return i;
            }
        }
        return -1;
    }

    private void changed() {
        if (loaded) {
            onDataChanged();
        }
    }

    /** Called after the first load and after every later change. */
    public void onDataChanged() {}

    @Override
    public int getItemCount() {
        return snapshots.size();
    }

    public T getItem(int position) {
        return snapshots.get(position).getValue(options.modelClass);
    }

    public DatabaseReference getRef(int position) {
        return snapshots.get(position).getRef();
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(VH holder, int position, T model);
}
