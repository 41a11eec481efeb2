/*
 * Stand-in for the Firebase Realtime Database (com.google.firebase.database), which the package
 * registry does not serve: one in-memory JSON-like tree per process, no server. Values are kept
 * as Firebase keeps them (maps of children, Long for whole numbers, Double, Boolean, String), and
 * value listeners fire on every change under the path they listen to.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /** The tree: nested LinkedHashMaps of children. */
    final Map<String, Object> root = new LinkedHashMap<>();
    final List<DatabaseReference.Registration> listeners = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }
}
