/*
 * Accepts the completion result of a Firebase Realtime Database operation and discards it; nothing
 * is logged, retried or reported.
 */
package com.telremex.remotehubtvboxapp.activity

import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference

class FirebaseCompletionListener3 : DatabaseReference.CompletionListener {
    override fun onComplete(error: DatabaseError?, ref: DatabaseReference) {}
}
