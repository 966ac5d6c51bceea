/*
 * Serves Remote Config values from a local properties file instead of the Firebase backend.
 * getString first checks the activated values, then the defaults, and falls back to an empty
 * string.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for Firebase Remote Config (not served here): fetch reads
 * <stubs.data>/remote-config.properties; one instance per value of the stubs.data property.
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private static String instanceDir;

    private final Map<String, Object> defaults = new HashMap<>();
    private Properties fetched;
    private Properties active = new Properties();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        String dir = System.getProperty("stubs.data");
        // A change to the stubs.data property replaces the instance, and this drops its defaults
        // and active values, which the real singleton keeps.
        if (instance == null || !String.valueOf(dir).equals(String.valueOf(instanceDir))) {
            instance = new FirebaseRemoteConfig();
            instanceDir = dir;
        }
        return instance;
    }

    public synchronized void setDefaults(Map<String, Object> values) {
        defaults.clear();
        defaults.putAll(values);
    }

    /**
     * cacheSeconds is ignored, and the file is read on the calling thread, so the returned Task is
     * already complete, unlike the real throttled network fetch.
     */
    public Task<Void> fetch(long cacheSeconds) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        String dir = System.getProperty("stubs.data");
        if (dir == null) {
            source.setException(new IOException("stubs.data is not set"));
            return source.getTask();
        }
        Properties values = new Properties();
        try (Reader reader = new InputStreamReader(
                new FileInputStream(new File(dir, "remote-config.properties")), "UTF-8")) {
            values.load(reader);
        } catch (IOException e) {
            source.setException(e);
            return source.getTask();
        }
        synchronized (this) {
            fetched = values;
        }
        source.setResult(null);
        return source.getTask();
    }

    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public boolean getBoolean(String key) {
        // Only "true" in any case gives true here, while the real getBoolean also accepts values
        // such as "1", "yes" and "on".
        return Boolean.parseBoolean(getString(key));
    }

    public synchronized String getString(String key) {
        String value = active.getProperty(key);
        if (value != null) {
            return value;
        }
        Object fallback = defaults.get(key);
        return fallback == null ? "" : fallback.toString();
    }
}
