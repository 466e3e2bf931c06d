/*
 * Runs network jobs of the app against StandInServer, which setUp starts with "99" and tearDown
 * stops. StandInServer.records() holds one line per request, found by prefix through record:
 * "upload ", "notice ", "sms ", "fcm " or "licence ". Replies arrive asynchronously, so tests poll
 * with waitFor, which sleeps and drains the main looper until a condition holds. The backup tests
 * share one sequence. backupThenClearLicence saves and uploads a backup and empties MILKY.
 * openWithOnlineBackup waits for CheckBackup to find it and presses restore. pick and yes then
 * answer the chooser and the confirmation.
 */
package ezy.milkypro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import ezy.milkypro.database.Database;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.extra.MilkyFiles;
import ezy.milkypro.extra.PDF;
import ezy.milkypro.extra.UploadData;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs that go through the network, against the stand-in server on ports 80 and 443. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * The number stored under "number". Uploads are named after it, and the notice must carry it
     * as mobile.
     */
    static final String PHONE = "5550100001";
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same preference file the app writes its results to, such as UPLOADCODE, APPVERSION, XKEY
     * and NHWEEK.
     */
    final SharedPreferences prefs = app.getSharedPreferences("MILKYSTATE", Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception {
        StandInServer.start("99", null, 80, 443);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        prefs.edit().putString("number", PHONE).putString("businessname", "Green Dairy").commit();
        // Opening and closing the Database once brings it into existence before tests write to its
        // tables directly.
        new Database(app).open().close();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of 50 ms, about 15 seconds. It returns quietly on timeout, so the
        // assertions that follow are what fail.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Draining the main looper each round lets callbacks posted back from background work
            // run, such as onPostExecute or dialog updates.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String record(String prefix) {
        // Returns the first request line with the prefix, or null when no such request was made.
        // Callers cut the prefix off to get the JSON body, e.g. substring(7) for "notice ".
        List<String> all = StandInServer.records();
        for (String r : all) {
            if (r.startsWith(prefix)) {
                return r;
            }
        }
        return null;
    }

    static String next(Activity a) {
        // Consumes the next started Intent, so two calls in a row can give different classes. null
        // means nothing was started.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    static String latestAlert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    String expiry() {
        Database db = new Database(app).open();
        // Index 1 of GetMilky is the expiry timestamp. It is null when MILKY holds no row, which
        // the failed-restore test expects.
        String unix = db.GetMilky()[1];
        db.close();
        return unix;
    }

    static String today() {
        // The name the backup for today takes, as the first test checks: ManageDate's day, month
        // name and year joined by underscores.
        return ManageDate.Date() + "_" + ManageDate.GetMonthName(Integer.parseInt(ManageDate.Month())) + "_" + ManageDate.Year();
    }

    @Test
    public void osStoresVersionUploadsBackupAndHomeOffersUpdate() throws Exception {
        Robolectric.buildService(OS.class).create().startCommand(0, 1);
        // Waits for both values before checking either. APPVERSION must equal the "99" the server
        // was started with.
        waitFor(() -> "200".equals(prefs.getString("UPLOADCODE", null)) && prefs.contains("APPVERSION"));
        assertEquals("99", prefs.getString("APPVERSION", null));
        assertTrue(record("upload ").startsWith("upload " + PHONE + ".db "));
        File folder = new File(new PDF().totalP, "database");
        assertTrue(new File(folder, today() + ".db").exists());
        // The upload goes out under the phone-number name, but the local copy keeps its date name,
        // so no phone-named file is left in the folder.
        assertFalse(new File(folder, PHONE + ".db").exists());

        // Home is built only after APPVERSION is stored. The prompt is found by scanning every
        // shown dialog's message view, whatever the dialog's type.
        Robolectric.buildActivity(MainActivity.class).setup();
        boolean prompt = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d.findViewById(android.R.id.message);
            prompt |= m != null && m.getText().toString().equals("New update available");
        }
        assertTrue(prompt);
    }

    /** Saves a local backup whose licence runs to next year, uploads it as the online one, then clears the licence. */
    String backupThenClearLicence() {
        // 1 January of next year as a timestamp. After a restore, GetMilky must return the same
        // value and NHWEEK must read "1/1/<next year>".
        String until = ManageDate.componentTimeToTimestamp(String.valueOf(ManageDate.NextY()), "1", "1");
        Database db = new Database(app).open();
        db.AddMilky(PHONE, until, "aaa");
        db.close();
        // checkDir makes the folders saveBackup writes into.
        new PDF().checkDir();
        new MilkyFiles().saveBackup();
        // Uploads under the phone-number name, the same name the upload in the first test uses.
        assertEquals(200, new UploadData().uploadFile(new PDF().totalP + "database/" + today() + ".db", PHONE + ".db"));
        // Deleting every MILKY row means only a restore can bring the expiry back.
        new Database(app).getWritableDatabase().delete("MILKY", null, null);
        return until;
    }

    CheckBackup openWithOnlineBackup() throws Exception {
        CheckBackup cb = Robolectric.buildActivity(CheckBackup.class).setup().get();
        TextView msg = cb.findViewById(R.id.msg);
        // CheckBackup looks for the online backup on start. msg changes to "Backup File Found"
        // once the lookup answers, and only then is restore pressed.
        waitFor(() -> msg.getText().toString().equals("Backup File Found"));
        cb.findViewById(R.id.restore).performClick();
        return cb;
    }

    static void pick(int position) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The chooser's content view holds a ListView as its first child. The click is followed by
        // idle so the dialog the handler opens is shown.
        ListView list = (ListView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void yes() {
        // Presses the positive button of the latest alert and drains the looper so its posted
        // handler runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkBackupDownloadsAndRestoresOnlineBackup() throws Exception {
        String until = backupThenClearLicence();
        CheckBackup cb = openWithOnlineBackup();
        // Item 0 chooses the online backup, and yes confirms the restore.
        pick(0);
        yes();
        waitFor(() -> cb.isFinishing());
        assertEquals(MainActivity.class.getName(), next(cb));
        assertEquals(until, expiry());
        assertEquals("1/1/" + ManageDate.NextY(), prefs.getString("NHWEEK", null));
    }

    // A failed download was only logged: Recover then restored whatever file an earlier download had left,
    // said "Successfully Recover" and went on to the home screen.
    @Test
    public void checkBackupReportsFailedDownloadAndRestoresNothing() throws Exception {
        backupThenClearLicence();
        File folder = new File(new PDF().totalP, "database");
        // A phone-named copy is placed in the folder, so a restore that went ahead after the
        // failure would have a file to use.
        Files.copy(new File(folder, today() + ".db").toPath(), new File(folder, PHONE + ".db").toPath());
        CheckBackup cb = openWithOnlineBackup();
        // Stopping the server after the backup was found makes the download itself fail.
        StandInServer.stop();
        pick(0);
        yes();
        // Waiting for either outcome ends the wait at once if the screen finishes instead of
        // alerting.
        waitFor(() -> "Download Failed".equals(latestAlert()) || cb.isFinishing());
        assertEquals("Download Failed", latestAlert());
        assertFalse(cb.isFinishing());
        assertNull(next(cb));
        // The emptied MILKY table must stay empty.
        assertNull(expiry());
    }

    @Test
    public void checkBackupRestoresPickedLocalBackup() throws Exception {
        String until = backupThenClearLicence();
        CheckBackup cb = openWithOnlineBackup();
        // Item 1 switches to the local backups. Item 0 of that list, the file saveBackup wrote
        // today, is then picked and confirmed.
        pick(1);
        pick(0);
        yes();
        waitFor(() -> cb.isFinishing());
        assertEquals(MainActivity.class.getName(), next(cb));
        assertEquals(until, expiry());
    }

    @Test
    public void checkBackupSkipOpensHome() throws Exception {
        // Runs with no active network. Skip, followed by yes on its confirmation, must start home.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CheckBackup cb = Robolectric.buildActivity(CheckBackup.class).setup().get();
        cb.findViewById(R.id.skip).performClick();
        yes();
        assertEquals(MainActivity.class.getName(), next(cb));
    }

    // CheckBackup tested the list of menu items instead of the local backups, so "no backups" showed an empty list.
    @Test
    public void checkBackupSaysWhenThereIsNoLocalBackup() throws Exception {
        new PDF().checkDir();
        // An empty file uploaded under the phone-number name gives CheckBackup an online backup to
        // find. Meanwhile the local database folder holds no backup.
        File online = new File(app.getCacheDir(), "online.db");
        online.createNewFile();
        new UploadData().uploadFile(online.getPath(), PHONE + ".db");
        openWithOnlineBackup();
        pick(1);
        assertEquals("No Databse Found", latestAlert());
    }

    // The business name has a space: the notice must still reach the server whole.
    @Test
    public void codeSendsNoticeToAdmin() throws Exception {
        Code code = Robolectric.buildActivity(Code.class).setup().get();
        // The notice body after "notice " is parsed as JSON, and its code must equal what the
        // screen stored under XKEY.
        code.findViewById(R.id.sendcode).performClick();
        waitFor(() -> record("notice ") != null && prefs.contains("XKEY"));
        JSONObject notice = new JSONObject(record("notice ").substring(7));
        assertEquals("Green Dairy", notice.getString("name"));
        assertEquals(PHONE, notice.getString("mobile"));
        assertEquals(prefs.getString("XKEY", null), notice.getString("code"));
    }

    @Test
    public void contactUsSendsFeedbackToGateway() throws Exception {
        ContactUs cu = Robolectric.buildActivity(ContactUs.class).setup().get();
        ((EditText) cu.findViewById(R.id.comment)).setText("Milk was late");
        cu.findViewById(R.id.saveData).performClick();
        waitFor(() -> cu.isFinishing());
        // The gateway request carries the phone number and the comment, joined by a newline, in
        // its message parameter.
        assertTrue(record("sms ").contains("message=" + PHONE + "\nMilk was late"));
    }

    // Networking.Get gave the error text back as the answer, so a failed send said "Successfully Send" and closed.
    @Test
    public void contactUsSaysWhenSendingFails() throws Exception {
        // With the server down the request fails. The screen must then show a toast and stay open.
        StandInServer.stop();
        ContactUs cu = Robolectric.buildActivity(ContactUs.class).setup().get();
        ((EditText) cu.findViewById(R.id.comment)).setText("Milk was late");
        cu.findViewById(R.id.saveData).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Sending Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(cu.isFinishing());
    }

    @Test
    public void homeSendsCustomerListToRequestingSeller() throws Exception {
        // A customer row whose SELLERMOBILE matches the MOBILE extra below, so home has exactly
        // one customer to send.
        new Database(app).getWritableDatabase().execSQL(
                "INSERT INTO USERDATA(ClientName, AccountType, isActive, PHONE, SELLERMOBILE) VALUES (?, 100, 1, ?, ?)",
                new Object[]{"Ramesh", "5550100009", "5550100005"});
        // Starting home with NAME and MOBILE extras is what makes it offer to send the list.
        Intent request = new Intent(app, MainActivity.class).putExtra("NAME", "Suresh").putExtra("MOBILE", "5550100005");
        Robolectric.buildActivity(MainActivity.class, request).setup();
        // Several dialogs can be showing at start, so every AppCompat dialog is checked, and only
        // the one whose positive button reads "Send" is clicked.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof androidx.appcompat.app.AlertDialog) {
                Button b = ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE);
                if (b != null && b.getText().toString().equals("Send")) {
                    b.performClick();
                }
            }
        }
        waitFor(() -> "Data Successfully Sent".equals(latestAlert()));
        assertEquals("Data Successfully Sent", latestAlert());
        // The push goes to the customer topic named after the requesting seller's number. The
        // message field in its data body is the key under the Firebase "data" node.
        JSONObject fcm = new JSONObject(record("fcm ").substring(4));
        assertEquals("/topics/customer5550100005", fcm.getString("to"));
        String key = new JSONObject(fcm.getJSONObject("data").getString("body")).getString("message");
        // A one-element array lets the listener hand back the value. The looper is drained so the
        // callback can run before the check.
        Object[] node = new Object[1];
        FirebaseDatabase.getInstance().getReference("data").child(key).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) {
                node[0] = s.getValue();
            }

            public void onCancelled(DatabaseError e) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(node[0]).contains("Ramesh"));
    }

    @Test
    public void seSendsCodeAndServerRefusesIt() throws Exception {
        // ISRUNNING "1" makes home start its next screen at once, and that Intent is used to build
        // SE.
        prefs.edit().putString("ISRUNNING", "1").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SE se = Robolectric.buildActivity(SE.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) se.findViewById(R.id.phoneno)).setText("abc123");
        // The typed code must appear in the "licence " request body, and the refusal must show the
        // mismatch alert.
        se.findViewById(R.id.saveData).performClick();
        waitFor(() -> "Your code do not match".equals(latestAlert()));
        assertEquals("Your code do not match", latestAlert());
        assertEquals("abc123", new JSONObject(record("licence ").substring(8)).getString("code"));
    }
}
