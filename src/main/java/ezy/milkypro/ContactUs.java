/*
 * An activity that sends a free-text message from the user to a fixed number through an SMS
 * gateway HTTP GET. The stored phone number is prefixed to the text. A background Send task does
 * the request and reports success or failure on the UI thread.
 */
package ezy.milkypro;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ezy.milkypro.extra.Dialogs;
import ezy.milkypro.extra.N;
import ezy.milkypro.extra.Networking;
import ezy.milkypro.extra.UploadData;

import java.net.URLEncoder;

public class ContactUs extends AppCompatActivity {
    private SharedPreferences prefs;
    private String name;
    private String phone,msg;
    private EditText contact;
    private Button save;
    private UploadData data=new UploadData();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactus);
        prefs = getSharedPreferences("MILKYSTATE", MODE_PRIVATE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        name=prefs.getString("CLIENTNAME","");
        phone=prefs.getString("number","");
        contact=findViewById(R.id.comment);
        save = findViewById(R.id.saveData);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }
    private void save() {
        msg=contact.getText().toString().trim();
        // An empty message is silently ignored, with no alert and no request.
        if(msg.length()!=0){
            if (new N().haveNetworkConnection(this)) {
                new Send().execute();
            } else {
                Dialogs.Alert("Internet Not Working",this);
            }
        }
    }
    private class Send extends AsyncTask<Void, Void, Void> {
        ProgressDialog dg;
        /**
         * sent stays false unless the request returns without throwing, and onPostExecute uses it
         * to choose between the success and failure messages.
         */
        boolean sent;
        @Override
        protected void onPostExecute(Void aVoid) {
            dg.dismiss();
            if (sent) {
                showSuccessAndFinish();
            } else {
                Toast.makeText(getApplicationContext(),"Sending Failed",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            dg = new ProgressDialog(ContactUs.this);
            dg.setMessage("Please wait...");
            dg.setCancelable(false);
            dg.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The sender's number and the text are joined by a newline, for example
            // "<number>\nHello".
            String message = phone+"\n"+msg;
            try {
                // The message is encoded so that it stays a single query parameter
                String url = "http://sms.rootflyinfo.com/submitsms.jsp?user=YOUR_USER&key=YOUR_API_KEY&senderid=YOUR_SENDER_ID&accusage=1&unicode=1&mobile=5550100001&message="+URLEncoder.encode(message,"UTF-8");
                // The response is not inspected, so sent only means the call did not throw.
                new Networking().Get(url);
                sent = true;
            } catch (Exception cv) {

            }
            return null;

        }
    }
    private void showSuccessAndFinish(){
        // Finishing after the toast returns the user to the previous screen.
        Toast.makeText(getApplicationContext(),"Successfully Send",Toast.LENGTH_SHORT).show();
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
