// Stand-in for Google's Firebase Realtime Database reference: reads, writes and removes a node of the
// in-memory tree held by FirebaseDatabase; no network.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class DatabaseReference {

    private static final AtomicLong pushCount = new AtomicLong();

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public String getKey() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path + "/" + name);
    }

    // A new child under a key no other push in this process has had.
    public DatabaseReference push() {
        return child(String.format("-P%013d%06d", System.currentTimeMillis(), pushCount.incrementAndGet()));
    }

    public Task<Void> setValue(Object value) {
        synchronized (database.root) {
            parent(true).put(getKey(), value);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        synchronized (database.root) {
            Map<String, Object> parent = parent(false);
            if (parent != null) {
                parent.remove(getKey());
            }
        }
        return Tasks.forResult(null);
    }

    // As with the real client, the listener is called later on the main thread, never inside this call.
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Object value;
        synchronized (database.root) {
            Map<String, Object> parent = parent(false);
            value = parent == null ? null : parent.get(getKey());
        }
        DataSnapshot snapshot = new DataSnapshot(value);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    // The map that holds this node; with create, missing maps on the way are made, else null is returned.
    @SuppressWarnings("unchecked")
    private Map<String, Object> parent(boolean create) {
        String[] names = path.split("/");
        Map<String, Object> node = database.root;
        for (int i = 0; i < names.length - 1; i++) {
            Object next = node.get(names[i]);
            if (!(next instanceof Map)) {
                if (!create) {
                    return null;
                }
                next = new LinkedHashMap<String, Object>();
                node.put(names[i], next);
            }
            node = (Map<String, Object>) next;
        }
        return node;
    }
}
