/*
 * Lazily creates one app-wide holder and, inside it, one Volley queue that is built on first use.
 * Callers go through getInstance and then addToRequestQueue, which forwards each request to that
 * shared queue.
 */
package ezy.milkypro;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app.
 */
public class MySingleton {
    private static MySingleton instance;
    private RequestQueue requestQueue;
    private Context context;

    private MySingleton(Context context) {
        // Keeps the application context, so the static instance does not hold on to a short-lived
        // Activity passed in on the first call.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls return the same instance and ignore their
     * argument.
     */
    public static synchronized MySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new MySingleton(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
