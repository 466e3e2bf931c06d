/*
 * Runs as a started Android service that texts each customer in a received list a milk statement
 * built from their quantity, fat, rates, bill and paid amount. onStartCommand reads the business
 * name and a footer text from the MILKYSTATE preferences and takes the date and the serialized
 * list from the intent. It then composes and sends the messages on an AsyncTask, one second apart,
 * before stopping itself. The message text and rate figures live in fields that each message
 * overwrites in turn. The inner task holds a second sender that sends one entry at a time, moving
 * on only after every part of the current message reports sent.
 */
package ezy.milkypro;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import ezy.milkypro.models.UserModel;

import java.util.ArrayList;
import java.util.Collections;

public class SendSmsService extends Service {
    /**
     * The customers to text, read from the start intent's LIST extra and walked in order by both
     * senders.
     */
    ArrayList<UserModel> list;
    /**
     * Part counters and the list index used by the inner task's sent receiver to decide when one
     * message is complete.
     */
    int mMessageSentTotalParts = 0;
    int mMessageSentParts = 0;
    int mMessageSentCount;
    String SENT = "SMS_SENT";
    String DELIVERED = "SMS_DELIVERED";
    Intent _intent;
    PendingIntent pendingIntent;
    SharedPreferences prefs;
    /**
     * The message is rebuilt from scratch for each customer, so its value only ever holds the
     * latest customer's text.
     */
    String smstxt,date,message="";
    double rate,rateFraction;
    long wholeRate;
    UserModel model;
    int countr =1;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Preferences are read on each start, so a changed footer or business name applies to the
        // next batch.
        prefs = getSharedPreferences("MILKYSTATE", MODE_PRIVATE);
        smstxt=prefs.getString("SMSTEXT","");
        // With START_STICKY the system may restart the service with a null intent; that case
        // returns at once without sending.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        date= intent.getStringExtra("DT");
        Toast.makeText(getApplicationContext(),"Successfully Send",Toast.LENGTH_LONG).show();
        Thread thread;
        try{
            list = (ArrayList<UserModel>) intent.getExtras().getSerializable("LIST");
            thread  = new Thread(new Runnable(){
                @Override
                public void run(){
                }
            });
            thread.start();
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    SmsManager smsManager =SmsManager.getDefault();
                    for(UserModel model:list){
                        // Skips entries with a blank phone and entries whose checked flag is "0".
                        if(!model.getPhone().trim().equals("") && !model.getIsChecked().equals("0")){
                            message=prefs.getString("businessname","")+"\n";
                            message+=date+"\n";
                            message+="Qty : "+model.getBalance()+"\n";
                            // SNF customers show the stored rate to two decimals, so a rate of
                            // "45.5" prints as "45.50".
                            if(model.getIsSnf().equals("1")){
                                message+="Fat : "+model.getFat()+"\n";
                                message+="Fat Rate : "+model.getFatRate()+"\n";
                                message+="SNF Rate : "+model.getSnfRate()+"\n";
                                message+="SNF : "+model.getSnf()+"\n";
                                rate=Double.parseDouble(model.getRate());
                                message+="Rate : "+String.format("%.2f", Double.parseDouble(String.valueOf(rate)))+"\n";
                            }else{
                                if(model.getIsFat().equals("1")){
                                    // The rate here is fat times fat rate, for example 6.5 and 7
                                    // give 45.5, while the message shows only the fat and fat
                                    // rate.
                                    rate=Double.parseDouble(model.getFat())*Double.parseDouble(model.getFatRate());
                                    message+="Fat : "+model.getFat()+"\n";
                                    message+="Fat Rate : "+model.getFatRate()+"\n";
                                }else{
                                    rate=Double.parseDouble(model.getRate());
                                    wholeRate = (long)rate;
                                    rateFraction = rate - wholeRate;
                                    if(rateFraction!=0){
                                        // A fraction whose string is longer than five characters
                                        // is printed to two decimals: 45.3 has the fraction
                                        // 0.29999999999999716, so "45.30" is printed. A short one
                                        // is printed as it is: 45.5 gives "45.5".
                                        if(String.valueOf(rateFraction).length()>5){
                                            message+="Rate : "+String.format("%.2f", Double.parseDouble(String.valueOf(rate)))+"\n";
                                        }else{
                                            message+="Rate : "+rate+"\n";
                                        }
                                    }else{
                                        // A whole rate prints in Java's double form, so 45 appears
                                        // as "45.0".
                                        message+="Rate : "+rate+"\n";
                                    }
                                }
                            }
                            message+="Amount : "+model.getBill()+"\n";
                            message+="Paid : "+model.getPayed();
                            message+="\n"+smstxt;
                            _intent = new Intent(getApplicationContext(), MainActivity.class);
                            // The sent callback launches MainActivity instead of sending a
                            // broadcast. A long text goes in several parts; the last part's sent
                            // callback is the message's.
                            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, _intent, 0);
                            // divideMessage splits text longer than one SMS; the sent list needs
                            // one slot per part, filled with null except the last, and no delivery
                            // reports are requested.
                            ArrayList<String> parts = smsManager.divideMessage(message);
                            ArrayList<PendingIntent> sent = new ArrayList<>(Collections.nCopies(parts.size(), (PendingIntent) null));
                            sent.set(parts.size() - 1, pendingIntent);
                            smsManager.sendMultipartTextMessage(model.getPhone(), null, parts, sent, null);
                            try{
                                // Pauses one second between messages.
                                Thread.sleep(1000);
                            }catch (Exception e){

                            }
                        }
                    }

                    // Stops the service once the last list it was started with is sent.
                    stopSelf(startId);
                    return null;
                }
            }.execute();
        }catch (Exception e){
            Log.e("error",String.valueOf(e.getMessage()));
        }
        // Asks the system to restart the service if it is killed, which is the null-intent case
        // handled above.
        return START_STICKY;
    }

    /**
     * Only started, never bound, so no binder is returned.
     */
    @Override
    public IBinder onBind(Intent intent) {return null;}

    /**
     * Sends list entries one by one, chained through the SMS_SENT broadcast instead of a fixed
     * delay.
     */
    private class SmsSendTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            startSendMessages();
            return null;
        }

        /**
         * Receivers are registered before the first send so that no part's sent result arrives
         * unheard, and the index restarts at the first entry.
         */
        private void startSendMessages() {
            registerBroadCastReceivers();
            mMessageSentCount = 0;
            sendSMS();
        }

        private void sendNextMessage() {
            if (thereAreSmsToSend()) {
                sendSMS();
            } else {
                // Stops the service once the index has passed the last entry.
                stopSelf();
            }
        }
        private boolean thereAreSmsToSend() {
            return (mMessageSentCount < list.size());
        }
        /**
         * Unlike the main sender, this builds the text without the checked flag, the SNF branch or
         * the footer.
         */
        private void sendSMS(){
            UserModel model=list.get(mMessageSentCount);
            Log.d("mobile",model.getPhone());
            if(!model.getPhone().trim().equals("")){
                message=prefs.getString("businessname","")+"\n";
                message+=date+"\n";
                message+="Qty : "+model.getBalance()+"\n";
                if(model.getIsFat().equals("1")){
                    rate=Double.parseDouble(model.getFat())*Double.parseDouble(model.getFatRate());
                    message+="Fat : "+model.getFat()+"\n";
                    message+="Fat Rate : "+model.getFatRate()+"\n";
                }else{
                    rate=Double.parseDouble(model.getRate());
                    wholeRate = (long)rate;
                    rateFraction = rate - wholeRate;
                    if(rateFraction!=0){
                        if(String.valueOf(rateFraction).length()>5){
                            // The rate passes through float before formatting, so it is rounded to
                            // float precision and then to two decimals.
                            message+="Rate : "+String.format("%.2f", Float.parseFloat(String.valueOf(rate)))+"\n";
                        }else{
                            message+="Rate : "+rate+"\n";
                        }
                    }else{
                        message+="Rate : "+rate+"\n";
                    }
                }
                message+="Amount : "+model.getBill()+"\n";
                message+="Paid : "+model.getPayed();
                SmsManager smsManager = SmsManager.getDefault();
                final ArrayList<String> parts = smsManager.divideMessage(message);
                // Stored so the sent receiver knows how many confirmations make up this message.
                mMessageSentTotalParts = parts.size();
                ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
                ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();
                // Every part shares one broadcast PendingIntent, so each part's result fires the
                // sent receiver once.
                final PendingIntent sentPI = PendingIntent.getBroadcast(SendSmsService.this, 0, new Intent(SENT), 0);

                final PendingIntent deliveredPI = PendingIntent.getBroadcast(SendSmsService.this, 0, new Intent(DELIVERED), 0);

                for (int j = 0; j < mMessageSentTotalParts; j++) {
                    sentIntents.add(sentPI);
                    deliveryIntents.add(deliveredPI);
                }
                // Reset before sending so confirmations from the previous message are not counted
                // toward this one.
                mMessageSentParts = 0;
                smsManager.sendMultipartTextMessage(model.getPhone(), null, parts, sentIntents, deliveryIntents);
            }

        }


        private void registerBroadCastReceivers() {
            BroadcastReceiver sentReceiver = new BroadcastReceiver() {
                public void onReceive(Context arg0, Intent arg1) {
                    // Only parts reported as RESULT_OK are counted.
                    if (getResultCode() == Activity.RESULT_OK) {
                        mMessageSentParts++;
                        // When the count reaches the part total, for example the third OK of a
                        // three-part message, the index advances and the next entry is sent.
                        if (mMessageSentParts == mMessageSentTotalParts) {mMessageSentCount++;sendNextMessage();
                        }
                    }
                }
            };
            registerReceiver(sentReceiver, new IntentFilter(SENT));
            BroadcastReceiver deliveredReceiver = new BroadcastReceiver() {
                public void onReceive(Context arg0, Intent arg1) {
                    // Delivery results are received but do not affect the sending order.
                    getResultCode();
                }
            };
            registerReceiver(deliveredReceiver, new IntentFilter(DELIVERED));
        }
    }
}
