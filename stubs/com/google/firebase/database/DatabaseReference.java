package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Firebase Realtime Database (not served here): a location in the in-memory tree. */
public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null, null);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(db, split(new ArrayList<>(this.path), path));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public void setValue(Object value) {
        db.set(path, value);
    }

    public void removeValue() {
        db.set(path, null);
    }

    /**
     * This has an empty body because the whole tree is already in memory, while Firebase keeps
     * this location fresh in its local cache.
     */
    public void keepSynced(boolean keepSynced) {}
}
