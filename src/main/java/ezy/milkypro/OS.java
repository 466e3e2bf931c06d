/*
 * Each time the service is started, it refreshes a stored app version from a web endpoint when a
 * network is available. For a registered phone number it also backs up local data and uploads the
 * backup file once a day, repeating the upload that day until the server answers 200. The phone
 * number, upload marker and version all live in the MILKYSTATE preferences loaded in onCreate. The
 * version check runs on an AsyncTask and the backup and upload on a separate thread, so neither
 * blocks the caller.
 */
package ezy.milkypro;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;

import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.extra.MilkyFiles;
import ezy.milkypro.extra.N;
import ezy.milkypro.extra.PDF;
import ezy.milkypro.extra.UploadData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

public class OS extends Service {
    String result;
    String inputLine;
    String phone;
    private UploadData uploader = new UploadData();
    private MilkyFiles backupFiles = new MilkyFiles();
    Calendar calendar = Calendar.getInstance();
    public String REQUEST_METHOD = "GET";
    /**
     * Both timeouts are in milliseconds, giving 15 s to connect and 15 s per read.
     */
    public int READ_TIMEOUT = 15000;
    public int CONNECTION_TIMEOUT = 15000;
    private SharedPreferences sharedpreferences;
    private PDF file = new PDF();
    String todayunix,todate;

    @Override
    public void onCreate() {
        super.onCreate();
        sharedpreferences = getApplicationContext().getSharedPreferences("MILKYSTATE", MODE_PRIVATE);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A missing number reads as 0, which is the marker for no registered phone.
        phone = sharedpreferences.getString("number", "0");
        if (new N().haveNetworkConnection(getApplicationContext())) {
            new GetVersion().execute();
        }
        // The version check above still runs without a phone; only backup and upload need one.
        if (phone.equals("0")) {
            return;
        }
        Thread uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                    // todayunix identifies the current day and is compared with the stored
                    // UPLOADUNIX. todate names the backup as day, month name and year joined by
                    // underscores, which needs Month() to be numeric text for parseInt.
                    todayunix = ManageDate.componentTimeToTimestamp(ManageDate.Year(), ManageDate.Month(), ManageDate.Date());
                    todate = ManageDate.Date() + "_" +
                        ManageDate.GetMonthName(Integer.parseInt( ManageDate.Month())) +
                        "_" + ManageDate.Year();


                // Any exception during backup or upload is discarded. If it happens before the
                // preferences are written, the next start repeats the same checks.
                try {
                    if (file.isCard()) {
                            file.checkDir();
                            backupFiles.saveBackup();
                        if (new N().haveNetworkConnection(getApplicationContext())) {
                            // Upload once a day, and retry later the same day while the last code was not 200
                            if (!sharedpreferences.getString("UPLOADUNIX", "0").equals(todayunix)) {
                                // The status code from uploadFile is kept, and renmFile runs after
                                // the upload whatever the code was.
                                int code = uploader.uploadFile(file.GetPath(todate, phone), phone + ".db");
                                file.renmFile(phone);
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.remove("UPLOADUNIX");
                                editor.remove("UPLAODCODE");
                                editor.apply();
                                SharedPreferences.Editor editor3 = sharedpreferences.edit();
                                editor3.putString("UPLOADUNIX", todayunix);
                                // The code is saved as text so the next start can compare it with
                                // 200. For example, a 500 today is stored and the next start that
                                // day uploads again, while after a 200 nothing is uploaded until
                                // todayunix changes.
                                editor3.putString("UPLOADCODE", code+"");
                                editor3.commit();
                            }
                            else{
                                if(!sharedpreferences.getString("UPLOADCODE", "0").equals("200")){
                                    int code = uploader.uploadFile(file.GetPath(todate, phone), phone + ".db");
                                    file.renmFile(phone);
                                    SharedPreferences.Editor editor = sharedpreferences.edit();
                                    editor.remove("UPLOADUNIX");
                                    editor.remove("UPLAODCODE");
                                    editor.apply();
                                    SharedPreferences.Editor editor3 = sharedpreferences.edit();
                                    editor3.putString("UPLOADUNIX", todayunix);
                                    editor3.putString("UPLOADCODE", code+"");
                                    editor3.commit();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }

            }
        });
        uploadThread.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so no binder is returned.
        return null;
    }



    /**
     * Fetches a version number. doInBackground leaves either the response or the error message in
     * the outer result field, and onPostExecute reads it on the main thread.
     */
    private class GetVersion extends AsyncTask<Void, Void, Void> {
        String ver;

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try{
                // Only text that parses as an int is stored. A body of 42 is saved as APPVERSION,
                // while an error message fails parseInt and the catch drops it.
                if(result.trim().length()==0) return;
                int ver = Integer.parseInt(result);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("APPVERSION", result);
                editor.commit();
            }catch(Exception e){

            }


        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                URL url = new URL("https://dairy-updates.example/j.php");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod(REQUEST_METHOD);
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.connect();
                InputStreamReader streamReader = new InputStreamReader(conn.getInputStream());
                //Create a new buffered reader and String Builder
                BufferedReader reader = new BufferedReader(streamReader);
                StringBuilder stringBuilder = new StringBuilder();
                //Check if the line we are reading is not null

                while((inputLine = reader.readLine()) != null){
                    stringBuilder.append(inputLine);
                }
               reader.close();
                streamReader.close();
                conn.disconnect();

                //Set our result equal to our stringBuilder
                result = stringBuilder.toString();
            }
            catch(Exception e){
                // On failure result holds the exception message, which may be null; onPostExecute
                // then throws on trim and its catch skips saving.
                result = e.getMessage();
            }
            return null;
        }
    }
}
