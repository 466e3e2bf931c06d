/*
 * Checks two outputs of PDF: the text statement from CreateTXT and the CSV entry sheet from
 * GenerateEntryExcel. Both are fed one UserModel whose model list holds one row per day of March
 * 2026: day builds each row and of wraps the rows under the client's name.
 */
package ezy.milkypro;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.extra.PDF;
import ezy.milkypro.models.UserModel;

import static org.junit.Assert.assertTrue;

/** The text statement and the entry sheet's CSV that extra/PDF writes. */
@RunWith(RobolectricTestRunner.class)
public class StatementsTest {

    private static UserModel day(String d, String qty, String rate, String paid) {
        UserModel m = new UserModel();
        m.setName("Ravi Kumar");
        m.setDate(ManageDate.componentTimeToTimestamp("2026", "3", d));
        m.setMorning(qty);
        m.setEvening("0");
        m.setBalance(qty);
        m.setRate(rate);
        m.setIsFat("0");
        // Bill is quantity times rate, for example 2 × 40 = 80.0.
        m.setBill(String.valueOf(Double.parseDouble(qty) * Double.parseDouble(rate)));
        m.setPayed(paid);
        return m;
    }

    private static UserModel of(UserModel... rows) {
        UserModel all = new UserModel();
        all.setName("Ravi Kumar");
        all.setModel(new ArrayList<>(Arrays.asList(rows)));
        return all;
    }

    @Test
    public void textStatementSumsEachDaysPayment() {
        UserModel month = of(day("1", "2", "40", "10"), day("2", "3", "40", "5"));
        // The month's payment equals the sum of the day payments, 10 + 5.
        month.setPayed("15");
        String txt = new PDF(RuntimeEnvironment.getApplication()).CreateTXT(month, "March");
        // 5 litres against 15 paid
        assertTrue(txt, txt.contains("Paid : 15.0\nAdvance : 10.0\n"));
    }

    @Test
    public void entryCsvWritesAHalfRate() throws Exception {
        // GenerateEntryExcel writes to external storage, so the storage state is set to mounted
        // first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // One day of 2 litres at 26.5, a bill of 53.0.
        UserModel sheet = of(day("1", "2", "26.5", "0"));
        sheet.setTotal("1");
        sheet.setBalance("2");
        sheet.setAreaId("53");
        sheet.setPayed("0");
        String path = new PDF(RuntimeEnvironment.getApplication()).GenerateEntryExcel(sheet, "sheet", RuntimeEnvironment.getApplication());
        String csv = new String(Files.readAllBytes(new File(path).toPath()));
        // The row must keep the fractional rate and show the amount to two decimals, 2 × 26.5 =
        // 53.00.
        assertTrue(csv, csv.contains("\nRavi Kumar,2,26.5,53.00,0.00\n"));
    }
}
