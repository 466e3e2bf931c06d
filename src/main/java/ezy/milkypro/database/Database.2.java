package ezy.milkypro.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.models.UserModel;

import java.util.ArrayList;

public class Database {

    ContentValues cv = null;
    SQLiteDatabase sld;
    /**
     * A null sid adds a new seller; otherwise the row with that ID is updated. Returns 1 without
     * writing if another seller already has this mobile, and returns 0 after writing.
     */
    public int AddSeller(String sellerName, String sellerMobile, String isActive, String code, String sid) {
        String query;
        if (sid == null) {
            query = "select * from SELLER WHERE MOBILE = ?";
            Cursor cursor = sld.rawQuery(query, new String[]{sellerMobile});
            if (cursor.getCount() != 0) {
                return 1;
            }

        } else {
            // The seller's own row is excluded, so keeping the same mobile on edit is allowed.
            query = "select * from SELLER WHERE MOBILE = ? AND ID!=?";
            Cursor cursor = sld.rawQuery(query, new String[]{sellerMobile, sid});
            if (cursor.getCount() != 0) {
                return 1;
            }
        }

        cv = new ContentValues();
        cv.put("MOBILE", sellerMobile);
        cv.put("NAME", sellerName);
        cv.put("ISACTIVE", isActive);
        cv.put("CODE", code);
        if (sid == null)
            sld.insert("SELLER", null, cv);
        else
            sld.update("SELLER", cv, "ID=?", new String[]{sid});
        return 0;
    }
    public String btn(String month, String year) {
        String query = "select max(D) from ENTRY where M=? and Y=?";
        Cursor cursor = sld.rawQuery(query, new String[]{month, year});
        if (cursor.moveToFirst()) {
            // Builds a label such as "25 Jan" from day 25 and month "1". The month name must be at
            // least three characters long.
            return cursor.getString(0) + " " + ManageDate.GetMonthName(Integer.parseInt(month)).substring(0, 3);
        }
        return "";
    }
    public String getPhone(String uid) {
        String query = "select PHONE from USERDATA where UserId = ?";
        Cursor cursor = sld.rawQuery(query, new String[]{uid});
        // The uid must exist in USERDATA; getString needs a current row.
        cursor.moveToFirst();
        return cursor.getString(0);
    }
    /**
     * Works as an upsert keyed on UID, M, Y and ISSP. On an existing row, only AMOUNT changes.
     */
    public void addLastBal(String UID, String AMOUNT, String M, String Y, String ISSP) {
        Cursor cursor = sld.rawQuery("SELECT * FROM LASTBAL WHERE UID=? AND M=? AND Y=? AND ISSP=?", new String[]{UID, M, Y, ISSP});
        cv = new ContentValues();
        cv.put("AMOUNT", AMOUNT);
        if (cursor.getCount() == 0) {
            cv.put("UID", UID);
            cv.put("M", M);
            cv.put("Y", Y);
            cv.put("ISSP", ISSP);
            sld.insert("LASTBAL", null, cv);
        } else {
            sld.update("LASTBAL", cv, "UID=? AND M=? AND Y=? AND ISSP=?", new String[]{UID, M, Y, ISSP});
        }
        cursor.close();
        cv.clear();
    }
    public String getLastBal(String UID, String M, String Y, String ISSP) {
        Cursor cursor = sld.rawQuery("SELECT AMOUNT FROM LASTBAL WHERE UID=? AND M=? AND Y=? AND ISSP=?", new String[]{UID, M, Y, ISSP});
        // "0" is returned when no balance has been stored for that key.
        return cursor.moveToFirst() ? cursor.getString(0) : "0";
    }
    public UserModel GetGraphSummary() {
        UserModel userModel = new UserModel();
        userModel.setSaleMorning("0");
        userModel.setSaleEvening("0");
        // Only entries whose unix value equals today's timestamp exactly are counted.
        String t = ManageDate.componentTimeToTimestamp(ManageDate.Year(), ManageDate.Month(), ManageDate.Date());
        // issp 100 feeds the evening total and issp 101 feeds the morning total. A sum over no
        // rows is null, which is read as "0".
        String query = "SELECT sum(qty) FROM ENTRY WHERE  issp = 100 and  unix = " + t;
        Cursor cursor = sld.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            if (cursor.getCount() != 0) {
                String value = cursor.getString(0);
                if (value == null)
                    value = "0";
                // The total is rounded to a whole number. For example, 12.6 becomes "13".
                userModel.setSaleEvening(String.valueOf(Math.round(Double.parseDouble(value))));
            }
        }
        query = "SELECT sum(qty) FROM ENTRY WHERE  issp = 101 and  unix = " + t;
        cursor = sld.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            if (cursor.getCount() != 0) {
                String value = cursor.getString(0);
                if (value == null)
                    value = "0";
                userModel.setSaleMorning(String.valueOf(Math.round(Double.parseDouble(value))));
            }
        }
        return userModel;
    }
    public void deletepayment() {
        sld.delete("PAYMENT", null, null);
    }
    /**
     * Marks one row as synced, so later GetNOR calls skip it.
     */
    public void PaymentUpdate(String PayId) {
        cv = new ContentValues();
        cv.put("isread", "1");
        sld.update("PAYMENT", cv, "PAY_ID = ?", new String[]{PayId});
    }
    public void AreaUpdate(String areId) {
        cv = new ContentValues();
        cv.put("isread", "1");
        sld.update("areaname", cv, "AREA_ID = ?", new String[]{areId});
    }
    public void UserUpdate(String userid) {
        cv = new ContentValues();
        cv.put("isread", "1");
        sld.update("USERDATA", cv, "userid = ?", new String[]{userid});
    }
    public void EntryUpdate(String userid) {
        cv = new ContentValues();
        cv.put("isread", "1");
        sld.update("ENTRY", cv, "ENTRY_ID = ?", new String[]{userid});
    }
    public void AddMilky(String PHONE, String UNIX, String AUTH) {
        // MILKY is kept to a single row by clearing it before each insert.
        sld.delete("MILKY", null, null);
        cv = new ContentValues();
        cv.put("PHONE", PHONE);
        cv.put("UNIX", UNIX);
        cv.put("AUTH", AUTH);
        sld.insert("MILKY", null, cv);
    }
    public void updateMily(String UNIX) {
        cv = new ContentValues();
        cv.put("UNIX", UNIX);
        // No where clause is used, so every row gets the new UNIX. AddMilky keeps that to one row.
        sld.update("MILKY", cv, null, null);
    }
    public String[] GetMilky() {
        // All three slots stay null when MILKY is empty.
        String[] mily = new String[3];
        Cursor cursor = sld.rawQuery("SELECT PHONE,UNIX,AUTH FROM MILKY", null);
        if (cursor.moveToFirst()) {
            mily[0] = cursor.getString(0);
            mily[1] = cursor.getString(1);
            mily[2] = cursor.getString(2);
        }
        return mily;
    }
    public int GetMilkyA() {
        Cursor cursor = sld.rawQuery("SELECT PHONE,UNIX,AUTH FROM MILKY", null);

        // AddMilky clears the table before each insert, so this is 0 or 1 when all rows come from
        // AddMilky.
        return cursor.getCount();
    }
    /**
     * Down* methods store rows received from elsewhere with isread = 1, so GetNOR does not collect
     * them again as unsynced. UNIX is taken from the model's advance field.
     */
    public void DownPayment(UserModel userModel)
    {
        cv = new ContentValues();
        cv.put("USERID", userModel.getName());
        cv.put("ACCOUNTTYPE", userModel.getIsSalePurchase());
        cv.put("AMOUNT", userModel.getAmount());
        cv.put("D", userModel.getDate());
        cv.put("M", userModel.getMonth());
        cv.put("Y", userModel.getYear());
        cv.put("UNIX", userModel.getAdvance());
        cv.put("isread", "1");
        sld.insert("PAYMENT", null, cv);
    }
    public void DownEntry(UserModel userModel) {
        cv = new ContentValues();
        cv.put("USERID", userModel.getName());
        cv.put("ISSP", userModel.getIsSalePurchase());
        cv.put("ISME", userModel.getIsMorning());
        cv.put("QTY", userModel.getAmount());
        cv.put("RATE", userModel.getRate());
        cv.put("FAT", userModel.getFat());
        cv.put("FATRATE", userModel.getFatRate());
        cv.put("ISFAT", userModel.getIsFat());
        cv.put("D", userModel.getDate());
        cv.put("M", userModel.getMonth());
        cv.put("Y", userModel.getYear());
        cv.put("UNIX", userModel.getAdvance());
        cv.put("isread", "1");
        sld.insert("ENTRY", null, cv);
    }
    public void DownArea(UserModel userModel) {

        cv = new ContentValues();
        cv.put("AREANAME", userModel.getName());
        cv.put("isread", "1");
        sld.insert("areaname", null, cv);
    }
    public void DownUser(UserModel userModel) {

        cv = new ContentValues();

        // Column names here must match those GetIsFat and GetIsSNF query, and the position order
        // GetNOR reads by index.
        cv.put("UserId", userModel.getID());
        cv.put("ISDIARY", userModel.getIsDiary());
        cv.put("AreaId", userModel.getAreaId());
        cv.put("ClientName", userModel.getName());
        cv.put("Address", userModel.getAddress());
        cv.put("isActive", userModel.getIsActive());
        cv.put("AccountType", userModel.getIsSalePurchase());
        cv.put("MORNING", userModel.getMorning());
        cv.put("EVENING", userModel.getEvening());
        cv.put("RATE", userModel.getRate());
        cv.put("PHONE", userModel.getPhone());
        cv.put("DATE", userModel.getDate());
        cv.put("JDATE", userModel.getYear());
        cv.put("ISEVENING", userModel.getIsEvening());
        cv.put("ISMORNING", userModel.getIsMorning());
        cv.put("ISDELETED", userModel.getIsDelete());
        cv.put("PRIORITY", userModel.getPRIORITY());
        cv.put("IsFate", userModel.getIsFat());
        cv.put("FAT", userModel.getFat());
        cv.put("FATERATE", userModel.getFatRate());
        cv.put("isread", "1");
        sld.insert("USERDATA", null, cv);
    }
    public String GetIsFat(String uid) {
        String query = "SELECT ISFATE FROM USERDATA WHERE UserId=?";
        Cursor cursor = sld.rawQuery(query, new String[]{uid});
        cursor.moveToFirst();
        return cursor.getString(0);
    }
    public String GetIsSNF(String uid) {
        String query = "SELECT ISSNF FROM USERDATA WHERE UserId=?";
        Cursor cursor = sld.rawQuery(query, new String[]{uid});
        cursor.moveToFirst();
        return cursor.getString(0);
    }

    // Collects all rows not yet synced (isread = 0); isArea tags the source:
    // 1 area, 2 user, 3 entry, 4 payment. The id of the result holds the total count.
    public UserModel GetNOR() {
        ArrayList<UserModel> users = new ArrayList<UserModel>();
        UserModel userModel = new UserModel();
        Cursor cursor1 = sld.rawQuery("select * from areaname where isread = 0", null);
        int c = 0;
        c = c + cursor1.getCount();
        if (cursor1.getCount() != 0) {
            cursor1.moveToFirst();
            do {
                UserModel userModel1 = new UserModel();
                userModel1.setIsArea("1");
                // Columns are read by position, so this mapping depends on the table's column
                // order. A reordered or inserted column shifts every later field.
                userModel1.setId(cursor1.getString(0));
                userModel1.setName(cursor1.getString(1));

                users.add(userModel1);
            } while (cursor1.moveToNext());
        }
        // Positions 0 to 19 follow the USERDATA column order used by DownUser.
        Cursor cursor = sld.rawQuery("select * from USERDATA where isread = 0", null);
        c = c + cursor.getCount();
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            do {
                UserModel userModel1 = new UserModel();
                userModel1.setId(cursor.getString(0));
                userModel1.setIsDiary(cursor.getString(1));
                userModel1.setAreaId(cursor.getString(2));
                userModel1.setName(cursor.getString(3));
                userModel1.setAddress(cursor.getString(4));
                userModel1.setIsActive(cursor.getString(5));
                userModel1.setIsSalePurchase(cursor.getString(6));
                userModel1.setMorning(cursor.getString(7));
                userModel1.setEvening(cursor.getString(8));
                userModel1.setRate(cursor.getString(9));
                userModel1.setPhone(cursor.getString(10));
                userModel1.setDate(cursor.getString(11));
                userModel1.setYear(cursor.getString(12));
                userModel1.setIsEvening(cursor.getString(13));
                userModel1.setIsMorning(cursor.getString(14));
                userModel1.setIsDelete(cursor.getString(15));
                userModel1.setPRIORITY(cursor.getString(16));
                userModel1.setIsFat(cursor.getString(17));
                userModel1.setFat(cursor.getString(18));
                userModel1.setFatRate(cursor.getString(19));
                userModel1.setIsArea("2");
                users.add(userModel1);
            } while (cursor.moveToNext());
        }
        Cursor cursor2 = sld.rawQuery("select * from ENTRY where isread = 0", null);
        c = c + cursor2.getCount();
        if (cursor2.getCount() != 0) {
            cursor2.moveToFirst();
            do {

                UserModel userModel1 = new UserModel();
                userModel1.setId(cursor2.getString(0));
                userModel1.setName(cursor2.getString(1));
                userModel1.setIsSalePurchase(cursor2.getString(2));
                userModel1.setIsMorning(cursor2.getString(3));
                // In an entry row the quantity is carried in the morning field.
                userModel1.setMorning(cursor2.getString(4));
                userModel1.setRate(cursor2.getString(5));
                userModel1.setFat(cursor2.getString(6));
                userModel1.setFatRate(cursor2.getString(7));
                userModel1.setIsFat(cursor2.getString(8));
                userModel1.setDate(cursor2.getString(9));
                userModel1.setMonth(cursor2.getString(10));
                userModel1.setYear(cursor2.getString(11));
                userModel1.setAdvance(cursor2.getString(12));
                userModel1.setIsArea("3");
                users.add(userModel1);
            } while (cursor2.moveToNext());
        }
        Cursor cursor3 = sld.rawQuery("select * from PAYMENT where isread = 0", null);
        c = c + cursor3.getCount();

        if (cursor3.getCount() != 0) {
            cursor3.moveToFirst();
            do {

                UserModel userModel1 = new UserModel();
                userModel1.setId(cursor3.getString(0));
                userModel1.setName(cursor3.getString(1));
                userModel1.setAmount(cursor3.getString(2));
                // The PAYMENT columns read by position here are ordered differently from ENTRY;
                // the advance is read at index 3.
                userModel1.setAdvance(cursor3.getString(3));
                userModel1.setDate(cursor3.getString(4));
                userModel1.setMonth(cursor3.getString(5));
                userModel1.setYear(cursor3.getString(6));
                userModel1.setIsSalePurchase(cursor3.getString(7));
                userModel1.setIsArea("4");
                users.add(userModel1);
            } while (cursor3.moveToNext());

        }

        userModel.setModel(users);
        // The total covers all four tables. For example, 2 areas, 1 user, 5 entries and 0 payments
        // give "8".
        userModel.setId(String.valueOf(c));
        return userModel;
    }
    /**
     * Returns 1 and deletes nothing while any user still has this area; returns 0 otherwise.
     */
    public int deleteArea(String areaId) {
        String query = "select * from userdata where areaid = ?";
        Cursor Fcr = sld.rawQuery(query, new String[]{areaId});
        if (Fcr.getCount() != 0) {
            return 1;
        }
        sld.delete("areaname", "areaname = ?", new String[]{areaId});
        return 0;
    }
    /**
     * For a locally created user, ISDIARY and ISDELETED are forced to "0". isread is not set here,
     * so the row keeps the table's default for that column.
     */
    public void insertUserWithDefaults(UserModel user) {
        cv = new ContentValues();

        cv.put("UserId", user.getID());
        cv.put("ISDIARY", "0");
        cv.put("AreaId", user.getAreaId());
        cv.put("ClientName", user.getName());
        cv.put("Address", user.getAddress());
        cv.put("isActive", user.getIsActive());
        cv.put("AccountType", user.getIsSalePurchase());
        cv.put("MORNING", user.getMorning());
        cv.put("EVENING", user.getEvening());
        cv.put("RATE", user.getRate());
        cv.put("PHONE", user.getPhone());
        cv.put("DATE", user.getDate());
        cv.put("JDATE", user.getYear());
        cv.put("ISEVENING", user.getIsEvening());
        cv.put("ISMORNING", user.getIsMorning());
        cv.put("ISDELETED", "0");
        cv.put("PRIORITY", user.getPRIORITY());
        cv.put("IsFate", user.getIsFat());
        cv.put("FAT", user.getFat());
        cv.put("FATERATE", user.getFatRate());

        sld.insert("USERDATA", null, cv);

    }
    public UserModel YearSummary(String ISSP, String JDATE, String sellerMob) {
        UserModel yearSummary = new UserModel();
        ArrayList<UserModel> months = new ArrayList<>();
        for (String month : ManageDate.GetMonths()) {
            UserModel userModel1 = new UserModel();
            userModel1.setName(month);
            userModel1.setId(String.valueOf(ManageDate.GetMonthNumber(month)));
            userModel1.setMorning("0");
            userModel1.setEvening("0");
            userModel1.setAmount("0");
            userModel1.setPayed("0");
            userModel1.setBalance("0");
            userModel1.setAdvance("0");
            months.add(userModel1);
        }
        // Each subquery is correlated to row a. GROUP BY M collapses the result to one row per
        // month, with morning qty, evening qty, payments, morning value and evening value in that
        // order.
        String query = "select a.M";
        query = query + ",(select sum(qty) from ENTRY b WHERE b.isme = 1 AND b.issp = a.issp  AND b.M = a.M and b.Y=a.Y)";
        query = query + ",(select sum(qty) from ENTRY b WHERE b.isme = 2 AND b.issp = a.issp AND b.M = a.M  and b.Y=a.Y)";
        query = query + ",(select sum(amount) from PAYMENT s where s.accounttype = a.issp and s.M = a.M  and s.Y=a.Y)";
        // An entry with isfat = 1 is valued as fat * fatrate * qty + BONUS; any other entry is
        // valued as rate * qty. For example, fat 6.5, fatrate 7, qty 10 and BONUS 5 give 460.
        // Columns 4 and 5 split this by isme 1 and 2.
        query = query + ",(select SUM(case when isfat = 1 then (fat*fatrate*qty)+BONUS else rate*qty   end) from ENTRY x WHERE  x.isme = 1 and x.issp = a.issp AND x.M=a.M  and x.Y=a.Y)";
        query = query + ",(select SUM(case when isfat = 1 then (fat*fatrate*qty)+BONUS else rate*qty   end) from ENTRY x WHERE x.isme = 2 and x.issp = a.issp AND x.M=a.M  and x.Y=a.Y)";
        query = query + " from ENTRY a WHERE ";
        String filterValue;
        // A sellerMob of "0" filters by account type; any other value filters by seller mobile.
        // Both branches bind exactly one value, so the argument array below keeps two entries.
        if (sellerMob.equals("0")) {
            query = query + " a.issp= ? ";
            filterValue = ISSP;
        } else {
            query = query + " a.SELLERMOBILE = ?";
            filterValue = sellerMob;
        }
        query = query + " AND a.Y = ? ";
        query = query + " GROUP BY M";

        // SQL sum() returns null for a month with no matching rows. The null and empty checks
        // below turn that into "0" before parsing.
        Cursor cursor = sld.rawQuery(query, new String[]{filterValue, JDATE});
        double morning, evening, amount, payed;
        morning = evening = amount = payed = 0;
        if (cursor.moveToFirst()) {
            do {
                // M is stored 1-based, so month 3 lands at index 2. This relies on GetMonths
                // listing months in calendar order, so the index matches the row built for that
                // month.
                int pos = Integer.parseInt(cursor.getString(0)) - 1;
                UserModel userModel = months.get(pos);
                String morning1 = cursor.getString(1);
                String evening1 = cursor.getString(2);
                String payed1 = cursor.getString(3);
                String amount1 = cursor.getString(4), amount2 = cursor.getString(5);
                if (amount1 == null || amount1.equals(""))
                    amount1 = "0";
                if (amount2 == null || amount2.equals(""))
                    amount2 = "0";
                if (payed1 == null || payed1.equals(""))
                    payed1 = "0";
                if (morning1 == null || morning1.equals(""))
                    morning1 = "0";
                if (evening1 == null || evening1.equals(""))
                    evening1 = "0";
                // The month's value is morning plus evening, rounded once. For example, 1234.4 +
                // 100.3 = 1334.7, which becomes 1335.0.
                double a = Math.round(Double.parseDouble(amount1) + Double.parseDouble(amount2));
                double b = Double.parseDouble(payed1);
                // A positive remainder is an unpaid balance and a negative one is an advance. Only
                // one of the two is filled; the other is set to "". For example, a = 1335 and b =
                // 1500 gives c = -165, so the advance is "165" and the balance is "".
                double c = a - b;
                if (c >= 0) {
                    userModel.setBalance(String.valueOf(Math.round(c)));
                    userModel.setAdvance("");
                } else {
                    userModel.setBalance("");
                    userModel.setAdvance(String.valueOf(Math.round(-c)));
                }
                userModel.setAmount(String.valueOf(a));
                userModel.setPayed(String.valueOf(Math.round(Double.parseDouble(payed1))));
                userModel.setMorning(String.valueOf(Math.round(Double.parseDouble(morning1))));
                userModel.setEvening(String.valueOf(Math.round(Double.parseDouble(evening1))));
                userModel.setAddress("0");
                months.set(pos, userModel);
                morning = morning + Double.parseDouble(morning1);
                evening = evening + Double.parseDouble(evening1);
                amount = amount + a;
                payed = payed + Double.parseDouble(payed1);
            } while (cursor.moveToNext());
        }

        // Months with no entries keep the "0" defaults set in the loop above.
        yearSummary.setModel(months);
        yearSummary.setMorning(String.valueOf(Math.round(morning)));
        yearSummary.setEvening(String.valueOf(Math.round(evening)));
        yearSummary.setAmount(String.valueOf(Math.round(amount)));
        yearSummary.setPayed(String.valueOf(Math.round(payed)));
        // The id carries the number of months that had entries, not the 12 rows in the model list.
        yearSummary.setId(String.valueOf(cursor.getCount()));


        return yearSummary;
    }

}
