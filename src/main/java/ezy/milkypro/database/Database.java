package ezy.milkypro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import ezy.milkypro.Contact_Object;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.extra.N;
import ezy.milkypro.models.UserModel;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class Database {
    private static final String AREANAME = "areaname";
    private static final String _AREANAME = //TABLE
            "CREATE TABLE IF NOT EXISTS  " + AREANAME + " ( " +
                    "AREA_ID INTEGER PRIMARY KEY AUTOINCREMENT " +
                    ",AREANAME TEXT NOT NULL,isread INTEGER DEFAULT 0)";

    ////entry
    private static final String ENTRY = "ENTRY";
    private static final String _ENTRY = //TABLE
            "CREATE TABLE IF NOT EXISTS  " + ENTRY + "(" +
                    "ENTRY_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "USERID INTEGER," +
                    "ISSP INTEGER NOT NULL," +
                    "ISME INTEGER NOT NULL," +
                    "QTY TEXT NOT NULL ," +
                    "RATE TEXT DEFAULT 0," +
                    "FAT TEXT DEFAULT 0," +
                    "FATRATE TEXT DEFAULT 0," +
                    "ISFAT INTEGER," +
                    "D INTEGER NOT NULL," +
                    "M INTEGER NOT NULL," +
                    "Y INTEGER NOT NULL," +
                    "UNIX TEXT NOT NULL," +
                    "isread INTEGER DEFAULT 0," +
                    "SELLERMOBILE TEXT DEFAULT 0," +
                    "ISSNF TEXT DEFAULT 0," +
                    "SNF TEXT," +
                    "SNFRATE TEXT," +
                    "BONUS TEXT DEFAULT 0)";

    /**
     * This statement has no IF NOT EXISTS, so it fails if the index already exists.
     */
    private static final String _ENTRYINDEX =
            "CREATE INDEX entryindex ON ENTRY(UserId,UNIX)";

    ///milky
    private static final String MILKY = "MILKY";
    private static final String _MILKY = //TABLE
            "CREATE TABLE IF NOT EXISTS " + MILKY + "( " +
                    "MILK_ID INTEGER PRIMARY KEY AUTOINCREMENT " +
                    ", PHONE TEXT,UNIX TEXT,AUTH TEXT)";

    ///payment
    private static final String PAYMENT = "PAYMENT";
    private static final String _PAYMENT = //TABLE
            "CREATE TABLE IF NOT EXISTS  " + PAYMENT + "(" +
                    "PAY_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "USERID INTEGER NOT NULL," +
                    "AMOUNT TEXT NOT NULL," +
                    "UNIX TEXT NOT NULL," +
                    "D INTEGER," +
                    "M INTEGER," +
                    "Y INTEGER," +
                    "ACCOUNTTYPE INTEGER NOT NULL," +
                    "isread INTEGER DEFAULT 0)";
    ////PAYMENTA
    private static final String PAYMENTA = "PAYMENTA";
    private static final String _PAYMENTA = //TABLE
            "CREATE TABLE IF NOT EXISTS  " + PAYMENTA + "(" +
                    "PAY_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "USERID INTEGER NOT NULL," +
                    "AMOUNT TEXT NOT NULL," +
                    "UNIX TEXT NOT NULL," +
                    "D INTEGER," +
                    "M INTEGER," +
                    "Y INTEGER," +
                    "NARATION TEXT," +
                    "ISPAID INTEGER)";
    ///users
    private static final String USERDATA = "USERDATA";
    private static final String _USERDATA = //TABLE
            "CREATE TABLE IF NOT EXISTS  " + USERDATA + " ( " +
                    "UserId INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "ISDIARY INTEGER DEFAULT  0 , " +
                    "AreaId INTEGER NOT NULL DEFAULT  0 ," +

                    "ClientName TEXT NOT NULL," +
                    "Address TEXT , " +

                    "isActive INTEGER NOT NULL DEFAULT  0 ," +
                    "AccountType INTEGER NOT NULL DEFAULT  0 ," +
                    "MORNING FLOAT DEFAULT  0 ," +

                    "EVENING FLOAT DEFAULT  0  ,RATE INTEGER DEFAULT  0 , " +
                    "PHONE TEXT,DATE INTEGER DEFAULT  0  ,JDATE INTEGER DEFAULT  0  ,ISEVENING INTEGER DEFAULT  0 ," +
                    "ISMORNING INTEGER DEFAULT  0 ,ISDELETED INTEGER DEFAULT  0 ,PRIORITY INTEGER DEFAULT  0 ," +


                    "IsFate INTEGER DEFAULT  0 ," +
                    "FAT FLOAT DEFAULT  0 ," +
                    "FATERATE FLOAT DEFAULT  0 ," +
                    "isread INTEGER DEFAULT 0," +
                    "ISSNF TEXT DEFAULT 0," +
                    "SNF TEXT," +
                    "SNFRATE TEXT," +
                    "SELLERNAME TEXT," +
                    "SELLERMOBILE TEXT DEFAULT 0)";
    private static final String _USERINDEX =
            "CREATE INDEX mytest_id_idx " +
                    "ON " + USERDATA + "(UserId)";
    ////the snf chart table
    private static final String SNFCHART = "SNFCHART";
    private static final String _SNFCHART = //TABLE
            "CREATE TABLE IF NOT EXISTS " + SNFCHART + " (" +
                    "ID  INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "SNF TEXT," +
                    "FAT TEXT," +
                    "RATE TEXT)";
    ///last balance table
    private static final String _LASTBAL = //TABLE
            "CREATE TABLE IF NOT EXISTS  " + "LASTBAL" + "(" +
                    "ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "UID INTEGER," +
                    "AMOUNT TEXT," +
                    "M INTEGER," +
                    "Y INTEGER," +
                    "ISSP TEXT)";
    ///seller table
    private static final String SELLER = "SELLER";
    private static final String _SELLER = //TABLE
            "CREATE TABLE  IF NOT EXISTS " + SELLER + "(" +
                    "ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "MOBILE TEXT," +
                    "NAME TEXT," +
                    "ISACTIVE TEXT," +
                    "CODE TEXT)";

    ///////////////////////////////////////////
    private static final String DATABASE = "EAZYMILK"; //database name
    /**
     * Raising this number is what triggers a schema upgrade. The table statements use IF NOT
     * EXISTS, but the two CREATE INDEX statements do not, so running them again fails.
     */
    private static final int ver = 9;//  database version

    /**
     * sld is used by every query but is never assigned in this class. It must be opened before any
     * method runs, otherwise the calls throw a NullPointerException.
     */
    Connect dbh; //the database handler
    SQLiteDatabase sld;
    /**
     * cv is shared and replaced on each write, so concurrent writers through one instance would
     * overwrite each other's values.
     */
    ContentValues cv = null;
    Context c;

    public Database(Context c) {
        this.c = c;
    }

    public void AddPaymentx(String uid, String amt, String narat, String unix, String isspr) {
        // Throws NumberFormatException if unix is not a whole number. The D, M and Y columns are
        // derived from it so that month and year queries do not have to reparse UNIX.
        long unix_l = Long.parseLong(unix);
        cv = new ContentValues();
        cv.put("AMOUNT", amt);
        cv.put("USERID", uid);
        cv.put("UNIX", unix);
        //set the date
        cv.put("D", ManageDate.UNIXDate(unix_l));
        cv.put("M", ManageDate.UNIXMonth(unix_l));
        cv.put("Y", ManageDate.UNIXYear(unix_l));
        cv.put("NARATION", narat);
        // isspr is stored as ISPAID. In the payment report, 0 counts as credit and 1 counts as
        // debit.
        cv.put("ISPAID", isspr);
        sld.insert(PAYMENTA, null, cv);
    }

    public String PrevYearOpeningBalance(String yr, String uid) {
        // The cut-off is the timestamp for 31 December of the given year. Rows compare with "<"
        // against it, so entries stamped at that exact moment are excluded.
        String unix = ManageDate.componentTimeToTimestamp(yr, "12", "31"); //YYYY/MM/DD
        // The cut-off timestamp is concatenated into the SQL rather than bound. The inner queries
        // refer to alias "a", which this statement never defines.
        String sql = "select (select sum(AMOUNT) from " + PAYMENTA + " x WHERE  x.USERID=a.USERID and x.unix<" + unix + " and ispaid=0) AS credit" +


                ",(select sum(AMOUNT) from " + PAYMENTA + " x WHERE  x.USERID=a.USERID and x.unix<" + unix + " and ispaid=1) AS debit";

        Cursor cursor = sld.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            // Balance here is debit minus credit, the opposite sign of the closing formula in
            // GetpaymentReport. When a user has no matching rows, sum() yields null for that
            // column.
            String Balance = Double.parseDouble(cursor.getString(1)) - Double.parseDouble(cursor.getString(0)) + "";
            return String.format("%.3f", Double.parseDouble(Balance));
        }

        return "0";
    }

    //SNFDETAILS

    public ArrayList<String> getFatL() {
        ArrayList<String> chart = new ArrayList<>();
        // GROUP BY FAT yields one row per distinct FAT value. Column 2 is FAT in the SNFCHART
        // column order ID, SNF, FAT, RATE.
        Cursor cursor = sld.rawQuery("SELECT * FROM " + SNFCHART + " GROUP BY FAT", null);
        if (cursor.moveToFirst()) {
            do {
                chart.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        return chart;
    }

    public ArrayList<String> getSnfL() {
        ArrayList<String> chart = new ArrayList<>();
        // GROUP BY SNF yields one row per distinct SNF value. Column 1 is SNF in the SNFCHART
        // column order.
        Cursor cursor = sld.rawQuery("SELECT * FROM " + SNFCHART + " GROUP BY SNF", null);
        if (cursor.moveToFirst()) {
            do {
                chart.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        return chart;
    }


    public String getSnfRatePrice(String snf, String fat) {

        // If several rows share the same SNF and FAT pair, the first row returned supplies the
        // rate. When there is no match, the method returns "0".
        Cursor cursor = sld.rawQuery("SELECT RATE FROM " + SNFCHART + " where SNF=? AND FAT=?", new String[]{snf, fat});

        cursor.moveToFirst();
        if (cursor.getCount() == 0)
            return "0";

        return cursor.getString(0);
    }

    public void AddSNFDetails(String snf, String fat, String rate) {
        cv = new ContentValues();
        cv.put("SNF", snf);
        cv.put("FAT", fat);
        cv.put("RATE", rate);
        sld.insert(SNFCHART, null, cv);
    }

    public void UpdateSNFDetails(String snf, String fat, String rate, String snfid) {
        cv = new ContentValues();
        cv.put("SNF", snf);
        cv.put("FAT", fat);
        cv.put("RATE", rate);
        sld.update(SNFCHART, cv, "ID=?", new String[]{snfid});
    }

    public ArrayList<UserModel> GetSnfList() {
        ArrayList<UserModel> list = new ArrayList<>();
        // Column indexes follow the table definition: 0 ID, 1 SNF, 2 FAT, 3 RATE.
        Cursor cursor = sld.rawQuery("SELECT * FROM SNFCHART", null);
        if (cursor.moveToFirst()) {
            do {
                UserModel obj = new UserModel();

                obj.setId(cursor.getString(0));
                obj.setSnf(cursor.getString(1));
                obj.setFat(cursor.getString(2));
                obj.setRate(cursor.getString(3));
                list.add(obj);

            } while (cursor.moveToNext());
        }
        return list;
    }


    ///PAYMENT REPORT
    public ArrayList<UserModel> GetpaymentReport(String year, String uid) {
        ArrayList<UserModel> list = new ArrayList<>();
        // One row per month of the given year that has PAYMENTA rows for this user. credit sums
        // ISPAID=0 rows and debit sums ISPAID=1 rows, each within that month.
        String sql = "select M," +
                "(select sum(AMOUNT) from PAYMENTA x WHERE x.M=a.M and x.USERID=a.USERID and x.Y=a.Y and ispaid=0) AS credit" +
                ",(select sum(AMOUNT) from PAYMENTA x WHERE x.M=a.M and x.USERID=a.USERID and x.Y=a.Y and ispaid=1) AS debit" +

                " from " +
                "PAYMENTA a WHERE Y=? and USERID=? GROUP BY M";


        // Every month is pre-filled with zero figures, so months without payments still appear in
        // the report with zero balances.
        for (String name : ManageDate.GetMonths()) {
            UserModel obj = new UserModel();
            obj.setName(name);
            obj.setId(String.valueOf(ManageDate.GetMonthNumber(name)));
            obj.setDebit("0");
            obj.setCredit("0");
            obj.setOpeningbalance("0");
            obj.setClosingbalance("0");
            list.add(obj);
        }

        boolean isopening = true;
        double balance = 0;
        // The opening balance for the year is taken from everything before 31 December of the
        // previous year. Example: year "2020" passes "2019".
        int _preyear = Integer.parseInt(year) - 1;
        Cursor c = sld.rawQuery(sql, new String[]{year, uid});
        if (c.moveToFirst()) {
            do {
                // M is 1-based and the list is indexed from 0. It relies on GetMonths() giving
                // twelve names in calendar order, so M=3 fills list index 2.
                int month = Integer.parseInt(c.getString(0)) - 1;
                UserModel obj = list.get(month);
                //brought forward
                {
                    // Only the first month returned carries the prior-year figure. Later months
                    // chain from the previous closing balance, so the cursor's row order decides
                    // which month is treated as first.
                    if (isopening) {
                        obj.setOpeningbalance(PrevYearOpeningBalance(String.valueOf(_preyear), uid));
                        isopening = false;
                    } else
                        obj.setOpeningbalance(String.format("%.3f", balance));

                }
                //set the data
                obj.setCredit(String.format("%.3f", Double.parseDouble(N.FilterNumber(c.getString(1)))));
                obj.setDebit(String.format("%.3f", Double.parseDouble(N.FilterNumber(c.getString(2)))));
                // Closing = opening - (debit - credit), so credit raises the balance and debit
                // lowers it. Example: opening 100.000, debit 30, credit 10 gives 80.000, which
                // becomes the next listed month's opening.
                balance = Double.parseDouble(obj.getOpeningbalance()) - (Double.parseDouble(obj.getDebit())
                        - Double.parseDouble(obj.getCredit()));
                obj.setClosingbalance(String.format("%.3f", balance));
                list.set(month, obj);
            } while (c.moveToNext());
        }
        //this returns all the month
        return list;
    }

    /**
     * Removes every ENTRY, LASTBAL, PAYMENT and PAYMENTA row for one month and year. USERDATA,
     * SELLER and SNFCHART are left untouched.
     */
    public void DeleteLL(String month, String year) {
        sld.delete(ENTRY, "M=? and Y=?", new String[]{month, year});
        sld.delete("LASTBAL", "M=? and Y=?", new String[]{month, year});
        sld.delete(PAYMENT, "M=? and Y=?", new String[]{month, year});
        sld.delete(PAYMENTA, "M=? and Y=?", new String[]{month, year});

    }

    public ArrayList<UserModel> getLL() {
        ArrayList<UserModel> list = new ArrayList<>();
        int count = 1;
        // One row per distinct month and year that has entries. Ordering is by year only, so the
        // month order within a year is not fixed by the query.
        Cursor cursor = sld.rawQuery("SELECT M,Y FROM ENTRY GROUP BY M,Y order by Y", null);
        if (cursor.moveToFirst()) {
            do {
                UserModel obj = new UserModel();
                // The id is a 1-based position in this list, not a database key.
                obj.setId(String.valueOf(count));
                obj.setMonth(cursor.getString(0));
                obj.setYear(cursor.getString(1));
                // The label is the first three letters of the month name followed by the year.
                // This needs GetMonthName to return at least three characters, otherwise substring
                // throws.
                obj.setName(ManageDate.GetMonthName(Integer.parseInt(obj.getMonth())).substring(0, 3) + " " + obj.getYear());
                list.add(obj);
                count++;
            } while (cursor.moveToNext());
        }
        return list;
    }


    public String getSellerNameByUserId(String id) {

        String sellerName = "";
        Cursor cursor = sld.rawQuery("SELECT SELLERNAME FROM USERDATA WHERE UserId = ?", new String[]{id});
        if (cursor.moveToFirst()) {
            sellerName = cursor.getString(0);
        }
        return sellerName;


    }

    public String getUseridFromSellerMobile(String mobile) {
        String temp = "";
        // If several users share one seller mobile, only the first match is returned. An empty
        // string means no match.
        Cursor cursor = sld.rawQuery("SELECT UserId FROM USERDATA WHERE SELLERMOBILE = ?", new String[]{mobile});
        if (cursor.moveToFirst()) {
            temp = cursor.getString(0);
        }
        return temp;
    }

    public String getSellerMobileByUserId(String uid) {
        // Defaults to "0", the same as the column's DEFAULT, so a missing user and an unset mobile
        // return the same value.
        String mobile = "0";
        Cursor cursor = sld.rawQuery("SELECT SELLERMOBILE FROM USERDATA WHERE UserId = ?", new String[]{uid});
        if (cursor.moveToFirst()) {
            mobile = cursor.getString(0);
        }
        return mobile;
    }

////////////////////  SELLER LIST

    public boolean checkSellerActive(String mobile) {

        Cursor cursor = sld.rawQuery("SELECT ISACTIVE FROM " + SELLER + " WHERE MOBILE = ?", new String[]{mobile});
        if (cursor.moveToFirst()) {
            String isActive = cursor.getString(0);
            // Only the exact text "1" counts as active. ISACTIVE is a TEXT column, and a null
            // value here would throw.
            return isActive.equals("1");
        }
        return false;

    }

    /**
     * SELLER column order is 0 ID, 1 MOBILE, 2 NAME, 3 ISACTIVE, 4 CODE. CODE is stored through
     * setAmount. When there is no match, a blank model is returned.
     */
    public UserModel getSeller(String id) {
        UserModel obj = new UserModel();
        Cursor cursor = sld.rawQuery("select * from " + SELLER + " WHERE ID = ? ", new String[]{id});
        if (cursor.moveToFirst()) {
            obj.setPhone(cursor.getString(1));
            obj.setName(cursor.getString(2));
            obj.setIsActive(cursor.getString(3));
            obj.setAmount(cursor.getString(4));
        }
        return obj;
    }

    public String getSellerByMobile(String mobile) {
        String name = "";
        // Inactive sellers give an empty string, the same as an unknown mobile.
        Cursor cursor = sld.rawQuery("select NAME from " + SELLER + " WHERE MOBILE = ? AND ISACTIVE = 1", new String[]{mobile});
        if (cursor.moveToFirst()) {
            name = cursor.getString(0);
        }
        return name;
    }

    public String getSellerByID(String id) {
        String mobile = "";
        Cursor cursor = sld.rawQuery("select MOBILE from " + SELLER + " WHERE ID = ?", new String[]{id});
        if (cursor.moveToFirst()) {
            mobile = cursor.getString(0);
        }
        return mobile;
    }

    public String getCustomerByMobile(String mobile) {
        String id = "";
        Cursor cursor = sld.rawQuery("select UserId from " + USERDATA + " WHERE PHONE = ?", new String[]{mobile});
        if (cursor.moveToFirst()) {
            id = cursor.getString(0);
        }
        return id;
    }


    /**
     * Clears all customers along with their entries and both payment tables. Sellers, areas, the
     * SNF chart and LASTBAL are kept.
     */
    public void DeleteWorkerCustomers() {
        sld.delete(USERDATA, null, null);
        sld.delete(ENTRY, null, null);
        sld.delete(PAYMENT, null, null);
        sld.delete(PAYMENTA, null, null);
    }

    public ArrayList<Contact_Object> getSellerList(String name) {
        new Contact_Object();
        Cursor cursor;
        ArrayList<Contact_Object> list = new ArrayList<>();
        // A blank or whitespace-only name lists all sellers. Otherwise the name is used as a
        // prefix match, with newest ids first.
        if (name.trim().length() != 0) {
            cursor = sld.rawQuery("select * from " + SELLER + " WHERE NAME LIKE ? ORDER BY ID DESC ", new String[]{name + "%"});
        } else
            cursor = sld.rawQuery("select * from " + SELLER + " ORDER BY ID DESC ", null);
        Log.d("ddd", "" + cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                Contact_Object obj = new Contact_Object();
                obj.mobileNumber = cursor.getString(1);
                obj.name = cursor.getString(2);
                list.add(obj);

            } while (cursor.moveToNext());
        }
        return list;
    }

    public ArrayList<Contact_Object> getSellerLista(String name) {
        new Contact_Object();
        Cursor cursor;
        ArrayList<Contact_Object> list = new ArrayList<>();
        // Same as getSellerList, but restricted to sellers whose ISACTIVE is 1.
        if (name.trim().length() != 0) {
            cursor = sld.rawQuery("select * from " + SELLER + " WHERE ISACTIVE = 1 AND NAME LIKE ? ORDER BY ID DESC ", new String[]{name + "%"});
        } else
            cursor = sld.rawQuery("select * from " + SELLER + " WHERE ISACTIVE = 1  ORDER BY ID DESC ", null);
        Log.d("ddd", "" + cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                Contact_Object obj = new Contact_Object();
                obj.mobileNumber = cursor.getString(1);
                obj.name = cursor.getString(2);
                list.add(obj);

            } while (cursor.moveToNext());
        }
        return list;
    }

    //////////////////////

    public ArrayList<UserModel> getPaymentx(String date) {
        ArrayList<UserModel> list = new ArrayList<>();
        // PAYMENT rows matching an exact UNIX string. Rows stored with a different format for the
        // same day will not match.
        String sql = "SELECT USERID ,AMOUNT,UNIX ,D ,M ,Y ,ACCOUNTTYPE FROM " + PAYMENT + " WHERE UNIX=? ";
        Cursor cursor = sld.rawQuery(sql, new String[]{date});
        if (cursor.moveToFirst()) {
            do {
                UserModel obj = new UserModel();
                obj.setId(cursor.getString(0));
                obj.setAmount(cursor.getString(1));
                obj.setJdate(cursor.getString(2));
                obj.setDate(cursor.getString(3));
                obj.setMonth(cursor.getString(4));
                obj.setYear(cursor.getString(5));
                // ACCOUNTTYPE is carried in the isSalePurchase field of the model.
                obj.setIsSalePurchase(cursor.getString(6));//accountype

                list.add(obj);

            } while (cursor.moveToNext());
        }
        return list;
    }

    public ArrayList<UserModel> getPayment(String date, String type) {
        ArrayList<UserModel> list = new ArrayList<>();
        String sql = "SELECT USERID ,AMOUNT,UNIX ,D ,M ,Y ,ACCOUNTTYPE FROM " + PAYMENT + " WHERE UNIX=? AND ACCOUNTTYPE=?";
        Cursor cursor = sld.rawQuery(sql, new String[]{date, type});
        if (cursor.moveToFirst()) {
            do {
                UserModel obj = new UserModel();
                obj.setId(cursor.getString(0));
                obj.setAmount(cursor.getString(1));
                obj.setJdate(cursor.getString(2));
                obj.setDate(cursor.getString(3));
                obj.setMonth(cursor.getString(4));
                obj.setYear(cursor.getString(5));
                obj.setIsSalePurchase(cursor.getString(6));//accountype

                list.add(obj);

            } while (cursor.moveToNext());
        }
        return list;
    }

    public ArrayList<UserModel> getPaymentX(String date) {
        ArrayList<UserModel> list = new ArrayList<>();
        String sql = "SELECT USERID ,AMOUNT,UNIX ,D ,M ,Y ,ACCOUNTTYPE FROM " + PAYMENT + " WHERE UNIX=?";
        Cursor cursor = sld.rawQuery(sql, new String[]{date});
        if (cursor.moveToFirst()) {
            do {
                UserModel obj = new UserModel();
                obj.setId(cursor.getString(0));
                obj.setAmount(cursor.getString(1));
                obj.setJdate(cursor.getString(2));
                obj.setDate(cursor.getString(3));
                obj.setMonth(cursor.getString(4));
                obj.setYear(cursor.getString(5));
                obj.setIsSalePurchase(cursor.getString(6));//accountype

                list.add(obj);

            } while (cursor.moveToNext());
        }
        return list;
    }

    public ArrayList<UserModel> getPayment(String date, boolean isdate, String user) {
        ArrayList<UserModel> list = new ArrayList<>();

        // An empty user id returns an empty list without running a query. The isdate argument does
        // not affect the query.
        if (user.equals(""))
            return list;

        String sql = "SELECT USERID ,AMOUNT,UNIX ,D ,M ,Y ,ACCOUNTTYPE FROM " + PAYMENT + " WHERE UNIX=?  AND USERID=?";

        Cursor cursor = sld.rawQuery(sql, new String[]{date, user});
        if (cursor.moveToFirst()) {
            do {
                UserModel obj = new UserModel();
                obj.setId(cursor.getString(0));
                obj.setAmount(cursor.getString(1));
                obj.setJdate(cursor.getString(2));
                obj.setDate(cursor.getString(3));
                obj.setMonth(cursor.getString(4));
                obj.setYear(cursor.getString(5));
                obj.setIsSalePurchase(cursor.getString(6));//accountype

                list.add(obj);

            } while (cursor.moveToNext());
        }
        return list;
    }

    public ArrayList<UserModel> getPayment(String date, String type, String user) {
        ArrayList<UserModel> list = new ArrayList<>();

        // An empty user id returns an empty list without running a query.
        if (user.equals(""))
            return list;

        String sql = "SELECT USERID ,AMOUNT,UNIX ,D ,M ,Y ,ACCOUNTTYPE FROM " + PAYMENT + " WHERE UNIX=? AND ACCOUNTTYPE=? AND USERID=?";

        Cursor cursor = sld.rawQuery(sql, new String[]{date, type, user});
        if (cursor.moveToFirst()) {
            do {
                UserModel obj = new UserModel();
                obj.setId(cursor.getString(0));
                obj.setAmount(cursor.getString(1));
                obj.setJdate(cursor.getString(2));
                obj.setDate(cursor.getString(3));
                obj.setMonth(cursor.getString(4));
                obj.setYear(cursor.getString(5));
                obj.setIsSalePurchase(cursor.getString(6));//accountype

                list.add(obj);

            } while (cursor.moveToNext());
        }
        return list;
    }


    public ArrayList<UserModel> getMonthPaymentByUser(String month, String year, String uid) {
        ArrayList<UserModel> list = new ArrayList<>();
        // Bind order is uid, month, year, matching USERID, M, Y in the where clause.
        String sql = "SELECT USERID ,AMOUNT,UNIX ,D ,M ,Y ,ACCOUNTTYPE FROM " + PAYMENT + " WHERE USERID=? AND M=? AND Y=?";
        Cursor cursor = sld.rawQuery(sql, new String[]{uid, month, year});
        if (cursor.moveToFirst()) {
            do {
                UserModel obj = new UserModel();
                obj.setId(cursor.getString(0));
                obj.setAmount(cursor.getString(1));
                obj.setJdate(cursor.getString(2));
                obj.setDate(cursor.getString(3));
                obj.setMonth(cursor.getString(4));
                obj.setYear(cursor.getString(5));
                obj.setIsSalePurchase(cursor.getString(6));//accountype

                list.add(obj);

            } while (cursor.moveToNext());
        }
        return list;
    }


}
