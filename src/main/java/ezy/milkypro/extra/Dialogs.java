package ezy.milkypro.extra;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Message dialogs. AlertMsg keeps its builder so that the caller can add a positive button
 * before Create shows it.
 */
public class Dialogs {
    private static AlertDialog.Builder builder;

    public static void Alert(String msg, Context context) {
        new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("OK", null).show();
    }

    public static AlertDialog.Builder AlertMsg(String msg, Context context) {
        builder = new AlertDialog.Builder(context).setMessage(msg).setNegativeButton("Cancel", null);
        return builder;
    }

    /** Shows the dialog of the last AlertMsg. */
    public static void Create() {
        builder.create().show();
    }
}
