// Stand-in for Google's Firebase Realtime Database listener: the in-memory stand-in calls onDataChange once;
// it has no failures, so onCancelled is never called.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
