// Stand-in for Google's Firebase Realtime Database snapshot: the value a node of the in-memory tree held
// when it was read (null when there was none).
package com.google.firebase.database;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
