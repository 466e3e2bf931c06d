/*
 * Handles incoming push data messages whose body field holds a JSON object carrying a type code.
 * Type 1 shows a code notification, and type 2 notifies about a request only when the sending
 * seller is active in the local database. Types 3, 4 and 5 read a node under the data path of the
 * Realtime Database named by the message field, import its JSON into the local Database, then
 * delete the node. Each message rebuilds the notification helper, preferences, database reference
 * and local Database held in the fields, and the read callbacks use these fields when the read
 * completes.
 */
package ezy.milkypro;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ezy.milkypro.database.Database;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.models.ChatMessage;
import ezy.milkypro.models.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    SharedPreferences sharedPreferences;
    String id,content;
    NotificationUtils notificationUtils;
    DatabaseReference mDatabase;
    Database db;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // The helpers are created per message rather than once, so each message starts with fresh
        // instances, and the listener callbacks below read these fields later.
        notificationUtils = new NotificationUtils(this);
        sharedPreferences = getSharedPreferences("MILKYSTATE", MODE_PRIVATE);
        mDatabase = FirebaseDatabase.getInstance().getReference("data");
        db = new Database(this);
        try {
            // Only data payloads are handled; a message with an empty data map does nothing.
            if (message.getData().size() > 0) {
                String title1 = (String) message.getData().get("title");
                String body1 = (String) message.getData().get("body");

                // The body string must itself be JSON. A missing or malformed body, or a missing
                // type key, throws and ends in the catch at the bottom, so nothing is shown.
                JSONObject obj = new JSONObject(body1);
                if(obj.getString("type").equals("1")){
                    String body = obj.getString("code");
                    notificationUtils.Noti1(body);
                }
                else if(obj.getString("type").equals("2")){
                    String mobile = obj.getString("mobile");
                    // The database is opened and closed around both seller queries. The
                    // notification carries the mobile and name so that tapping it can pass them on
                    // to Index.
                    db.open();
                    boolean isActive = db.checkSellerActive(mobile);
                    String name = db.getSellerByMobile(mobile);
                    db.close();
                    // When checkSellerActive is false, the message is dropped without any
                    // notification.
                    if(isActive){
                        notificationUtils.Noti2(name+" sends you customer list request",mobile,name);
                    }
                }
                else if(obj.getString("type").equals("3")){
                    // For types 3 to 5 the push carries only this key; the payload itself lives in
                    // the child of data with that name.
                    final String userid = obj.getString("message");
                    // A single-value listener reads the node once and runs its callback later,
                    // when the read completes, so exceptions thrown inside it are not caught by
                    // the outer try.
                    mDatabase.child(userid).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            // A missing node yields null and the import is skipped; this covers a
                            // node that was never written or was already consumed and removed.
                            if(snapshot.getValue()==null){
                                return;
                            }
                            try {
                                // An empty string value also means there is nothing to import, and
                                // a failure in toString is treated the same way.
                                if (TextUtils.isEmpty(snapshot.getValue().toString())) {
                                    return;
                                }
                            } catch (Exception e) {
                                return;
                            }
                            notificationUtils.Noti2("Customer List Received",null,null);
                            // The node value is expected to be a JSON array of user records held
                            // as one string, which Gson maps to UserModel objects.
                            String message = snapshot.getValue().toString();
                            Gson gson = new Gson();
                            ArrayList<UserModel> data = gson.fromJson(message, new TypeToken<List<UserModel>>() {
                            }.getType());
                            db.open();
                            // Records without a phone are skipped, since the phone is the key used
                            // to look up an existing customer.
                            for (UserModel model :data) {
                                if(model.getPhone()==null){
                                    continue;
                                }
                                if(TextUtils.isEmpty(model.getPhone())){
                                    continue;
                                }
                                // An empty lookup result means the phone is not yet a customer, so
                                // the record goes through AddClientToWorker with true; otherwise
                                // AddClient is called with false. The three flags come from saved
                                // settings and default to false.
                                String ex = db.getCustomerByMobile(model.getPhone());
                                if(TextUtils.isEmpty(ex)){
                                    db.AddClientToWorker(model, true,sharedPreferences.getBoolean("LACTO",false),sharedPreferences.getBoolean("SNFKGGM",false),sharedPreferences.getBoolean("ISSNFLIMITENABLE",false));
                                }
                                else{
                                    db.AddClient(model,false,sharedPreferences.getBoolean("LACTO",false), sharedPreferences.getBoolean("SNFKGGM",false),sharedPreferences.getBoolean("ISSNFLIMITENABLE",false));
                                }
                            }
                            db.close();
                            // Deleting the node after import makes any later read of the same key
                            // find null and return early, so the same list is not imported twice.
                            mDatabase.child(userid).removeValue();
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {

                        }
                    });
                }
                else if(obj.getString("type").equals("4")){
                    // Type 4 runs the same active-seller check as type 2 before reading anything,
                    // and name is captured for the notification text.
                    String mobile = obj.getString("mobile");
                    db.open();
                    boolean isActive = db.checkSellerActive(mobile);
                    String name = db.getSellerByMobile(mobile);
                    db.close();
                    if(isActive){
                        final String userid = obj.getString("message");
                        mDatabase.child(userid).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                if(snapshot.getValue()==null){
                                    return;
                                }
                                try {
                                    if (TextUtils.isEmpty(snapshot.getValue().toString())) {
                                        return;
                                    }
                                } catch (Exception e) {
                                    return;
                                }
                                notificationUtils.Noti2(name+" Sends Today Customer Entries",null,null);
                                String message = snapshot.getValue().toString();
                                Gson gson = new Gson();
                                // The value is encoded in two levels: a ChatMessage whose list,
                                // paymentlist and extradata fields hold nested JSON, each decoded
                                // in a second pass below.
                                ChatMessage data = gson.fromJson(message, ChatMessage.class);
                                ArrayList<UserModel> data1=gson.fromJson(data.list, new TypeToken<List<UserModel>>() {
                                }.getType());
                                ArrayList<UserModel> data2 = gson.fromJson(data.paymentlist, new TypeToken<List<UserModel>>() {}.getType());
                                // extradata is a single record carrying the date parts, the
                                // sale/purchase and morning flags, and the ID used for every
                                // payment row.
                                UserModel data3 = gson.fromJson(data.extradata, UserModel.class);
                                // The year, month and day are combined into the timestamp stored
                                // with each entry.
                                String timestamp = ManageDate.componentTimeToTimestamp(data3.getYear(), data3.getMonth(), data3.getDate());
                                db.open();
                                // Entries are stored with the sender mobile; the database is
                                // closed and reopened between entries and payments.
                                db.InsertEntryWorker(data1,data3.getDate(),data3.getMonth(),data3.getYear(),timestamp,data3.getIsSalePurchase(), data3.getIsMorning(),mobile);
                                db.close();
                                db.open();
                                // Each payment row takes its amount and ID from paymentlist, and
                                // the ID and sale/purchase flag from extradata.
                                for (UserModel model: data2) {
                                    db.AddPayment(model.getAmount(),model.getID(),data3.getID(),data3.getIsSalePurchase());
                                }
                                db.close();
                                mDatabase.child(userid).removeValue();
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {

                            }
                        });
                    }
                }
                else if(obj.getString("type").equals("5")){
                    final String userid = obj.getString("message");
                    mDatabase.child(userid).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            if(snapshot.getValue()==null){
                                return;
                            }
                            try {
                                if (TextUtils.isEmpty(snapshot.getValue().toString())) {
                                    return;
                                }
                            } catch (Exception e) {
                                return;
                            }
                            String message = snapshot.getValue().toString();
                            Gson gson = new Gson();
                            ArrayList<UserModel> data = gson.fromJson(message, new TypeToken<List<UserModel>>() {
                            }.getType());
                            // Unlike type 3, the notification comes after parsing, so a value that
                            // fails to parse throws before anything is shown.
                            notificationUtils.Noti2("You Receive SNF List",null,null);
                            db.open();
                            // The whole parsed list is passed to AddSNFDetailsLL in one call.
                            db.AddSNFDetailsLL(data);
                            db.close();
                            mDatabase.child(userid).removeValue();
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {

                        }
                    });
                }

            }

        } catch (Exception e) {
            // Only the message is logged; String.valueOf turns a null message into the text null
            // instead of throwing.
            Log.e("jesx", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
    }

    private void sendMyNotification(String message) {
    }
}
