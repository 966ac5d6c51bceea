package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Stand-in for Firebase Realtime Database (not served here): the data at one location, as copied by the query. */
public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /**
     * The tree is returned as stored, so array-like children come back as a map with string keys,
     * where Firebase returns a List for them.
     */
    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> type) {
        return type.cast(convert(value, type));
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object v) {
        if (!(v instanceof Map)) {
            return v;
        }
        Map<String, Object> m = new HashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
            m.put(e.getKey(), copy(e.getValue()));
        }
        return m;
    }

    /** Maps a tree value onto type t: numbers, booleans, strings, lists, maps and public-field objects. */
    @SuppressWarnings("unchecked")
    private static Object convert(Object v, Type t) {
        if (v == null) {
            return null;
        }
        boolean generic = t instanceof ParameterizedType;
        Class<?> c = (Class<?>) (generic ? ((ParameterizedType) t).getRawType() : t);
        Type[] args = generic ? ((ParameterizedType) t).getActualTypeArguments() : new Type[] {Object.class, Object.class};
        if (c == int.class || c == Integer.class) {
            return ((Number) v).intValue();
        }
        if (c == long.class || c == Long.class) {
            return ((Number) v).longValue();
        }
        if (c == double.class || c == Double.class) {
            return ((Number) v).doubleValue();
        }
        if (c == boolean.class || c == Boolean.class || c == String.class || c == Object.class) {
            return v;
        }
        if (List.class.isAssignableFrom(c)) {
            Collection<Object> items;
            if (v instanceof Map) {
                TreeMap<Integer, Object> sorted = new TreeMap<>();
                for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                    sorted.put(Integer.valueOf(e.getKey()), e.getValue());
                }
                items = sorted.values();
            } else {
                items = (Collection<Object>) v;
            }
            List<Object> out = new ArrayList<>();
            for (Object o : items) {
                out.add(convert(o, args[0]));
            }
            return out;
        }
        Map<String, Object> m = (Map<String, Object>) v;
        if (Map.class.isAssignableFrom(c)) {
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<String, Object> e : m.entrySet()) {
                out.put(e.getKey(), convert(e.getValue(), args[1]));
            }
            return out;
        }
        try {
            Object o = c.getConstructor().newInstance();
            // Only public fields are filled, while Firebase's mapper also uses setters and
            // getters.
            for (Field f : c.getFields()) {
                int mod = f.getModifiers();
                Object fv = m.get(f.getName());
                if (fv != null && !Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !f.isAnnotationPresent(Exclude.class)) {
                    f.set(o, convert(fv, f.getGenericType()));
                }
            }
            return o;
        } catch (ReflectiveOperationException e) {
            // Firebase throws a DatabaseException when a class has no public no-argument
            // constructor, but here the reflection error is wrapped in a plain RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
