/*
 * Robolectric tests hand data messages to MyFirebaseMessagingService, then check the
 * notifications, local database rows and Realtime Database nodes that result. node writes a
 * payload under "data" and returns its generated key, which a push message names in its "message"
 * field. push wraps the JSON in a "body" entry for onMessageReceived, idle runs the work posted to
 * the main looper, and read shows whether the node is still there. Database helpers open a
 * connection for each seeding or query and close it afterwards. The message's "type" chooses the
 * case under test: 1 a code notification, 2 a customer-list request, 3 a customer list, 4 a day's
 * entries, and 5 a chart.
 */
package ezy.milkypro;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ezy.milkypro.database.Database;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.models.ChatMessage;
import ezy.milkypro.models.UserModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * seller() stores the seller under this number, customer() sets it as each customer's seller
     * number, and type 2 and type 4 pushes send it as "mobile".
     */
    static final String SELLER = "5550200002";

    /**
     * Each call builds and creates a new service instance. A test that needs two messages handled
     * by one instance keeps the instance itself, as twoListsInARowRemoveBothNodes does.
     */
    static MyFirebaseMessagingService service() {
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /** Hands the service a data message as Google Play services would, then lets posted work run. */
    static void push(MyFirebaseMessagingService s, String body) {
        s.onMessageReceived(new RemoteMessage(Collections.singletonMap("body", body)));
    }

    /**
     * This overload uses a fresh service and runs the main looper afterwards, so the handler's
     * posted work has finished before the test asserts. The two-argument overload does not idle.
     */
    static void push(String body) {
        push(service(), body);
        idle();
    }

    /**
     * Runs the tasks queued on the main looper, which receives the service's posted work and the
     * database listener callbacks.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String node(Object value) {
        // push() creates a child with a unique generated key, so each payload gets its own node
        // and tests never overwrite one another's.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("data").push();
        ref.setValue(value);
        return ref.getKey();
    }

    static Object read(String key) {
        // The anonymous listener can only write through a final reference, so the result goes into
        // a one-element array. The array stays null if the node is absent or the read is
        // cancelled.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference("data").child(key).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The callback arrives through the main looper. Without this idle the method would return
        // the array's initial null before onDataChange had run.
        idle();
        return value[0];
    }

    static Database db() {
        // Every helper opens its own connection on the application context, and the caller must
        // close it.
        Database db = new Database(RuntimeEnvironment.getApplication());
        db.open();
        return db;
    }

    static void seller(String active) {
        Database db = db();
        // active is the seller's active flag: tests pass "1" for a seller whose pushes take effect
        // and "0" for one whose pushes must change nothing.
        db.AddSeller("Seller A", SELLER, active, "c1", null);
        db.close();
    }

    static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static List<Notification> notifications() {
        return shadowOf(manager()).getAllNotifications();
    }

    /** The intent the notification's tap starts. */
    static Intent tap(Notification n) {
        // The shadow of the PendingIntent keeps the Intent it wraps, so the target screen and
        // extras can be inspected without sending it.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    static UserModel customer(String id, String name, String phone, String rate) {
        UserModel c = new UserModel();
        c.setId(id);
        c.setName(name);
        c.setPhone(phone);
        c.setAreaId("0");
        c.setRate(rate);
        c.setIsActive("1");
        c.setIsSalePurchase("100");
        // Every customer built here is active and belongs to SELLER, so pushes from that seller
        // apply to it.
        c.setSellerNumber(SELLER);
        return c;
    }

    static void known(UserModel c) {
        Database db = db();
        // Storing the customer first makes a later customer list update this row instead of adding
        // a new one.
        db.AddClientToWorker(c, true, false, false, false);
        db.close();
    }

    /** A worker's morning purchase of 10 at rate 40 for client 7 on 5 March 2024, and a payment of 50. */
    static String day() {
        return day("40");
    }

    /** The same day with the given rate; a null rate leaves the row without one. */
    static String day(String rate) {
        // The entry is a morning quantity of 10 at the given rate, with fat and SNF zeroed. At
        // rate 40 that gives 10 × 40 = 400, the amount that dayEntriesFromActiveSellerAreStored
        // expects.
        UserModel e = customer("7", "Asha", "5550300001", rate);
        e.setIsMorning("1");
        e.setBalance("10");
        e.setFat("0");
        e.setFatRate("0");
        e.setIsFat("0");
        e.setIsSnf("0");
        e.setSnf("0");
        e.setSnfRate("0");
        // The payment row keeps rate 40 whatever the entry's rate is, so day(null) leaves only the
        // entry without a rate.
        UserModel pay = customer("7", "Asha", "5550300001", "40");
        pay.setAmount("50");
        // extra gives the day (5 March 2024), the morning flag and that day's timestamp as its id.
        UserModel extra = new UserModel();
        extra.setDate("5");
        extra.setMonth("3");
        extra.setYear("2024");
        extra.setIsSalePurchase("100");
        extra.setIsMorning("1");
        extra.setId(ManageDate.componentTimeToTimestamp("2024", "3", "5"));
        ChatMessage m = new ChatMessage();
        Gson gson = new Gson();
        // The entries, payments and extra are each Gson-encoded into strings inside the
        // ChatMessage, and the message is encoded again as the node's value.
        m.list = gson.toJson(Collections.singletonList(e));
        m.paymentlist = gson.toJson(Collections.singletonList(pay));
        m.extradata = gson.toJson(extra);
        return node(gson.toJson(m));
    }

    static ArrayList<UserModel> march2024() {
        Database db = db();
        // getModel() is null when nothing was stored for March 2024, and
        // inactiveSellerChangesNothing relies on that.
        ArrayList<UserModel> rows = db.MonthSummary("100", "3", "2024", "0").getModel();
        db.close();
        return rows;
    }

    @Test
    public void codeNotificationOpensCode() {
        // A type 1 message must create channel "notif_channel_01" and post a notification whose
        // tap opens Code with the code in "MSG".
        push("{\"type\":\"1\",\"code\":\"AB12\"}");
        assertNotNull(manager().getNotificationChannel("notif_channel_01"));
        Intent open = tap(notifications().get(0));
        assertEquals(Code.class.getName(), open.getComponent().getClassName());
        assertEquals("AB12", open.getStringExtra("MSG"));
    }

    @Test
    public void customerListRequestOpensIndexThenMainActivityAsks() {
        seller("1");
        StartTest.prefs().edit().putString("number", "5550100001").commit();
        push("{\"type\":\"2\",\"mobile\":\"" + SELLER + "\"}");
        Intent open = tap(notifications().get(0));
        assertEquals(Index.class.getName(), open.getComponent().getClassName());

        // Index is built from the tapped intent, and the activity it starts next must carry the
        // seller's number and name as MOBILE and NAME.
        Activity index = Robolectric.buildActivity(Index.class, open).setup().get();
        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(SELLER, next.getStringExtra("MOBILE"));
        assertEquals("Seller A", next.getStringExtra("NAME"));
        assertHomeAsks(next);
    }

    @Test
    public void customerListRequestIsKeptThroughLogin() {
        seller("1");
        // With ISPASS and EPASS stored, Index is expected to start Login first. The seller's
        // extras must still reach the home screen after the matching password is typed and login
        // is tapped.
        StartTest.prefs().edit().putString("number", "5550100001").putBoolean("ISPASS", true).putString("EPASS", "secret").commit();
        push("{\"type\":\"2\",\"mobile\":\"" + SELLER + "\"}");
        Activity index = Robolectric.buildActivity(Index.class, tap(notifications().get(0))).setup().get();
        Activity login = Robolectric.buildActivity(Login.class, shadowOf(index).getNextStartedActivity()).setup().get();
        ((TextView) login.findViewById(R.id.pass)).setText("secret");
        login.findViewById(R.id.login).performClick();
        assertHomeAsks(shadowOf(login).getNextStartedActivity());
    }

    /** Opens the home screen with the given intent's extras (Loading hands them on) and checks it asks. */
    private static void assertHomeAsks(Intent next) {
        // setClass points the intent at MainActivity and keeps its extras.
        Robolectric.buildActivity(MainActivity.class, next.setClass(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        idle();
        boolean asked = false;
        // Dialogs without the standard message view are skipped. The check passes if any one shown
        // dialog has exactly this prompt.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            TextView msg = d.findViewById(android.R.id.message);
            asked |= msg != null && msg.getText().toString().equals("Do you want to send customer list to Seller A");
        }
        assertTrue(asked);
    }

    @Test
    public void customerListAddsUnknownUpdatesKnownAndRemovesNode() {
        // Client 7 is stored at rate 40. The list raises that rate to 45 and adds client 8, who is
        // not yet stored.
        known(customer("7", "Asha", "5550300001", "40"));
        String key = node(new Gson().toJson(Arrays.asList(customer("7", "Asha", "5550300001", "45"),
                customer("8", "Bina", "5550300002", "50"))));
        // After handling, the stored rows must match the list, the node must be gone and exactly
        // one notification must be posted.
        push("{\"type\":\"3\",\"mobile\":\"" + SELLER + "\",\"message\":\"" + key + "\"}");
        Database db = db();
        assertEquals("45", db.UserData("7").getRate());
        assertEquals("8", db.getCustomerByMobile("5550300002"));
        db.close();
        assertNull(read(key));
        assertEquals(1, notifications().size());
    }

    @Test
    public void dayEntriesFromActiveSellerAreStored() {
        seller("1");
        known(customer("7", "Asha", "5550300001", "40"));
        String key = day();
        push("{\"type\":\"4\",\"mobile\":\"" + SELLER + "\",\"message\":\"" + key + "\"}");
        // The summary's first row must show the morning quantity as "10.0", the amount 10 × 40 =
        // 400 and the payment of 50.
        UserModel asha = march2024().get(0);
        assertEquals("10.0", asha.getMorning());
        assertEquals("400", asha.getAmount());
        assertEquals("50", asha.getPayed());
        assertNull(read(key));
    }

    @Test
    public void snfChartReplacesChart() {
        Database db = db();
        // Seeds a one-row chart at rate 30. The type 5 payload must replace it, leaving only the
        // new row at 35.
        db.AddSNFDetails("8.0", "3.5", "30");
        db.close();
        UserModel r = new UserModel();
        r.setSnf("8.5");
        r.setFat("4.0");
        r.setRate("35");
        String key = node(new Gson().toJson(Collections.singletonList(r)));
        push("{\"type\":\"5\",\"message\":\"" + key + "\"}");
        db = db();
        List<UserModel> chart = db.GetSnfList();
        db.close();
        assertEquals(1, chart.size());
        assertEquals("35", chart.get(0).getRate());
        assertNull(read(key));
    }

    // The old entries and the old chart were deleted outside the transaction, so an import that failed
    // on a row without a rate lost them.
    @Test
    public void failedImportsKeepTheOldEntriesAndChart() {
        seller("1");
        known(customer("7", "Asha", "5550300001", "40"));
        // The first push stores the day. The second sends the same day with no rate and must fail,
        // leaving the single stored report row.
        push("{\"type\":\"4\",\"mobile\":\"" + SELLER + "\",\"message\":\"" + day() + "\"}");
        push("{\"type\":\"4\",\"mobile\":\"" + SELLER + "\",\"message\":\"" + day(null) + "\"}");
        Database db = db();
        assertEquals(1, db.GetReportforUser("3", "2024", "7").size());
        db.AddSNFDetails("8.0", "3.5", "30");
        db.close();
        // A chart row with no rate: this import must fail, and the earlier rate-30 row must stay.
        UserModel r = new UserModel();
        r.setSnf("8.5");
        r.setFat("4.0");
        push("{\"type\":\"5\",\"message\":\"" + node(new Gson().toJson(Collections.singletonList(r))) + "\"}");
        db = db();
        List<UserModel> chart = db.GetSnfList();
        db.close();
        assertEquals(1, chart.size());
        assertEquals("30", chart.get(0).getRate());
    }

    @Test
    public void inactiveSellerChangesNothing() {
        // With the seller inactive, neither the request (type 2) nor the entries (type 4) may post
        // a notification, store entries or delete the node.
        seller("0");
        known(customer("7", "Asha", "5550300001", "40"));
        String key = day();
        push("{\"type\":\"2\",\"mobile\":\"" + SELLER + "\"}");
        push("{\"type\":\"4\",\"mobile\":\"" + SELLER + "\",\"message\":\"" + key + "\"}");
        assertEquals(0, notifications().size());
        assertNull(march2024());
        assertNotNull(read(key));
    }

    @Test
    public void twoListsInARowRemoveBothNodes() {
        // Both messages reach one instance before the looper runs, so the second is handled while
        // the first's work is still queued. Both nodes must still be removed.
        MyFirebaseMessagingService s = service();
        String first = node(new Gson().toJson(Collections.singletonList(customer("7", "Asha", "5550300001", "40"))));
        String second = node(new Gson().toJson(Collections.singletonList(customer("8", "Bina", "5550300002", "50"))));
        push(s, "{\"type\":\"3\",\"message\":\"" + first + "\"}");
        push(s, "{\"type\":\"3\",\"message\":\"" + second + "\"}");
        // push(s, ...) does not idle, so this single idle runs the work that both messages queued.
        idle();
        assertNull(read(first));
        assertNull(read(second));
    }
}
