/*
 * Drives the app's entry path under Robolectric: the manifest's launcher activity, the Login
 * screen and the Loading screen. Each test checks which activity is started next and what ends up
 * in the "MILKYSTATE" preferences or the database. The launcher's choice depends on stored state,
 * so each test writes the preferences or rows it needs before it builds the activity. The expected
 * home screen is worked out the same way in every test: Loading when ManageDate.Date() is "1",
 * otherwise MainActivity.
 */
package ezy.milkypro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

import ezy.milkypro.database.Database;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.models.UserModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The class is resolved from the package manager's launch intent, so the test follows
     * whichever activity the manifest marks as launcher. setup() runs the lifecycle through
     * resume, so any routing done in onCreate has already fired when this returns.
     */
    static Activity launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage("ezy.milkypro");
        return Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
    }

    /**
     * This is the same private preferences file the app's routing reads, so values written here
     * steer which screen the launcher opens.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MILKYSTATE", Context.MODE_PRIVATE);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each started activity can be read
     * only once. When nothing was started, getComponent is called on null and the test fails with
     * an exception.
     */
    static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunRegistersAndOpensCheckBackup() throws Exception {
        // With no "number" stored, the launcher shows the registration form that holds the number
        // and businessname fields.
        Activity index = launch();
        ((EditText) index.findViewById(R.id.number)).setText("5550100001");
        ((EditText) index.findViewById(R.id.businessname)).setText("Green Dairy");
        // performClick runs the save handler at once, so the started intent and the preference
        // writes can be checked right after.
        index.findViewById(R.id.saveData).performClick();
        // A first registration goes to CheckBackup, not to the home screen.
        assertEquals(CheckBackup.class.getName(), next(index));
        assertEquals("5550100001", prefs().getString("number", null));
        assertEquals("Green Dairy", prefs().getString("businessname", null));
    }

    @Test
    public void laterRunOpensHomeOrLoginWhenPasswordIsSet() throws Exception {
        // A stored number is enough to skip registration. ISPASS is still unset here, so no
        // password is asked for.
        prefs().edit().putString("number", "5550100001").commit();
        String home = ManageDate.Date().equals("1") ? Loading.class.getName() : MainActivity.class.getName();
        // Each launch() builds a fresh activity instance. The earlier one's intent has already
        // been consumed, so it cannot leak into the next check.
        assertEquals(home, next(launch()));
        prefs().edit().putBoolean("ISPASS", true).commit();
        // Once ISPASS is true, the same launch goes to Login instead of home.
        assertEquals(Login.class.getName(), next(launch()));
    }

    @Test
    public void loginChecksThePassword() {
        prefs().edit().putString("EPASS", "secret").commit();
        // EPASS holds the password that Login compares against.
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        EditText pass = login.findViewById(R.id.pass);

        login.findViewById(R.id.login).performClick();
        // With an empty field, the click neither shows a dialog nor starts anything, so an empty
        // entry is ignored rather than reported.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(login).getNextStartedActivity());

        pass.setText("wrong");
        login.findViewById(R.id.login).performClick();
        // A wrong password shows the "Login Failed" dialog and starts nothing.
        assertEquals("Login Failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(login).getNextStartedActivity());

        pass.setText("secret");
        login.findViewById(R.id.login).performClick();
        String home = ManageDate.Date().equals("1") ? Loading.class.getName() : MainActivity.class.getName();
        // The matching password leads to the same home choice that the launcher makes.
        assertEquals(home, next(login));
    }

    @Test
    public void loadingStoresTheTwoPreviousMonthsBalances() throws Exception {
        // Steps back two months with a January wrap. For example, m=1 and y=2026 give lm=12,
        // ly=2025, llm=11 and lly=2025; m=2 gives lm=1 with ly=y, then llm=12 with lly=y-1.
        int m = Integer.parseInt(ManageDate.Month()), y = Integer.parseInt(ManageDate.Year());
        int lm = m == 1 ? 12 : m - 1, ly = m == 1 ? y - 1 : y;
        int llm = lm == 1 ? 12 : lm - 1, lly = lm == 1 ? ly - 1 : ly;

        Database db = new Database(RuntimeEnvironment.getApplication());
        db.open();
        UserModel client = new UserModel();
        client.setName("Ravi");
        client.setIsSalePurchase("100");
        client.setAreaId("0");
        client.setIsActive("1");
        // AddClient returns the new client's row id, which becomes the USERID of each entry.
        String id = String.valueOf(db.AddClient(client, true, false, false, false));
        // Stores 10 at 50 (500) on the 3rd of llm and 5 at 40 (200) on the 3rd of lm. The
        // timestamp is built from the same day, month and year as the separate fields.
        db.InsertEntry(entry(id, "10", "50"), "3", String.valueOf(llm), String.valueOf(lly),
                ManageDate.componentTimeToTimestamp(String.valueOf(lly), String.valueOf(llm), "3"), "100", "1");
        db.InsertEntry(entry(id, "5", "40"), "3", String.valueOf(lm), String.valueOf(ly),
                ManageDate.componentTimeToTimestamp(String.valueOf(ly), String.valueOf(lm), "3"), "100", "1");
        db.close();

        Activity loading = Robolectric.buildActivity(Loading.class).setup().get();
        // Waits up to about ten seconds. Each round sleeps to give any work off the main thread
        // time, then runs what was posted to the main looper, and stops as soon as a started
        // activity is recorded.
        for (int i = 0; i < 100 && shadowOf(loading).getNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Loading called finish after it handed over to the next screen.
        assertTrue(loading.isFinishing());

        db.open();
        // The balances carry forward: 500 for llm, then 500 + 200 = 700 for lm.
        assertEquals(500.0, Double.parseDouble(db.getLastBal(id, String.valueOf(llm), String.valueOf(lly), "100")), 0.001);
        assertEquals(700.0, Double.parseDouble(db.getLastBal(id, String.valueOf(lm), String.valueOf(ly), "100")), 0.001);
        db.close();
    }

    // An upgrade from 7 ran only case 9, so ENTRY got no BONUS column, and onCreate stopped at the
    // existing index before it created LASTBAL: no entry could be stored and Loading had nowhere to keep balances.
    @Test
    public void loadingWorksOnADatabaseUpgradedFromVersion7() throws Exception {
        // The version-7 file is written at the path Database opens, before any Database object
        // exists. setVersion stores the schema version that the open helper compares with its own,
        // so opening this file goes through the upgrade path.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("EAZYMILK");
        file.getParentFile().mkdirs();
        SQLiteDatabase v7 = SQLiteDatabase.openOrCreateDatabase(file, null);
        v7.execSQL("CREATE TABLE SELLER(ID INTEGER PRIMARY KEY AUTOINCREMENT,MOBILE TEXT,NAME TEXT,ISACTIVE TEXT,CODE TEXT)");
        v7.execSQL("CREATE TABLE areaname ( AREA_ID INTEGER PRIMARY KEY AUTOINCREMENT ,AREANAME TEXT NOT NULL,isread INTEGER DEFAULT 0)");
        v7.execSQL("CREATE TABLE USERDATA ( UserId INTEGER PRIMARY KEY AUTOINCREMENT,ISDIARY INTEGER DEFAULT  0 , AreaId INTEGER NOT NULL DEFAULT  0 ,ClientName TEXT NOT NULL,Address TEXT , isActive INTEGER NOT NULL DEFAULT  0 ,AccountType INTEGER NOT NULL DEFAULT  0 ,MORNING FLOAT DEFAULT  0 ,EVENING FLOAT DEFAULT  0  ,RATE INTEGER DEFAULT  0 , PHONE TEXT,DATE INTEGER DEFAULT  0  ,JDATE INTEGER DEFAULT  0  ,ISEVENING INTEGER DEFAULT  0 ,ISMORNING INTEGER DEFAULT  0 ,ISDELETED INTEGER DEFAULT  0 ,PRIORITY INTEGER DEFAULT  0 ,IsFate INTEGER DEFAULT  0 ,FAT FLOAT DEFAULT  0 ,FATERATE FLOAT DEFAULT  0 ,isread INTEGER DEFAULT 0,ISSNF TEXT DEFAULT 0,SNF TEXT,SNFRATE TEXT,SELLERNAME TEXT,SELLERMOBILE TEXT DEFAULT 0)");
        v7.execSQL("CREATE TABLE ENTRY(ENTRY_ID INTEGER PRIMARY KEY AUTOINCREMENT,USERID INTEGER,ISSP INTEGER NOT NULL,ISME INTEGER NOT NULL,QTY TEXT NOT NULL ,RATE TEXT DEFAULT 0,FAT TEXT DEFAULT 0,FATRATE TEXT DEFAULT 0,ISFAT INTEGER,D INTEGER NOT NULL,M INTEGER NOT NULL,Y INTEGER NOT NULL,UNIX TEXT NOT NULL,isread INTEGER DEFAULT 0,SELLERMOBILE TEXT DEFAULT 0,ISSNF TEXT DEFAULT 0,SNF TEXT,SNFRATE TEXT)");
        v7.execSQL("CREATE TABLE PAYMENT(PAY_ID INTEGER PRIMARY KEY AUTOINCREMENT,USERID INTEGER NOT NULL,AMOUNT TEXT NOT NULL,UNIX TEXT NOT NULL,D INTEGER,M INTEGER,Y INTEGER,ACCOUNTTYPE INTEGER NOT NULL,isread INTEGER DEFAULT 0)");
        v7.execSQL("CREATE TABLE MILKY( MILK_ID INTEGER PRIMARY KEY AUTOINCREMENT , PHONE TEXT,UNIX TEXT,AUTH TEXT)");
        v7.execSQL("CREATE INDEX mytest_id_idx ON USERDATA(UserId)");
        v7.execSQL("CREATE INDEX entryindex ON ENTRY(UserId,UNIX)");
        v7.execSQL("CREATE TABLE PAYMENTA(PAY_ID INTEGER PRIMARY KEY AUTOINCREMENT,USERID INTEGER NOT NULL,AMOUNT TEXT NOT NULL,UNIX TEXT NOT NULL,D INTEGER,M INTEGER,Y INTEGER,NARATION TEXT,ISPAID INTEGER)");
        v7.setVersion(7);
        v7.close();
        // The balance test runs again on the upgraded file, so both InsertEntry and the balance
        // storage must work after the upgrade.
        loadingStoresTheTwoPreviousMonthsBalances();
    }

    /**
     * Builds a one-row list in the shape InsertEntry reads. The quantity goes in balance, the
     * morning flag is set, and the fat, SNF, seller and bonus fields are all "0".
     */
    private static ArrayList<UserModel> entry(String id, String qty, String rate) {
        UserModel e = new UserModel();
        e.setId(id);
        e.setIsSalePurchase("100");
        e.setIsMorning("1");
        e.setBalance(qty);
        e.setRate(rate);
        e.setFat("0"); e.setFatRate("0"); e.setIsFat("0"); e.setIsSnf("0"); e.setSnfRate("0"); e.setSnf("0");
        e.setSellerNumber("0"); e.setBonus("0");
        ArrayList<UserModel> list = new ArrayList<>();
        list.add(e);
        return list;
    }
}
