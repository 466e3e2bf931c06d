/*
 * Network and input helpers: a connectivity check through the system ConnectivityManager, a HEAD
 * probe that is true only for a 200 reply, and a filter that turns user text into something
 * Double.parseDouble accepts. The last two turn any exception into false or "0" instead of
 * throwing.
 */
package ezy.milkypro.extra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;

public class N {

    public boolean haveNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, hence the null check below.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when the URL answers 200; false on any other code or error. */
    public static boolean exists(String url) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod("HEAD");
            con.setConnectTimeout(15000);
            con.setReadTimeout(15000);
            int code = con.getResponseCode();
            con.disconnect();
            return code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            return false;
        }
    }

    /** Gives a string Double.parseDouble accepts: "0" for null, empty or non-numeric text. */
    public static String FilterNumber(String s) {
        try {
            // Trimming first and swapping the comma turns " 2,5 " into "2.5"; a null s fails here
            // and is caught.
            s = s.trim().replace(",", ".");
            Double.parseDouble(s);
            return s;
        } catch (Exception e) {
            return "0";
        }
    }
}
