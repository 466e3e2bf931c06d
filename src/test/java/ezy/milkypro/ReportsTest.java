/*
 * Robolectric tests drive the report screens for one seeded client. The path runs from Report's
 * client list through the ShowReportA tabs to the month, custom-range, edit, export, share and
 * Bluetooth print screens. Before each test, client() stores the client with two entries and a
 * payment, and the FileProvider root cache is cleared. After each test, drain waits for queued
 * AsyncTask work and tears down the report screen. follow chains screens by consuming the intent
 * one screen started and building the next activity from it, and waitFor polls while idling the
 * main looper, so views are read only after their lists have loaded.
 */
package ezy.milkypro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ezy.milkypro.database.Database;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.models.UserModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * Today's year and month are read once when the class loads, and entries and expectations are
     * placed relative to them so the tests run in any month. M runs 1-12, while the DatePicker
     * months in pickStartDate run 0-11.
     */
    static final int Y = Integer.parseInt(ManageDate.Year()), M = Integer.parseInt(ManageDate.Month());
    /**
     * ram holds the stored client's id, and day1 holds the timestamp of the 1st of this month, the
     * payment's date.
     */
    String ram, day1;

    /** Ram (purchase): 10 L at 40 on the 1st of this month, paid 500 (an advance of 100); 4 L on 15 June last year. */
    @Before
    public void client() {
        Database db = new Database(RuntimeEnvironment.getApplication());
        db.open();
        UserModel c = new UserModel();
        c.setName("Ram");
        c.setPhone("5550100002");
        c.setAreaId("0");
        c.setIsFat("0");
        c.setIsSnf("0");
        c.setIsActive("1");
        c.setIsSalePurchase("100");
        // The value AddClient returns is kept as the id that entries, payments and intent extras
        // use.
        ram = String.valueOf(db.AddClient(c, true, false, false, false));
        // This gives 10 × 40 = 400 this month. The payment of 500 below then leaves the 100 that
        // the tabs show as an advance.
        entry(db, ram, "10", Y, M, 1);
        // This entry falls outside this year's tabs. It appears only when the year tab switches to
        // Y − 1 (4 × 40 = 160) or a custom range reaches back to it.
        entry(db, ram, "4", Y - 1, 6, 15);
        day1 = ManageDate.componentTimeToTimestamp(Y + "", M + "", "1");
        db.AddPayment("500", ram, day1, "100");
        db.close();
    }

    /** FileProvider caches its roots statically, but each test has its own storage folder: forget the last test's. */
    @Before
    public void freshFileProviderRoots() throws Exception {
        // sCache is private, so it has to be made accessible before the static map can be read
        // with get(null).
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static void entry(Database db, String id, String qty, int y, int m, int d) {
        UserModel e = new UserModel();
        e.setId(id);
        e.setIsSalePurchase("100");
        e.setIsMorning("1");
        e.setBalance(qty);
        e.setRate("40");
        e.setFat("0"); e.setFatRate("0"); e.setIsFat("0"); e.setIsSnf("0"); e.setSnf("0"); e.setSnfRate("0");
        // The single entry is wrapped in a mutable ArrayList for InsertEntry, and the day, month
        // and year are also passed as strings next to the day's timestamp.
        db.InsertEntry(new ArrayList<>(Collections.singletonList(e)), d + "", m + "", y + "",
                ManageDate.componentTimeToTimestamp(y + "", m + "", d + ""), "100", "1");
    }

    /** Starts the activity that from has just started, with the intent it used. */
    static <T extends Activity> T follow(Activity from, Intent started) throws Exception {
        // Intent does not override equals, so this checks that the very same intent was started.
        // getNextStartedActivity also removes it from the queue, so a caller that only peeked
        // leaves the queue empty.
        assertEquals(started, shadowOf(from).getNextStartedActivity());
        // The class is loaded from the intent's component name, so the screen built is the one the
        // app asked for.
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(started.getComponent().getClassName()), started).setup().get();
    }

    /** Taps the start date and picks year, month (0-11) and day in the calendar, as a user does. */
    static void pickStartDate(Activity custom, int year, int month, int day) throws Exception {
        custom.findViewById(R.id.startdate).performClick();
        // The calendar is started for a result. Activities built separately do not pass results to
        // each other, so receiveResult below delivers it by hand.
        Intent cal = shadowOf(custom).peekNextStartedActivityForResult().intent;
        CaldroidSampleActivity picker = follow(custom, cal);
        ((DatePicker) picker.findViewById(R.id.date)).updateDate(year, month, day);
        picker.findViewById(R.id.saveData).performClick();
        shadowOf(custom).receiveResult(cal, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Waits for the export's "Successfully Generated" alert, closes it and returns the file it names. */
    static String written() throws Exception {
        // A ProgressDialog is also an AlertDialog, so it is excluded while the export is still
        // running.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        String msg = shadowOf(alert).getMessage().toString();
        alert.dismiss();
        assertTrue(msg, msg.startsWith("Successfully Generated\n"));
        // The message's second line is the path of the written file, which is read with the
        // platform's default charset.
        return new String(Files.readAllBytes(new File(msg.substring(msg.indexOf('\n') + 1)).toPath()));
    }

    /** Lets the screens' background loads finish before the next test. */
    @After
    public void drain() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order. This countdown therefore runs only
        // after every AsyncTask queued before it has finished its background work.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        // Idling here then runs their onPostExecute callbacks on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving the report screen closes its printer socket, which is static: the next test
        // starts with no printer connected.
        if (report != null) report.pause().stop().destroy();
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        // The loop polls at most 300 rounds of 20 ms, about six seconds. It idles the main looper
        // each round so that results posted from background threads are applied.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails the test if the condition is still false after the last round.
        assertTrue(done.getAsBoolean());
    }

    /** The report screen open() started, closed again after each test. */
    ActivityController<ShowReportA> report;

    /** Home's report screen, the client tapped: the report as Report opens it. */
    ShowReportA open() throws Exception {
        Report r = Robolectric.buildActivity(Report.class).setup().get();
        ((ListView) r.findViewById(R.id.list)).performItemClick(null, 0, 0);
        Intent started = shadowOf(r).getNextStartedActivity();
        report = Robolectric.buildActivity(ShowReportA.class, started).setup();
        return report.get();
    }

    /** View id of a tab's page, once the page has loaded its list. */
    static TextView text(Fragment page, int id) throws Exception {
        // A page's view exists only after its tab has been shown, and its list gets an adapter
        // only when the page's load finishes.
        waitFor(() -> page.getView() != null && ((ListView) page.getView().findViewById(R.id.list)).getAdapter() != null);
        return page.getView().findViewById(id);
    }

    static void tab(ShowReportA a, int i) {
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(i).select();
        // Idling runs the posted page switch, so the selected page's fragment is created.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportListOpensTheClientsTabs() throws Exception {
        Report r = Robolectric.buildActivity(Report.class).setup().get();
        ListView list = r.findViewById(R.id.list);
        // The seeded client was stored as a purchase client, so the sale list is empty and the
        // purchase list holds only this client.
        r.findViewById(R.id.sale).performClick();
        assertEquals(0, list.getAdapter().getCount());
        r.findViewById(R.id.purchase).performClick();
        assertEquals("Ram", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        Intent started = shadowOf(r).peekNextStartedActivity();
        assertEquals(ram, started.getStringExtra("ID"));
        // The started intent must carry the client's id, the flag the client was stored with and
        // the current year.
        assertEquals("100", started.getStringExtra("ISSP"));
        assertEquals(String.valueOf(Y), started.getStringExtra("Y"));

        ShowReportA a = follow(r, started);
        // Tab 3 is titled with the year it shows.
        assertEquals(String.valueOf(Y), ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(3).getText().toString());
        tab(a, 2);
        // 500 paid − 400 due = 100, expected as an advance on both tab 2 and tab 3.
        assertEquals("Adv : 100", text(a.reportYear, R.id.advbal).getText().toString());
        tab(a, 3);
        assertEquals("Adv : 100", text(a.reportYearly, R.id.advbal).getText().toString());
    }

    @Test
    public void pickedYearReloadsTheYearTab() throws Exception {
        ShowReportA a = open();
        tab(a, 3);
        text(a.reportYearly, R.id.advbal);
        shadowOf(a).clickMenuItem(R.id.year);
        Intent started = shadowOf(a).peekNextStartedActivityForResult().intent;
        GetYear pick = follow(a, started);
        ((ListView) pick.findViewById(R.id.list)).performItemClick(null, 1, 0);
        shadowOf(a).receiveResult(started, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals(String.valueOf(Y - 1), ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(3).getText().toString());
        // Reloaded for Y − 1, the tab holds only the 15 June entry: 4 × 40 = 160, unpaid.
        waitFor(() -> "Bal : 160".equals(a.reportYearly.getView().<TextView>findViewById(R.id.advbal).getText().toString()));
    }

    @Test
    public void yearRowOpensTheMonthWhoseAddEditsTheLastDay() throws Exception {
        ShowReportA a = open();
        tab(a, 3);
        text(a.reportYearly, R.id.advbal);
        ListView months = a.reportYearly.getView().findViewById(R.id.list);
        // Month rows are zero-based, so M − 1 is this month's row.
        months.performItemClick(null, M - 1, 0);
        ReportAfterYear month = follow(a, shadowOf(a).peekNextStartedActivity());
        // __lat is filled by the month screen's background load, so null means the load has not
        // finished.
        waitFor(() -> month.__lat != null);
        assertEquals("Advance : 100.0", month.__lat);
        // clickMenuItem returns true only when the item was handled.
        assertTrue(shadowOf(month).clickMenuItem(R.id.printa));

        assertTrue(shadowOf(month).getOptionsMenu().findItem(R.id.add).isVisible());
        shadowOf(month).clickMenuItem(R.id.add);
        Intent edit = shadowOf(month).peekNextStartedActivity();
        // The 1st is the only day with an entry this month, so add must open the edit screen for
        // day1.
        assertEquals(day1, edit.getStringExtra("unix"));
        follow(month, edit);
    }

    @Test
    public void customReportRunsBetweenPickedDates() throws Exception {
        ShowReportA a = open();
        shadowOf(a).clickMenuItem(R.id.add);
        ReportCustom custom = follow(a, shadowOf(a).peekNextStartedActivity());
        ListView list = custom.findViewById(R.id.list);
        // The default range holds one row, this month's entry.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // Month 5 is June in DatePicker's zero-based months. The range then starts on 1 June last
        // year and takes in the 15 June entry.
        pickStartDate(custom, Y - 1, 5, 1);
        waitFor(() -> list.getAdapter().getCount() == 2);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Row 0 is expected to be last year's entry, so tapping it passes Y − 1.
        assertEquals(String.valueOf(Y - 1), shadowOf(custom).peekNextStartedActivity().getStringExtra("Y"));
    }

    @Test
    public void callAndSmsHandTheClientToTheirApps() throws Exception {
        ShowReportA a = open();
        shadowOf(a).clickMenuItem(R.id.call);
        Intent call = shadowOf(a).getNextStartedActivity();
        // The call goes out as ACTION_DIAL with the client's number as a tel: URI, so the dialer
        // opens without placing the call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:5550100002", call.getDataString());

        tab(a, 2);
        text(a.reportYear, R.id.advbal);
        // The SMS text comes from the loaded year tab, so the tab is loaded first. The message is
        // sent only after the confirm dialog's positive button is tapped.
        shadowOf(a).clickMenuItem(R.id.sendsms);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals("5550100002", sms.getStringExtra("address"));
        String body = sms.getStringExtra("sms_body");
        // The body must name the 1st with the first three letters of this month's name, the rate
        // 40 and the 100 advance.
        assertTrue(body, body.contains("1 " + ManageDate.GetMonthName(M).substring(0, 3) + " to "));
        assertTrue(body, body.contains("Rate : 40.000"));
        assertTrue(body, body.contains("Adv : 100.00"));
    }

    @Test
    public void exportsWriteCsvAndShareTheImage() throws Exception {
        // Marks external storage as mounted, since the exports write to it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShowReportA a = open();
        tab(a, 2);
        text(a.reportYear, R.id.advbal);
        shadowOf(a).clickMenuItem(R.id.excel);
        String csv = written();
        // 400 is this month's amount, 10 × 40.
        assertTrue(csv, csv.contains("400"));

        Intent send = shared(a, 0);
        // The image is named after the client and this month's full name. It must be shared
        // through the app's FileProvider URI and also written, non-empty, under Milky/image.
        String name = "Ram_" + ManageDate.GetMonthName(M) + ".jpg";
        assertEquals("content://ezy.milkypro.com.example.milky.prshare/milky/image/" + name,
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Milky/image/" + name).length() > 0);
    }

    /** Pairs a printer, opens the report on this month's tab and taps print. */
    ShowReportA printThisMonthOnAPairedPrinter() throws Exception {
        // The printer is paired by hand on the shadow adapter so that DeviceList has a device to
        // list.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("Printer");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));

        ShowReportA a = open();
        tab(a, 2);
        text(a.reportYear, R.id.advbal);
        shadowOf(a).clickMenuItem(R.id.print);
        return a;
    }

    @Test
    public void bluetoothPrintsMonthYearAndCustomReports() throws Exception {
        ShowReportA a = printThisMonthOnAPairedPrinter();
        // With no printer chosen yet, printing starts DeviceList for a result.
        Intent started = shadowOf(a).peekNextStartedActivityForResult().intent;
        DeviceList devices = follow(a, started);
        ListView list = devices.findViewById(R.id.list);
        assertEquals("Printer\n00:11:22:33:44:55", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        // Choosing a device finishes DeviceList, and the result is passed back to the report by
        // hand.
        waitFor(devices::isFinishing);
        shadowOf(a).receiveResult(started, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
        // The sink reads what the shadow socket's output stream receives, so each later read
        // returns only newly printed bytes.
        InputStream printed = shadowOf(DeviceList.getSocket()).getOutputStreamSink();
        String month = read(printed);
        // The month print must show one day of 10 at 40 = 400 with 500 paid, then a last balance
        // of 0 and the 100 advance.
        assertTrue(month, month.contains("\n1 Days    10.00    40.0     400.00     500.0\n"));
        assertTrue(month, month.contains("\nLast Balance : 0.00\nAdvance : 100.00\n"));

        tab(a, 3);
        text(a.reportYearly, R.id.advbal);
        // The year print uses the already connected socket, so no device list is expected.
        shadowOf(a).clickMenuItem(R.id.print);
        String year = read(printed);
        assertTrue(year, year.contains("\n" + (Y - 1) + " Balance : 0.00\nAdvance : 100.00\n"));

        shadowOf(a).clickMenuItem(R.id.add);
        ReportCustom custom = follow(a, shadowOf(a).peekNextStartedActivity());
        waitFor(() -> ((ListView) custom.findViewById(R.id.list)).getAdapter() != null);
        shadowOf(custom).clickMenuItem(R.id.printa);
        Intent pick = shadowOf(custom).peekNextStartedActivityForResult().intent;
        // The custom screen asks for a result before printing. RESULT_OK with no data lets it
        // print over the same socket.
        shadowOf(custom).receiveResult(pick, Activity.RESULT_OK, null);
        String range = read(printed);
        assertTrue(range, range.contains("\nAdvance : 100.0\n"));
    }

    @Test
    public void reportsAndTheirEditsWorkWithCommaDecimals() throws Exception {
        Locale before = Locale.getDefault();
        // The German locale formats decimals with a comma, which exercises number parsing and
        // formatting that follow the default locale. The finally block restores the previous
        // locale for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            Database db = new Database(RuntimeEnvironment.getApplication());
            db.open();
            entry(db, ram, "10.333", Y, M, 1); // 413.32 in place of the 1st's 400
            // In January, last month is December of the previous year.
            entry(db, ram, "2.333", M == 1 ? Y - 1 : Y, M == 1 ? 12 : M - 1, 1); // 93.32 last month
            db.close();

            ShowReportA a = open();
            // Sets the first tab's start date to the 1st of this month (M − 1 in zero-based
            // months).
            pickStartDate(a, Y, M - 1, 1);
            // 500 paid − 413.32 = 86.68, expected as 87. The month tab's 93 matches 93.32, and the
            // year tabs' 7 matches 413.32 + 93.32 − 500 = 6.64.
            assertEquals("Advance : 87", text(a.reportTenDays, R.id.advbal).getText().toString());
            tab(a, 1);
            assertEquals("Bal : 93", text(a.reportMonth, R.id.advbal).getText().toString());
            tab(a, 2);
            assertEquals("Bal : 7", text(a.reportYear, R.id.advbal).getText().toString());
            tab(a, 3);
            assertEquals("Bal : 7", text(a.reportYearly, R.id.advbal).getText().toString());

            ((ListView) a.reportYearly.getView().findViewById(R.id.list)).performItemClick(null, M - 1, 0);
            ReportAfterYear month = follow(a, shadowOf(a).peekNextStartedActivity());
            waitFor(() -> month.__lat != null);
            shadowOf(month).clickMenuItem(R.id.add);
            EditReport edit = follow(month, shadowOf(month).peekNextStartedActivity());
            // The edit screen must load and show the 10.333 quantity under the comma locale before
            // save is tapped.
            waitFor(() -> "10.333".equals(((EditText) edit.findViewById(R.id.rmorn)).getText().toString()));
            edit.findViewById(R.id.save).performClick();
            waitFor(edit::isFinishing);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void failedPrintDropsThePrinterSoTheNextPrintPicksItAgain() throws Exception {
        ShowReportA a = printThisMonthOnAPairedPrinter();
        for (int i = 0; i < 2; i++) { // the month's print, then the year's
            // Taking the request off the queue here means each round sees only the request that
            // its own print started.
            Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
            DeviceList devices = follow(a, started);
            ((ListView) devices.findViewById(R.id.list)).performItemClick(null, 0, 0);
            waitFor(devices::isFinishing);
            // the printer is gone by the time the report is written: its stream is not connected
            shadowOf(DeviceList.getSocket()).setOutputStream(new PipedOutputStream());
            // Clears earlier toasts so the assertion sees only this print's message.
            ShadowToast.reset();
            shadowOf(a).receiveResult(started, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
            assertEquals("Print failed", ShadowToast.getTextOfLatestToast());

            tab(a, 3);
            text(a.reportYearly, R.id.advbal);
            shadowOf(a).clickMenuItem(R.id.print);
            // After the failure the next print must pick a printer again. nextStarted only peeks,
            // so that request stays queued for the loop's next round.
            assertEquals(DeviceList.class.getName(), nextStarted(a));
        }
    }

    @Test
    public void sharingAsPdfSendsAPdf() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShowReportA a = open();
        tab(a, 2);
        text(a.reportYear, R.id.advbal);
        // Format 1 in the share dialog is PDF. The report, custom and month screens must each send
        // application/pdf.
        assertEquals("application/pdf", shared(a, 1).getType());

        shadowOf(a).clickMenuItem(R.id.add);
        ReportCustom custom = follow(a, shadowOf(a).peekNextStartedActivity());
        waitFor(() -> ((ListView) custom.findViewById(R.id.list)).getAdapter() != null);
        assertEquals("application/pdf", shared(custom, 1).getType());

        tab(a, 3);
        text(a.reportYearly, R.id.advbal);
        ((ListView) a.reportYearly.getView().findViewById(R.id.list)).performItemClick(null, M - 1, 0);
        ReportAfterYear month = follow(a, shadowOf(a).peekNextStartedActivity());
        waitFor(() -> month.__lat != null);
        assertEquals("application/pdf", shared(month, 1).getType());
    }

    /** The class of the screen a has just started, or null. */
    static String nextStarted(Activity a) {
        Intent next = shadowOf(a).peekNextStartedActivity();
        // Peeking leaves the intent queued for a later getNextStartedActivity.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Taps share, picks image (0) or PDF (1) in the format dialog and returns what goes to the chooser. */
    static Intent shared(Activity a, int format) throws Exception {
        shadowOf(a).clickMenuItem(R.id.share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, format, 0);
        // The chooser can start after background work, so it is polled for rather than read at
        // once.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** What the printer got since the last read, without the ESC ! n / ESC a n mode bytes. */
    static String read(InputStream in) throws Exception {
        // available() counts the bytes written since the last read, so each call returns only the
        // newest output.
        byte[] b = new byte[in.available()];
        in.read(b);
        // The bytes are decoded with the platform's default charset.
        return new String(b).replaceAll("\u001b[!a][\\s\\S]", "");
    }
}
