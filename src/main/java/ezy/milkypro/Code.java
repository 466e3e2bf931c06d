/*
 * An activity that guards app access with a six-character code. Tapping the send link derives a
 * code from an MD5 hash and starts Loadx, which posts a notification request and then stores the
 * code under XKEY and today's timestamp under SENDCODEUNIX, which allows only one send per day.
 * Saving runs Save, which compares the typed code with XKEY, and completeVerification then adds a
 * database entry, rewrites XKEY and NHWEEK, and opens MainActivity. On creation it also subscribes
 * to a messaging topic for the stored number until a success is recorded in XAMNSDE.
 */
package ezy.milkypro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;

import ezy.milkypro.database.Database;
import ezy.milkypro.extra.Dialogs;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.extra.N;
import ezy.milkypro.extra.Networking;
import ezy.milkypro.extra.UploadData;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Date;

import org.json.JSONObject;

public class Code extends AppCompatActivity {
    private SharedPreferences sp;
    private TextView sendcode;
    /**
     * unix is the day timestamp of the last code sent and aunix is today's; key is the most
     * recently generated code, which Loadx later saves.
     */
    private String auth,res,number,unix, aunix,key;
    private EditText code;
    private Button save;
    private UploadData uploadData=new UploadData();
    private Database db=new Database(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.code);
        db.open();
        db.close();
        sp = getSharedPreferences("MILKYSTATE", 0);
        // The default "0" means no code has been sent yet, so it never equals today's timestamp.
        unix=sp.getString("SENDCODEUNIX","0");
        // aunix is built only from year, month and date, so every launch on the same day yields
        // the same value.
        aunix=ManageDate.componentTimeToTimestamp(ManageDate.Year(),ManageDate.Month(),ManageDate.Date());
        save = (Button)findViewById(R.id.saveData);
        code=(EditText)findViewById(R.id.phoneno);
        code.setText(getIntent().getStringExtra("MSG"));
        sendcode=(TextView)findViewById(R.id.sendcode);
        sendcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Equal values mean a code was already sent today, so no new one is generated.
                if(Double.parseDouble(unix)==Double.parseDouble(aunix)){
                    Dialogs.Alert("Code already Send",Code.this);
                }else{

                    // The seed combines the stored number, the current Date's text and a random
                    // long, so repeated taps give different codes; getMD5 returns null only when
                    // MD5 is unavailable.
                    key=getMD5(sp.getString("number","")+new Date()+new SecureRandom().nextLong());
                    if (key!=null){
                        // Keeps the first 6 of the 32 hex characters, for example "a1b2c3" from
                        // "a1b2c3d4…".
                        key=key.substring(0,6);
                        if (new N().haveNetworkConnection(Code.this)) {
                            new Loadx(key).execute();
                        } else {
                            Dialogs.Alert("Internet not working",Code.this);
                        }
                    }
                }
            }
        });
        // XAMNSDE stays "0" until a subscription succeeds, so a failed attempt is retried on the
        // next creation of the activity.
        if(sp.getString("XAMNSDE","0").equals("0")){
            FirebaseMessaging.getInstance().subscribeToTopic("customer"+sp.getString("number","Unknown"))
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("XAMNSDE","1");
                            editor.commit();
                        }
                    });
        }
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:+915550100002"));
                startActivity(intent);
            }
        });
        findViewById(R.id.whatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whatsapp();
            }
        });
    }
    private void whatsapp(){
        try{
            Intent intent=new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=+915550100001"));
            startActivity(intent);
        }catch (Exception cv){

        }
    }
    /**
     * Blank input gets an alert and returns, so only non-empty codes reach the network check and
     * the Save task.
     */
    private void save() {
        String text=code.getText().toString().trim();
        if(text.length()==0){
            Dialogs.Alert("Please fill all the fields",this);
            return;
        }
        if (text.length()!=0) {
            if (new N().haveNetworkConnection(this)) {
                new Save(text).execute();
            } else {
                Dialogs.Alert("Please activate your internet connection",this);
            }
        } else {
            Dialogs.Alert("Please Enter Code",this);
        }
    }
    /**
     * Compares the entered code with the stored XKEY in the background and hands the result to
     * completeVerification.
     */
    private class Save extends AsyncTask<Void, Void, Void>{
        ProgressDialog dg;
        String code;
        boolean matched=false;
        public Save(String code){
            // replace removes every "m-", so "m-a1b2c3" becomes "a1b2c3" before the comparison.
            if(code.indexOf("m-")!=-1){
                code=code.replace("m-","");
            }
            this.code=code;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is dismissed first because completeVerification may finish the activity.
            dg.dismiss();
            completeVerification(matched);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dg = new ProgressDialog(Code.this);
            dg.setMessage("Please wait...");
            dg.setCancelable(false);
            dg.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // If no XKEY is stored the default "" is compared, which cannot match because save
            // rejects blank input.
            if(sp.getString("XKEY","").equals(code)){
                matched=true;
            }else {
                matched=false;
            }
            return null;
        }
        //Do the whole operation locally.
    }
    /**
     * Sends the generated code (msg) to the notification endpoint and, when done, records it as
     * the expected code.
     */
    private class Loadx extends AsyncTask<Void, Void, Void> {
        ProgressDialog dg;
        String msg;
        public Loadx(String msg){
            this.msg=msg;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            dg.dismiss();
            // This runs even when the request threw, since doInBackground swallows the exception,
            // so the key and send date are stored either way.
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("XKEY",key);
            // Updating the field as well blocks a second send during the same session, not only
            // after a restart.
            unix=aunix;
            editor.putString("SENDCODEUNIX",aunix);
            editor.commit();
            Toast.makeText(getApplicationContext(),"Sucessfully Sent",Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPreExecute() {
            dg = new ProgressDialog(Code.this);
            dg.setMessage("Please wait...");
            dg.setCancelable(false);
            dg.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            String okey = sp.getString("number","")+"\n"+msg;
            try {
                String url = "http://sms.rootflyinfo.com/submitsms.jsp?user=YOUR_USER&key=YOUR_API_KEY&senderid=YOUR_SENDER_ID&accusage=1&unicode=1&mobile=5550100001&message="+okey;
            } catch (Exception cv) {

            }
            try{
                // The payload carries the stored number, business name, type "2" and the new code.
                JSONObject obj=new JSONObject();
                obj.put("mobile",sp.getString("number",""));
                obj.put("name",sp.getString("businessname",""));
                obj.put("type","2");
                obj.put("code",msg);
                // The JSON is URL-encoded so that it travels as the single data query parameter.
                String notiurl="https://dairyapp.example/milkynotitoadmin.php?data="+URLEncoder.encode(obj.toString(),"UTF-8");
                new Networking().Get(notiurl);
            }catch (Exception xcv) {

            }
            return null;
        }
    }
    /**
     * On a match it stores the new entry and preference values and leaves the screen; otherwise it
     * only shows an alert.
     */
    private void completeVerification(boolean code){
        if(code){
            // The entry date uses NextY() as the year, the current month and day "1".
            String newWeekWorkingDate=ManageDate.componentTimeToTimestamp(String.valueOf(ManageDate.NextY()),ManageDate.Month(),"1");
            db.open();
            db.AddMilky(sp.getString("number","000"),newWeekWorkingDate,"aaa");
            db.close();
            // Both keys are removed in one commit and then written again in a second commit.
            SharedPreferences.Editor removeWorksheetEditor=sp.edit();
            removeWorksheetEditor.remove("NHWEEK");
            removeWorksheetEditor.remove("XKEY");
            removeWorksheetEditor.commit();
            SharedPreferences.Editor weekCodeEditor=sp.edit();
            weekCodeEditor.putString("XKEY","10923212cnd29212eddcf");
            // NHWEEK is stored as day/month/year text, for example "1/<month>/<NextY()>".
            weekCodeEditor.putString("NHWEEK","1/"+ManageDate.Month()+"/"+ManageDate.NextY());
            weekCodeEditor.commit();
            Intent navigate=new Intent(this,MainActivity.class);
            startActivity(navigate);
            // Finishing removes this screen so that Back does not return to it.
            finish();
        }else{
            Dialogs.Alert("Your code do not match",this);
        }
    }
    /**
     * Returns the digest as 32 lowercase hex characters; getBytes uses the platform default
     * charset.
     */
    public String getMD5(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(input.getBytes());
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toHexString(0xFF & messageDigest[i] | 0x100).substring(1, 3));
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
