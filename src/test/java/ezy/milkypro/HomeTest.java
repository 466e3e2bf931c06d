/*
 * Drives the home screen and the screens it leads to under Robolectric. It checks which activity
 * each tile or menu item starts, which extras that Intent carries, and what ends up in the
 * MILKYSTATE preferences and the app database. setUp makes paused AsyncTasks run inline and stores
 * a phone number, so work started during setup() has finished before any assertion. Tests chain
 * screens by hand: they take the next started Intent from one activity's shadow and build the
 * target with open, which first checks the target class. Tests that need the latest alert to be
 * something other than the help dialog call skipHelp before home().
 */
package ezy.milkypro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;

import ezy.milkypro.database.Database;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.models.UserModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Robolectric's application context; every preference file and Database in these tests is
     * opened through it, so the activities built here read the same files the tests write.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // AsyncTasks (trial check, code check) run at once, so their results are there after setup()/idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // nearExpiryOpensCode writes this same number into its AddMilky row, so the preference and
        // the database row match.
        prefs().edit().putString("number", "5550100001").commit();
    }

    private SharedPreferences prefs() {
        // MILKYSTATE in private mode is the file whose keys the tests set and read: APPVERSION,
        // NHWEEK, XKEY, ISPASS, EPASS and the Settings switches.
        return app.getSharedPreferences("MILKYSTATE", Context.MODE_PRIVATE);
    }

    private void skipHelp() {
        // helpVideoDialogPlaysAndCanBeSkipped shows the help dialog itself writing "checked" under
        // skipMessage. Calling this before home() therefore keeps that dialog from opening and
        // from becoming the latest alert.
        app.getSharedPreferences("MyPrefsFile1", 0).edit().putString("skipMessage", "checked").commit();
    }

    private MainActivity home() {
        // setup() runs create, start, postCreate, resume and visible, so the options menu and any
        // start-up dialogs already exist when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private <T extends Activity> T open(Class<T> cls, Intent started) {
        // Fails early if the previous screen started a different class. It then builds that class
        // from the received Intent, so the new screen sees the same extras.
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    private static void idle() {
        // Runs everything queued on the main looper, such as dialog button handlers posted by
        // performClick, before the test looks at started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String ts(Calendar c) {
        // Builds the timestamp the app uses for the calendar's day. Calendar months are 0-based,
        // so March (2) is passed as "3", the same month number the Entry extras carry.
        return ManageDate.componentTimeToTimestamp(String.valueOf(c.get(Calendar.YEAR)),
                String.valueOf(c.get(Calendar.MONTH) + 1), String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
    }

    private static String dmy(Calendar c) {
        // Day/month/year with no zero padding: 5 March 2026 gives "5/3/2026". This is the form
        // compared with the NHWEEK preference.
        return c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
    }

    @Test
    public void pickedWorkDateGoesToHomeAndTiles() {
        skipHelp();
        MainActivity home = home();
        // The add item starts the date picker for a result, not as a plain activity, so the
        // request Intent is read from the for-result queue.
        shadowOf(home).clickMenuItem(R.id.add);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity cal = open(CaldroidSampleActivity.class, pick);
        ((DatePicker) cal.findViewById(R.id.date)).updateDate(2026, 2, 5);
        // DatePicker months are 0-based, so month 2 with day 5 is 5 March, which the screen
        // returns as "05 Mar 2026".
        cal.findViewById(R.id.saveData).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cal).getResultCode());
        Intent result = shadowOf(cal).getResultIntent();
        assertEquals("05 Mar 2026", result.getStringExtra("DATE"));

        // The result is handed back with the same request Intent so home can match it to its
        // pending request and show the date. From then on the tiles use that day instead of today.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals("05 Mar 2026", ((TextView) home.findViewById(R.id.date)).getText().toString());
        // The saleeve tile checks that the picked day, not today, reaches Entry: as a TIME
        // timestamp plus D, M and Y. D is parsed so that both "05" and "5" pass.
        home.findViewById(R.id.saleeve).performClick();
        Intent entry = shadowOf(home).getNextStartedActivity();
        assertEquals(ManageDate.componentTimeToTimestamp("2026", "3", "5"), entry.getStringExtra("TIME"));
        assertEquals(5, Integer.parseInt(entry.getStringExtra("D")));
        assertEquals("3", entry.getStringExtra("M"));
        assertEquals("2026", entry.getStringExtra("Y"));
    }

    @Test
    public void tilesStartTheirScreensWithTheWorkDate() {
        skipHelp();
        MainActivity home = home();
        // With no date picked the work day is today, built from ManageDate's own string parts so
        // it matches the app's format exactly.
        String today = ManageDate.componentTimeToTimestamp(ManageDate.Year(), ManageDate.Month(), ManageDate.Date());
        // ids and screens are parallel arrays: index n pairs a tile with the class it must start.
        // The four Entry tiles sit at 5 to 8 so the checks below can key off n.
        int[] ids = {R.id.areaname, R.id.addclient, R.id.report, R.id.summary, R.id.more,
                R.id.purchasemrn, R.id.purchaseeve, R.id.salemrn, R.id.saleeve};
        Class<?>[] screens = {AreaName.class, ClientList.class, Report.class, SummaryA.class, More.class,
                Entry.class, Entry.class, Entry.class, Entry.class};
        String[] entryKinds = {"Purchase Morning 100 1", "Purchase Evening 100 2", "Sale Morning 101 1", "Sale Evening 101 2"};
        for (int n = 0; n < ids.length; n++) {
            home.findViewById(ids[n]).performClick();
            Intent i = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[n].getName(), i.getComponent().getClassName());
            // Only the Entry tiles (n 5 to 8) carry TITLE, ISSP, ISME and TIME. The first three
            // are joined into one string so a mismatch shows all of them at once; index 7 must
            // give "Sale Morning 101 1".
            if (n >= 5) {
                assertEquals(entryKinds[n - 5], i.getStringExtra("TITLE") + " " + i.getStringExtra("ISSP") + " " + i.getStringExtra("ISME"));
                assertEquals(today, i.getStringExtra("TIME"));
            }
            // More, at index 4, gets the day under UNIX instead of TIME.
            if (n == 4) {
                assertEquals(today, i.getStringExtra("UNIX"));
            }
            // More and every Entry tile also carry D, M and Y, compared as one "D/M/Y" string
            // built from ManageDate's parts.
            if (n >= 4) {
                assertEquals(ManageDate.Date() + "/" + ManageDate.Month() + "/" + ManageDate.Year(),
                        i.getStringExtra("D") + "/" + i.getStringExtra("M") + "/" + i.getStringExtra("Y"));
            }
        }
    }

    @Test
    public void menuItemsDoTheirJobs() {
        skipHelp();
        MainActivity home = home();
        int[] ids = {R.id.more, R.id.feedback, R.id.aboutus, R.id.setting};
        Class<?>[] screens = {More.class, ContactUs.class, AboutUs.class, Settings.class};
        // getNextStartedActivity removes the Intent it returns, so the queue is empty again before
        // the next menu item is clicked.
        for (int n = 0; n < ids.length; n++) {
            shadowOf(home).clickMenuItem(ids[n]);
            assertEquals(screens[n].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // callus starts a dial Intent with a tel: URI rather than a screen class. Action and data
        // are joined so one assertion checks both.
        shadowOf(home).clickMenuItem(R.id.callus);
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:+915550100002", dial.getAction() + " " + dial.getDataString());
        // help starts an Intent that is checked only by the start of its data string.
        shadowOf(home).clickMenuItem(R.id.help);
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("https://www.youtube.com/"));
        // exit finishes the home activity itself instead of starting anything.
        shadowOf(home).clickMenuItem(R.id.exit);
        assertTrue(home.isFinishing());
    }

    @Test
    public void helpVideoDialogPlaysAndCanBeSkipped() {
        // skipHelp is not called here, so the help dialog opens on start and is the latest alert.
        MainActivity home = home();
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) shadowOf(help).getView().findViewById(R.id.skip)).setChecked(true);
        // The positive button with skip ticked must both open the video and store "checked" under
        // skipMessage. idle lets the posted click handler run first.
        help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("https://www.youtube.com/"));
        assertEquals("checked", app.getSharedPreferences("MyPrefsFile1", 0).getString("skipMessage", null));
        // With the flag stored, a second home screen must open no new alert, so the latest alert
        // is still the first one.
        home();
        assertSame(help, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void newerVersionOffersTheStore() {
        skipHelp();
        // A stored APPVERSION of "2" makes home show an update dialog. That dialog is an AppCompat
        // one, so ShadowDialog is used instead of ShadowAlertDialog.
        prefs().edit().putString("APPVERSION", "2").commit();
        MainActivity home = home();
        androidx.appcompat.app.AlertDialog update = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting must start an Intent whose data is the market details URI for this package.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=ezy.milkypro", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreOpensPaymentReceiptAndAClientsPaymentReport() {
        // One active client is inserted directly so More's report item has someone to list.
        // AddClient returns the new row id, which must come back in the ID extra.
        Database db = new Database(app);
        db.open();
        UserModel client = new UserModel();
        client.setName("Ravi");
        client.setIsSalePurchase("100");
        client.setIsActive("1");
        client.setAreaId("0");
        String id = String.valueOf(db.AddClient(client, true, false, false, false));
        db.close();

        More more = Robolectric.buildActivity(More.class).setup().get();
        ListView list = more.findViewById(R.id.list);
        // List positions 0 and 1 open PaymentReceipt with ISPAID "1" and "0". Position 2 asks for
        // a client first.
        String[] ispaid = {"1", "0"};
        for (int n = 0; n < 2; n++) {
            list.performItemClick(null, n, n);
            Intent i = shadowOf(more).getNextStartedActivity();
            assertEquals(PaymentReceipt.class.getName(), i.getComponent().getClassName());
            assertEquals(ispaid[n], i.getStringExtra("ISPAID"));
        }
        list.performItemClick(null, 2, 2);
        // Item 0 of the client chooser is the only client, Ravi.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent report = shadowOf(more).getNextStartedActivity();
        assertEquals(PaymentReport.class.getName(), report.getComponent().getClassName());
        assertEquals(id + " Ravi", report.getStringExtra("ID") + " " + report.getStringExtra("NAME"));
    }

    @Test
    public void settingsSaveNameAndSwitchesThatHomeAndOthersRead() {
        skipHelp();
        // The controller is kept so the home activity can later go through a restart and pick up
        // the saved settings.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        shadowOf(home).clickMenuItem(R.id.setting);
        Settings settings = open(Settings.class, shadowOf(home).getNextStartedActivity());
        settings.findViewById(R.id.password).performClick();
        assertEquals(Confirm.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.smstext).performClick();
        assertEquals(SMSText.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        ((EditText) settings.findViewById(R.id.businessname)).setText(" Green Dairy ");
        // Toggling, rather than setting, ties each result to the box's starting state. After
        // saving, five keys must read true and ISOWNER false.
        int[] boxes = {R.id.lacto, R.id.snfkggm, R.id.issnflimitenable, R.id.paymentsms, R.id.reportfat, R.id.isowner};
        for (int b : boxes) {
            ((CheckBox) settings.findViewById(b)).toggle();
        }
        // Saving writes the preferences and finishes the screen. The name typed with spaces around
        // it must come back trimmed as the action bar title.
        settings.findViewById(R.id.saveData).performClick();
        assertTrue(settings.isFinishing());
        for (String key : new String[]{"LACTO", "SNFKGGM", "ISSNFLIMITENABLE", "PAYMENTSMS", "REPORTFAT"}) {
            assertTrue(key, prefs().getBoolean(key, false));
        }
        assertFalse(prefs().getBoolean("ISOWNER", true));

        // Pause, stop, restart and resume take home through the same path as returning from
        // Settings. With ISOWNER now false, the add item must be hidden.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals("Green Dairy", home.getSupportActionBar().getTitle().toString());
        Menu menu = shadowOf(home).getOptionsMenu();
        assertFalse(menu.findItem(R.id.add).isVisible());
    }

    @Test
    public void smsTextSavesTheFooter() {
        // Leading and trailing spaces and the trailing newline must be dropped from the saved
        // footer.
        Activity sms = Robolectric.buildActivity(SMSText.class).setup().get();
        ((EditText) sms.findViewById(R.id.smstxt)).setText(" Thank you \n");
        sms.findViewById(R.id.saveData).performClick();
        assertEquals("Thank you", prefs().getString("SMSTEXT", null));
        assertTrue(sms.isFinishing());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        Activity about = Robolectric.buildActivity(AboutUs.class).setup().get();
        assertEquals(app.getString(R.string.app_name), ((TextView) about.findViewById(R.id.name)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
    }

    /**
     * Sets the enable box and the password on a new Confirm screen, then saves. The screen is
     * returned so callers can check whether it closed.
     */
    private Activity confirm(boolean enable, String password) {
        Activity confirm = Robolectric.buildActivity(Confirm.class).setup().get();
        ((CheckBox) confirm.findViewById(R.id.enable)).setChecked(enable);
        ((EditText) confirm.findViewById(R.id.password)).setText(password);
        confirm.findViewById(R.id.saveData).performClick();
        return confirm;
    }

    private boolean loginAccepts(String password) {
        // Login finishes only when the password is accepted, so isFinishing serves as the result.
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.pass)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login.isFinishing();
    }

    @Test
    public void confirmSetsChangesAndClearsThePassword() {
        // Each confirm call replaces the stored password, so after "other" the old one is refused.
        // Disabling with an empty password clears ISPASS and removes EPASS entirely.
        confirm(true, "secret");
        assertTrue(prefs().getBoolean("ISPASS", false));
        assertTrue(loginAccepts("secret"));
        confirm(true, "other");
        assertFalse(loginAccepts("secret"));
        assertTrue(loginAccepts("other"));
        confirm(false, "");
        assertFalse(prefs().getBoolean("ISPASS", true));
        assertFalse(prefs().contains("EPASS"));
    }

    @Test
    public void confirmWithAnEmptyPasswordKeepsTheOldOne() {
        // An empty password while enabled is refused with an alert. The screen stays open, and the
        // earlier EPASS and ISPASS are left as they were.
        confirm(true, "secret");
        Activity c = confirm(true, "");
        assertEquals("Please Enter Password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(c.isFinishing());
        assertEquals("secret", prefs().getString("EPASS", null));
        assertTrue(prefs().getBoolean("ISPASS", false));
    }

    @Test
    public void firstStartRecordsTheTrialExpiryAndDoesNotWarnEarly() {
        skipHelp();
        home();
        // On first start the expiry is day 28 of the month two months ahead. A start in month 1
        // gives day 28 of month 3, stored as "28/3/<year>" under NHWEEK and as a timestamp in the
        // MILKY row.
        Calendar expiry = Calendar.getInstance();
        expiry.set(Calendar.DAY_OF_MONTH, 28);
        expiry.add(Calendar.MONTH, 2);
        assertEquals(dmy(expiry), prefs().getString("NHWEEK", null));
        Database db = new Database(app);
        db.open();
        String[] milky = db.GetMilky();
        db.close();
        assertEquals(ts(expiry), milky[1]);
        // A second start this far from expiry must show no alert. skipHelp keeps the help dialog
        // away, so null means no alert at all.
        home();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Puts the expiry three days ahead in both the MILKY row and NHWEEK, with xkey under XKEY, and
     * accepts the warning. Home must then finish, and its next Intent must build Code.
     */
    private Code nearExpiryOpensCode(String xkey) {
        skipHelp();
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.DAY_OF_MONTH, 3);
        Database db = new Database(app);
        db.open();
        db.AddMilky("5550100001", ts(expiry), "aaa");
        db.close();
        prefs().edit().putString("NHWEEK", dmy(expiry)).putString("XKEY", xkey).commit();

        MainActivity home = home();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The alert's message is passed as the assertion text, so a failure shows what the alert
        // said.
        assertTrue(shadowOf(alert).getMessage().toString(), shadowOf(alert).getMessage().toString().contains("over in 3 days"));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
        return open(Code.class, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void nearExpiryEnterCodeRenewsForAYearWithTheSentCode() {
        // Typing the same value that was stored under XKEY counts as the code that was sent.
        Code code = nearExpiryOpensCode("a1b2c3");
        ((EditText) code.findViewById(R.id.phoneno)).setText("a1b2c3");
        code.findViewById(R.id.saveData).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
        // Renewal sets day 1 and then adds a year. A renewal in month 3 gives "1/3/<next year>" in
        // NHWEEK and the matching timestamp in the MILKY row.
        Calendar renewed = Calendar.getInstance();
        renewed.set(Calendar.DAY_OF_MONTH, 1);
        renewed.add(Calendar.YEAR, 1);
        assertEquals(dmy(renewed), prefs().getString("NHWEEK", null));
        Database db = new Database(app);
        db.open();
        assertEquals(ts(renewed), db.GetMilky()[1]);
        db.close();
    }

    @Test
    public void anotherCodeDoesNotRenew() {
        Code code = nearExpiryOpensCode("a1b2c3");
        // Kept so the test can show that a wrong code leaves NHWEEK unchanged.
        String nhweek = prefs().getString("NHWEEK", null);
        ((EditText) code.findViewById(R.id.phoneno)).setText("ffffff");
        code.findViewById(R.id.saveData).performClick();
        idle();
        assertEquals("Your code do not match", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No screen is started, so the user stays on Code.
        assertNull(shadowOf(code).getNextStartedActivity());
        assertEquals(nhweek, prefs().getString("NHWEEK", null));
    }
}
