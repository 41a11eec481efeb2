/*
 * Stand-in for Firebase's DatabaseReference (see FirebaseDatabase): a path into the in-memory
 * tree; writes change the tree, then tell the completion listener and the value listeners.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase db;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = path;
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    static final class Registration {
        final List<String> path;
        final ValueEventListener listener;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) {
                childPath.add(part);
            }
        }
        return new DatabaseReference(db, childPath);
    }

    /** Writes the value (null removes it); objects are stored as maps of their fields. */
    public void setValue(Object value, CompletionListener listener) {
        synchronized (db) {
            Object stored = DataSnapshot.toTree(value);
            if (path.isEmpty()) {
                db.root.clear();
                if (stored instanceof Map) {
                    db.root.putAll(castMap(stored));
                }
            } else {
                Map<String, Object> parent = db.root;
                for (String part : path.subList(0, path.size() - 1)) {
                    Object next = parent.get(part);
                    if (!(next instanceof Map)) {
                        if (stored == null) {
                            parent = null;
                            break;
                        }
                        next = new LinkedHashMap<String, Object>();
                        parent.put(part, next);
                    }
                    parent = castMap(next);
                }
                if (parent != null) {
                    if (stored == null) {
                        parent.remove(getKey());
                    } else {
                        parent.put(getKey(), stored);
                    }
                }
            }
        }
        // Listeners run on the caller's thread before setValue returns, the completion listener
        // first, unlike Firebase, which delivers events later on the main thread and completes
        // only once the server has the write.
        if (listener != null) {
            listener.onComplete(null, this);
        }
        for (Registration registration : new ArrayList<>(db.listeners)) {
            if (isPrefix(registration.path, path) || isPrefix(path, registration.path)) {
                registration.listener.onDataChange(snapshotAt(registration.path));
            }
        }
    }

    public void removeValue(CompletionListener listener) {
        setValue(null, listener);
    }

    /** Listens to the value here: called now with the current value, then on every change. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listeners.add(new Registration(path, listener));
        // The first value is delivered at once on the caller's thread, inside this call, unlike
        // Firebase, which delivers it later on the main thread.
        listener.onDataChange(snapshotAt(path));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.listeners.removeIf(registration -> registration.listener == listener);
    }

    private DataSnapshot snapshotAt(List<String> at) {
        synchronized (db) {
            Object node = db.root;
            for (String part : at) {
                node = node instanceof Map ? castMap(node).get(part) : null;
            }
            return new DataSnapshot(at.isEmpty() ? null : at.get(at.size() - 1), DataSnapshot.copy(node));
        }
    }

    private static boolean isPrefix(List<String> prefix, List<String> of) {
        return prefix.size() <= of.size() && of.subList(0, prefix.size()).equals(prefix);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }
}
