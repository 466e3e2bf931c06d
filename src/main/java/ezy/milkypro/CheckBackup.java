/*
 * Lets the user restore the app's data from a backup when the app starts, then moves on to the
 * next screen. onCreate starts a background check for a remote file named after the saved phone
 * number. It also starts a task that loads local backup names into itemListx. The restore button
 * opens a two-item chooser. The first item downloads the remote file into the database folder
 * under pdf.totalP and then runs Recover. The second lists the local backups and runs Recoverx on
 * the one picked. Both recovery tasks pass their result text to recoverok, which reads the
 * restored record, stores preference flags where needed, and opens Code or MainActivity.
 */
package ezy.milkypro;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ezy.milkypro.database.Database;
import ezy.milkypro.extra.Dialogs;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.extra.MilkyFiles;
import ezy.milkypro.extra.N;
import ezy.milkypro.extra.PDF;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * The activity is its own click listener for the two-item chooser, while the local-backup list
 * uses an anonymous listener.
 */
public class CheckBackup extends AppCompatActivity  implements AdapterView.OnItemClickListener {
    private Database db = new Database(this);
    private TextView msg,skip;
    /**
     * Order matters here: onItemClick treats position 0 as the download choice and any other
     * position as the local choice.
     */
    private ArrayList<String> itemList = new ArrayList<String>();
    private Button restore;
    private Dialog dialog,dialogx;
    private SharedPreferences sharedpreferences;
    private ListView listview,listViewx;
    /**
     * Read once in onCreate, defaulting to "0" when no number was saved; it names both the checked
     * remote file and the downloaded file.
     */
    private String phone;
    private PDF pdf;
    private ProgressDialog pDialog;
    /**
     * Written by GetItem on a worker thread and read by recover on the UI thread; until that task
     * finishes it stays null, which recover reports as no database found.
     */
    private  String[] itemListx;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkbackup);
        pdf = new PDF(this);
        listview = new ListView(this);
        listViewx = new ListView(this);
        dialog = new Dialog(this);
        dialog.setTitle("Select");
        dialogx = new Dialog(this);
        dialogx.setTitle("Select Database");
        listview.setOnItemClickListener(this);
        itemList.add("Download Online");
        itemList.add("Select From Local");
        sharedpreferences= getSharedPreferences("MILKYSTATE", Context.MODE_PRIVATE);
        phone =sharedpreferences.getString("number", "0");
        restore = findViewById(R.id.restore);
        restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new adapter over the same two entries is set on every click; the choice itself
                // arrives later in onItemClick.
                listview.setAdapter(new ArrayAdapter<>(CheckBackup.this, android.R.layout.simple_list_item_1, itemList));
                dialog.setContentView(listview);
                dialog.show();

            }
        });
        listViewx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                dialogx.dismiss();
                String item = listViewx.getItemAtPosition(position).toString();
                try {
                    // The split serves only the confirmation text. With item "abc defgh" the
                    // message reads "You selected abc def Database" and the file passed on is
                    // "abc_defgh". A name with no space, or with a second word shorter than three
                    // characters, throws inside the try and shows the failure alert instead.
                    String[] ya= item.split(" ");
                    Dialogs.AlertMsg("You selected "+ya[0]+" "+ya[1].substring(0,3)+" Database",CheckBackup.this).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {

                            new Database(CheckBackup.this).open().close();
                            new CheckBackup.Recoverx(item.replace(" ","_")).execute();
                        }
                    });Dialogs.Create();
                }catch (Exception e){
                    Dialogs.Alert("Unable to recover data",CheckBackup.this);
                }


            }
        });

        skip= findViewById(R.id.skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSkip();
            }
        });
        msg = findViewById(R.id.msg);
        // Without a connection only an alert appears and CheckFile never runs, so neither the
        // restore button nor the automatic move to MainActivity comes from it; GetItem below still
        // runs.
        if(new N().haveNetworkConnection(this)){
            new CheckBackup.CheckFile().execute();
        }else{
            Dialogs.Alert("Internet Not Working",this);
        }
        new CheckBackup.GetItem().execute();

    }
    private void confirmRestore(){
        Dialogs.AlertMsg("Are you want to Restore ?",this).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                new CheckBackup.DownloadDataDB().execute();
            }
        });Dialogs.Create();
    }
    private void confirmSkip(){
        Dialogs.AlertMsg("Are you want to skip ?",this).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // finish removes this screen so that Back does not return to the backup check.
                startActivity(new Intent(CheckBackup.this,MainActivity.class));
                finish();
            }
        });Dialogs.Create();
    }
    private class CheckFile extends AsyncTask<Void, Void, Void>{
        boolean isf = false;
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A found file swaps the skip button for the restore button; a missing file ends this
            // screen and goes straight to MainActivity.
            if(isf){
                msg.setText("Backup File Found");
                restore.setVisibility(View.VISIBLE);
                skip.setVisibility(View.GONE);
            }else {
                Toast.makeText(getApplicationContext(), "No Backup File Found", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(CheckBackup.this,MainActivity.class));
                finish();
            }


        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the UI thread; isf is only read afterwards in onPostExecute on the UI
            // thread.
            isf = N.exists("https://backup.example/db/"+ phone +".db");
            return null;
        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Builds the horizontal progress dialog for showDialog(1). The id is not checked, so any
        // id gives the same dialog. pDialog is kept so onProgressUpdate can set its value.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Downloading file. Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setMax(100);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setCancelable(false);
        pDialog.show();
        return pDialog;
    }
    private class DownloadDataDB extends AsyncTask<String, String, String> {
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Closes the dialog opened by showDialog(1) in onPreExecute before either outcome is
            // handled.
            dismissDialog(1);
            // s carries the error of a failed download; nothing is restored from its file.
            if (s != null) {
                Dialogs.Alert("Download Failed", CheckBackup.this);
                return;
            }
            // Only a null result, meaning the copy finished without an exception, gets here;
            // Recover then receives the phone number as its file name.
            new Database(CheckBackup.this).open().close();
            new CheckBackup.Recover(phone).execute();

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(1);
        }
        protected void onProgressUpdate(String... progress) {
            // Each string is a whole percentage from doInBackground, which fits the 0 to 100 range
            // set by setMax(100).
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                pdf.checkDir();
                URL url = new URL("https://backup.example/db/"+ phone +".db");
                URLConnection conection = url.openConnection();
                conection.connect();
                // getContentLength returns -1 when the server sends no length, and the guard
                // inside the loop relies on that.
                int lenghtOfFile = conection.getContentLength();
                // The bytes come from a stream opened on the URL itself, separate from the
                // connection used above for the length. try-with-resources closes both streams
                // even when a read or write throws.
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream(pdf.totalP +File.separator+"database"+File.separator+phone+ ".db")) {
                    byte data[] = new byte[1024];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        // Progress is computed as a long before the cast: after 512 bytes of a
                        // 2048-byte file, 512*100/2048 gives 25.
                        total += count;
                        // With no length from the server there is no progress to show.
                        if (lenghtOfFile > 0) publishProgress(""+(int)((total*100)/lenghtOfFile));
                        output.write(data, 0, count);
                    }
                    output.flush();
                }
            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()));
                // Returning the exception text instead of null is what makes onPostExecute show
                // the failure alert.
                return e.toString();
            }
            return null;
        }

    }
    /**
     * Same shape as Recoverx; it differs only in being given the phone number as the file name.
     */
    private class Recover extends AsyncTask<Void,Void,Void>{
        private ProgressDialog dg;
        /**
         * Stays empty until doInBackground stores the text returned by MilkyFiles.Recover;
         * recoverok treats any text without "filenotfound" as success.
         */
        String msg ="";
        String fileName;
        public Recover(String fileName){
            this.fileName  = fileName;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            dg.dismiss();
            recoverok(msg);

        }

        @Override
        protected void onPreExecute() {

            // A non-cancelable dialog blocks input until onPostExecute dismisses it.
            dg = new ProgressDialog(CheckBackup.this);
            dg.setMessage("Loading...");
            dg.setCancelable(false);
            dg.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            msg = new MilkyFiles().Recover(fileName);

            return null;
        }
    }
    /**
     * Text containing "filenotfound" in any letter case skips the database and opens MainActivity.
     * Otherwise the second field from GetMilky is compared as a number with today's value from
     * ManageDate.componentTimeToTimestamp. A smaller stored value opens Code. An equal or larger
     * one is passed to saveDate, and MainActivity opens.
     */
    private void recoverok(String msg){
        if(msg.toLowerCase().contains("filenotfound")){
            startActivity(new Intent(CheckBackup.this,MainActivity.class));
            finish();
        }else {
            db.open();
            String [] ma=db.GetMilky();
            db.close();
            Toast.makeText(getApplicationContext(), "Successfully Recover", Toast.LENGTH_SHORT).show();
            // A non-numeric field, a record with fewer than two entries, or a null result throws
            // here and falls back to MainActivity without saving anything.
            try {
                if(Long.parseLong(ma[1])<Long.parseLong(ManageDate.componentTimeToTimestamp(ManageDate.Year(),ManageDate.Month(),ManageDate.Date()))){
                    startActivity(new Intent(CheckBackup.this,Code.class));
                    finish();
                }else {
                    saveDate(Long.parseLong(ma[1]));
                    startActivity(new Intent(CheckBackup.this,MainActivity.class));
                    finish();
                }
                finish();
            }catch (Exception e){
                startActivity(new Intent(CheckBackup.this,MainActivity.class));
                finish();
            }


        }
    }
    /**
     * Rebuilds the stored value from only the year, month and day of timeStamp, then adds a record
     * with the saved number (default "000") and the fixed text "aaa". NHWEEK holds the same day as
     * day, month and year joined by slashes. commit writes synchronously, so the preferences are
     * stored before MainActivity starts.
     */
    private void saveDate(long timeStamp){
        String doe = ManageDate.componentTimeToTimestamp(ManageDate.UNIXYear(timeStamp),ManageDate.UNIXMonth(timeStamp),ManageDate.UNIXDate(timeStamp));
        db.open();
        db.AddMilky(sharedpreferences.getString("number","000"),doe,"aaa");
        db.close();
        SharedPreferences.Editor edit = sharedpreferences.edit();
        edit.putString("ISQA", "1");
        edit.putString("ISSANDY", "0");
        edit.putString("NHWEEK", ManageDate.UNIXDate(timeStamp)+"/"+ManageDate.UNIXMonth(timeStamp)+"/"+ManageDate.UNIXYear(timeStamp));
        edit.commit();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The chooser is dismissed first so the confirmation or the local list appears on its own.
        dialog.dismiss();
        if (i == 0) {
            confirmRestore();
        } else {
            recover();
        }
    }
    private void recover(){
        // Null means GetItem has not finished yet or returned nothing; an empty array is handled
        // the same way.
        if(itemListx==null||itemListx.length==0){
            Dialogs.Alert("No Databse Found",CheckBackup.this);
        }else {
            try {
                listViewx.setAdapter(new ArrayAdapter<>(CheckBackup.this, android.R.layout.simple_list_item_1, itemListx));
                dialogx.setContentView(listViewx);
                dialogx.show();
            }catch (Exception e){
                Dialogs.Alert("No Databse Found",CheckBackup.this);
            }

        }

    }
    private class Recoverx extends AsyncTask<Void,Void,Void>{
        private ProgressDialog dg;
        String msg ="";
        String fileName;
        /**
         * Receives the chosen list entry with its spaces already turned into underscores.
         */
        public Recoverx(String fileName){
            this.fileName  = fileName;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            dg.dismiss();
            recoverok(msg);
        }

        @Override
        protected void onPreExecute() {

            dg = new ProgressDialog(CheckBackup.this);
            dg.setMessage("Loading...");
            dg.setCancelable(false);
            dg.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            msg = new MilkyFiles().Recover(fileName);

            return null;
        }
    }
    /**
     * Only fills itemListx; with no onPostExecute, nothing on screen changes when it finishes.
     */
    private class GetItem extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... voids) {
            itemListx = new MilkyFiles().GetItems();
            return null;
        }

    }
}
