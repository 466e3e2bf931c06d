/*
 * Robolectric tests for the daily Entry sheet and the screens reached from it or from More.
 * Clients are seeded straight into Database, the sheet is opened for today's purchase-morning
 * session, row fields are edited, and menu items save, delete, add a client or send SMS; results
 * are checked in stored reports, ledgers and the text the shadow SmsManager received. AsyncTasks
 * run inline and the main looper is idled after clicks so queued work finishes first.
 */
package ezy.milkypro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.Locale;

import ezy.milkypro.database.Database;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.models.UserModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final Database db = new Database(app);
    /**
     * Today's date parts are read once, when the test object is built, and shared by sheets,
     * payments and lookups.
     */
    private final String d = ManageDate.Date(), m = ManageDate.Month(), y = ManageDate.Year();
    private final String today = ManageDate.componentTimeToTimestamp(y, m, d);

    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A flat-rate purchase client taking 2 in the morning at 40. */
    private String seed(String name, String phone) {
        // Default rate 40, so a seeded client's row starts at 2 × 40 = 80.
        return seed(name, phone, "40");
    }

    private String seed(String name, String phone, String rate) {
        UserModel c = new UserModel();
        c.setName(name);
        c.setAddress("Main Road");
        c.setPhone(phone);
        c.setIsActive("1");
        // Purchase type, morning only, 2 in the morning: each seeded client gets a row on the
        // purchase-morning sheet with quantity 2.
        c.setIsSalePurchase("100");
        c.setAreaId("0");
        c.setIsMorning("1");
        c.setIsEvening("0");
        c.setIsFat("0");
        c.setIsSnf("0");
        c.setSellerName("0");
        c.setSellerNumber("0");
        c.setMorning("2");
        c.setEvening("0");
        c.setRate(rate);
        c.setFat("0");
        c.setFatRate("0");
        c.setSnf("0");
        c.setSnfRate("0");
        db.open();
        long id = db.AddClient(c, true, false, false, false);
        db.close();
        return String.valueOf(id);
    }

    /** Today's purchase-morning sheet, opened with the extras MainActivity's tile gives. */
    private Entry sheet() {
        Intent i = new Intent(app, Entry.class);
        i.putExtra("TITLE", "Purchase Morning");
        // ISSP picks purchase ("100") clients and ISME "1" the morning session; TIME, D, M and Y
        // give the day to load and save.
        i.putExtra("ISSP", "100");
        i.putExtra("ISME", "1");
        i.putExtra("TIME", today);
        i.putExtra("D", d);
        i.putExtra("M", m);
        i.putExtra("Y", y);
        return Robolectric.buildActivity(Entry.class, i).setup().get();
    }

    private static View row(Entry e, int n) {
        // Rows are the children of a LinearLayout, not adapter items, indexed in the order the
        // sheet adds them.
        return ((LinearLayout) e.findViewById(R.id.list)).getChildAt(n);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        // Positive button of the latest AlertDialog, then idle so the confirmed work runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private ArrayList<UserModel> saved(String id) {
        db.open();
        ArrayList<UserModel> rows = db.GetReportforUser(m, y, id);
        db.close();
        return rows;
    }

    /** Taps the client's name and picks "Payment" (0) or "Month Payment" (1). */
    private static Intent payFrom(Entry e, int which) {
        row(e, 0).findViewById(R.id.name).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, 0);
        idle();
        // Item 0 starts Payment and item 1 PaymentR; the intent is handed back for the test to
        // build that screen.
        return shadowOf(e).getNextStartedActivity();
    }

    @Test
    public void sheetEditsSavesTotalsAndDeletesTheDay() {
        String id = seed("Ravi Kumar", "5550100003");
        Entry e = sheet();
        assertEquals("2", text(row(e, 0), R.id.qty));
        ((TextView) row(e, 0).findViewById(R.id.qty)).setText("3");
        // Typing 3 reprices the row at once: 3 × 40 = 120.00, and the total label follows.
        assertEquals("120.00", text(row(e, 0), R.id.amount));
        assertEquals("Amount : 120.00", text(e.getWindow().getDecorView(), R.id.tamount));

        shadowOf(e).clickMenuItem(R.id.save);
        ArrayList<UserModel> rows = saved(id);
        assertEquals(1, rows.size());
        // The saved quantity comes back in the Balance field, with today's day as its date.
        assertEquals("3", rows.get(0).getBalance());
        assertEquals(d, rows.get(0).getDate());

        shadowOf(e).clickMenuItem(R.id.delete);
        confirm();
        assertEquals(0, saved(id).size());
        // After the day is deleted, the sheet falls back to the client's default quantity 2.
        assertEquals("2", text(row(e, 0), R.id.qty));
    }

    @Test
    public void clientAddedFromTheSheetIsListed() {
        seed("Ravi Kumar", "");
        Entry e = sheet();
        shadowOf(e).clickMenuItem(R.id.add);
        // The add item starts AddClient for a result, so this intent is what receiveResult must be
        // matched to.
        Intent add = shadowOf(e).getNextStartedActivityForResult().intent;
        AddClient a = Robolectric.buildActivity(AddClient.class, add).setup().get();
        ((TextView) a.findViewById(R.id.name)).setText("Sita Devi");
        ((TextView) a.findViewById(R.id.address)).setText("Main Road");
        ((TextView) a.findViewById(R.id.purchasemoning)).setText("1.5");
        ((TextView) a.findViewById(R.id.purchaserate)).setText("50");
        // Evening is unticked so only the 1.5 morning quantity is entered, and it comes back as
        // the QTY extra.
        a.findViewById(R.id.isEvening).performClick();
        a.findViewById(R.id.saveData).performClick();
        idle();
        assertEquals("1.5", shadowOf(a).getResultIntent().getStringExtra("QTY"));

        shadowOf(e).receiveResult(add, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        // The returned client is appended as row 1, priced at once: 1.5 × 50 = 75.00.
        assertEquals("Sita Devi", text(row(e, 1), R.id.name));
        assertEquals("75.00", text(row(e, 1), R.id.amount));
    }

    @Test
    public void sheetWithABothClientSavesEveryRow() {
        seed("Asha Devi", "");
        ClientsTest.newBothClient();
        Entry e = sheet();
        // Row 1 is the purchase half of the both-client, after the client seeded first.
        assertEquals("Ravi Kumar", text(row(e, 1), R.id.name));
        ((TextView) row(e, 0).findViewById(R.id.qty)).setText("3");
        ((TextView) row(e, 1).findViewById(R.id.qty)).setText("4");
        shadowOf(e).clickMenuItem(R.id.save);
        // A freshly opened sheet reads back both quantities, so save wrote every row.
        Entry again = sheet();
        assertEquals("3", text(row(again, 0), R.id.qty));
        assertEquals("4", text(row(again, 1), R.id.qty));
    }

    @Test
    public void smsGoesToEachCheckedCustomerWithAPhone() {
        app.getSharedPreferences("MILKYSTATE", Context.MODE_PRIVATE).edit().putString("businessname", "Green Dairy").putString("SMSTEXT", "Thank you").commit();
        seed("Ravi Kumar", "5550100003");
        seed("Sita Devi", "5550100004");
        seed("Mohan Lal", "");
        Entry e = sheet();
        ((TextView) row(e, 0).findViewById(R.id.qty)).setText("3");
        ((CheckBox) row(e, 1).findViewById(R.id.check)).setChecked(false);
        shadowOf(e).clickMenuItem(R.id.sendsms);
        confirm();

        // The sheet hands sending to SendSmsService; the test starts the service itself with the
        // captured intent.
        Intent sms = shadowOf(e).getNextStartedService();
        Robolectric.buildService(SendSmsService.class, sms).create().startCommand(0, 1);
        idle();
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("5550100003", sent.getDestinationAddress());
        // Rate shows as a double (40.0) and amount with two decimals; DT is the date text the
        // sheet put in the intent; the parts, cut by DividingSmsManager, are joined back.
        assertEquals("Green Dairy\n" + sms.getStringExtra("DT") + "\nQty : 3\nRate : 40.0\nAmount : 120.00\nPaid : 0\nThank you",
                String.join("", sent.getParts()));
    }

    @Test
    public void smsKeepsAHalfRateAndSendsALongTextInParts() {
        // The note is 216 characters, which alone pushes the message past one 153-character part.
        String note = "Milk is collected at the dairy counter from six to nine in the morning. ".repeat(3);
        app.getSharedPreferences("MILKYSTATE", Context.MODE_PRIVATE).edit().putString("businessname", "Green Dairy").putString("SMSTEXT", note).commit();
        // A rate of 40.5 checks that the rate text keeps its half rather than being rounded.
        seed("Ravi Kumar", "5550100003", "40.5");
        Entry e = sheet();
        shadowOf(e).clickMenuItem(R.id.sendsms);
        confirm();

        Robolectric.buildService(SendSmsService.class, shadowOf(e).getNextStartedService()).create().startCommand(0, 1);
        idle();
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertTrue(sent.getParts().size() > 1);
        String text = String.join("", sent.getParts());
        assertTrue(text, text.contains("\nQty : 2\nRate : 40.5\nAmount : "));
        assertTrue(text, text.endsWith("\n" + note));
    }

    @Test
    public void smsServiceRestartedWithoutIntentDoesNotCrash() {
        SendSmsService s = Robolectric.buildService(SendSmsService.class).create().get();
        // A null intent, as on a restart by the system; the test passes if no exception is thrown.
        s.onStartCommand(null, 0, 2);
    }

    @Test
    public void paymentFromTheSheetIsStoredAndSummed() {
        String id = seed("Ravi Kumar", "");
        Entry e = sheet();
        // Saving first gives Payment stored entries to total.
        shadowOf(e).clickMenuItem(R.id.save);
        Intent pay = payFrom(e, 0);
        Payment p = Robolectric.buildActivity(Payment.class, pay).setup().get();
        // 2 at 40 with no evening milk
        assertEquals("80.000", text(p.getWindow().getDecorView(), R.id.showTotal));
        ((TextView) p.findViewById(R.id.paymentname)).setText("150");
        p.findViewById(R.id.pay).performClick();
        assertTrue(p.isFinishing());

        Payment again = Robolectric.buildActivity(Payment.class, pay).setup().get();
        // A second Payment for the same intent shows the paid total read back from the database.
        assertEquals("150", text(again.getWindow().getDecorView(), R.id.showTotalpaid));
        assertEquals(id, pay.getStringExtra("ID"));
    }

    @Test
    public void monthPaymentReturnsOkAndTheSheetShowsIt() {
        seed("Ravi Kumar", "");
        Entry e = sheet();
        shadowOf(e).clickMenuItem(R.id.save);
        Intent month = payFrom(e, 1);
        PaymentRAtFinish r = Robolectric.buildActivity(PaymentRAtFinish.class, month).setup().get();
        ((TextView) r.findViewById(R.id.paymentname)).setText("200");
        // The add menu item saves the month payment and finishes with RESULT_OK.
        shadowOf(r).clickMenuItem(R.id.add);
        idle();
        assertEquals(Activity.RESULT_OK, r.result);

        shadowOf(e).receiveResult(month, r.result, null);
        // Feeding that result back makes the sheet reload, and the row's paid column shows 200.
        assertEquals("200", text(row(e, 0), R.id.paid));
    }

    /** The caller gets the result that is set when finish() is first called. */
    public static class PaymentRAtFinish extends PaymentR {
        /**
         * RESULT_FIRST_USER remains when finish() was never called, so a missing finish fails the
         * assertion.
         */
        int result = Activity.RESULT_FIRST_USER;

        @Override
        public void finish() {
            // isFinishing() is false only on the first call, so later finish() calls cannot
            // overwrite the recorded code.
            if (!isFinishing()) result = shadowOf(this).getResultCode();
            super.finish();
        }
    }

    @Test
    public void receiptIsSavedForThePickedCustomer() {
        seed("Asha Devi", "");
        String ravi = seed("Ravi Kumar", "");
        More more = Robolectric.buildActivity(More.class).setup().get();
        ((ListView) more.findViewById(R.id.list)).performItemClick(null, 0, 0);
        // More's item 0 starts PaymentReceipt; its intent is taken straight from the shadow.
        PaymentReceipt pr = Robolectric.buildActivity(PaymentReceipt.class, shadowOf(more).getNextStartedActivity()).setup().get();

        AutoCompleteTextView name = pr.findViewById(R.id.customername);
        ListAdapter names = name.getAdapter();
        ((android.widget.Filterable) names).getFilter().filter("Ra");
        // The name filter runs off the main thread; this polls up to 200 × 20 ms until exactly one
        // name, the second seeded client, is suggested.
        for (int i = 0; i < 200 && names.getCount() != 1; i++) {
            idle();
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
        // the user taps the first (only) suggestion
        ListView popup = new ListView(pr);
        // The listener gets a ListView over the same adapter as its parent, as the dropdown would
        // pass, with position 0.
        popup.setAdapter(names);
        name.setText((CharSequence) names.getItem(0));
        name.getOnItemClickListener().onItemClick(popup, null, 0, 0);
        ((TextView) pr.findViewById(R.id.amount)).setText("250");
        pr.findViewById(R.id.submit).performClick();
        idle();
        assertTrue(pr.isFinishing());

        db.open();
        // GetpaymentReport gives one row per month, so month m sits at index m − 1; the receipt is
        // booked there as a debit with three decimals.
        UserModel thisMonth = db.GetpaymentReport(y, ravi).get(Integer.parseInt(m) - 1);
        db.close();
        assertEquals("250.000", thisMonth.getDebit());
    }

    /** More, then the payment ledger of the first client: this month's row. */
    private UserModel ledgerThisMonth() {
        More more = Robolectric.buildActivity(More.class).setup().get();
        ((ListView) more.findViewById(R.id.list)).performItemClick(null, 2, 0);
        // More's item 2 asks which ledger; choice 0 opens PaymentReport, whose adapter holds one
        // row per month.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        PaymentReport rep = Robolectric.buildActivity(PaymentReport.class, shadowOf(more).getNextStartedActivity()).setup().get();
        return (UserModel) ((ListView) rep.findViewById(R.id.list)).getAdapter().getItem(Integer.parseInt(m) - 1);
    }

    @Test
    public void ledgerCarriesLastYearsBalance() {
        String id = seed("Ravi Kumar", "");
        String last = String.valueOf(Integer.parseInt(y) - 1);
        db.open();
        // The 500 dated 31 December of last year and the 200 today also differ in their last
        // argument; the ledger opens this year at 500 and closes at 500 − 200 = 300.
        db.AddPaymentx(id, "500", "", ManageDate.componentTimeToTimestamp(last, "12", "31"), "0");
        db.AddPaymentx(id, "200", "", today, "1");
        db.close();
        UserModel thisMonth = ledgerThisMonth();
        assertEquals("500.000", thisMonth.getOpeningbalance());
        assertEquals("200.000", thisMonth.getDebit());
        assertEquals("300.000", thisMonth.getClosingbalance());
    }

    @Test
    public void commaDecimalLocaleSheetPaymentsAndLedgerWork() {
        Locale before = Locale.getDefault();
        // German formatting writes decimals with a comma, so any amount that is formatted and
        // parsed again is put to the test.
        Locale.setDefault(Locale.GERMANY);
        try {
            String id = seed("Ravi Kumar", "", "40.3");
            Entry e = sheet();
            ((TextView) row(e, 0).findViewById(R.id.qty)).setText("10.1");
            shadowOf(e).clickMenuItem(R.id.save);
            // 10.1 at 40.3
            Payment p = Robolectric.buildActivity(Payment.class, payFrom(e, 0)).setup().get();
            // 10.1 × 40.3 = 407.03, shown with three decimals and a point.
            assertEquals("407.030", text(p.getWindow().getDecorView(), R.id.showTotal));

            Intent month = payFrom(e, 1);
            PaymentR r = Robolectric.buildActivity(PaymentR.class, month).setup().get();
            idle();
            // The month screen shows the balance as a whole number, 407.
            assertEquals("Bal : 407", text(r.getWindow().getDecorView(), R.id.advbal));

            db.open();
            db.AddPaymentx(id, "100.5", "", today, "1");
            db.close();
            // The 100.5 payment keeps its decimal part, giving a closing balance of −100.500 for
            // the month.
            assertEquals("-100.500", ledgerThisMonth().getClosingbalance());
        } finally {
            // Restoring the default keeps the locale change from reaching later tests in the same
            // JVM.
            Locale.setDefault(before);
        }
    }
}
