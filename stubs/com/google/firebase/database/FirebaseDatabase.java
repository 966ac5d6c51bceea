package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Stand-in for Firebase Realtime Database (not served here): an in-memory JSON tree loaded from <stubs.data>/database.json. */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private static String instanceData;
    private final Map<String, Object> root = new HashMap<>();
    final List<Query.Listen> listens = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private FirebaseDatabase(String data) {
        if (data == null || !new File(data, "database.json").exists()) {
            return;
        }
        try {
            byte[] bytes = Files.readAllBytes(new File(data, "database.json").toPath());
            root.putAll((Map<String, Object>) fromJson(new JSONObject(new String(bytes, "UTF-8"))));
        } catch (IOException | JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The tree is built again from disk whenever the stubs.data system property differs from the
     * one last used, which drops earlier writes; Firebase keeps one instance per app.
     */
    public static synchronized FirebaseDatabase getInstance() {
        String data = System.getProperty("stubs.data");
        if (instance == null || (data == null ? instanceData != null : !data.equals(instanceData))) {
            instance = new FirebaseDatabase(data);
            instanceData = data;
        }
        return instance;
    }

    /** The data lives in memory for the run, so there is no disk cache to turn on. */
    public void setPersistenceEnabled(boolean enabled) {}

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    /** Converts parsed JSON to the tree: objects and arrays become maps, numbers Long or Double. */
    private static Object fromJson(Object o) throws JSONException {
        Map<String, Object> m = new HashMap<>();
        if (o instanceof JSONArray) {
            JSONArray a = (JSONArray) o;
            for (int i = 0; i < a.length(); i++) {
                put(m, String.valueOf(i), a.get(i));
            }
            return m;
        }
        if (o instanceof JSONObject) {
            JSONObject j = (JSONObject) o;
            for (Iterator<String> it = j.keys(); it.hasNext(); ) {
                String k = it.next();
                put(m, k, j.get(k));
            }
            return m;
        }
        if (o instanceof Number) {
            Number n = (Number) o;
            return n.doubleValue() == n.longValue() ? (Object) n.longValue() : (Object) n.doubleValue();
        }
        return o;
    }

    /** Nulls and empty objects are left out, as Firebase keeps no empty nodes. */
    private static void put(Map<String, Object> m, String k, Object json) throws JSONException {
        Object v = json == JSONObject.NULL ? null : fromJson(json);
        if (v != null && !(v instanceof Map && ((Map<?, ?>) v).isEmpty())) {
            m.put(k, v);
        }
    }

    synchronized Object get(List<String> path) {
        Object n = root;
        for (String s : path) {
            n = n instanceof Map ? ((Map<?, ?>) n).get(s) : null;
        }
        return n;
    }

    /** Writes (or with null removes) the value at path, then updates every listener. */
    @SuppressWarnings("unchecked")
    synchronized void set(List<String> path, Object v) {
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> m = root;
        for (int i = 0; i < path.size() - 1 && m != null; i++) {
            parents.add(m);
            Object c = m.get(path.get(i));
            if (!(c instanceof Map) && v != null) {
                m.put(path.get(i), c = new HashMap<String, Object>());
            }
            m = c instanceof Map ? (Map<String, Object>) c : null;
        }
        if (m == null) {
            return;
        }
        String key = path.get(path.size() - 1);
        if (v != null) {
            // Only Integer is widened to Long, and other objects, model classes included, are
            // stored as given, where Firebase first converts them to maps, lists and primitives.
            m.put(key, v instanceof Integer ? (Object) ((Integer) v).longValue() : v);
        } else {
            m.remove(key);
            for (int i = parents.size() - 1; i >= 0 && m.isEmpty(); i--) {
                m = parents.get(i);
                m.remove(path.get(i));
            }
        }
        for (Query.Listen l : new ArrayList<>(listens)) {
            l.update();
        }
    }
}
