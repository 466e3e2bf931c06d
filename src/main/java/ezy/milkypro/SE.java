/*
 * Activation screen: the user enters a code, which is posted to the server together with the
 * stored auth value. A reply whose "success" is not "fail" records today's timestamp through
 * updateMily and opens MainActivity. Phone and auth come from GetMilky when the screen is created.
 */
package ezy.milkypro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import ezy.milkypro.database.Database;
import ezy.milkypro.extra.Dialogs;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.extra.UploadData;

import org.json.JSONObject;

public class SE extends AppCompatActivity implements View.OnClickListener{
    private EditText code;
    private Button save;
    private Database db = new Database(this);
    private UploadData dt=new UploadData();
    String res, phone,auth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.se);
        code = (EditText) findViewById(R.id.phoneno);
        save = (Button) findViewById(R.id.saveData);
        save.setOnClickListener(this);
        db.open();
        // GetMilky returns an array whose element 0 is used as phone and element 2 as auth.
        String[] milky = db.GetMilky();
        phone = milky[0];
        auth = milky[2];
        db.close();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        String code1 = code.getText().toString().trim();
        // A blank or whitespace-only code sends no request.
        if (code1.length() != 0)
            new Save(code1).execute();
    }

    private class Save extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        /**
         * Holds the trimmed code text and shadows the outer EditText field of the same name.
         */
        String code;

        public Save(String code) {
            this.code = code;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            try {
                // A missing "success" key makes getString throw, and any exception here ends in
                // the empty catch with the screen left as it is.
                JSONObject json = new JSONObject(res);
                String success = json.getString("success");

                // Only the exact string "fail" counts as a rejection; any other value is treated
                // as success.
                if (success.equals("fail")) {
                    Dialogs.Alert("Your code do not match", SE.this);
                }
                else 
                { 
                    db.open();
                    db.updateMily(ManageDate.componentTimeToTimestamp(ManageDate.Year(),ManageDate.Month(),ManageDate.Date()));
                    db.close();
                 
                    Intent i= new Intent(SE.this,MainActivity.class);
                	// MainActivity is started without finishing this activity, so SE stays on the
                	// back stack.
                	startActivity(i);
                }
            } catch (Exception k) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SE.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        
        /**
         * Sends the code to the app's server; res gets its reply.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                JSONObject json = new JSONObject();
                json.put("api", "updateuser");
                json.put("code", code);
                json.put("auth", auth);
                // res is an outer field written on the background thread; AsyncTask guarantees
                // onPostExecute sees it, and it stays unset if building or posting the request
                // throws.
                res = dt.Post(json.toString());
            } catch (Exception k) {
            }
            return null;
        }
    }   
}
