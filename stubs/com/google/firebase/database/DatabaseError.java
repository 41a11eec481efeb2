/*
 * Stand-in for Firebase's DatabaseError (see FirebaseDatabase): the in-memory tree reports none,
 * so only its type is used.
 */
package com.google.firebase.database;

public class DatabaseError {
}
