/*
 * Stand-in for Firebase's DataSnapshot (see FirebaseDatabase): an immutable copy of one node of
 * the in-memory tree. getValue(Class) maps the node onto a class through Gson.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private static final Gson GSON = new Gson();
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    /** A Map of children, a Long, Double, Boolean or String, or null. */
    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        // The node is mapped through Gson, which reads and sets fields directly, unlike Firebase's
        // own mapper, which goes through public getters, setters or fields and needs a no-argument
        // constructor.
        return value == null ? null : GSON.fromJson(GSON.toJsonTree(value), valueType);
    }

    public DataSnapshot child(String path) {
        Object node = value;
        String last = null;
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
                last = part;
            }
        }
        return new DataSnapshot(last, node);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        // Children come in the order they were written, unlike Firebase, which gives them sorted
        // by key by default.
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    /** The form a value is stored in: objects become maps of their fields, whole numbers Long. */
    static Object toTree(Object value) {
        return value == null ? null : fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement element) {
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                if (!entry.getValue().isJsonNull()) {
                    map.put(entry.getKey(), fromJson(entry.getValue()));
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isNumber()) {
                double d = primitive.getAsDouble();
                return d == Math.rint(d) && Math.abs(d) < 9.0e18 ? (Object) (long) d : (Object) d;
            }
            return primitive.getAsString();
        }
        // A JSON array becomes null here, so a list is not stored, unlike Firebase, which stores a
        // list as a map keyed by index.
        return null;
    }

    static Object copy(Object node) {
        if (node instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                map.put((String) entry.getKey(), copy(entry.getValue()));
            }
            return map;
        }
        return node;
    }
}
