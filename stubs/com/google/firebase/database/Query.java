package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Firebase Realtime Database (not served here): ordered, filtered children of a location with live child events. */
public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    private final List<String> orderBy;
    private final Object equal;

    Query(FirebaseDatabase db, List<String> path, List<String> orderBy, Object equal) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.equal = equal;
    }

    public Query orderByChild(String path) {
        return new Query(db, this.path, split(new ArrayList<String>(), path), equal);
    }

    /**
     * Only boolean values can be matched, unlike Firebase, which also has overloads for strings
     * and numbers.
     */
    public Query equalTo(boolean value) {
        return new Query(db, path, orderBy, value);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        synchronized (db) {
            Listen l = new Listen(listener);
            db.listens.add(l);
            l.update();
        }
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        synchronized (db) {
            for (Iterator<Listen> it = db.listens.iterator(); it.hasNext(); ) {
                Listen l = it.next();
                if (l.listener == listener) {
                    l.active = false;
                    it.remove();
                }
            }
        }
    }

    static List<String> split(List<String> into, String path) {
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                into.add(s);
            }
        }
        return into;
    }

    /** Current result: key to a copy of the child's value, in query order. */
    @SuppressWarnings("unchecked")
    private LinkedHashMap<String, Object> read() {
        Object node = db.get(path);
        final Map<String, Object> m = node instanceof Map ? (Map<String, Object>) node : new HashMap<String, Object>();
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, Object> e : m.entrySet()) {
            if (equal == null || equal.equals(at(e.getValue()))) {
                keys.add(e.getKey());
            }
        }
        Collections.sort(keys, (a, b) -> {
            int c = orderBy == null ? 0 : compareValues(at(m.get(a)), at(m.get(b)));
            return c != 0 ? c : compareKeys(a, b);
        });
        LinkedHashMap<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) {
            out.put(k, DataSnapshot.copy(m.get(k)));
        }
        return out;
    }

    private Object at(Object v) {
        for (String s : orderBy) {
            v = v instanceof Map ? ((Map<?, ?>) v).get(s) : null;
        }
        return v;
    }

    private static int rank(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 2 : 1;
        }
        return v instanceof Number ? 3 : v instanceof String ? 4 : 5;
    }

    private static int compareValues(Object a, Object b) {
        int c = rank(a) - rank(b);
        if (c != 0) {
            return c;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof String ? ((String) a).compareTo((String) b) : 0;
    }

    private static int compareKeys(String a, String b) {
        Integer x = intKey(a);
        Integer y = intKey(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        if (x != null || y != null) {
            return x != null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static Integer intKey(String k) {
        if (!k.matches("0|-?[1-9][0-9]{0,9}")) {
            return null;
        }
        long l = Long.parseLong(k);
        return l == (int) l ? Integer.valueOf((int) l) : null;
    }

    /** One registered listener with the result last reported to it. */
    class Listen {
        final ChildEventListener listener;
        boolean active = true;
        private LinkedHashMap<String, Object> last = new LinkedHashMap<>();

        Listen(ChildEventListener listener) {
            this.listener = listener;
        }

        /** Compares the current result with the last reported one and posts the differences. */
        void update() {
            LinkedHashMap<String, Object> now = read();
            List<String> sim = new ArrayList<>();
            for (Map.Entry<String, Object> e : last.entrySet()) {
                if (now.containsKey(e.getKey())) {
                    sim.add(e.getKey());
                } else {
                    DataSnapshot s = snapshot(e.getKey(), e.getValue());
                    post(() -> listener.onChildRemoved(s));
                }
            }
            String prev = null;
            int i = 0;
            for (Map.Entry<String, Object> e : now.entrySet()) {
                String k = e.getKey();
                DataSnapshot s = snapshot(k, e.getValue());
                String p = prev;
                if (!last.containsKey(k)) {
                    sim.add(i, k);
                    post(() -> listener.onChildAdded(s, p));
                } else {
                    if (!sim.get(i).equals(k)) {
                        sim.remove(k);
                        sim.add(i, k);
                        post(() -> listener.onChildMoved(s, p));
                    }
                    if (!e.getValue().equals(last.get(k))) {
                        post(() -> listener.onChildChanged(s, p));
                    }
                }
                prev = k;
                i++;
            }
            last = now;
        }

        private DataSnapshot snapshot(String key, Object value) {
            List<String> p = new ArrayList<>(path);
            p.add(key);
            return new DataSnapshot(new DatabaseReference(db, p), value);
        }

        private void post(Runnable event) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (active) {
                    event.run();
                }
            });
        }
    }
}
