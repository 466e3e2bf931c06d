package ezy.milkypro.extra;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Local backups of the app database EAZYMILK, kept as <D>_<MonthName>_<Y>.db under
 * PDF.totalP/database/ (the name OS and PDF.renmFile use).
 */
public class MilkyFiles {
    private String folder = new PDF().totalP + "database" + File.separator;

    /** Copies the app database to today's backup file. */
    public void saveBackup() {
        try {
            copy(database(), new File(folder + ManageDate.Date() + "_"
                    + ManageDate.GetMonthName(Integer.parseInt(ManageDate.Month())) + "_" + ManageDate.Year() + ".db"));
        } catch (Exception e) {
        }
    }

    /**
     * Copies <fileName>.db from the backup folder over the app database. Gives "" on success,
     * otherwise the exception text; a missing backup gives a java.io.FileNotFoundException text.
     */
    public String Recover(String fileName) {
        try {
            copy(new File(folder + fileName + ".db"), database());
            return "";
        } catch (Exception e) {
            return e.toString();
        }
    }

    /** Backup names as "D MonthName Y", or null when the folder cannot be read. */
    public String[] GetItems() {
        String[] names = new File(folder).list();
        if (names == null) {
            return null;
        }
        ArrayList<String> items = new ArrayList<>();
        for (String name : names) {
            if (name.endsWith(".db") && name.contains("_")) {
                items.add(name.substring(0, name.length() - 3).replace("_", " "));
            }
        }
        return items.toArray(new String[0]);
    }

    /**
     * MilkyFiles has no Context of its own, so the path of the database comes from the running
     * application.
     */
    private static File database() throws Exception {
        Context app = (Context) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
        return app.getDatabasePath("EAZYMILK");
    }

    private static void copy(File from, File to) throws Exception {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            Networking.copy(in, out);
        }
    }
}
