// Stand-in for Google's Firebase Realtime Database error: only named by ValueEventListener.onCancelled,
// which the in-memory stand-in never calls.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
