/*
 * Exercises SummaryA's four tab pages and its menu: the purchase/sale switch, the year picker, the
 * custom date range and the Excel export. Before each test, Ram (ISSP "100") and Shyam ("101") get
 * entries at rate 40 today and on the 1st of last month, and Ram also gets one on 15 June of last
 * year. Tabs are selected through the TabLayout and the main looper is idled, so each page has
 * loaded before its rows are read. follow, pickStartDate and written come from ReportsTest.
 */
package ezy.milkypro;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;

import ezy.milkypro.database.Database;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.models.UserModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ezy.milkypro.ReportsTest.follow;
import static ezy.milkypro.ReportsTest.pickStartDate;
import static ezy.milkypro.ReportsTest.written;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SummaryTest {

    /**
     * Read once when the class loads. LM and LY wrap January: with M=1 and Y=2026, LM=12 and
     * LY=2025.
     */
    static final int Y = Integer.parseInt(ManageDate.Year()), M = Integer.parseInt(ManageDate.Month()),
            D = Integer.parseInt(ManageDate.Date());
    static final int LM = M == 1 ? 12 : M - 1, LY = M == 1 ? Y - 1 : Y;

    /** Ram buys (purchase) and Shyam sells (sale): entries today, last month, and Ram in June of last year. */
    @Before
    public void clients() {
        Database db = new Database(RuntimeEnvironment.getApplication());
        db.open();
        String ram = client(db, "Ram", "100"), shyam = client(db, "Shyam", "101");
        entry(db, ram, "100", "10", Y, M, D);
        entry(db, ram, "100", "7", LY, LM, 1);
        entry(db, ram, "100", "4", Y - 1, 6, 15);
        entry(db, shyam, "101", "5", Y, M, D);
        entry(db, shyam, "101", "3", LY, LM, 1);
        db.close();
    }

    static String client(Database db, String name, String issp) {
        UserModel c = new UserModel();
        c.setName(name);
        c.setAreaId("0");
        c.setIsActive("1");
        c.setIsSalePurchase(issp);
        // AddClient returns the new row id, which entry uses as the client's id.
        return String.valueOf(db.AddClient(c, true, false, false, false));
    }

    static void entry(Database db, String id, String issp, String qty, int y, int m, int d) {
        UserModel e = new UserModel();
        e.setId(id);
        e.setIsSalePurchase(issp);
        e.setIsMorning("1");
        e.setBalance(qty);
        e.setRate("40");
        e.setFat("0");
        e.setFatRate("0");
        e.setIsFat("0");
        e.setIsSnf("0");
        e.setSnf("0");
        e.setSnfRate("0");
        ArrayList<UserModel> list = new ArrayList<>();
        list.add(e);
        // The quantity travels in balance, and the timestamp is built from the same day, month and
        // year.
        db.InsertEntry(list, d + "", m + "", y + "", ManageDate.componentTimeToTimestamp(y + "", m + "", d + ""), issp, "1");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SummaryA open() {
        SummaryA a = Robolectric.buildActivity(SummaryA.class).setup().get();
        // Idling runs whatever the activity posted while starting, so the lists are filled before
        // the test reads them.
        idle();
        return a;
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.list);
    }

    static UserModel row(Fragment page, int i) {
        return (UserModel) ((ListView) page.getView().findViewById(R.id.list)).getAdapter().getItem(i);
    }

    /** Selects tab i as the user would and returns the page shown there. */
    static Fragment tab(SummaryA a, int i) {
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(i).select();
        idle();
        // The array order matches the tab index, 0 to 3.
        return new Fragment[]{a.todaySummaryA, a.todaySummary, a.monthSummary, a.yearSummary}[i];
    }

    @Test
    public void tabsShowPurchaseAndSaleSwitchesEveryTab() {
        // Tab 1 shows last month's 7.0 and tab 2 this month's 10.0. On the year page, row M-1 is
        // the current month, since its rows count from 0.
        SummaryA a = open();
        assertEquals("Ram", row(tab(a, 0), 0).getName());
        assertEquals("7.0", row(tab(a, 1), 0).getMorning());
        assertEquals("10.0", row(tab(a, 2), 0).getMorning());
        assertEquals("10", row(tab(a, 3), M - 1).getMorning());

        // After switching to sale, every tab shows only Shyam's figures (5 today, 3 last month).
        shadowOf(a).clickMenuItem(R.id.sale);
        idle();
        assertEquals("Shyam", row(tab(a, 0), 0).getName());
        assertEquals("3.0", row(tab(a, 1), 0).getMorning());
        assertEquals("Shyam", row(tab(a, 2), 0).getName());
        assertEquals("5", row(tab(a, 3), M - 1).getMorning());
        shadowOf(a).clickMenuItem(R.id.purchase);
        idle();
        // Switching back to purchase refreshes the year page without reselecting its tab.
        assertEquals("10", row(a.yearSummary, M - 1).getMorning());
    }

    @Test
    public void pickedYearFeedsTheYearTab() throws Exception {
        SummaryA a = open();
        shadowOf(a).clickMenuItem(R.id.year);
        Intent started = shadowOf(a).peekNextStartedActivityForResult().intent;
        GetYear pick = follow(a, started);
        ListView years = list(pick);
        // Item 1 in GetYear's list is last year, as the tab title then shows. Its result is handed
        // back by hand through receiveResult.
        years.performItemClick(null, 1, 0);
        shadowOf(a).receiveResult(started, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        idle();
        assertEquals(String.valueOf(Y - 1), ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(3).getText().toString());
        // Row 5 of the year page is June, which holds Ram's 4 from last year.
        assertEquals("4", row(tab(a, 3), 5).getMorning());
    }

    @Test
    public void customSummaryCoversTwoPickedDates() throws Exception {
        SummaryA a = open();
        shadowOf(a).clickMenuItem(R.id.customsummary);
        Intent started = shadowOf(a).peekNextStartedActivity();
        // The custom summary opens on purchase, the mode SummaryA starts in.
        assertEquals("100", started.getStringExtra("ISSP"));
        SummaryCustom custom = follow(a, started);
        assertEquals("10.0", ((UserModel) list(custom).getAdapter().getItem(0)).getMorning());

        // Month 5 is June (counted from 0), as the displayed "1 June" confirms. The range then
        // covers 4 + 7 + 10 = 21.0.
        pickStartDate(custom, Y - 1, 5, 1);
        assertEquals("1 June " + (Y - 1), ((TextView) custom.findViewById(R.id.startdate)).getText().toString());
        assertEquals("21.0", ((UserModel) list(custom).getAdapter().getItem(0)).getMorning());
    }

    @Test
    public void excelWritesTodayAndMonthFiles() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SummaryA a = open();
        shadowOf(a).clickMenuItem(R.id.excel);
        // Ram's row reads 10 litres × 40 = 400.00. The month tab writes the same figures, because
        // Ram's only entry this month is today's.
        assertTrue(written().contains("Ram,10.0,0.0,400.00"));
        tab(a, 2);
        shadowOf(a).clickMenuItem(R.id.excel);
        assertTrue(written().contains("Ram,10.0,0.0,400.00"));
    }
}
