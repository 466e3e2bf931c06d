/*
 * Stores the app's ledger in SQLite and turns it into report figures: clients (USERDATA),
 * per-session quantity entries (ENTRY), payments (PAYMENT, PAYMENTA), carried month balances
 * (LASTBAL), areas, sellers, an SNF rate chart and a one-row MILKY record. The inner Connect
 * helper builds and upgrades the schema. open() or openX() must run first to set sld, which the
 * query and write methods then use together with the reusable cv buffer. Reports price entries as
 * qty*rate, or as fat*fatrate*qty when ISFAT is 1, subtract payments and may add the previous
 * month's LASTBAL. PaymentUpdate, AreaUpdate, UserUpdate and EntryUpdate set isread to 1 after
 * GetNOR collects the unsynced rows.
 */
package ezy.milkypro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import ezy.milkypro.Contact_Object;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.extra.N;
import ezy.milkypro.models.AreaModel;
import ezy.milkypro.models.UserModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;


@SuppressWarnings("ALL")
public class Database {
    /**
     * Name of the area table, whose rows carry AREA_ID, AREANAME and an isread sync flag.
     * USERDATA.AreaId points at AREA_ID, and deleteArea refuses to drop an area that any client
     * still references.
     */
    private static final String AREANAME = "areaname";
    private static final String _AREANAME = //TABLE
            "CREATE TABLE IF NOT EXISTS  " + AREANAME + " ( " +
                    "AREA_ID INTEGER PRIMARY KEY AUTOINCREMENT " +
                    ",AREANAME TEXT NOT NULL,isread INTEGER DEFAULT 0)";

    ////entry
    private static final String ENTRY = "ENTRY";
    /**
     * ENTRY holds quantity rows: USERID, the ISSP flag, the session in ISME (1 feeds the morning
     * totals, 2 the evening ones), QTY with its pricing columns, and the day both as D, M, Y parts
     * and as the UNIX timestamp text. The upsert methods treat user, ISSP, ISME and UNIX as a
     * row's key, though no constraint enforces it. Quantities and rates are TEXT, so SQL
     * arithmetic on them relies on SQLite reading numeric text as numbers.
     */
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
     * Covers the user-and-day pair that most entry lookups filter on. SQLite matches column names
     * without regard to case, so UserId here is the USERID column.
     */
    private static final String _ENTRYINDEX =
            "CREATE INDEX entryindex ON ENTRY(UserId,UNIX)";

    ///milky
    private static final String MILKY = "MILKY";
    /**
     * Holds a single record in practice: AddMilky deletes every row before inserting its own, and
     * updateMily rewrites UNIX on all rows.
     */
    private static final String _MILKY = //TABLE
            "CREATE TABLE IF NOT EXISTS " + MILKY + "( " +
                    "MILK_ID INTEGER PRIMARY KEY AUTOINCREMENT " +
                    ", PHONE TEXT,UNIX TEXT,AUTH TEXT)";

    ///payment
    private static final String PAYMENT = "PAYMENT";
    /**
     * Payments per client, day timestamp and ACCOUNTTYPE. AddPayment, UpdatePayment and
     * UpdateReport upsert on (USERID, UNIX, ACCOUNTTYPE), so a client normally has one row per day
     * and type. GetNOR reads this table by position: 0 PAY_ID, 1 USERID, 2 AMOUNT, 3 UNIX, 4 D, 5
     * M, 6 Y, 7 ACCOUNTTYPE, 8 isread.
     */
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
    /**
     * A second ledger that only AddPaymentx inserts into. ISPAID 0 rows are summed as credit and
     * ISPAID 1 rows as debit in PrevYearOpeningBalance and GetpaymentReport. It has no isread
     * column, so it never takes part in the GetNOR collection.
     */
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
    /**
     * Client table. Its column order matters because GetNOR and GetAllUserData read SELECT * by
     * index: 0 UserId, 1 ISDIARY, 2 AreaId, 3 ClientName, 4 Address, 5 isActive, 6 AccountType, 7
     * MORNING, 8 EVENING, 9 RATE, 10 PHONE, 11 DATE, 12 JDATE, 13 ISEVENING, 14 ISMORNING, 15
     * ISDELETED, 16 PRIORITY, 17 IsFate, 18 FAT, 19 FATERATE, 20 isread, 21 ISSNF, 22 SNF, 23
     * SNFRATE, 24 SELLERNAME, 25 SELLERMOBILE. MORNING and EVENING are the default quantities that
     * GetEntry and GetEntryX show when a day has no entry yet.
     */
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
    /**
     * Rate chart keyed in practice by an (SNF, FAT) text pair: getSnfRatePrice matches both as
     * exact text, and AddSNFDetailsLL replaces the whole chart at once. By position the columns
     * are 0 ID, 1 SNF, 2 FAT, 3 RATE.
     */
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
    /**
     * Sellers by MOBILE. ISACTIVE is TEXT and is tested against "1". AddSeller refuses a mobile
     * that another seller already holds, which keeps MOBILE unique as long as sellers are written
     * through it. By position the columns are 0 ID, 1 MOBILE, 2 NAME, 3 ISACTIVE, 4 CODE.
     */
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
     * Schema version. Connect passes the same number, 9, to SQLiteOpenHelper, and onUpgrade
     * branches on it.
     */
    private static final int ver = 9;//  database version

    /**
     * sld is used by every query and is set by open() or openX(), which must run before any
     * method, otherwise the calls throw a NullPointerException.
     */
    Connect dbh; //the database handler
    SQLiteDatabase sld;
    /**
     * Shared buffer for the write methods. Each of them assigns a fresh ContentValues before
     * filling it, so no column carries over from an earlier call; addLastBal also clears it when
     * done.
     */
    ContentValues cv = null;
    /**
     * Context given to the constructor. open(), openX() and the two database getters build a new
     * Connect helper from it on every call.
     */
    Context c;

    /**
     * Only keeps the context. No database is opened here, so open() or openX() has to follow
     * before any query.
     */
    public Database(Context c) {
        this.c = c;
    }

    /**
     * Adds one PAYMENTA row for a client. The timestamp is stored as given and also split by
     * ManageDate into D, M and Y, so month and year filters need no date math. isspr goes to
     * ISPAID, where 0 counts as credit and 1 as debit in the PAYMENTA reports.
     */
    public void AddPaymentx(String uid, String amt, String narat, String unix, String isspr) {
        // A non-numeric timestamp makes parseLong throw NumberFormatException before anything is
        // inserted.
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
        cv.put("ISPAID", isspr);
        sld.insert(PAYMENTA, null, cv);
    }

    /**
     * Net PAYMENTA balance of one client up to and including 31 December of yr: credits minus
     * debits, as text with three decimals. GetpaymentReport calls it with the year before the
     * report year to open the first month it fills.
     */
    public String PrevYearOpeningBalance(String yr, String uid) {
        // The cut-off is the timestamp for 31 December of the given year; rows of that day are
        // stamped with it and count.
        String unix = ManageDate.componentTimeToTimestamp(yr, "12", "31"); //YYYY/MM/DD
        // ?1 and ?2 are numbered parameters, so both subqueries reuse the two values bound below,
        // uid and the cut-off timestamp. With no FROM clause, the outer SELECT yields one row that
        // holds both sums.
        String sql = "select (select sum(AMOUNT) from " + PAYMENTA + " x WHERE  x.USERID=?1 and x.unix<=?2 and ispaid=0) AS credit" +


                ",(select sum(AMOUNT) from " + PAYMENTA + " x WHERE  x.USERID=?1 and x.unix<=?2 and ispaid=1) AS debit";

        Cursor cursor = sld.rawQuery(sql, new String[]{uid, unix});
        if (cursor.moveToFirst()) {
            // Balance is credit minus debit, as in the closing formula of GetpaymentReport. An
            // empty sum() is null and reads as 0.
            String Balance = Double.parseDouble(N.FilterNumber(cursor.getString(0))) - Double.parseDouble(N.FilterNumber(cursor.getString(1))) + "";
            // Worked example: credit 1500 and debit 400.5 give 1099.5, returned as "1099.500"; the
            // US locale fixes the decimal point.
            return String.format(Locale.US, "%.3f", Double.parseDouble(Balance));
        }

        return "0";
    }

    //SNFDETAILS

    public ArrayList<String> getFatL() {
        // Distinct FAT values of the SNF chart. GROUP BY FAT gives one row per value, so a value
        // shared by several chart rows appears once, and index 2 is the FAT column.
        ArrayList<String> chart = new ArrayList<>();
        Cursor cursor = sld.rawQuery("SELECT * FROM " + SNFCHART + " GROUP BY FAT", null);
        if (cursor.moveToFirst()) {
            do {
                chart.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        return chart;
    }

    /**
     * Distinct SNF values of the chart, one per GROUP BY group, read from index 1, the SNF column.
     */
    public ArrayList<String> getSnfL() {
        ArrayList<String> chart = new ArrayList<>();
        Cursor cursor = sld.rawQuery("SELECT * FROM " + SNFCHART + " GROUP BY SNF", null);
        if (cursor.moveToFirst()) {
            do {
                chart.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        return chart;
    }


    /**
     * Looks up the chart RATE for an exact SNF and FAT pair. Both columns are TEXT and the
     * arguments are bound as text, so "8.5" and "8.50" are different keys. Returns "0" when no row
     * matches.
     */
    public String getSnfRatePrice(String snf, String fat) {

        Cursor cursor = sld.rawQuery("SELECT RATE FROM " + SNFCHART + " where SNF=? AND FAT=?", new String[]{snf, fat});

        cursor.moveToFirst();
        // getCount decides the empty case. When several rows share the pair, the cursor's first
        // row supplies the rate.
        if (cursor.getCount() == 0)
            return "0";

        return cursor.getString(0);
    }

    /**
     * Appends one chart row without a duplicate check. If the same SNF and FAT pair is added
     * twice, getSnfRatePrice returns whichever row the cursor gives first.
     */
    public void AddSNFDetails(String snf, String fat, String rate) {
        cv = new ContentValues();
        cv.put("SNF", snf);
        cv.put("FAT", fat);
        cv.put("RATE", rate);
        sld.insert(SNFCHART, null, cv);
    }

    /**
     * Rewrites all three values of the chart row whose ID is snfid; an unknown id updates nothing.
     */
    public void UpdateSNFDetails(String snf, String fat, String rate, String snfid) {
        cv = new ContentValues();
        cv.put("SNF", snf);
        cv.put("FAT", fat);
        cv.put("RATE", rate);
        sld.update(SNFCHART, cv, "ID=?", new String[]{snfid});
    }

    /**
     * Returns every chart row as a UserModel, with ID, SNF, FAT and RATE in id, snf, fat and rate,
     * in the table's own order.
     */
    public ArrayList<UserModel> GetSnfList() {
        ArrayList<UserModel> list = new ArrayList<>();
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
        // Builds a twelve-month PAYMENTA statement for one client and year. Each month gets its
        // credit (ISPAID 0) and debit (ISPAID 1) sums, an opening balance and a closing balance.
        // Months without rows keep "0" in all four fields. The running balance still carries from
        // the last month that had rows into the next month that does.
        ArrayList<UserModel> list = new ArrayList<>();
        // Returns one row per month that has PAYMENTA rows for this client and year. The two
        // correlated subqueries sum that month's credits and debits, and a sum over no rows is
        // NULL.
        String sql = "select M," +
                "(select sum(AMOUNT) from PAYMENTA x WHERE x.M=a.M and x.USERID=a.USERID and x.Y=a.Y and ispaid=0) AS credit" +
                ",(select sum(AMOUNT) from PAYMENTA x WHERE x.M=a.M and x.USERID=a.USERID and x.Y=a.Y and ispaid=1) AS debit" +

                " from " +
                "PAYMENTA a WHERE Y=? and USERID=? GROUP BY M";


        // Creates placeholders for every month, so months without payments still appear. The
        // lookup list.get(month) below relies on GetMonths listing the months in calendar order,
        // so that index m-1 holds month m.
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

        // True only for the first cursor row. That month opens with the previous year's balance;
        // later months open with the closing balance held in balance.
        boolean isopening = true;
        double balance = 0;
        // The opening balance for the year is taken from everything up to and including
        // 31 December of the previous year. Example: year "2020" passes "2019".
        int _preyear = Integer.parseInt(year) - 1;
        // This local c hides the Context field c for the rest of the method.
        Cursor c = sld.rawQuery(sql, new String[]{year, uid});
        if (c.moveToFirst()) {
            do {
                // M runs from 1 to 12, so subtracting one gives the placeholder index: month 3
                // lands at index 2.
                int month = Integer.parseInt(c.getString(0)) - 1;
                UserModel obj = list.get(month);
                //brought forward
                {
                    if (isopening) {
                        obj.setOpeningbalance(PrevYearOpeningBalance(String.valueOf(_preyear), uid));
                        isopening = false;
                    } else
                        obj.setOpeningbalance(String.format(Locale.US, "%.3f", balance));

                }
                //set the data
                obj.setCredit(String.format(Locale.US, "%.3f", Double.parseDouble(N.FilterNumber(c.getString(1)))));
                obj.setDebit(String.format(Locale.US, "%.3f", Double.parseDouble(N.FilterNumber(c.getString(2)))));
                // Closing equals opening minus (debit minus credit), which is opening plus credit
                // minus debit. Example: opening 100, credit 50 and debit 30 give 100 - (30 - 50) =
                // 120, stored as "120.000" and carried to the next month that has rows.
                balance = Double.parseDouble(obj.getOpeningbalance()) - (Double.parseDouble(obj.getDebit())
                        - Double.parseDouble(obj.getCredit()));
                obj.setClosingbalance(String.format(Locale.US, "%.3f", balance));
                list.set(month, obj);
            } while (c.moveToNext());
        }
        //this returns all the month
        return list;
    }

    /**
     * Removes one month from ENTRY, LASTBAL, PAYMENT and PAYMENTA by their M and Y columns. The
     * four deletes run outside a transaction, so each commits on its own. Clients, areas and
     * sellers are untouched.
     */
    public void DeleteLL(String month, String year) {
        sld.delete(ENTRY, "M=? and Y=?", new String[]{month, year});
        sld.delete("LASTBAL", "M=? and Y=?", new String[]{month, year});
        sld.delete(PAYMENT, "M=? and Y=?", new String[]{month, year});
        sld.delete(PAYMENTA, "M=? and Y=?", new String[]{month, year});

    }

    /**
     * Lists every month and year that has ENTRY rows, numbered from 1 in cursor order. Rows are
     * ordered by year only, so the order of months within a year is whatever the GROUP BY yields.
     */
    public ArrayList<UserModel> getLL() {
        ArrayList<UserModel> list = new ArrayList<>();
        int count = 1;
        Cursor cursor = sld.rawQuery("SELECT M,Y FROM ENTRY GROUP BY M,Y order by Y", null);
        if (cursor.moveToFirst()) {
            do {
                UserModel obj = new UserModel();
                obj.setId(String.valueOf(count));
                obj.setMonth(cursor.getString(0));
                obj.setYear(cursor.getString(1));
                // The label is the first three characters of the month's name, a space and the
                // year; substring(0, 3) needs a name of at least three characters.
                obj.setName(ManageDate.GetMonthName(Integer.parseInt(obj.getMonth())).substring(0, 3) + " " + obj.getYear());
                list.add(obj);
                count++;
            } while (cursor.moveToNext());
        }
        return list;
    }


    /**
     * Returns the SELLERNAME of one client: an empty string when the id matches no row, and null
     * when the row exists but the column is NULL.
     */
    public String getSellerNameByUserId(String id) {

        String sellerName = "";
        Cursor cursor = sld.rawQuery("SELECT SELLERNAME FROM USERDATA WHERE UserId = ?", new String[]{id});
        if (cursor.moveToFirst()) {
            sellerName = cursor.getString(0);
        }
        return sellerName;


    }

    /**
     * Returns the UserId of the first client whose SELLERMOBILE equals mobile, or an empty string
     * when none does.
     */
    public String getUseridFromSellerMobile(String mobile) {
        String temp = "";
        Cursor cursor = sld.rawQuery("SELECT UserId FROM USERDATA WHERE SELLERMOBILE = ?", new String[]{mobile});
        if (cursor.moveToFirst()) {
            temp = cursor.getString(0);
        }
        return temp;
    }

    /**
     * Returns "0" when the client is missing, the same value that the column's DEFAULT 0 gives a
     * client without a seller.
     */
    public String getSellerMobileByUserId(String uid) {
        String mobile = "0";
        Cursor cursor = sld.rawQuery("SELECT SELLERMOBILE FROM USERDATA WHERE UserId = ?", new String[]{uid});
        if (cursor.moveToFirst()) {
            mobile = cursor.getString(0);
        }
        return mobile;
    }

////////////////////  SELLER LIST

    public boolean checkSellerActive(String mobile) {

        // True only when the first SELLER row with this mobile has ISACTIVE exactly "1"; false
        // when no seller has the mobile.
        Cursor cursor = sld.rawQuery("SELECT ISACTIVE FROM " + SELLER + " WHERE MOBILE = ?", new String[]{mobile});
        if (cursor.moveToFirst()) {
            String isActive = cursor.getString(0);
            return isActive.equals("1");
        }
        return false;

    }

    /**
     * Reads a seller by ID into a UserModel: MOBILE into phone, NAME into name, ISACTIVE into
     * isActive and CODE into amount. With no match, the model comes back with those fields unset.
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

    /**
     * Returns the name of the active seller with this mobile, or an empty string. ISACTIVE is a
     * TEXT column, so SQLite applies text affinity to the literal 1 and the test matches rows
     * stored as "1".
     */
    public String getSellerByMobile(String mobile) {
        String name = "";
        Cursor cursor = sld.rawQuery("select NAME from " + SELLER + " WHERE MOBILE = ? AND ISACTIVE = 1", new String[]{mobile});
        if (cursor.moveToFirst()) {
            name = cursor.getString(0);
        }
        return name;
    }

    /**
     * Returns the MOBILE of the seller with this ID, or an empty string.
     */
    public String getSellerByID(String id) {
        String mobile = "";
        Cursor cursor = sld.rawQuery("select MOBILE from " + SELLER + " WHERE ID = ?", new String[]{id});
        if (cursor.moveToFirst()) {
            mobile = cursor.getString(0);
        }
        return mobile;
    }

    /**
     * Returns the UserId of the first client whose PHONE equals mobile, compared as text, or an
     * empty string.
     */
    public String getCustomerByMobile(String mobile) {
        String id = "";
        Cursor cursor = sld.rawQuery("select UserId from " + USERDATA + " WHERE PHONE = ?", new String[]{mobile});
        if (cursor.moveToFirst()) {
            id = cursor.getString(0);
        }
        return id;
    }


    /**
     * Empties USERDATA, ENTRY, PAYMENT and PAYMENTA, each delete committing on its own. Areas,
     * sellers, LASTBAL, the SNF chart and MILKY are kept.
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
        // A blank or whitespace-only name means no filter. Otherwise the untrimmed name is used as
        // a LIKE prefix, which ignores ASCII case. Newest sellers come first by ID.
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

    /**
     * Same as getSellerList, but limited to sellers whose ISACTIVE matches 1, which the TEXT
     * column compares as "1".
     */
    public ArrayList<Contact_Object> getSellerLista(String name) {
        new Contact_Object();
        Cursor cursor;
        ArrayList<Contact_Object> list = new ArrayList<>();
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
        // Returns every PAYMENT row stamped exactly with this timestamp. The mapping, shared by
        // the next five methods, puts USERID in id, UNIX in jdate, D, M and Y in date, month and
        // year, and ACCOUNTTYPE in isSalePurchase.
        ArrayList<UserModel> list = new ArrayList<>();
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
                obj.setIsSalePurchase(cursor.getString(6));//accountype

                list.add(obj);

            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Returns the payments at one timestamp for one ACCOUNTTYPE, mapped as in getPaymentx.
     */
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

    /**
     * Returns the same rows with the same mapping as getPaymentx.
     */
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

        // An empty user id returns the empty list without querying. Otherwise the method reads
        // that client's payments at the timestamp.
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

        // Same guard as above; here the query narrows by timestamp, ACCOUNTTYPE and client.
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


    /**
     * Returns all of one client's payments in a month and year, of any ACCOUNTTYPE, mapped as in
     * getPaymentx.
     */
    public ArrayList<UserModel> getMonthPaymentByUser(String month, String year, String uid) {
        ArrayList<UserModel> list = new ArrayList<>();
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



    /**
     * Inserts a seller when sid is null, otherwise updates the seller with that ID. Returns 1
     * without writing when the mobile already belongs to another seller, and 0 after writing.
     */
    public int AddSeller(String sellerName, String sellerMobile, String isActive, String code, String sid) {
        String query;
        if (sid == null) {
            query = "select * from SELLER WHERE MOBILE = ?";
            Cursor cursor = sld.rawQuery(query, new String[]{sellerMobile});
            int found = cursor.getCount();
            cursor.close();
            if (found != 0) {
                return 1;
            }

        } else {
            // In update mode the seller being edited is excluded, so keeping its own mobile
            // passes: editing seller 5 with the mobile it already has finds no other row.
            query = "select * from SELLER WHERE MOBILE = ? AND ID!=?";
            Cursor cursor = sld.rawQuery(query, new String[]{sellerMobile, sid});
            int found = cursor.getCount();
            cursor.close();
            if (found != 0) {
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
    /**
     * Builds a label for the latest day with entries in a month: the day number followed by the
     * first three characters of the month's name.
     */
    public String lastEntryDayLabel(String month, String year) {
        String query = "select max(D) from ENTRY where M=? and Y=?";
        Cursor cursor = sld.rawQuery(query, new String[]{month, year});
        // max(D) of a month with no entries is one null row, which gives no label.
        if (cursor.moveToFirst() && cursor.getString(0) != null) {
            return cursor.getString(0) + " " + ManageDate.GetMonthName(Integer.parseInt(month)).substring(0, 3);
        }
        return "";
    }
    /**
     * Returns the PHONE of one client. The client must exist: with no row, the cursor has no
     * current position and getString throws.
     */
    public String getPhone(String uid) {
        String query = "select PHONE from USERDATA where UserId = ?";
        Cursor cursor = sld.rawQuery(query, new String[]{uid});
        cursor.moveToFirst();
        return cursor.getString(0);
    }
    /**
     * Upserts the carried balance for one client, month, year and ISSP flag. A new row gets all
     * five columns; an existing row only has AMOUNT replaced, so the key columns never change.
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
            // Uses the same four-column condition as the lookup above, so exactly the rows it
            // found are updated.
            sld.update("LASTBAL", cv, "UID=? AND M=? AND Y=? AND ISSP=?", new String[]{UID, M, Y, ISSP});
        }
        cursor.close();
        cv.clear();
    }
    /**
     * Returns the carried balance for the key that addLastBal uses, or "0" when none is stored. M
     * and Y are INTEGER columns, so a bound "3" compares as the number 3; ISSP is TEXT and must
     * match as text.
     */
    public String getLastBal(String UID, String M, String Y, String ISSP) {
        Cursor cursor = sld.rawQuery("SELECT AMOUNT FROM LASTBAL WHERE UID=? AND M=? AND Y=? AND ISSP=?", new String[]{UID, M, Y, ISSP});
        return cursor.moveToFirst() ? cursor.getString(0) : "0";
    }
    /**
     * Computes today's total quantities for the two ISSP values 100 and 101, rounded to whole
     * numbers. The issp 100 sum is stored as saleEvening and the issp 101 sum as saleMorning; both
     * start at "0".
     */
    public UserModel GetGraphSummary() {
        UserModel userModel = new UserModel();
        userModel.setSaleMorning("0");
        userModel.setSaleEvening("0");
        String t = ManageDate.componentTimeToTimestamp(ManageDate.Year(), ManageDate.Month(), ManageDate.Date());
        // The timestamp is built by ManageDate and pasted into the SQL rather than bound. unix is
        // a TEXT column, so SQLite applies text affinity to the pasted number before comparing.
        String query = "SELECT sum(qty) FROM ENTRY WHERE  issp = 100 and  unix = " + t;
        Cursor cursor = sld.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            if (cursor.getCount() != 0) {
                String value = cursor.getString(0);
                if (value == null)
                    value = "0";
                // sum() over no rows gives one NULL row, read here as 0. Math.round rounds half
                // up: 12.5 becomes 13.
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
    /**
     * Empties the PAYMENT table only.
     */
    public void deletepayment() {
        sld.delete("PAYMENT", null, null);
    }
    /**
     * Marks one payment as synced; GetNOR skips rows whose isread is 1. AreaUpdate, UserUpdate and
     * EntryUpdate do the same for their tables.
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
    /**
     * The argument is matched against ENTRY_ID, the entry's own id.
     */
    public void EntryUpdate(String userid) {
        cv = new ContentValues();
        cv.put("isread", "1");
        sld.update("ENTRY", cv, "ENTRY_ID = ?", new String[]{userid});
    }
    /**
     * Replaces the MILKY contents with one row. The delete of all rows runs first, so repeated
     * calls never leave more than one row.
     */
    public void AddMilky(String PHONE, String UNIX, String AUTH) {
        sld.delete("MILKY", null, null);
        cv = new ContentValues();
        cv.put("PHONE", PHONE);
        cv.put("UNIX", UNIX);
        cv.put("AUTH", AUTH);
        sld.insert("MILKY", null, cv);
    }
    /**
     * Sets UNIX on every MILKY row, which is the single row that AddMilky leaves.
     */
    public void updateMily(String UNIX) {
        cv = new ContentValues();
        cv.put("UNIX", UNIX);
        sld.update("MILKY", cv, null, null);
    }
    /**
     * Returns PHONE, UNIX and AUTH of the first MILKY row; when the table is empty, all three
     * array slots stay null.
     */
    public String[] GetMilky() {
        String[] mily = new String[3];
        Cursor cursor = sld.rawQuery("SELECT PHONE,UNIX,AUTH FROM MILKY", null);
        if (cursor.moveToFirst()) {
            mily[0] = cursor.getString(0);
            mily[1] = cursor.getString(1);
            mily[2] = cursor.getString(2);
        }
        return mily;
    }
    /**
     * Returns the number of MILKY rows, which is 0 or 1 while AddMilky is the only writer.
     */
    public int GetMilkyA() {
        Cursor cursor = sld.rawQuery("SELECT PHONE,UNIX,AUTH FROM MILKY", null);

        return cursor.getCount();
    }
    /**
     * Inserts a fetched payment already marked synced. The fields are packed the way GetNOR packs
     * payment rows: USERID from name, UNIX from advance, ACCOUNTTYPE from isSalePurchase, and D,
     * M, Y from date, month and year.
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
    /**
     * Inserts a fetched entry already marked synced: USERID from name, ISSP from isSalePurchase,
     * ISME from isMorning, QTY from amount and UNIX from advance. SELLERMOBILE, the SNF columns
     * and BONUS take their column defaults.
     */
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
    /**
     * Inserts a fetched area marked synced. Only the name is copied, so the AREA_ID is assigned
     * locally.
     */
    public void DownArea(UserModel userModel) {

        cv = new ContentValues();
        cv.put("AREANAME", userModel.getName());
        cv.put("isread", "1");
        sld.insert("areaname", null, cv);
    }
    /**
     * Inserts a fetched client with its own UserId and isread 1. JDATE comes from year, matching
     * how GetNOR packs that column. A UserId already present makes SQLiteDatabase.insert return -1
     * and leaves the existing row.
     */
    public void DownUser(UserModel userModel) {

        cv = new ContentValues();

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
    /**
     * Returns the IsFate flag of a client. SQLite ignores case in column names, so ISFATE reads
     * IsFate. The client must exist, otherwise getString has no row to read.
     */
    public String GetIsFat(String uid) {
        String query = "SELECT ISFATE FROM USERDATA WHERE UserId=?";
        Cursor cursor = sld.rawQuery(query, new String[]{uid});
        cursor.moveToFirst();
        return cursor.getString(0);
    }
    /**
     * Returns the ISSNF flag of a client; the client row must exist, as above.
     */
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
                userModel1.setId(cursor1.getString(0));
                userModel1.setName(cursor1.getString(1));

                users.add(userModel1);
            } while (cursor1.moveToNext());
        }
        // Indexes follow USERDATA's column order. JDATE at 12 goes into year, and the columns from
        // isread on (the SNF and seller fields) are not read.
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
        // Reads ENTRY by position: USERID goes into name, QTY into morning and UNIX into advance.
        // SELLERMOBILE, the SNF columns and BONUS are not carried.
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
        // Reads PAYMENT by position, packed the way DownPayment unpacks: USERID in name, UNIX in
        // advance, ACCOUNTTYPE in isSalePurchase.
        Cursor cursor3 = sld.rawQuery("select * from PAYMENT where isread = 0", null);
        c = c + cursor3.getCount();

        if (cursor3.getCount() != 0) {
            cursor3.moveToFirst();
            do {

                UserModel userModel1 = new UserModel();
                userModel1.setId(cursor3.getString(0));
                userModel1.setName(cursor3.getString(1));
                userModel1.setAmount(cursor3.getString(2));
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
        userModel.setId(String.valueOf(c));
        cursor1.close(); cursor.close(); cursor2.close(); cursor3.close();
        return userModel;
    }
    /**
     * Deletes an area only when no client's AreaId refers to it. Returns 1 and deletes nothing
     * while any USERDATA row uses the area. Otherwise it deletes and returns 0, also when the id
     * matched no area.
     */
    public int deleteArea(String areaId) {
        String query = "select * from userdata where areaid = ?";
        Cursor Fcr = sld.rawQuery(query, new String[]{areaId});
        if (Fcr.getCount() != 0) {
            return 1;
        }
        sld.delete("areaname", "AREA_ID = ?", new String[]{areaId});
        return 0;
    }
    /**
     * Inserts a client with an explicit UserId, forcing ISDIARY and ISDELETED to "0". Unlike
     * DownUser it leaves isread at its default 0, so GetNOR picks the row up for syncing; JDATE
     * again comes from year.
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
    /**
     * Builds a twelve-month summary for one ISSP flag, or for one seller when sellerMob is not
     * "0". Each month with entries in year JDATE gets rounded morning and evening quantities, the
     * billed amount, payments, and either a balance or an advance. The returned model holds the
     * month list and the yearly totals.
     */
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
        // Returns one row per month. The subqueries sum morning (ISME 1) and evening (ISME 2)
        // quantity, PAYMENT amounts whose ACCOUNTTYPE equals the ISSP value, and the billed value
        // of each session. Fat-priced rows bill fat*fatrate*qty plus BONUS, other rows bill
        // rate*qty.
        String query = "select a.M";
        query = query + ",(select sum(qty) from ENTRY b WHERE b.isme = 1 AND b.issp = a.issp  AND b.M = a.M and b.Y=a.Y)";
        query = query + ",(select sum(qty) from ENTRY b WHERE b.isme = 2 AND b.issp = a.issp AND b.M = a.M  and b.Y=a.Y)";
        query = query + ",(select sum(amount) from PAYMENT s where s.accounttype = a.issp and s.M = a.M  and s.Y=a.Y)";
        query = query + ",(select SUM(case when isfat = 1 then (fat*fatrate*qty)+BONUS else rate*qty   end) from ENTRY x WHERE  x.isme = 1 and x.issp = a.issp AND x.M=a.M  and x.Y=a.Y)";
        query = query + ",(select SUM(case when isfat = 1 then (fat*fatrate*qty)+BONUS else rate*qty   end) from ENTRY x WHERE x.isme = 2 and x.issp = a.issp AND x.M=a.M  and x.Y=a.Y)";
        query = query + " from ENTRY a WHERE ";
        String filterValue;
        // "0" means no seller filter, the same value that SELLERMOBILE holds by default.
        if (sellerMob.equals("0")) {
            query = query + " a.issp= ? ";
            filterValue = ISSP;
        } else {
            query = query + " a.SELLERMOBILE = ?";
            filterValue = sellerMob;
        }
        query = query + " AND a.Y = ? ";
        query = query + " GROUP BY M";

        Cursor cursor = sld.rawQuery(query, new String[]{filterValue, JDATE});
        double morning, evening, amount, payed;
        morning = evening = amount = payed = 0;
        if (cursor.moveToFirst()) {
            do {
                // M runs from 1 to 12, so M - 1 picks the placeholder: month 11 is index 10.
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
                // Worked example: session amounts 120.4 and 80.3 round to a = 201. With 150 paid,
                // c = 51 gives balance "51" and an empty advance; with 250 paid, c = -49 gives an
                // empty balance and advance "49".
                double a = Math.round(Double.parseDouble(amount1) + Double.parseDouble(amount2));
                double b = Double.parseDouble(payed1);
                double c = a - b;
                if (c >= 0) {
                    userModel.setBalance(String.valueOf(Math.round(c)));
                    userModel.setAdvance("");
                } else {
                    userModel.setBalance("");
                    userModel.setAdvance(String.valueOf(Math.round(-c)));
                }
                // a is a double, so amount is written as "201.0", while the other fields go
                // through Math.round and carry no decimals.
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

        yearSummary.setModel(months);
        yearSummary.setMorning(String.valueOf(Math.round(morning)));
        yearSummary.setEvening(String.valueOf(Math.round(evening)));
        yearSummary.setAmount(String.valueOf(Math.round(amount)));
        yearSummary.setPayed(String.valueOf(Math.round(payed)));
        // id holds the number of months that had entries.
        yearSummary.setId(String.valueOf(cursor.getCount()));


        return yearSummary;
    }




	/**
	 * Computes totals for one client, month and account type: session amounts, payments, and a
	 * balance that adds the previous month's LASTBAL amount. morning and evening hold amounts, not
	 * quantities, and all figures are formatted with two decimals; L carries the previous balance
	 * itself.
	 */
	public UserModel GetBalanceForLoadTotal(String UID, String month,String year, String accountType) {

		UserModel userData = new UserModel();

		// previous month (and year) for the carried-over balance
		int Mon = Integer.parseInt(month);
		int Y = Integer.parseInt(year);
		int PM = Mon - 1;
		// January wraps to December of the year before: month "1" with year "2021" reads LASTBAL
		// for month 12 of 2020.
		if (PM <= 0) {
			PM = 12;
			Y -= 1;

		}

		String query = "Select b.clientname"; // 0
		// The subqueries are correlated on ISSP, month, year and user, and GROUP BY a.USERID with
		// a single user gives at most one row. Columns 3 and 4 price fat rows as fat*fatrate*qty
		// without BONUS, unlike MonthSummary.
		query = query + ",(SELECT sum(qty) from ENTRY x WHERE x.isme = 1 and x.issp = a.issp AND x.M=a.M AND x.Y = a.Y AND x.userid = a.userid GROUP BY x.USERID)";// 1
		query = query+ ",(SELECT sum(qty) from ENTRY x WHERE x.isme = 2 and x.issp = a.issp AND x.M=a.M AND x.Y = a.Y AND x.userid = a.userid GROUP BY x.USERID) "; // 2
		query = query+ ",(select SUM(case when isfat = 1 then fat*fatrate*qty else rate*qty   end) from ENTRY x WHERE x.isme = 1 and x.issp = a.issp AND x.M=a.M AND x.Y = a.Y AND x.userid = a.userid  )"; // 3
		query = query+ ",(select SUM(case when isfat = 1 then fat*fatrate*qty else rate*qty   end) from ENTRY x WHERE x.isme = 2 and x.issp = a.issp AND x.M=a.M AND x.Y = a.Y AND x.userid = a.userid )"; // 4
		query = query+ ",(select sum(amount) from PAYMENT s WHERE s.userid = a.userid AND s.ACCOUNTTYPE  = a.issp AND s.M = a.m and s.y = a.y )"; // 5
		query = query + ",b.userid,b.PHONE"; // 6,7
		query = query + " FROM ENTRY a INNER JOIN USERDATA b ON a.userid = b.userid WHERE ";
		// CAST turns each bound string into a number, so it compares with the INTEGER values in
		// ISSP, M, Y and USERID. The arguments below follow the placeholder order.
		query = query + " a.issp = CAST(? AS NUMERIC) ";
		query = query + " AND a.M = CAST(? AS NUMERIC) AND a.Y = CAST(? AS NUMERIC) AND a.USERID=CAST(? AS NUMERIC) GROUP BY a.USERID order by b.PRIORITY";

		Cursor sqlCursor = sld.rawQuery(query, new String[] { accountType, month, year, UID });

		double bal = 0.00d;
		double morning = 0.00;
		double evening = 0.00;
		double amount = 0.00;
		double payed = 0.00;

		if (sqlCursor.moveToFirst()) {
			do {
				String morn = sqlCursor.getString(3);
				String even = sqlCursor.getString(4);

				if (morn == null || morn.equals("")) {
					morn = "0";
				}

				if (even == null || even.equals("")) {
					even = "0";
				}

				morn = N.FilterNumber(morn);
				even = N.FilterNumber(even);

				double M = Double.parseDouble(morn);
				double E = Double.parseDouble(even);

				double pay = Double.parseDouble(N.FilterNumber(sqlCursor.getString(5)));

				// Worked example: amounts 300 and 200 with 350 paid add 150; a stored previous
				// balance of 40 then makes the final balance "190.00".
				bal = bal + (((M + E) - pay));

				morning = morning + M;
				evening = evening + E;
				amount = amount + (M + E);
				payed = payed + pay;

			} while (sqlCursor.moveToNext());
		}

		// The previous month's carried balance is added once, after the loop, and is "0" when none
		// was stored.
		String LastBal = getLastBal(UID,PM+"",Y+"",accountType);
		bal = bal + Double.parseDouble(LastBal);

		userData.setMorning(String.format(Locale.US, "%.2f", morning));
		userData.setEvening(String.format(Locale.US, "%.2f", evening));
		userData.setAmount(String.format(Locale.US, "%.2f", amount));
		userData.setPayed(String.format(Locale.US, "%.2f", payed));
		userData.setBalance(String.format(Locale.US, "%.2f", bal));
		userData.setL(String.format(Locale.US, "%.2f", Double.parseDouble(LastBal)));
		
		sqlCursor.close();
		return userData;

	}

	/**
	 * Computes the balance as GetBalanceForLoadTotal does, morning plus evening amounts minus
	 * payments plus the previous LASTBAL, but returns it alone through String.valueOf(double), so
	 * 190 becomes "190.0". NULL or empty columns count as 0.
	 */
	public String GetBalanceForLoad(String UID, String month, String year, String accountType) {

		
		int Mon = Integer.parseInt(month);
		int Y = Integer.parseInt(year);
		int PM = Mon - 1;
		if (PM <= 0) {
			PM = 12;
			Y -= 1;
			
		}
		
		String query = "Select b.clientname"; // 0
		query = query + ",(SELECT sum(qty) from ENTRY x WHERE x.isme = 1 and x.issp = a.issp AND x.M=a.M AND x.Y = a.Y AND x.userid = a.userid GROUP BY x.USERID)";// 1
		query = query+ ",(SELECT sum(qty) from ENTRY x WHERE x.isme = 2 and x.issp = a.issp AND x.M=a.M AND x.Y = a.Y AND x.userid = a.userid GROUP BY x.USERID) "; // 2
		query = query+ ",(select SUM(case when isfat = 1 then fat*fatrate*qty else rate*qty   end) from ENTRY x WHERE x.isme = 1 and x.issp = a.issp AND x.M=a.M AND x.Y = a.Y AND x.userid = a.userid  )"; // 3
		query = query+ ",(select SUM(case when isfat = 1 then fat*fatrate*qty else rate*qty   end) from ENTRY x WHERE x.isme = 2 and x.issp = a.issp AND x.M=a.M AND x.Y = a.Y AND x.userid = a.userid )"; // 4
		query = query+ ",(select sum(amount) from PAYMENT s WHERE s.userid = a.userid AND s.ACCOUNTTYPE  = a.issp AND s.M = a.m and s.y = a.y )"; // 5
		query = query + ",b.userid,b.PHONE"; // 6,7
		query = query + " FROM ENTRY a INNER JOIN USERDATA b ON a.userid = b.userid WHERE ";
		query = query + " a.issp = CAST(? AS NUMERIC) ";
		query = query + " AND a.M = CAST(? AS NUMERIC) AND a.Y = CAST(? AS NUMERIC) AND a.USERID=CAST(? AS NUMERIC) GROUP BY a.USERID order by b.PRIORITY";

		Cursor sqlCursor = sld.rawQuery(query, new String[] { accountType, month, year, UID });

		double bal = 0.00;

		if (sqlCursor.moveToFirst()) {
			do {
				double M = sqlCursor.getString(3) == null || sqlCursor.getString(3).equals("") ? 0.00 : Double.parseDouble(sqlCursor.getString(3));

				double E = sqlCursor.getString(4) == null || sqlCursor.getString(4).equals("") ? 0.00 : Double.parseDouble(sqlCursor.getString(4));

				double pay = sqlCursor.getString(5) == null || sqlCursor.getString(5).equals("") ? 0.00 : Double
						.parseDouble(sqlCursor.getString(5));
				
				// the query is filtered to a single user, so the last row holds the balance
				bal = ((M + E) - pay);

				
			} while (sqlCursor.moveToNext());
		}


		String LastBal = getLastBal(UID,PM+"",Y+"",accountType);
		bal = bal + Double.parseDouble(LastBal);

		
		sqlCursor.close();
		return String.valueOf(bal);

	}
	
	/**
	 * Builds a per-client month sheet for one ISSP flag, or for one seller when sellerMobile is
	 * not "0". Each client row gets quantities, billed amount, payment, the previous month's
	 * LASTBAL in isActive, and either a balance or an advance. The returned model also carries
	 * rounded totals, and a null list when no client has entries.
	 */
	public UserModel MonthSummary(String issp, String month, String year, String sellerMobile) {

		UserModel umodel = new UserModel();
		
		int Mon = Integer.parseInt(month);
		int Y = Integer.parseInt(year);
		int PM = Mon - 1;
		if (PM <= 0) {
			PM = 12;
			Y -= 1;
			
		}
		
		String query = "Select b.clientname"; // 0
		query = query + ",(SELECT sum(qty) from ENTRY x WHERE x.isme = 1 and x.issp = a.issp AND x.M=a.M AND x.Y = a.Y AND x.userid = a.userid GROUP BY x.USERID)";// 1
		query = query+ ",(SELECT sum(qty) from ENTRY x WHERE x.isme = 2 and x.issp = a.issp AND x.M=a.M AND x.Y = a.Y AND x.userid = a.userid GROUP BY x.USERID) "; // 2
		query = query+ ",(select SUM(case when isfat = 1 then (fat*fatrate*qty)+BONUS else rate*qty   end) from ENTRY x WHERE x.isme = 1 and x.issp = a.issp AND x.M=a.M AND x.Y = a.Y AND x.userid = a.userid  )"; // 3
		query = query+ ",(select SUM(case when isfat = 1 then (fat*fatrate*qty)+BONUS else rate*qty   end) from ENTRY x WHERE x.isme = 2 and x.issp = a.issp AND x.M=a.M AND x.Y = a.Y AND x.userid = a.userid )"; // 4
		query = query+ ",(select sum(amount) from PAYMENT s WHERE s.userid = a.userid AND s.ACCOUNTTYPE  = a.issp AND s.M = a.m and s.y = a.y )"; // 5
		// Column 8 is the LASTBAL amount for the previous month; PM and Y are ints computed above
		// and pasted into the SQL. Unqualified M and Y resolve to LASTBAL's own columns, the
		// innermost table in the subquery.
		query = query + ",b.userid,b.PHONE,(select AMOUNT from LASTBAL  cf where cf.UID=a.userid and  M = "+PM+" and Y = "+Y+" and cf.ISSP=a.ISSP)"; //6,7,8
		query = query + " FROM ENTRY a INNER JOIN USERDATA b ON a.userid = b.userid WHERE ";
		query = sellerMobile.equals("0") ? query + " a.issp = CAST(? AS NUMERIC) " :  query + " a.SELLERMOBILE = CAST(? AS NUMERIC)";
		query = query + " AND a.M = CAST(? AS NUMERIC) AND a.Y = CAST(? AS NUMERIC)"
					+ " GROUP BY a.USERID order by b.PRIORITY";
		
		// One bound value serves whichever filter was chosen: the ISSP flag or the seller mobile.
		Cursor sqlCursor = sld.rawQuery(query, new String[] { sellerMobile.equals("0") ? issp : sellerMobile, month, year });
		
		ArrayList<UserModel> arrayList = null;

		double totalMorning = 0.00;
		double totalEvening = 0.00;
		double totalAmount = 0.00;
		double totalPayed = 0.00;
		double totalBalance = 0.00;
		double totalAdvance = 0.00;
		

		if (sqlCursor.moveToFirst()) {
			
			arrayList = new ArrayList<>();
			
			do {
				UserModel userData = new UserModel();
				userData.setName(sqlCursor.getString(0));
				
				String morn = sqlCursor.getString(1);
				String even = sqlCursor.getString(2);

				if (morn == null || morn.equals("")) {
					morn = "0";
				}

				if (even == null || even.equals("")) {
					even = "0";
				}
				
				double morning = Double.parseDouble(morn);
				userData.setMorning(String.valueOf(morning));
				
				
				double evening = Double.parseDouble(even);
				userData.setEvening(String.valueOf(evening));
				
				
				String MP = sqlCursor.getString(3);
				String EP = sqlCursor.getString(4);
				
				if (MP == null || MP.equals("")) {
					MP = "0";
				}

				if (EP == null || EP.equals("")) {
					EP = "0";
				}
				
				
				// The amount is shown rounded ("1000"), but the unrounded sum goes into
				// totalAmount.
				double Amount = (Double.parseDouble(MP)) + (Double.parseDouble(EP));
				userData.setAmount(String.valueOf(Math.round(Amount)));
				
				
				
				String paid = sqlCursor.getString(5);
				if (paid == null || paid.equals("")) {
					paid = "0";
				}
				double pay = Double.parseDouble(paid);
				
				userData.setPayed(paid);
				userData.setId(sqlCursor.getString(6));
				userData.setPhone(sqlCursor.getString(7));
				
				String b = sqlCursor.getString(8);
				if (b == null || b.equals(""))b = "0";
				userData.setIsActive(b);
				 
				// Worked example: amount 1000, paid 1200 and a carried 50 give -150, so advance is
				// "150.0" and balance "0". A result of exactly 0 counts as balance.
				double balance = Amount - pay + Double.parseDouble(b);
				
				if(balance >= 0.0){
					userData.setAdvance("0");
					userData.setBalance(String.valueOf(balance));
				}else{
					userData.setAdvance(String.valueOf(-(balance)));
					userData.setBalance("0");
				}
				
				
				arrayList.add(userData);
				
				
				totalMorning = totalMorning + morning;
				totalEvening = totalEvening + evening;
				totalAmount = totalAmount + (Amount);
				totalPayed = totalPayed + pay;
				// Each client adds to only one of totalBalance and totalAdvance, since its other
				// field is "0".
				totalBalance = totalBalance + (Double.parseDouble(userData.getBalance()));
				totalAdvance = totalAdvance + (Double.parseDouble(userData.getAdvance()));

				
			} while (sqlCursor.moveToNext());
		} 
		
		
		umodel.setModel(arrayList);
		umodel.setMorning(String.valueOf(Math.round(totalMorning)));
		umodel.setEvening(String.valueOf(Math.round(totalEvening)));
		umodel.setAmount(String.valueOf(Math.round(totalAmount)));
		umodel.setPayed(String.valueOf(Math.round(totalPayed)));
		umodel.setBalance(String.valueOf(Math.round(totalBalance)));
		umodel.setAdvance(String.valueOf(Math.round(totalAdvance)));
		
		sqlCursor.close();
		return umodel;
	
	}	
	
	/**
	 * Works like MonthSummary, but over an inclusive timestamp range instead of a month, for one
	 * ISSP flag. It has no carried balance, and amounts are formatted with two decimals.
	 */
	public UserModel CustomSummary(String issp, String data, String unix1, String unix2) {

		UserModel umodel = new UserModel();
		
		String query = "Select b.clientname"; // 0
		// Every subquery and the outer WHERE take their own pair of range placeholders. That is
		// why the argument array repeats unix1 and unix2 six times before issp.
		query = query + ",(SELECT sum(qty) from ENTRY x WHERE x.isme = 1 and x.issp = a.issp AND x.UNIX BETWEEN CAST(? AS NUMERIC) AND CAST(? AS NUMERIC) AND x.userid = a.userid GROUP BY x.USERID)";// 1
		query = query+ ",(SELECT sum(qty) from ENTRY x WHERE x.isme = 2 and x.issp = a.issp AND x.UNIX BETWEEN CAST(? AS NUMERIC) AND CAST(? AS NUMERIC) AND x.userid = a.userid GROUP BY x.USERID) "; // 2
		query = query+ ",(select SUM(case when isfat = 1 then fat*fatrate*qty else rate*qty   end) from ENTRY x WHERE x.isme = 1 and x.issp = a.issp AND x.UNIX BETWEEN CAST(? AS NUMERIC) AND CAST(? AS NUMERIC) AND x.userid = a.userid  )"; // 3
		query = query+ ",(select SUM(case when isfat = 1 then fat*fatrate*qty else rate*qty   end) from ENTRY x WHERE x.isme = 2 and x.issp = a.issp AND x.UNIX BETWEEN CAST(? AS NUMERIC) AND CAST(? AS NUMERIC) AND x.userid = a.userid )"; // 4
		query = query+ ",(select sum(amount) from PAYMENT s WHERE s.userid = a.userid AND s.ACCOUNTTYPE  = a.issp AND s.UNIX BETWEEN CAST(? AS NUMERIC) AND CAST(? AS NUMERIC) )"; // 5
		// Column 8 is the constant 0, so the balance is amount minus payment with nothing carried
		// in.
		query = query + ",b.userid,b.PHONE,0"; // 6,7,8
		query = query + " FROM ENTRY a INNER JOIN USERDATA b ON a.userid = b.userid WHERE a.unix ";
		query = query + " BETWEEN CAST(? AS NUMERIC) AND CAST(? AS NUMERIC) AND ";
		query = query + " a.issp = CAST(? AS NUMERIC)";
		query = query + " GROUP BY a.USERID order by b.PRIORITY";
		
		Cursor sqlCursor = sld.rawQuery(query, new String[] { unix1, unix2, unix1, unix2, unix1, unix2,
				unix1, unix2, unix1, unix2, unix1, unix2, issp });
		
		ArrayList<UserModel> arrayList = null;

		double totalMorning = 0.00;
		double totalEvening = 0.00;
		double totalAmount = 0.00;
		double totalPayed = 0.00;
		double totalBalance = 0.00;
		double totalAdvance = 0.00;
		

		if (sqlCursor.moveToFirst()) {
			
			arrayList = new ArrayList<>();
			
			do {
				UserModel userData = new UserModel();
				userData.setName(sqlCursor.getString(0));
				
				String morn = sqlCursor.getString(1);
				String even = sqlCursor.getString(2);

				if (morn == null || morn.equals("")) {
					morn = "0";
				}

				if (even == null || even.equals("")) {
					even = "0";
				}
				
				double morning = Double.parseDouble(morn);
				userData.setMorning(String.valueOf(morning));
				
				
				double evening = Double.parseDouble(even);
				userData.setEvening(String.valueOf(evening));
				
				
				String MP = sqlCursor.getString(3);
				String EP = sqlCursor.getString(4);
				
				if (MP == null || MP.equals("")) {
					MP = "0";
				}

				if (EP == null || EP.equals("")) {
					EP = "0";
				}
				
				
				double Amount = (Double.parseDouble(MP)) + (Double.parseDouble(EP));
				userData.setAmount(String.format(Locale.US, "%.2f",Amount));
				
				
				
				String paid = sqlCursor.getString(5);
				if (paid == null || paid.equals("")) {
					paid = "0";
				}
				double pay = Double.parseDouble(paid);
				
				userData.setPayed(paid);
				userData.setId(sqlCursor.getString(6));
				userData.setPhone(sqlCursor.getString(7));
				
				String b = sqlCursor.getString(8);
				if (b == null || b.equals(""))b = "0";
				userData.setIsActive(b);
				 
				double balance = Amount - pay + Double.parseDouble(b);
				
				if(balance >= 0.0){
					userData.setAdvance("0");
					userData.setBalance(String.valueOf(balance));
				}else{
					userData.setAdvance(String.valueOf(-(balance)));
					userData.setBalance("0");
				}
				
				
				arrayList.add(userData);
				
				
				totalMorning = totalMorning + morning;
				totalEvening = totalEvening + evening;
				totalAmount = totalAmount + (Amount);
				totalPayed = totalPayed + pay;
				totalBalance = totalBalance + (Double.parseDouble(userData.getBalance()));
				totalAdvance = totalAdvance + (Double.parseDouble(userData.getAdvance()));

				
			} while (sqlCursor.moveToNext());
		} 
		
		
		umodel.setModel(arrayList);
		umodel.setMorning(String.format(Locale.US, "%.2f",totalMorning));
		umodel.setEvening(String.format(Locale.US, "%.2f",totalEvening));
		umodel.setAmount(String.format(Locale.US, "%.2f",totalAmount));
		umodel.setPayed(String.format(Locale.US, "%.2f",totalPayed));
		umodel.setBalance(String.format(Locale.US, "%.2f",totalBalance));
		umodel.setAdvance(String.format(Locale.US, "%.2f",totalAdvance));
		
		sqlCursor.close();
		return umodel;
	
	}
	
	/**
	 * Builds today's per-client sheet for one ISSP flag, or for one seller when sellerMobile is
	 * not "0". It works like CustomSummary, with two-decimal totals and no carried balance.
	 */
	public UserModel TodaySummary(String issp, String sellerMobile) {
		
		// Gets today's timestamp from ManageDate; entries and payments must carry exactly this
		// UNIX value to be counted.
		String today = ManageDate.componentTimeToTimestamp(ManageDate.Year(),ManageDate.Month(), ManageDate.Date());
		UserModel umodel = new UserModel();		
		
		String query = "Select b.clientname"; // 0
		// Correlating on x.UNIX = a.UNIX keeps every subquery on today's rows, because the outer
		// query selects only today's entries.
		query = query + ",(SELECT sum(qty) from ENTRY x WHERE x.isme = 1 and x.issp = a.issp AND x.UNIX=a.UNIX AND x.userid = a.userid GROUP BY x.USERID)";// 1
		query = query+ ",(SELECT sum(qty) from ENTRY x WHERE x.isme = 2 and x.issp = a.issp AND x.UNIX=a.UNIX AND x.userid = a.userid GROUP BY x.USERID) "; // 2
		query = query+ ",(select SUM(case when isfat = 1 then (fat*fatrate*qty)+BONUS else rate*qty   end) from ENTRY x WHERE x.isme = 1 and x.issp = a.issp AND x.UNIX=a.UNIX AND x.userid = a.userid  )"; // 3
		query = query+ ",(select SUM(case when isfat = 1 then (fat*fatrate*qty)+BONUS else rate*qty   end) from ENTRY x WHERE x.isme = 2 and x.issp = a.issp AND x.UNIX=a.UNIX AND x.userid = a.userid )"; // 4
		query = query+ ",(select sum(amount) from PAYMENT s WHERE s.userid = a.userid AND s.ACCOUNTTYPE  = a.issp AND s.UNIX=a.UNIX )"; // 5
		query = query + ",b.userid,b.PHONE,0"; // 6,7,8
		query = query + " FROM ENTRY a INNER JOIN USERDATA b ON a.userid = b.userid WHERE a.unix";
		query = query + " =CAST(? AS NUMERIC) AND ";
		query = sellerMobile.equals("0") ? query + " a.issp = CAST(? AS NUMERIC)" : query + "a.SELLERMOBILE=CAST(? AS NUMERIC)";
		query = query + " GROUP BY a.USERID order by b.PRIORITY";
		
		Cursor sqlCursor = sld.rawQuery(query, new String[] { today, sellerMobile.equals("0") ? issp : sellerMobile });
		
		ArrayList<UserModel> arrayList = null;

		double totalMorning = 0.00;
		double totalEvening = 0.00;
		double totalAmount = 0.00;
		double totalPayed = 0.00;
		double totalBalance = 0.00;
		double totalAdvance = 0.00;
		

		if (sqlCursor.moveToFirst()) {
			
			arrayList = new ArrayList<>();
			
			do {
				UserModel userData = new UserModel();
				userData.setName(sqlCursor.getString(0));
				
				String morn = sqlCursor.getString(1);
				String even = sqlCursor.getString(2);

				if (morn == null || morn.equals("")) {
					morn = "0";
				}

				if (even == null || even.equals("")) {
					even = "0";
				}
				
				double morning = Double.parseDouble(morn);
				userData.setMorning(String.valueOf(morning));
				
				
				double evening = Double.parseDouble(even);
				userData.setEvening(String.valueOf(evening));
				
				
				String MP = sqlCursor.getString(3);
				String EP = sqlCursor.getString(4);
				
				if (MP == null || MP.equals("")) {
					MP = "0";
				}

				if (EP == null || EP.equals("")) {
					EP = "0";
				}
				
				
				double Amount = (Double.parseDouble(MP)) + (Double.parseDouble(EP));
				userData.setAmount(String.format(Locale.US, "%.2f",Amount));
				
				
				
				String paid = sqlCursor.getString(5);
				if (paid == null || paid.equals("")) {
					paid = "0";
				}
				double pay = Double.parseDouble(paid);
				
				userData.setPayed(paid);
				userData.setId(sqlCursor.getString(6));
				userData.setPhone(sqlCursor.getString(7));
				
				String b = sqlCursor.getString(8);
				if (b == null || b.equals(""))b = "0";
				userData.setIsActive(b);
				 
				double balance = Amount - pay + Double.parseDouble(b);
				
				if(balance >= 0.0){
					userData.setAdvance("0");
					userData.setBalance(String.valueOf(balance));
				}else{
					userData.setAdvance(String.valueOf(-(balance)));
					userData.setBalance("0");
				}
				
				
				arrayList.add(userData);
				
				
				totalMorning = totalMorning + morning;
				totalEvening = totalEvening + evening;
				totalAmount = totalAmount + (Amount);
				totalPayed = totalPayed + pay;
				totalBalance = totalBalance + (Double.parseDouble(userData.getBalance()));
				totalAdvance = totalAdvance + (Double.parseDouble(userData.getAdvance()));

				
			} while (sqlCursor.moveToNext());
		} 
		
		
		umodel.setModel(arrayList);
		umodel.setMorning(String.format(Locale.US, "%.2f",totalMorning));
		umodel.setEvening(String.format(Locale.US, "%.2f",totalEvening));
		umodel.setAmount(String.format(Locale.US, "%.2f",totalAmount));
		umodel.setPayed(String.format(Locale.US, "%.2f",totalPayed));
		umodel.setBalance(String.format(Locale.US, "%.2f",totalBalance));
		umodel.setAdvance(String.format(Locale.US, "%.2f",totalAdvance));
		
		sqlCursor.close();
		return umodel;
	
	}
	
	
	



    /*
     * DEFAULT CONTENT VALUES
     */


    public void UpdateAllData(String pastdate,String presentdate,UserModel userModel){
        // Recomputes LASTBAL for one client and ISSP flag, taken from userModel's id and
        // isSalePurchase, for every month that has entries between the two timestamps. Each stored
        // amount is that month's own morning and evening billing minus its payments; earlier
        // months' balances are not added in.
        String sql = "select a.unix, (select sum(case when isfat = 1 then fat*fatrate*qty else rate*qty   end)  from ENTRY x WHERE x.USERID = a.userid AND ISME=1 AND x.ISSP=a.issp AND x.M = a.M and x.Y = a.Y)," +
                "(select sum(case when isfat = 1 then fat*fatrate*qty else rate*qty   end)  from ENTRY x WHERE x.USERID = a.userid AND ISME=2 AND x.ISSP=a.issp AND x.M = a.M and x.Y = a.Y) ,"
                + "(select sum(amount) from PAYMENT j WHERE j.userid = a.userid AND j.accounttype = a.issp and j.M = a.M and j.Y = a.Y group by M )";

        // GROUP BY Y, M yields one row per month of each year in the range, and a.unix is taken
        // from one of that month's rows, so it is only used to find the month and year.
        sql = sql+" FROM ENTRY a WHERE a.userid = ? AND a.issp = ? and a.UNIX BETWEEN ? AND ?  GROUP BY Y, M";

        Cursor cursor = sld.rawQuery(sql,new String[]{userModel.getID(),userModel.getIsSalePurchase(),pastdate,presentdate});

        if(cursor.moveToFirst()){
            do{
                long unix = Long.parseLong(cursor.getString(0));

                //Both Morning and Evening
                String M = cursor.getString(1);
                String E = cursor.getString(2);
                String P = cursor.getString(3);

                if(M==null) M = "0";  if(M.equals("")) M = "0";
                if(E==null) E = "0";  if(E.equals("")) E = "0";
                if(P==null) P = "0";  if(P.equals("")) P = "0";

                // Worked example: 500.256 + 300 - 600 = 200.256, stored as "200.26" under the
                // month and year of the row's timestamp.
                double balance = Double.parseDouble(M)+Double.parseDouble(E)-Double.parseDouble(P);

                addLastBal(userModel.getID(),String.format(Locale.US, "%.2f",balance),ManageDate.UNIXMonth(unix),ManageDate.UNIXYear(unix),userModel.getIsSalePurchase());
            }while (cursor.moveToNext());
        }

        cursor.close();

    }

    /**
     * Builds a twelve-month quantity and billing report for one client, ISSP flag and year. Months
     * with entries get morning and evening quantity, the billed amount in balance and payments in
     * payed. Quantity totals stay unrounded while money totals are rounded, and isActive holds the
     * number of months filled.
     */
    public UserModel GetYearlyReport(String userID, String ispurchase, String Y){
        UserModel userModel  = new UserModel();
        ArrayList<UserModel> yearlyReport = new ArrayList<>();
        for(String month : ManageDate.GetMonths()){
            UserModel model = new UserModel();
            // Here name holds the month number and month holds the month's name, the reverse of
            // the other twelve-month builders, which put the name in name.
            model.setName(String.valueOf(ManageDate.GetMonthNumber(month)));
            model.setMonth(month);
            model.setMorning("0");
            model.setEvening("0");
            model.setBalance("0");
            model.setPayed("0");
            yearlyReport.add(model);
        }
        // The billing columns add BONUS to fat-priced rows, as in MonthSummary.
        String columns = "select a.unix,(select sum(qty)  from ENTRY x WHERE x.USERID = a.userid AND ISME=1 AND x.ISSP=a.issp AND x.M = a.m and x.Y = a.Y),(select sum(qty)  from ENTRY  x WHERE x.USERID = a.userid AND ISME=2 AND x.ISSP=a.issp AND x.M = a.m and x.Y = a.Y)" +
                ",(select sum(case when isfat = 1 then (fat*fatrate*qty)+BONUS else rate*qty   end) " +
                " from ENTRY x WHERE x.USERID =" +
                " a.userid AND ISME=1 AND x.ISSP=a.issp AND x.M = a.M " +
                "and x.Y = a.Y)," +
                "(select sum(case when isfat = 1 then (fat*fatrate*qty)+BONUS else rate*qty   end) " +
                " from ENTRY x WHERE x.USERID = " +
                "a.userid AND ISME=2 AND x.ISSP=a.issp AND x.M = a.M " +
                "and x.Y = a.Y) ";

        String op2 = "" +
                "," +
                "(select sum(amount) from PAYMENT j WHERE j.userid =" +
                " a.userid AND j.accounttype = a.issp and j.M = a.M" +
                " and j.Y = a.Y group by M )";
        String fQue = columns+op2+" FROM ENTRY a WHERE " +
                "a.userid = ? AND a.issp " +
                "= ? and a.Y = ? GROUP BY M";

        Cursor cursor = sld.rawQuery(fQue,new String[]{userID,ispurchase,Y});
        double M_ = 0,E_ = 0, B_ = 0, P_ = 0;
        if(cursor.moveToFirst()){
            do{
                String date = cursor.getString(0);
                String xMonth = ManageDate.UNIXMonth(Long.parseLong(date));
                // The slot comes from the month of a.unix, not from M: March gives index 2. The
                // clamp sends any value below 1 to January's slot.
                int p = Integer.parseInt(xMonth)-1;
                if (p<=0)p=0;
                UserModel model = yearlyReport.get(p);

                String morning = cursor.getString(1);
                String evening = cursor.getString(2);

                String ba = cursor.getString(3);
                String ev =  cursor.getString(4);
                String pa =  cursor.getString(5);

                if (morning == null || morning.equals("")){
                    morning = "0";
                }

                if (evening == null || evening.equals("")){
                    evening = "0";
                }

                if (ba == null || ba.equals("")){ba = "0";}
                if (ev == null || ev.equals("")){ev = "0";}
                if (pa == null || pa.equals("")){pa = "0";}

                M_ = M_ + Double.parseDouble(morning);
                E_ = E_ + Double.parseDouble(evening);
                // B_ sums both sessions' billing across months and is rounded only when stored.
                B_ = B_+ (Double.parseDouble(ba) + Double.parseDouble(ev));
                P_ = P_ + Double.parseDouble(pa);

                model.setMorning(morning);
                model.setEvening(evening);
                model.setBalance(String.format(Locale.US, "%.2f",(Double.parseDouble(ba)+Double.parseDouble(ev))));
                model.setPayed(String.format(Locale.US, "%.2f",(Double.parseDouble(pa))));

                yearlyReport.set(p,model);

            }while (cursor.moveToNext());
        }

        userModel.setMorning(String.valueOf(M_));
        userModel.setEvening(String.valueOf(E_));
        userModel.setBalance(String.valueOf(Math.round(B_)));
        userModel.setPayed(String.valueOf(Math.round(P_)));
        userModel.setModel(yearlyReport);
        userModel.setIsActive(String.valueOf(cursor.getCount()));
        cursor.close();
        return userModel;
    }


    /**
     * Rewrites the pricing and QTY of existing ENTRY rows that match ISSP, ISME, client and day;
     * nothing is inserted when no row matches. QTY comes from morning, whichever session ISME
     * names.
     */
    public void UpdateReportA(UserModel userModel){
        cv = new ContentValues();
        cv.put("RATE", userModel.getRate());
        cv.put("FAT", userModel.getFat());
        cv.put("FATRATE", userModel.getFatRate());
        cv.put("QTY", userModel.getMorning());
        cv.put("SNF", userModel.getSnf());
        cv.put("SNFRATE", userModel.getSnfRate());
        String where = "ISSP = ? AND ISME = ? AND USERID = ? AND UNIX = ?";
        // The arguments follow the WHERE order: ISSP from isSalePurchase, ISME from isMorning,
        // USERID from id and UNIX from date.
        sld.update("ENTRY",cv,where,new String[]{
                userModel.getIsSalePurchase(),
                userModel.getIsMorning(),
                userModel.getID(),
                userModel.getDate()
        });
    }

    /**
     * Upserts one day's payment keyed by (UNIX, USERID, ACCOUNTTYPE), taking the timestamp from
     * date and the amount from payed. A new row also gets D, M and Y split from the timestamp; an
     * existing row only has AMOUNT replaced.
     */
    public void UpdatePayment(UserModel userModel){
        Cursor cursor = sld.rawQuery("SELECT * FROM PAYMENT WHERE UNIX = ? AND USERID = ? AND ACCOUNTTYPE = ?",
                new String[]{userModel.getDate(),userModel.getID(),userModel.getIsSalePurchase()});

        cv = new ContentValues();
        cv.put("AMOUNT",userModel.getPayed());
        if (cursor.getCount()==0){
            // The timestamp must parse as a long and the ManageDate parts as ints, or the insert
            // path throws before writing.
            long UNIXTime = Long.parseLong(userModel.getDate());
            int Date = Integer.parseInt(ManageDate.UNIXDate(UNIXTime));
            int Month = Integer.parseInt(ManageDate.UNIXMonth(UNIXTime));
            int Year = Integer.parseInt(ManageDate.UNIXYear(UNIXTime));
            cv.put("D",Date);
            cv.put("M",Month);
            cv.put("Y",Year);
            cv.put("UNIX",userModel.getDate());
            cv.put("ACCOUNTTYPE",userModel.getIsSalePurchase());
            cv.put("USERID",userModel.getID());
            sld.insert("PAYMENT",null,cv);
            Log.d("INSERT","OK");
        }else{
            String where = " UNIX = ? AND USERID = ? AND ACCOUNTTYPE = ?";
            sld.update("PAYMENT",cv,where,new String[]{userModel.getDate(),userModel.getID(),userModel.getIsSalePurchase()});
        }
    }

    /**
     * Upserts both sessions of one client's day plus its payment: an ISME 1 row with the quantity
     * from morning, an ISME 2 row with the quantity from evening, and the PAYMENT row with the
     * amount from payed. Each step updates when a row exists and inserts otherwise.
     */
    public void UpdateReport(UserModel userModel){
        cv = new ContentValues();
        cv.put("RATE", userModel.getRate());
        cv.put("FAT", userModel.getFat());
        cv.put("FATRATE", userModel.getFatRate());
        cv.put("QTY", userModel.getMorning());
        cv.put("ISFAT", userModel.getIsFat());
        long UNIXTime = Long.parseLong(userModel.getDate());
        Cursor M_ = sld.rawQuery("select * from ENTRY WHERE ISSP = ? AND ISME = ? AND USERID = ? AND UNIX = ?",new String[]{userModel.getIsSalePurchase(),"1",userModel.getID(),userModel.getDate()});
        if(M_.getCount() != 0){
            String where = "ISSP = ? AND ISME = ? AND USERID = ? AND UNIX = ?";
            sld.update("ENTRY",cv,where,new String[]{userModel.getIsSalePurchase(),"1",userModel.getID(),userModel.getDate()});
        }else{
            cv.put("ISME", "1");
            cv.put("ISSP", userModel.getIsSalePurchase());
            cv.put("UNIX", userModel.getDate());
            cv.put("USERID", userModel.getID());
            cv.put("D", String.valueOf(ManageDate.UNIXDate(UNIXTime)));
            cv.put("M", String.valueOf(ManageDate.UNIXMonth(UNIXTime)));
            // The morning insert takes Y from the model's year, while the evening insert below
            // derives Y from the timestamp.
            cv.put("Y", userModel.getYear());
            sld.insert("ENTRY",null,cv);
        }

        Cursor E_ = sld.rawQuery("select * from ENTRY WHERE ISSP = ? AND ISME = ? AND USERID = ? AND UNIX = ?",new String[]{userModel.getIsSalePurchase(),"2",userModel.getID(),userModel.getDate()});

        cv = new ContentValues();
        cv.put("RATE", userModel.getRate());
        cv.put("FAT", userModel.getFat());
        cv.put("FATRATE", userModel.getFatRate());
        cv.put("QTY", userModel.getMorning());
        cv.put("ISFAT", userModel.getIsFat());
        // QTY is put twice; the second put replaces the first, so the evening row gets the evening
        // quantity.
        cv.put("QTY", userModel.getEvening());

        Log.d("INSERT",String.valueOf(E_.getCount()));

        if(E_.getCount() != 0){
            String where = "ISSP = ? AND ISME = ? AND USERID = ? AND UNIX = ?";
            sld.update("ENTRY",cv,where,new String[]{userModel.getIsSalePurchase(),"2",userModel.getID(),userModel.getDate()});
        }else{
            cv.put("ISME", "2");
            cv.put("ISSP", userModel.getIsSalePurchase());
            cv.put("UNIX", userModel.getDate());
            cv.put("USERID", userModel.getID());
            cv.put("D", String.valueOf(ManageDate.UNIXDate(UNIXTime)));
            cv.put("M", String.valueOf(ManageDate.UNIXMonth(UNIXTime)));
            cv.put("Y", String.valueOf(ManageDate.UNIXYear(UNIXTime)));
            sld.insert("ENTRY",null,cv);
        }


        // Same payment upsert as UpdatePayment.
        Cursor cursor = sld.rawQuery("SELECT * FROM PAYMENT WHERE UNIX = ? AND USERID = ? AND ACCOUNTTYPE = ?",
                new String[]{userModel.getDate(),userModel.getID(),userModel.getIsSalePurchase()});

        cv = new ContentValues();
        cv.put("AMOUNT",userModel.getPayed());
        if (cursor.getCount()==0){
            long uniX = Long.parseLong(userModel.getDate());
            int Date = Integer.parseInt(ManageDate.UNIXDate(uniX));
            int Month = Integer.parseInt(ManageDate.UNIXMonth(uniX));
            int Year = Integer.parseInt(ManageDate.UNIXYear(uniX));
            cv.put("D",Date);
            cv.put("M",Month);
            cv.put("Y",Year);
            cv.put("UNIX",userModel.getDate());
            cv.put("ACCOUNTTYPE",userModel.getIsSalePurchase());
            cv.put("USERID",userModel.getID());
            sld.insert("PAYMENT",null,cv);
            Log.d("INSERT","OK");
        }else{
            String where = " UNIX = ? AND USERID = ? AND ACCOUNTTYPE = ?";
            sld.update("PAYMENT",cv,where, new String[]{userModel.getDate(),userModel.getID(),userModel.getIsSalePurchase()});
        }
        M_.close(); E_.close(); cursor.close();
    }

    /**
     * Returns exactly two models, morning at index 0 and evening at index 1, for one client, ISSP
     * flag and day. A session without an entry keeps its placeholder with empty strings and
     * isMorning and isSnf "0". The evening quantity is returned in evening and the morning one in
     * morning.
     */
    public ArrayList<UserModel> getTodayEntry(String userID, String date, String saletype){
        ArrayList<UserModel> users = new ArrayList<>();
        UserModel morning = new UserModel();
        morning.setIsMorning("0");
        morning.setMorning("");
        morning.setRate("");
        morning.setFat("");
        morning.setFatRate("");
        morning.setIsFat("");
        morning.setIsSnf("0");
        morning.setSnf("");
        morning.setSnfRate("");
        users.add(morning);
        UserModel evening = new UserModel();
        evening.setIsMorning("0");
        evening.setMorning("");
        evening.setRate("");
        evening.setFat("");
        evening.setFatRate("");
        evening.setIsFat("");
        evening.setIsSnf("0");
        evening.setSnf("");
        evening.setSnfRate("");
        users.add(evening);
        // If several rows match, only the first is read.
        Cursor M_ = sld.rawQuery("select ISME,QTY,RATE,FAT,FATRATE,ISFAT,ISSNF,SNF,SNFRATE from ENTRY where ISSP = ? AND USERID=? AND UNIX = ? AND ISME = 1",
                new String[]{saletype,userID,date});
        if(M_.moveToFirst()){
            UserModel model = new UserModel();
            model.setIsMorning(M_.getString(0));
            model.setMorning(M_.getString(1));
            model.setRate(M_.getString(2));
            model.setFat(M_.getString(3));
            model.setFatRate(M_.getString(4));
            model.setIsFat(M_.getString(5));
            model.setIsSnf(M_.getString(6));
            model.setSnf(M_.getString(7));
            model.setSnfRate(M_.getString(8));
            users.set(0,model);
        }

        Cursor E_ = sld.rawQuery("select ISME,QTY,RATE,FAT,FATRATE,ISFAT,ISSNF,SNF,SNFRATE from ENTRY where ISSP = ? AND USERID=? AND UNIX = ? AND ISME = 2",
                new String[]{saletype,userID,date});
        if(E_.moveToFirst()){
            UserModel model = new UserModel();
            model.setIsMorning(E_.getString(0));
            model.setEvening(E_.getString(1));
            model.setRate(E_.getString(2));
            model.setFat(E_.getString(3));
            model.setFatRate(E_.getString(4));
            model.setIsFat(E_.getString(5));
            model.setIsSnf(E_.getString(6));
            model.setSnf(E_.getString(7));
            model.setSnfRate(E_.getString(8));
            users.set(1,model);

        }
        return users;
    }




    /**
     * Builds a day-by-day report of one client for one ISSP flag. With all true it covers a
     * timestamp range, with al and userall as bounds; otherwise a month, with al as month and
     * userall as year. Each day gets both sessions' quantities, rates, payment and billed balance.
     * The returned model totals quantities, payments and billing, and sets rate to the average of
     * the non-zero morning rates.
     */
    public UserModel GetMonthReport(String id, String al, String userall, String isSP, boolean all, String isfat) {
        String daa, eve, rate, amount;
        double tbalance, tratfe, ttaMor, ttaEve, pamount;
        ArrayList<UserModel> mUserData = new ArrayList<>();
        UserModel models = new UserModel();
        ttaMor = 0.0;
        ttaEve = 0.0;
        pamount = 0.0;
        // Column layout: 0 UNIX; 1 and 2 morning and evening QTY; 3 morning rate (FAT*FATRATE when
        // ISFAT is 1, else RATE); 4 payment at that timestamp; 5 to 7 the grouped row's fat,
        // fatrate and isfat; 8 evening rate.
        String q = "SELECT a.UNIX," +
                "(SELECT b.QTY FROM ENTRY b WHERE b.userid = a.userid AND ISME = 1 AND b.unix = a.unix)," +
                "(SELECT b.QTY FROM ENTRY b WHERE b.userid = a.userid AND ISME = 2 AND b.unix = a.unix)," +
                " (SELECT (CASE WHEN b.ISFAT = 1 THEN b.FAT*b.FATRATE ELSE b.RATE END) FROM ENTRY b WHERE b.userid = a.userid AND ISME = 1 AND b.unix = a.unix) as morningrate , " +
                "(SELECT AMOUNT FROM PAYMENT x WHERE x.userid = a.userid and x.unix = a.unix),";

        q +=    "a.fat,a.fatrate," +
                "a.isfat,(SELECT  (CASE WHEN b.ISFAT = 1 THEN b.FAT*b.FATRATE ELSE b.RATE END) FROM ENTRY b WHERE b.userid = a.userid AND ISME = 2 AND b.unix = a.unix) as eveningrate ";

        // The extra columns depend on isfat. With "1", columns 9 to 12 are the morning and evening
        // FAT and FATRATE and BONUS is 13; otherwise 9 and 10 are the two RATE values and BONUS is
        // 11.
        if (isfat.equals("1")) {
            q += ", (SELECT  b.FAT FROM ENTRY b WHERE b.userid = a.userid AND ISME = 1 AND b.unix = a.unix) ";
            q += ", (SELECT  b.FATRATE FROM ENTRY b WHERE b.userid = a.userid AND ISME = 1 AND b.unix = a.unix) ";

            q += ", (SELECT  b.FAT FROM ENTRY b WHERE b.userid = a.userid AND ISME = 2 AND b.unix = a.unix) ";
            q += ", (SELECT  b.FATRATE FROM ENTRY b WHERE b.userid = a.userid AND ISME = 2 AND b.unix = a.unix) ";
        } else {
            q += ", (SELECT  b.RATE FROM ENTRY b WHERE b.userid = a.userid AND ISME = 1 AND b.unix = a.unix) ";
            q += ", (SELECT  b.RATE FROM ENTRY b WHERE b.userid = a.userid AND ISME = 2 AND b.unix = a.unix) ";
        }

        q += ",BONUS FROM ENTRY a WHERE a.userid = ?";
        if (all) {
            q += " AND a.unix between ? and ?";
        } else {
            q += " AND a.M = ? AND a.Y = ?";
        }

        // GROUP BY unix gives one row per day, ordered by timestamp.
        q += " AND a.issp=? group by unix  order by unix ";

        // The four values fit either WHERE form: client, then the two bounds or month and year,
        // then the ISSP flag. The payment total query below reuses them in the same order.
        String[] args = new String[]{id, al, userall, isSP};
        Cursor cursor = sld.rawQuery(q, args);
        // isActive of the result carries this count of days.
        int total = cursor.getCount();

        tratfe = 0.0;
        tbalance = 0.0;
        int trp = 0;
        if (cursor.moveToFirst()) {
            do {

                UserModel mMonthDetailsModel = new UserModel();
                mMonthDetailsModel.setDate(cursor.getString(0));
                String eveningRate, fat, fatRate;
                amount = cursor.getString(4);
                eveningRate = cursor.getString(8);
                daa = cursor.getString(1);
                eve = cursor.getString(2);
                rate = cursor.getString(3);
                if (daa == null || daa.equals("")) {
                    daa = "0";
                }
                if (eve == null || eve.equals("")) {
                    eve = "0";
                }
                mMonthDetailsModel.setMorning(daa);
                mMonthDetailsModel.setEvening(eve);

                if (rate == null || rate.equals("")) {
                    rate = "0";
                }
                if (eveningRate == null || eveningRate.equals("")) {
                    eveningRate = "0";
                }
                mMonthDetailsModel.setEveRate(eveningRate);
                mMonthDetailsModel.setRate(rate);
                // Worked example: 5 in the morning at 40 and 3 in the evening at 42 give 5*40 +
                // 3*42 = 326.
                double balance = Double.parseDouble(daa) * Double.parseDouble(rate) + Double.parseDouble(eve) * Double.parseDouble(eveningRate);
                mMonthDetailsModel.setIsFat(cursor.getString(7));
                String payment = "0";
                tbalance = tbalance + balance;
                try {
                    if (amount == null || amount.equals("")) {
                        amount = "0";
                    }
                    payment = String.format(Locale.US, "%.2f", Double.parseDouble(amount));
                } catch (Exception e) {
                    payment = "0";
                }
                pamount = pamount + Double.parseDouble(payment);
                mMonthDetailsModel.setPayed(payment);
                ttaMor = ttaMor + Double.parseDouble(daa);
                ttaEve = ttaEve + Double.parseDouble(eve);

                fat = cursor.getString(5);
                fatRate = cursor.getString(6);
                if (fat == null || fat.equals("")) {
                    fat = "0";
                }

                if (fatRate == null || fatRate.equals("")) {
                    fatRate = "0";
                }
                mMonthDetailsModel.setFat(fat);
                mMonthDetailsModel.setFatRate(fatRate);

                models.setAddress(models.getIsFat());
                // Only non-zero morning rates enter the average: rates 40, 0 and 44 give (40 + 44)
                // / 2 = 42.
                if (!rate.equals("0")) {
                    tratfe = tratfe + Double.parseDouble(rate);
                    trp++;
                }

                mMonthDetailsModel.setMFat(cursor.getString(9));
                mMonthDetailsModel.setMFatRate(cursor.getString(10));

                String mf, mr;
                mf = mMonthDetailsModel.getMFat();
                if (mf == null || mf.equals("")) {
                    mf = "0";
                }
                mMonthDetailsModel.setMFat(mf);

                mr = mMonthDetailsModel.getMFatRate();
                if (mr == null || mr.equals("")) {
                    mr = "0";
                }
                mMonthDetailsModel.setMFatRate(mr);

                if (isfat.equals("1")) {
                    mMonthDetailsModel.setEFat(cursor.getString(11));
                    mMonthDetailsModel.setEFatRate(cursor.getString(12));
                    mf = mMonthDetailsModel.getEFat();
                    if (mf == null || mf.equals("")) {
                        mf = "0";
                    }
                    mMonthDetailsModel.setEFat(mf);

                    mr = mMonthDetailsModel.getEFatRate();
                    if (mr == null || mr.equals("")) {
                        mr = "0";
                    }
                    mMonthDetailsModel.setEFatRate(mr);
                    mMonthDetailsModel.setBonus(cursor.getString(13));
                } else {
                    mMonthDetailsModel.setBonus(cursor.getString(11));
                }

                // For a fat-priced row, the day's balance also includes BONUS, read from the
                // column chosen above.
                if (mMonthDetailsModel.getIsFat().equals("1")) {
                    balance = balance + Double.parseDouble(mMonthDetailsModel.getBonus());
                }

                mMonthDetailsModel.setBalance(String.valueOf(balance));
                mUserData.add(mMonthDetailsModel);
            } while (cursor.moveToNext());
        }
        q = "SELECT sum(AMOUNT) FROM PAYMENT  WHERE userid = ?";

        if (all) {
            q += " AND unix between ? and ?";
        } else {
            q += " AND M = ? AND Y = ?";
        }
        q += " AND accounttype=?";
        cursor.close();
        cursor = sld.rawQuery(q, args);
        cursor.moveToFirst();
        amount = cursor.getString(0);
        if (amount == null || amount.equals(""))
            amount = "0";
        models.setRate(String.valueOf(tratfe / trp));
        models.setModel(mUserData);
        models.setPayed(String.valueOf(pamount));
        models.setBalance(String.valueOf(tbalance));
        models.setMorning(String.valueOf(ttaMor));
        models.setId(id);
        models.setEvening(String.valueOf(ttaEve));
        models.setIsActive(String.valueOf(total));
        return models;
    }

    /**
     * Counts a client's ENTRY rows whose M equals month. The year is not part of the condition, so
     * the same month of every year is counted.
     */
    public int countUserMonthEntries(String userId, String month) {
        Cursor cursor = sld.rawQuery("SELECT * FROM ENTRY WHERE USERID = ? AND M = ?", new String[]{userId, month});
        return cursor.getCount();
    }

    /**
     * Upserts a payment keyed by (USERID, UNIX, ACCOUNTTYPE). A new row also gets D, M and Y from
     * the timestamp; an existing row only gets a new AMOUNT.
     */
    public void AddPayment(String amount, String userId, String unix, String isSp) {
        long e;
        e = Long.parseLong(unix);

        cv = new ContentValues();
        cv.put("AMOUNT", amount);

        if (sld.rawQuery("SELECT * FROM PAYMENT WHERE USERID = ? AND unix=? AND ACCOUNTTYPE= ?", new String[]{userId, unix, isSp}).getCount() == 0) {
            cv.put("USERID", userId);
            cv.put("UNIX", unix);
            cv.put("D", ManageDate.UNIXDate(e));
            cv.put("M", ManageDate.UNIXMonth(e));
            cv.put("Y", ManageDate.UNIXYear(e));
            cv.put("ACCOUNTTYPE", isSp);
            sld.insert("PAYMENT", null, cv);
        } else {
            sld.update("PAYMENT", cv, "USERID = ? AND unix = ? AND ACCOUNTTYPE= ?", new String[]{userId, unix, isSp});
        }

    }

    /**
     * Computes quantity and billing totals for one client over a timestamp range. al and user are
     * the range bounds, userall is the client id and icon the ISSP flag, bound as ?1 to ?4. The
     * result holds morning and evening quantity, combined billing in rate, a priced-entry count in
     * id, and payed from PAYMENT.
     */
    public UserModel GetPayment(String userall, String al, String user, String icon) {
        UserModel models = new UserModel();
        String q = "SELECT (SELECT sum(QTY) FROM ENTRY c WHERE c.isme = 1 AND c.userid = a.userid AND c.unix between ?1 AND ?2 ) ,";
        q += "(SELECT sum(QTY) FROM ENTRY c WHERE c.isme = 2 AND c.userid = a.userid AND c.unix between ?1 AND ?2 ) ,";
        q += "(SELECT sum(CASE WHEN ISFAT = 1 THEN QTY*(FAT*FATRATE) ELSE QTY*RATE END) FROM ENTRY c WHERE c.isme = 1 AND c.userid = a.userid AND c.unix between ?1 AND ?2 ),";
        // Column 3 counts the client's entries in the range with non-zero quantity and price; it
        // ends up in id.
        q += "(select count(*) from ENTRY c where c.qty!=0 and (CASE WHEN ISFAT = 1 THEN FAT*FATRATE ELSE RATE END)!=0 AND c.userid = ?3 AND c.unix between ?1 AND ?2 ) " +
                ",(SELECT sum(CASE WHEN ISFAT = 1 THEN QTY*(FAT*FATRATE) ELSE QTY*RATE END) FROM ENTRY c WHERE c.isme = 2 AND c.userid = a.userid AND c.unix between ?1 AND ?2 ) ";

        q += "  from ENTRY a  WHERE userid  = ?3 AND UNIX between ?1 AND ?2  AND issp  = ?4";
        models.setIsActive("0");
        // Each matching ENTRY row yields one result row, all carrying the same subquery totals, so
        // the loop below ends with the same values however many rows match.
        Cursor cursor = sld.rawQuery(q, new String[]{al, user, userall, icon});
        // Payments are summed for the client on M, the month of the start timestamp, with no year
        // or account type condition.
        Cursor cursor1 = sld.rawQuery("select sum(amount) from PAYMENT h WHERE h.userid = ? AND h.M=" + ManageDate.UNIXMonth(Long.parseLong(al)), new String[]{userall});
        if (cursor1.getCount() != 0) {
            cursor1.moveToFirst();
            String p = cursor1.getString(0);
            if (p == null || p.equals(""))
                p = "0";
            models.setPayed(p);
        } else {
            models.setPayed("0");
        }

        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            do {
                String dm = cursor.getString(0);
                String de = cursor.getString(1);
                String gun = cursor.getString(2);
                String dop = cursor.getString(3);
                String talx = cursor.getString(4);

                if (dm == null || dm.equals("")) {
                    dm = "0";
                }

                if (de == null || de.equals("")) {
                    de = "0";
                }

                if (gun == null || gun.equals("")) {
                    gun = "0";
                }

                // The count falls back to 1 when it is empty or 0.
                if (dop == null || dop.equals("")) {
                    dop = "1";
                } else if (dop.equals("0")) {
                    dop = "1";
                }

                // An empty evening sum reads as 0 before it is added to the morning sum.
                if (talx == null || talx.equals("")) {
                    talx = "0";
                }

                double ev = Double.parseDouble(gun);
                double evr = Double.parseDouble(talx);
                // rate ends up as morning billing plus evening billing.
                evr = ev + evr;
                models.setMorning(dm);
                models.setEvening(de);
                models.setRate(String.valueOf(evr));
                models.setId(dop);
                models.setIsActive("1");
            } while (cursor.moveToNext());
        }
        return models;
    }

    /**
     * Returns the active clients of one account type whose name starts with al, in priority order,
     * each marked checked.
     */
    public ArrayList<UserModel> Report(String isSP, String al) {
        ArrayList<UserModel> mUserData = new ArrayList<>();
        Cursor cursor = sld.rawQuery("SELECT USERID,CLIENTNAME,PHONE,AccountType FROM USERDATA WHERE ACCOUNTTYPE=? AND isactive=1 and  CLIENTNAME LIKE ? order by priority", new String[]{isSP, al + "%"});
        String id;
        if (cursor.moveToFirst()) {
            do {
                UserModel models = new UserModel();
                id = cursor.getString(0);
                models.setId(id);
                models.setName(cursor.getString(1));
                models.setPhone(cursor.getString(2));
                models.setIscheckedx(true);
                mUserData.add(models);
            } while (cursor.moveToNext());
        }
        return mUserData;
    }

    /**
     * Returns every client as id, name and phone: list holds the models and slist their names, in
     * the same order.
     */
    public UserModel CustomerList() {
        ArrayList<UserModel> model = new ArrayList<>();
        ArrayList<String> smodel = new ArrayList<>();
        UserModel mUseModel = new UserModel();
        Cursor cursor = sld.rawQuery("SELECT USERID,CLIENTNAME,PHONE FROM USERDATA", null);
        String id;
        if (cursor.moveToFirst()) {
            do {
                UserModel models = new UserModel();
                id = cursor.getString(0);
                models.setId(id);
                models.setName(cursor.getString(1));
                models.setPhone(cursor.getString(2));
                model.add(models);
                smodel.add(models.getName());
            } while (cursor.moveToNext());
        }
        mUseModel.list = model;
        mUseModel.slist = smodel;
        return mUseModel;
    }

    /**
     * Returns the clients whose name starts with al, in priority order. isx limits them to account
     * type isSP; inactive clients are included either way.
     */
    public ArrayList<UserModel> Report(String isSP, String al, boolean isx) {
        ArrayList<UserModel> mUserData = new ArrayList<>();
        Cursor cursor;
        if (isx) {
            cursor = sld.rawQuery("SELECT USERID,CLIENTNAME,PHONE FROM USERDATA WHERE ACCOUNTTYPE=?  and  CLIENTNAME LIKE ? order by priority", new String[]{isSP, al + "%"});
        } else {
            cursor = sld.rawQuery("SELECT USERID,CLIENTNAME,PHONE FROM USERDATA WHERE  CLIENTNAME LIKE ? order by priority", new String[]{al + "%"});
        }
        String id;
        if (cursor.moveToFirst()) {
            do {
                UserModel models = new UserModel();
                id = cursor.getString(0);
                models.setId(id);
                models.setName(cursor.getString(1));
                models.setPhone(cursor.getString(2));
                mUserData.add(models);
            } while (cursor.moveToNext());
        }
        return mUserData;
    }


    public String IO() {
        Cursor cursor = sld.rawQuery("select clientname from userdata where userid in(select userid ", null);
        cursor.moveToFirst();
        return cursor.getString(0);
    }

    /**
     * Returns all clients, or only the active ones when isAll is true, optionally limited to one
     * seller's mobile. The model holds the full list and splits it into purchase and sale lists,
     * and each row also carries its SNF and seller fields.
     */
    public UserModel Report(boolean isAll, String isSeller) {
        ArrayList<UserModel> pUserData = new ArrayList<>();
        ArrayList<UserModel> mUserData = new ArrayList<>();
        ArrayList<UserModel> uUserData = new ArrayList<>();
        UserModel models = new UserModel();
        String q = "SELECT USERID, CLIENTNAME,PRIORITY,ACCOUNTTYPE," +
                "isactive,(select count(*) from USERDATA oo where oo.clientname = a.clientname),PHONE,AreaId,Address,MORNING,EVENING," +
                "RATE,PHONE,DATE,JDATE,ISEVENING,ISMORNING,ISDELETED,PRIORITY,IsFate,FAT,FATERATE,ISSNF,SNF,SNFRATE,SELLERNAME," +
                "SELLERMOBILE" +
                " FROM USERDATA a " + (isAll ? " where isactive=1 " : "") + " ";
        String[] args = null;
        // The joining word depends on whether isAll already opened a WHERE clause: isAll true with
        // seller "5" yields "where isactive=1 and SELLERMOBILE = ?".
        if (!isSeller.equals("0")) {
            q += (isAll ? " and" : " where") + " SELLERMOBILE = ?";
            args = new String[]{isSeller};
        }
        q += " order by priority";
        Cursor cursor = sld.rawQuery(q, args);
        if (cursor.moveToFirst()) {
            uUserData = new ArrayList<>();
            do {
                UserModel userModel = new UserModel();
                userModel.setId(cursor.getString(0));
                userModel.setName(cursor.getString(1));
                userModel.setPRIORITY(cursor.getString(2));
                userModel.setIsSalePurchase(cursor.getString(3));
                userModel.setIsActive(cursor.getString(4));
                userModel.setPhone(cursor.getString(6));
                userModel.setAreaId(cursor.getString(7));
                userModel.setAddress(cursor.getString(8));
                userModel.setMorning(cursor.getString(9));
                userModel.setEvening(cursor.getString(10));
                userModel.setRate(cursor.getString(11));
                userModel.setPhone(cursor.getString(12));
                userModel.setDate(cursor.getString(13));
                userModel.setJdate(cursor.getString(14));
                userModel.setIsEvening(cursor.getString(15));
                userModel.setIsMorning(cursor.getString(16));
                userModel.setIsDelete(cursor.getString(17));
                userModel.setPRIORITY(cursor.getString(18));
                userModel.setIsFat(cursor.getString(19));
                userModel.setFat(cursor.getString(20));
                userModel.setFatRate(cursor.getString(21));
                userModel.setIsSnf(cursor.getString(22));
                userModel.setSnf(cursor.getString(23));
                userModel.setSnfRate(cursor.getString(24));
                userModel.setSellerName(cursor.getString(25));
                userModel.setSellerNumber(cursor.getString(26));
                // account type "100" goes to the purchase list, all others to the sale list
                if (cursor.getString(3).equals("100")) {
                    mUserData.add(userModel);
                } else {
                    pUserData.add(userModel);
                }
                uUserData.add(userModel);
            } while (cursor.moveToNext());
        }
        models.setPurchaseModel(mUserData);
        models.setSaleModel(pUserData);
        models.setModel(uUserData);
        return models;
    }

    /**
     * Deletes one session of one day for one ISSP flag.
     */
    public void DeleteAllEntries(String unix, String issp, String isme) {
        sld.delete("ENTRY", "unix = ? AND ISSP = ? AND ISME = ?", new String[]{unix, issp, isme});
    }

    /**
     * Deletes one session of one day for every ISSP flag.
     */
    public void DeleteAllEntriesX(String unix, String isme) {
        sld.delete("ENTRY", "unix = ?  AND ISME = ?", new String[]{unix, isme});
    }

    public void InsertEntryX(ArrayList<UserModel> userModels, String day, String month, String year, String unix, String isme) {
        // The delete and the inserts share one transaction: when the inserts roll back, the old
        // rows stay.
        sld.beginTransaction();
        try {
            // insertEntryRowsWithoutBonus catches and logs its own failure, so this method returns
            // normally even when the replacement was rolled back.
            sld.delete("ENTRY", "unix = ?  AND ISME = ?", new String[]{unix, isme});
            insertEntryRowsWithoutBonus(userModels, day, month, year, unix);
            sld.setTransactionSuccessful();
        } finally {
            sld.endTransaction();
        }
    }

    public void InsertEntry(ArrayList<UserModel> userModels, String day, String month, String year, String unix, String issp, String isme) {
        // Replaces the day's entries for one sale/purchase flag and ISME value. The delete shares a
        // transaction with insertEntryRows' inserts, so a failed insert keeps the old rows.
        sld.beginTransaction();
        try {
            sld.delete("ENTRY", "unix = ? AND ISSP = ? AND ISME = ?", new String[]{unix, issp, isme});
            insertEntryRows(userModels, day, month, year, unix);
            sld.setTransactionSuccessful();
        } finally {
            sld.endTransaction();
        }
    }

    public void InsertEntryWorker(ArrayList<UserModel> userModels, String day, String month, String year, String unix, String issp, String isme, String sellerNumber) {
        // Only this seller's entries for the day and ISME value are removed before the new rows
        // are inserted, in the same transaction.
        sld.beginTransaction();
        try {
            sld.delete("ENTRY", "unix = ?  AND ISME = ? and SELLERMOBILE=?", new String[]{unix, isme, sellerNumber});
            insertEntryRows(userModels, day, month, year, unix);
            sld.setTransactionSuccessful();
        } finally {
            sld.endTransaction();
        }
    }

    /**
     * Writes each model's PRIORITY to its UserId in one transaction. An exception inside the loop
     * is caught and dropped; setTransactionSuccessful is then skipped, so endTransaction rolls
     * back the whole batch and the caller is not told.
     */
    public void PRSave(ArrayList<UserModel> models) {
        try {
            SQLiteStatement s;
            String q = "UPDATE USERDATA SET PRIORITY = ? WHERE UserId = ? ";
            s = sld.compileStatement(q);
            sld.beginTransaction();
            for (UserModel m : models) {
                s.clearBindings();
                s.bindString(1, m.getPRIORITY());
                s.bindString(2, m.getID());
                s.executeUpdateDelete();
            }
            sld.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            sld.endTransaction();
        }
    }

    public void VACUUM() {
        try {
            SQLiteStatement s;
            String q = "VACUUM";
            s = sld.compileStatement(q);
            sld.beginTransaction();
            s.execute();
        } catch (Exception e) {
        } finally {
            sld.endTransaction();
        }
    }

    public void InsertEntryXY(ArrayList<UserModel> userModels, String day, String month, String year, String unix, String user) {
        // Replaces all entries of one user for the given day, in one transaction.
        sld.beginTransaction();
        try {
            sld.delete("ENTRY", "unix = ?  AND USERID = ?", new String[]{unix, user});
            // insertEntryRows binds each model's own ISSP and ISME, so the list may mix sessions
            // and flags for this user.
            insertEntryRows(userModels, day, month, year, unix);
            sld.setTransactionSuccessful();
        } finally {
            sld.endTransaction();
        }
    }

    /**
     * Replaces the whole SNF chart with the given rows, binding each model's snf, fat and rate in
     * that order. Errors are caught without reaching the caller.
     */
    public void AddSNFDetailsLL(ArrayList<UserModel> userModels) {
        try {
            SQLiteStatement s;
            // The chart is cleared inside the transaction, so a failed insert keeps the old
            // SNFCHART.
            String q = "INSERT INTO SNFCHART(SNF,FAT,RATE) VALUES (?,?,?);";
            s = sld.compileStatement(q);
            sld.beginTransaction();
            sld.delete("SNFCHART", null, null);
            for (UserModel m : userModels) {
                s.clearBindings();
                s.bindString(1, m.getSnf());
                s.bindString(2, m.getFat());
                s.bindString(3, m.getRate());
                s.execute();
            }
            sld.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            sld.endTransaction();
        }
    }

    /**
     * Inserts one ENTRY row per model under the given day, month, year and timestamp, in a
     * transaction nested in the caller's. Each model supplies id, ISSP, ISME, QTY (from balance),
     * pricing, SNF fields, seller mobile and BONUS.
     */
    private void insertEntryRows(ArrayList<UserModel> userModels, String day, String month, String year, String unix) {
        int z = 0;
        try {
            SQLiteStatement s;
            String q = "INSERT INTO ENTRY(USERID,ISSP,ISME,QTY,RATE,FAT,FATRATE,ISFAT,D,M,Y,UNIX,ISSNF,SNFRATE,SNF,SELLERMOBILE,BONUS) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
            s = sld.compileStatement(q);
            sld.beginTransaction();
            for (UserModel m : userModels) {
                // bindString rejects null with IllegalArgumentException, so every bound field must
                // be set; one null sends the batch into the catch below.
                s.clearBindings();
                s.bindString(1, m.getID());
                s.bindString(2, m.getIsSalePurchase());
                s.bindString(3, m.getIsMorning());
                s.bindString(4, m.getBalance());
                s.bindString(5, m.getRate());
                s.bindString(6, m.getFat());
                s.bindString(7, m.getFatRate());
                s.bindString(8, m.getIsFat());
                s.bindString(9, day);
                s.bindString(10, month);
                s.bindString(11, year);
                s.bindString(12, unix);
                s.bindString(13, m.getIsSnf());
                s.bindString(14, m.getSnfRate());
                s.bindString(15, m.getSnf());
                s.bindString(16, m.getSellerNumber());
                s.bindString(17, m.getBonus());
                s.execute();
            }
            sld.setTransactionSuccessful();
        } catch (Exception e) {
            // The failure is logged ten times under the tag erx. Because setTransactionSuccessful
            // is skipped, endTransaction rolls back every row of this batch.
            for (; z < 10; z++) {
                Log.e("erx", String.valueOf(e.getMessage()));
            }
        } finally {
            sld.endTransaction();
        }
    }
    // INSERT ( Date,Quantity,Rate,Fat,FatRate ) Rows into Database

    private void insertEntryRowsWithoutBonus(final ArrayList<UserModel> models, String day, String month, String year, String unix) {
        // Same inserts as insertEntryRows minus BONUS, so new rows take BONUS's default 0. A
        // failure is logged once and rolled back.
        try {
            SQLiteStatement statement = sld.compileStatement("INSERT INTO ENTRY(USERID,ISSP,ISME,QTY,RATE,FAT,FATRATE,ISFAT,D,M,Y,UNIX,ISSNF,SNFRATE,SNF,SELLERMOBILE) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
            sld.beginTransaction();
            UserModel data;
            for (int i = 0; i < models.size(); i++) {
                statement.clearBindings();
                data = models.get(i);
                statement.bindString(1, data.getID());
                statement.bindString(2, data.getIsSalePurchase());
                statement.bindString(3, data.getIsMorning());
                statement.bindString(4, data.getBalance());
                statement.bindString(5, data.getRate());
                statement.bindString(6, data.getFat());
                statement.bindString(7, data.getFatRate());
                statement.bindString(8, data.getIsFat());
                statement.bindString(9, day);
                statement.bindString(10, month);
                statement.bindString(11, year);
                statement.bindString(12, unix);
                statement.bindString(13, data.getIsSnf());
                statement.bindString(14, data.getSnfRate());
                statement.bindString(15, data.getSnf());
                statement.bindString(16, data.getSellerNumber());
                statement.execute();
            }

            sld.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("erx", String.valueOf(e.getMessage()));
        } finally {
            sld.endTransaction();
        }
    }

    // SELECT one user's entries of a month

    public ArrayList<UserModel> GetReportforUser(String mn, String yr, String uid) {
        // Returns one client's ENTRY rows in a month and year, with fields placed where
        // InsertSellerEntry reads them back: QTY in balance, D in date, UNIX in jdate, plus the
        // given month and year.
        ArrayList<UserModel> models = new ArrayList<>();
        Cursor cur = sld
                .rawQuery(
                        "SELECT USERID,ISSP,ISME,QTY,RATE,FAT,FATRATE,ISFAT,D,UNIX,ISSNF,SNFRATE,SNF,SELLERMOBILE FROM ENTRY WHERE M=? AND Y=? AND USERID = ?",
                        new String[]{mn, yr, uid});
        if (cur.moveToFirst())
            do {
                UserModel other = new UserModel();
                other.setId(cur.getString(0));
                other.setIsSalePurchase(cur.getString(1));
                other.setIsMorning(cur.getString(2));
                other.setBalance(cur.getString(3));
                other.setRate(cur.getString(4));
                other.setFat(cur.getString(5));
                other.setFatRate(cur.getString(6));
                other.setIsFat(cur.getString(7));
                other.setDate(cur.getString(8));
                other.setMonth(mn);
                other.setYear(yr);
                other.setJdate(cur.getString(9));
                other.setIsSnf(cur.getString(10));
                other.setSnfRate(cur.getString(11));
                other.setSnf(cur.getString(12));
                other.setSellerNumber(cur.getString(13));
                models.add(other);
            } while (cur.moveToNext());
        return models;
    }
    public void InsertSellerEntry(ArrayList<UserModel> models, String month, String year, String SellerMobile) {
        // The delete runs inside the inserts' transaction, so the old month's rows for this user
        // stay when the inserts roll back; the failure then reaches the caller.
        try {
            SQLiteStatement sqlStatement = sld.compileStatement("INSERT INTO ENTRY(USERID,ISSP,ISME,QTY,RATE,FAT,FATRATE,ISFAT,D,M,Y,UNIX,ISSNF,SNFRATE,SNF,SELLERMOBILE) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
            sld.beginTransaction();
            // The delete matches the SellerMobile argument against USERID, so one client's rows of
            // that month and year are cleared before the models are inserted.
            sld.delete("ENTRY", "M = ? AND Y=? AND USERID = ?", new String[]{month, year, SellerMobile});
            for (UserModel model : models) {
                sqlStatement.clearBindings();

                sqlStatement.bindString(1, model.getID());
                sqlStatement.bindString(2, model.getIsSalePurchase());
                sqlStatement.bindString(3, model.getIsMorning());
                sqlStatement.bindString(4, model.getBalance());
                sqlStatement.bindString(5, model.getRate());
                sqlStatement.bindString(6, model.getFat());
                sqlStatement.bindString(7, model.getFatRate());
                sqlStatement.bindString(8, model.getIsFat());
                sqlStatement.bindString(9, model.getDate());
                sqlStatement.bindString(10, model.getMonth());
                sqlStatement.bindString(11, model.getYear());
                sqlStatement.bindString(12, model.getJdate());
                sqlStatement.bindString(13, model.getIsSnf());
                sqlStatement.bindString(14, model.getSnfRate());
                sqlStatement.bindString(15, model.getSnf());
                sqlStatement.bindString(16, model.getSellerNumber());
                sqlStatement.execute();
            }
            sld.setTransactionSuccessful();


        } catch (Exception e) {
            throw e;
        } finally {
            sld.endTransaction();
        }
    }

    /**
     * Loads one client by phone with the state of a given day, and returns null when no client has
     * the phone. Otherwise isChecked marks what was found: "5" on each model by default, "0" once
     * the client is loaded (active and joined by that day), "1" on the attached morning entry and
     * "2" on the attached evening entry.
     */
    public UserModel getEntryByMobile(String phoneNumber, String unix) {
        //userdata table query
        String sql4 = "SELECT * FROM USERDATA WHERE PHONE=CAST(? AS NUMERIC)";
        Cursor cursor = sld.rawQuery(sql4, new String[]{phoneNumber});
        if (cursor.getCount() == 0) {
            return null;
        }
        cursor.moveToFirst();
        // The first client with that phone is used.
        final String userId = cursor.getString(0);

        //entry table query
        String sql5 = "select * from ENTRY a INNER JOIN USERDATA b ON a.USERID=b.UserId " +
                "   where a.USERID=CAST(? AS NUMERIC) and unix = CAST(? AS NUMERIC)";
        cursor = sld.rawQuery(sql5, new String[]{userId, unix});
        int entryCursorCount = cursor.getCount();
        UserModel userModel = new UserModel();
        UserModel mh = new UserModel();
        UserModel ev = new UserModel();
        userModel.setIsChecked("5");
        mh.setIsChecked("5");
        ev.setIsChecked("5");
        // Reads the client's defaults, but only for an active client whose jdate is not after the
        // day. The payment subquery finds that client's PAYMENT amount at the same timestamp.
        String Mdl = "SELECT UserId,ClientName,AccountType,IsFate,rate, fat,FATERATE , EVENING,MORNING ," +
                "(SELECT AMOUNT FROM PAYMENT e WHERE e.userid = a.userid AND e.unix = CAST(? AS NUMERIC)),jdate" +
                "  ,a.PHONE,ISSNF,SNFRATE,SNF,a.ISMORNING,a.ISEVENING,a.SELLERMOBILE  FROM USERDATA a   WHERE  a.jdate <= CAST(? AS NUMERIC) AND a.isactive=1" +
                "  and UserId=CAST(? AS NUMERIC)";
        // The bind order follows the placeholders: payment timestamp, join-date limit, then client
        // id.
        cursor = sld.rawQuery(Mdl, new String[]{unix, unix, userId});
        if (cursor.moveToFirst()) {
            userModel.setIsChecked("0");
            userModel.setId(cursor.getString(0));
            userModel.setName(cursor.getString(1));
            userModel.setIsSalePurchase(cursor.getString(2));
            String fat = cursor.getString(3);
            String rate = cursor.getString(4);
            String fat1 = cursor.getString(5);
            String f = cursor.getString(6);
            if (rate == null)
                rate = "0";
            if (fat1 == null)
                fat1 = "0";
            if (f == null)
                f = "0";
            userModel.setIsFat(fat);
            userModel.setRate(rate);
            userModel.setFat(fat1);
            userModel.setFatRate(f);


            userModel.setEvening(cursor.getString(7));
            userModel.setMorning(cursor.getString(8));
            userModel.setPayed(cursor.getString(9));
            userModel.setDate(cursor.getString(10));
            userModel.setPhone(cursor.getString(11));
            userModel.setIsSnf(cursor.getString(12));
            userModel.setSnfRate(cursor.getString(13));
            userModel.setSnf(cursor.getString(14));
            userModel.setIsMorning(cursor.getString(15));
            userModel.setIsEvening(cursor.getString(16));
            userModel.setSellerNumber(cursor.getString(17));
        }

        // Session rows are looked up only when some entry exists for the client that day. mh and
        // ev are attached to the result only when their query finds a row.
        if (entryCursorCount != 0) {
            String mh_sql = "SELECT b.UserId,b.ClientName,b.AccountType,a.ISFAT,a.rate, a.fat, " +
                    "a.fatrate,a.QTY,(SELECT AMOUNT FROM PAYMENT e WHERE e.userid = a.userid AND e.unix = a.unix)" +
                    ",b.jdate,b.PHONE,a.ISSNF,a.SNFRATE,a.SNF,ISME,a.SELLERMOBILE FROM USERDATA b inner join ENTRY a ON b.USERID = a.USERID " +
                    " AND a.USERID=CAST(? AS NUMERIC) AND a.unix = CAST(? AS NUMERIC)  AND a.ISME = 1 WHERE   b.jdate <= CAST(? AS NUMERIC) AND b.isactive=1 ";
            Cursor mhCursor = sld.rawQuery(mh_sql, new String[]{userId, unix, unix});
            if (mhCursor.moveToFirst()) {
                mh.setIsChecked("1");
                mh.setId(mhCursor.getString(0));
                mh.setName(mhCursor.getString(1));
                mh.setIsSalePurchase(mhCursor.getString(2));
                String fat = mhCursor.getString(3);
                String rate = mhCursor.getString(4);
                String fat1 = mhCursor.getString(5);
                String f = mhCursor.getString(6);
                if (rate == null)
                    rate = "0";
                if (fat1 == null)
                    fat1 = "0";
                if (f == null)
                    f = "0";
                mh.setIsFat(fat);
                mh.setRate(rate);
                mh.setFat(fat1);
                mh.setFatRate(f);
                mh.setMorning(mhCursor.getString(7));
                // balance repeats the morning quantity, the field that insertEntryRows writes to
                // QTY.
                mh.setBalance(mh.getMorning());
                mh.setPayed(mhCursor.getString(8));
                mh.setDate(mhCursor.getString(9));
                mh.setPhone(mhCursor.getString(10));
                mh.setIsSnf(mhCursor.getString(11));
                mh.setSnfRate(mhCursor.getString(12));
                mh.setSnf(mhCursor.getString(13));
                mh.setIsMorning(mhCursor.getString(14));
                mh.setSellerNumber(mhCursor.getString(15));
                userModel.setUserModel(mh);
            }
            String ev_sql = "SELECT b.UserId,b.ClientName,b.AccountType,a.ISFAT,a.rate, a.fat, " +
                    "a.fatrate,a.QTY,(SELECT AMOUNT FROM PAYMENT e WHERE e.userid = a.userid AND e.unix = a.unix)" +
                    ",b.jdate,b.PHONE,a.ISSNF,a.SNFRATE,a.SNF,ISME,a.SELLERMOBILE FROM USERDATA b inner join ENTRY a ON b.USERID = a.USERID " +
                    " AND a.USERID=CAST(? AS NUMERIC) AND a.unix = CAST(? AS NUMERIC)  AND a.ISME = 2 WHERE   b.jdate <= CAST(? AS NUMERIC) AND b.isactive=1 ";
            cursor = sld.rawQuery(ev_sql, new String[]{userId, unix, unix});
            if (cursor.moveToFirst()) {
                ev.setIsChecked("2");
                ev.setId(cursor.getString(0));
                ev.setName(cursor.getString(1));
                ev.setIsSalePurchase(cursor.getString(2));
                String fat = cursor.getString(3);
                String rate = cursor.getString(4);
                String fat1 = cursor.getString(5);
                String f = cursor.getString(6);
                if (rate == null)
                    rate = "0";
                if (fat1 == null)
                    fat1 = "0";
                if (f == null)
                    f = "0";
                ev.setIsFat(fat);
                ev.setRate(rate);
                ev.setFat(fat1);
                ev.setFatRate(f);
                ev.setEvening(cursor.getString(7));
                // Likewise, balance repeats the evening quantity.
                ev.setBalance(ev.getEvening());
                ev.setPayed(cursor.getString(8));
                ev.setDate(cursor.getString(9));
                ev.setPhone(cursor.getString(10));
                ev.setIsSnf(cursor.getString(11));
                ev.setSnfRate(cursor.getString(12));
                ev.setSnf(cursor.getString(13));
                ev.setIsMorning(cursor.getString(14));
                ev.setSellerNumber(cursor.getString(15));
                userModel.setUserModel1(ev);
            }
        }
        cursor.close();
        return userModel;
    }


    // Get Table Entry
    public UserModel GetEntry(String at, String isMe, String D, String nameid, String sellid, String prstflag, String bonusint) {
        // Lists the rows for one session (isMe) and account type (at) on day D. Today with no
        // seller filter, each client's entry is shown if present and the client's defaults
        // otherwise. On other days, or for one seller, existing entries are shown when the day has
        // any, else every eligible client's defaults. Totals: payed, billed amount in areaId,
        // average rate in advance, quantity in balance, row count in total.
        ArrayList<UserModel> models = new ArrayList<>();
        UserModel fmodel = new UserModel();
        String sql;
        ArrayList<String> args = new ArrayList<>();
        // avg: quantity total, avg1: rows with a rate, avg2: rate sum, avg3: bill total, avg4: paid total
        Double avg = 0.0, avg1 = 0.0, avg2 = 0.0, avg3 = 0.0, avg4 = 0.0;
        // Today's timestamp is compared with D as a Java string, so D must be formatted exactly as
        // componentTimeToTimestamp formats it.
        if ((ManageDate.componentTimeToTimestamp(ManageDate.Year(), ManageDate.Month(), ManageDate.Date()).equals(D)) && sellid.equals("0")) {
            if (isMe.equals("1")) {
                sql = "SELECT b.UserId,b.ClientName,b.AccountType,(CASE WHEN a.ISFAT IS NULL THEN b.IsFate ELSE a.ISFAT END) as ISFAT," +
                        "(CASE WHEN a.rate IS NULL THEN b.rate ELSE a.rate END), (CASE WHEN a.FAT IS NULL THEN b.FAT ELSE a.FAT END), " +
                        "(CASE WHEN a.FATRATE IS NULL THEN b.FATERATE ELSE a.FATRATE END),(CASE WHEN a.QTY IS NULL THEN b.MORNING ELSE a.QTY END)";
            } else {
                sql = "SELECT b.UserId,b.ClientName,b.AccountType,(CASE WHEN a.ISFAT IS NULL THEN b.IsFate ELSE a.ISFAT END) as ISFAT," +
                        "(CASE WHEN a.rate IS NULL THEN b.rate ELSE a.rate END), (CASE WHEN a.FAT IS NULL THEN b.FAT ELSE a.FAT END), " +
                        "(CASE WHEN a.FATRATE IS NULL THEN b.FATERATE ELSE a.FATRATE END),(CASE WHEN a.QTY IS NULL THEN b.EVENING ELSE a.QTY END)";
            }
            // The LEFT JOIN keeps clients without an entry, and each CASE falls back to the
            // client's column when the entry's value is NULL. The arguments are isMe, at and D for
            // the join, then at and D for the client filter.
            sql = sql + ",(SELECT AMOUNT FROM PAYMENT e WHERE e.userid = a.userid AND e.unix = a.unix) ,b.jdate" +
                    ",b.PHONE,(CASE WHEN a.ISSNF IS NULL THEN b.ISSNF ELSE a.ISSNF END),(CASE WHEN a.SNFRATE IS NULL THEN b.SNFRATE ELSE a.SNFRATE END),(CASE WHEN a.SNF IS NULL THEN b.SNF ELSE a.SNF END),b.SELLERMOBILE FROM USERDATA b " +
                    "left join ENTRY a ON b.USERID = a.USERID  and a.isme = CAST(? AS NUMERIC) AND a.ISSP=CAST(? AS NUMERIC) AND a.unix = CAST(? AS NUMERIC) WHERE  b.AccountType = CAST(? AS NUMERIC) AND b.jdate <= CAST(? AS NUMERIC) AND b.isactive=1 ";
            args.add(isMe);
            args.add(at);
            args.add(D);
            args.add(at);
            args.add(D);
            // Clients are limited to those enabled for the session: ISMORNING 1 for the morning,
            // ISEVENING 2 for the evening.
            if (isMe.equals("1")) {
                sql = sql + " AND b.ismorning = 1 ";
            } else
                sql = sql + " AND b.isevening = 2 ";
            if (nameid.length() != 0) {
                // Single quotes are doubled before the search text is pasted into the SQL, so a
                // name such as O'Neil stays one string literal; % and _ in it still act as LIKE
                // wildcards. The text is matched as a prefix of the name or of the UserId.
                String pattern = nameid.replace("'", "''");
                sql = sql + " AND ( CLIENTNAME LIKE '" + pattern + "%' OR b.UserId LIKE '" + pattern + "%') ";
            }
        } else {
            // First checks whether the day already has entries for this session and account type,
            // and for the seller when one is given.
            String sql1 = "select * from ENTRY where unix = CAST(? AS NUMERIC) and  isme = CAST(? AS NUMERIC) AND ISSP=CAST(? AS NUMERIC)";
            ArrayList<String> sql1Args = new ArrayList<>();
            sql1Args.add(D);
            sql1Args.add(isMe);
            sql1Args.add(at);
            if (!sellid.equals("0")) {
                sql1 = sql1 + " AND SELLERMOBILE=CAST(? AS NUMERIC) ";
                sql1Args.add(sellid);
            }
            Cursor cursor = sld.rawQuery(sql1, sql1Args.toArray(new String[0]));
            int cur1Count = cursor.getCount();

            // With entries present, the INNER JOIN lists only clients who have one, and every
            // value is read from the entry.
            if (cur1Count != 0) {
                if (isMe.equals("1")) {
                    sql = "SELECT b.UserId,b.ClientName,b.AccountType,a.ISFAT,a.rate, a.fat, " +
                            "a.fatrate,a.QTY,(SELECT AMOUNT FROM PAYMENT e WHERE e.userid = a.userid AND e.unix = a.unix)" +
                            " ,b.jdate,b.PHONE,a.ISSNF,a.SNFRATE,a.SNF,b.SELLERMOBILE FROM USERDATA b inner join ENTRY a ON b.USERID = a.USERID  " +
                            "and a.isme = CAST(? AS NUMERIC) AND a.ISSP=CAST(? AS NUMERIC) AND a.unix = CAST(? AS NUMERIC)" +
                            " WHERE b.ismorning = 1 and b.AccountType = CAST(? AS NUMERIC) " +
                            "AND b.jdate <= CAST(? AS NUMERIC) AND b.isactive=1 ";
                } else
                    sql = "SELECT b.UserId,b.ClientName,b.AccountType,a.ISFAT,a.rate, a.fat, " +
                            "a.fatrate,a.QTY,(SELECT AMOUNT FROM PAYMENT e WHERE e.userid = a.userid AND e.unix = a.unix),b.jdate" +
                            ",b.PHONE,a.ISSNF,a.SNFRATE,a.SNF,b.SELLERMOBILE FROM USERDATA b inner join ENTRY a ON b.USERID = a.USERID  " +
                            "and a.isme = CAST(? AS NUMERIC) AND a.ISSP=CAST(? AS NUMERIC) AND a.unix = CAST(? AS NUMERIC)" +
                            " WHERE b.isevening = 2 and b.AccountType = CAST(? AS NUMERIC) AND b.jdate <= CAST(? AS NUMERIC) AND b.isactive=1 ";
                args.add(isMe);
                args.add(at);
                args.add(D);
                args.add(at);
                args.add(D);
                if (nameid.length() != 0) {
                    String pattern = nameid.replace("'", "''");
                    sql = sql + " AND ( CLIENTNAME LIKE '" + pattern + "%' OR b.UserId LIKE '" + pattern + "%') ";
                }
            } else {
                // With no entries yet, every eligible client is listed with the default quantity
                // and pricing. Here a is USERDATA, and the payment subquery is matched on D
                // itself.
                if (isMe.equals("1")) {
                    sql = "SELECT UserId,ClientName,AccountType,IsFate,rate, fat," +
                            "FATERATE , MORNING " +
                            ",(SELECT AMOUNT FROM PAYMENT e WHERE e.userid = a.userid AND e.unix = CAST(? AS NUMERIC)),jdate" +
                            " ,a.PHONE,ISSNF,SNFRATE,SNF,SELLERMOBILE FROM USERDATA a   " +
                            "WHERE ismorning = 1 and AccountType = CAST(? AS NUMERIC) AND a.jdate <= CAST(? AS NUMERIC) AND a.isactive=1 ";
                } else
                    sql = "SELECT UserId,ClientName,AccountType,IsFate,rate, fat," +
                            "FATERATE , EVENING " +
                            ",(SELECT AMOUNT FROM PAYMENT e WHERE e.userid = a.userid AND e.unix = CAST(? AS NUMERIC)),jdate " +
                            " ,a.PHONE,ISSNF,SNFRATE,SNF,SELLERMOBILE  FROM USERDATA a   " +
                            "WHERE isevening = 2 and AccountType = CAST(? AS NUMERIC) AND a.jdate <= CAST(? AS NUMERIC) AND a.isactive=1 ";
                args.add(D);
                args.add(at);
                args.add(D);
                if (nameid.length() != 0) {
                    String pattern = nameid.replace("'", "''");
                    sql = sql + " AND ( CLIENTNAME LIKE '" + pattern + "%' OR UserId LIKE '" + pattern + "%') ";
                }
            }
        }
        // Reached only outside the first branch, which needs sellid "0". In the second branch a is
        // ENTRY, so the entry's seller must match; in the third, a is USERDATA and the client's
        // seller must match.
        if (!sellid.equals("0")) {
            sql = sql + " AND a.SELLERMOBILE=CAST(? AS NUMERIC) ";
            args.add(sellid);
        }
        sql = sql + " ORDER BY PRIORITY";
        Cursor cur = sld.rawQuery(sql, args.toArray(new String[0]));
        String fat, fat1, f, bill, advance, balance;
        double rate;
        if (cur.moveToFirst()) {
            int acc = 1;
            do {
                // at most 399 rows are read
                if (acc < 400) {
                    acc++;
                    UserModel other = new UserModel();
                    other.setId(cur.getString(0));
                    other.setIsChecked(prstflag);
                    other.setName(cur.getString(1));
                    other.setIsSalePurchase(cur.getString(2));
                    fat = cur.getString(3);
                    bill = cur.getString(4);
                    fat1 = cur.getString(5);
                    f = cur.getString(6);
                    if (bill == null)
                        bill = "0";
                    if (fat1 == null)
                        fat1 = "0";
                    if (f == null)
                        f = "0";

                    // Fat-priced rows use fat * fatRate plus the bonus: fat 4.5, fat rate 8 and
                    // bonus "2" give 36 + 2 = 38. Only the base product decides whether the row
                    // counts toward the average's divisor.
                    if (fat.equals("1")) {
                        rate = (Double.parseDouble(fat1) * Double.parseDouble(f));
                        if (rate != 0)
                            avg1 = avg1 + 1;
                        rate = rate + Double.parseDouble(bonusint);
                        avg2 = avg2 + rate;
                        other.setBonus(bonusint);
                    } else {

                        rate = Double.parseDouble(bill);
                        if (rate != 0)
                            avg1 = avg1 + 1;
                        avg2 = avg2 + rate;
                    }
                    other.setIsFat(fat);
                    other.setRate(bill);
                    other.setFat(fat1);
                    other.setFatRate(f);
                    if (isMe.equals("1"))
                        other.setIsMorning("1");
                    else
                        other.setIsMorning("2");
                    balance = cur.getString(7);
                    // The row's bill is quantity times the effective rate: 10 at 38 gives
                    // "380.00".
                    double rowBill = Double.parseDouble(balance) * rate;
                    avg3 = avg3 + rowBill;
                    advance = cur.getString(8);
                    if (advance == null || advance.trim().equals("")) {
                        advance = "0";
                    }
                    double paid = 0.0;
                    try {
                        paid = Double.parseDouble(advance);
                    } catch (Exception ignored) {
                    }
                    avg4 = avg4 + paid;
                    other.setBill(String.format(Locale.US, "%.2f", rowBill));
                    other.setBalance(balance);
                    other.setPayed(String.valueOf(Math.round(paid)));
                    avg = avg + Double.parseDouble(balance);
                    other.setDate(cur.getString(9));
                    other.setPhone(cur.getString(10));
                    other.setIsSnf(cur.getString(11));
                    other.setSnfRate(cur.getString(12));
                    other.setSnf(cur.getString(13));
                    other.setSellerNumber(cur.getString(14));
                    models.add(other);
                } else {
                    break;
                }
            } while (cur.moveToNext());
        }
        fmodel.setModel(models);
        fmodel.setPayed(String.valueOf(Math.round(avg4)));
        fmodel.setAreaId(String.format(Locale.US, "%.2f", avg3));
        fmodel.setAdvance(String.format(Locale.US, "%.2f", (avg2 / avg1)));
        fmodel.setBalance(String.format(Locale.US, "%.2f", avg));
        // total is the cursor's full count, which can exceed the rows placed in the model when
        // more than 399 match.
        fmodel.setTotal(String.valueOf(cur.getCount()));
        return fmodel;
    }


    /**
     * Lists one session of one day across both account types, with ITEM naming the session (1
     * morning, otherwise evening). It picks its query the way GetEntry does, but binds every
     * value, the search prefix included, and signs the totals: rows with isSalePurchase "100" add
     * and all others subtract.
     */
    public UserModel GetEntryX(String ITEM,String DATE,String SEARCH,String seller,String p)
    {
        ArrayList<UserModel> list= new ArrayList<>();
        String query;
        UserModel model = new UserModel();
        // Both search placeholders take the same prefix pattern
        String[] searchArgs = SEARCH.length() == 0 ? new String[0] : new String[]{SEARCH + "%", SEARCH + "%"};
        ArrayList<String> args = new ArrayList<>();
        // Today's unfiltered view merges existing entries with the clients' default values
        if(ManageDate.componentTimeToTimestamp(ManageDate.Year(),ManageDate.Month(),ManageDate.Date()).equals(DATE) && seller.equals("0")) {

            query =  ITEM .equals("1")?"SELECT b.UserId,b.ClientName,b.AccountType," +
                    "(CASE WHEN a.ISFAT IS NULL THEN b.IsFate ELSE a.ISFAT END) as ISFAT," +
                    "(CASE WHEN a.rate IS NULL THEN b.rate ELSE a.rate END), " +
                    "(CASE WHEN a.FAT IS NULL THEN b.FAT ELSE a.FAT END), " +
                    "(CASE WHEN a.FATRATE IS NULL THEN b.FATERATE ELSE a.FATRATE END)"+
                    ",(CASE WHEN a.QTY IS NULL THEN b.MORNING ELSE a.QTY END)"
                    :"SELECT b.UserId,b.ClientName,b.AccountType," +
                    "(CASE WHEN a.ISFAT IS NULL THEN b.IsFate ELSE a.ISFAT END) as ISFAT," +
                    "(CASE WHEN a.rate IS NULL THEN b.rate ELSE a.rate END), " +
                    "(CASE WHEN a.FAT IS NULL THEN b.FAT ELSE a.FAT END), " +
                    "(CASE WHEN a.FATRATE IS NULL THEN b.FATERATE ELSE a.FATRATE END)"+
                    ",(CASE WHEN a.QTY IS NULL THEN b.EVENING ELSE a.QTY END)";
            query+=
                    ",(SELECT AMOUNT FROM PAYMENT e WHERE e.userid = a.userid AND e.unix = a.unix) " +
                    ",b.jdate"
                    +",b.PHONE" +
                    ",(CASE WHEN a.ISSNF IS NULL THEN b.ISSNF ELSE a.ISSNF END)," +
                    "(CASE WHEN a.SNFRATE IS NULL THEN b.SNFRATE ELSE a.SNFRATE END)," +
                    "(CASE WHEN a.SNF IS NULL THEN b.SNF ELSE a.SNF END),b.SELLERMOBILE FROM USERDATA b " +
                    "left join ENTRY a ON b.USERID = a.USERID " +
                    " and a.isme = ?   AND a.unix = ? WHERE  "+ " b.jdate <= ? AND b.isactive=1 ";
            // The arguments are ITEM and DATE for the join, then DATE again for the join-date
            // limit; the search values follow when given.
            Collections.addAll(args, ITEM, DATE, DATE);

            if(ITEM.equals("1"))
                query=query+ " AND b.ismorning = 1 ";
            else
                query=query+ " AND b.isevening = 2 ";

            query = SEARCH.length() == 0 ? query : query + " AND ( CLIENTNAME LIKE ? OR b.UserId LIKE ?) ";
            Collections.addAll(args, searchArgs);

        }
        else
        {
            // This existence check covers the day and the session only; the account type is not
            // part of it here.
            query="select * from ENTRY where unix = ? and  isme = ?";
            ArrayList<String> entryArgs = new ArrayList<>();
            Collections.addAll(entryArgs, DATE, ITEM);

            if (!seller.equals("0")) {
                query = query+" AND SELLERMOBILE=? ";
                entryArgs.add(seller);
            }
            Cursor cursor = sld.rawQuery(query,entryArgs.toArray(new String[0]));
            if (cursor.getCount() != 0) {
                if(ITEM.equals("1"))
                    query= "SELECT b.UserId,b.ClientName,b.AccountType,a.ISFAT,a.rate, " +
                            "a.fat, a.fatrate,a.QTY,(SELECT AMOUNT FROM PAYMENT e WHERE e.userid = a.userid " +
                            "AND e.unix = a.unix) ,b.jdate,b.PHONE,a.ISSNF,a.SNFRATE,a.SNF,b.SELLERMOBILE FROM USERDATA " +
                            "b inner join ENTRY a ON b.USERID = a.USERID  and a.isme = ?  " +
                            "AND a.unix = ? WHERE b.ismorning = 1 " +
                             "  AND b.jdate <= ? AND b.isactive=1 ";
                else
                    query= "SELECT b.UserId,b.ClientName,b.AccountType,a.ISFAT," +
                            "a.rate, a.fat, a.fatrate,a.QTY,(SELECT AMOUNT FROM PAYMENT " +
                            "e WHERE e.userid = a.userid AND e.unix = a.unix),b.jdate,b.PHONE,a.ISSNF,a.SNFRATE,a.SNF,b.SELLERMOBILE" +
                            " FROM USERDATA b inner join ENTRY a ON b.USERID = a.USERID  and a.isme = ?"+
                            "  AND a.unix = ? WHERE b.isevening = 2 "+
                            "  AND b.jdate <= ? AND b.isactive=1 ";
                Collections.addAll(args, ITEM, DATE, DATE);
                query = SEARCH.length() == 0 ? query : query + " AND ( CLIENTNAME LIKE ? OR b.UserId LIKE ?) ";
                Collections.addAll(args, searchArgs);
            }
            else {
                if(ITEM.equals("1"))
                    query="SELECT UserId,ClientName,AccountType," +
                            "IsFate,rate, fat,FATERATE , MORNING " +
                            ",(SELECT AMOUNT FROM PAYMENT e WHERE e.userid = a.userid AND e.unix = ?)," +
                            "jdate ,a.PHONE,ISSNF,SNFRATE,SNF,SELLERMOBILE FROM USERDATA a   WHERE ismorning = 1 "+
                             " AND a.jdate <= ? AND a.isactive=1 ";
                else
                    query="SELECT UserId,ClientName,AccountType,IsFate,rate, fat,FATERATE , EVENING " +
                            ",(SELECT AMOUNT FROM PAYMENT e WHERE e.userid = a.userid AND e.unix = ?)," +
                            "jdate  ,a.PHONE,ISSNF,SNFRATE,SNF,SELLERMOBILE  FROM USERDATA a   WHERE isevening = 2 "+
                            " AND a.jdate <= ? AND a.isactive=1 ";
                // The payment subquery and the join-date limit both take DATE.
                Collections.addAll(args, DATE, DATE);
                query = SEARCH.length() == 0 ? query : query + " AND ( CLIENTNAME LIKE ? OR UserId LIKE ?) ";
                Collections.addAll(args, searchArgs);
            }
        }

        // Reached only outside the first branch; as in GetEntry, a is ENTRY in the second branch
        // and USERDATA in the third.
        if (!seller.equals("0")) {
            query = query+" AND a.SELLERMOBILE=? ";
            args.add(seller);
        }
        query = query + " ORDER BY PRIORITY";


        Cursor c = sld.rawQuery(query,args.toArray(new String[0]));
        double total=0,totalitem=0, netbill = 0, netpayed = 0, netbalance = 0;
        if(c.moveToFirst()){

            do {
                UserModel m = new UserModel();
                m.setId(c.getString(0));
                m.setIsChecked(p);
                m.setName(c.getString(1));
                m.setIsSalePurchase(c.getString(2));
                String isFat = c.getString(3);
                String rate =  c.getString(4);
                String fat = c.getString(5);
                String fatRate = c.getString(6);

                if(rate==null)
                    rate = "0";
                if(fat==null)
                    fat = "0";
                if(fatRate==null)
                    fatRate= "0";

                double userRate;
                if(isFat.equals("1")){
                    userRate =   Double.parseDouble(fat) * Double.parseDouble(fatRate) ;
                    if(userRate!=0){total=total+1;}
                }
                else{
                    userRate =   Double.parseDouble(rate);
                    if(userRate!=0){total=total+1;}
                }
                totalitem = totalitem+userRate;
                m.setIsFat(isFat);
                m.setRate(rate);
                m.setFat(fat);
                m.setFatRate(fatRate);
                if(ITEM.equals("1")) {
                    m.setIsMorning( "1");
                }
                else
                    m.setIsMorning("2");

                String itemSold = c.getString(7);
                // The bill is quantity times the per-row rate, without any bonus. For example, a
                // "100" row billed 200 and another row billed 150 leave netbill at 50.
                double bill = Double.parseDouble(itemSold) * userRate;
                if(m.getIsSalePurchase().equals("100"))
                    netbill = netbill+bill;
                else
                    netbill = netbill-bill;

                String getpayed = c.getString(8);
                if(getpayed==null || getpayed.trim().equals(""))
                    getpayed="0";
                double payed = 0;

                try{
                    payed =Double.parseDouble(getpayed);
                }
                catch (Exception ignored){}

                if(m.getIsSalePurchase().equals("100")) {
                    netpayed = netpayed +payed;
                }
                else {
                    netpayed = netpayed - payed;
                }

                m.setBill( String.format(Locale.US, "%.2f",bill ));
                m.setBalance( itemSold );
                m.setPayed( String.valueOf(Math.round(payed) ));
                if(m.getIsSalePurchase().equals("100")) {
                    netbalance = netbalance + Double.parseDouble(itemSold);
                }
                else {
                    netbalance = netbalance - Double.parseDouble(itemSold);
                }

                m.setDate(c.getString(9));

                m.setPhone(c.getString(10));
                m.setIsSnf(c.getString(11));
                m.setSnfRate(c.getString(12));
                m.setSnf(c.getString(13));
                m.setSellerNumber(c.getString(14));
                list.add(m);
            } while (c.moveToNext());
        }

        model.setModel(list);
        model.setPayed(String.valueOf( Math.round(netpayed)));
        model.setAreaId(String.format(Locale.US, "%.1f",netbill));
        // Average of the non-zero per-row rates, or 0 when none is non-zero: rates 40, 0 and 44
        // give "42.0".
        model.setAdvance(String.format(Locale.US, "%.1f",total == 0 ? 0 : totalitem/total));
        model.setBalance(String.format(Locale.US, "%.3f",netbalance));
        model.setTotal(String.valueOf(c.getCount()));
        c.close();
        return model;
    }

    /**
     * Delegates to UserData(String), so the result depends on the id alone.
     */
    public UserModel UserData(String USERID,String AccountType)
    {
        return UserData(USERID);
    }

    /**
     * Deletes the client and all of its ENTRY rows in two separate statements; its PAYMENT,
     * PAYMENTA and LASTBAL rows stay.
     */
    public void DeleteData(String ID)
    {
        sld.delete("USERDATA","UserId=?",new String[]{ID});
        sld.delete("ENTRY","USERID=?",new String[]{ID});
    }

    /**
     * Loads one client's editable fields. With no matching row every field stays unset and id
     * becomes "0"; with one row, id is "1".
     */
    public UserModel UserData(String ID)
    {
        UserModel user = new UserModel();
        Cursor cur = sld.rawQuery("SELECT " +
                        "AreaId," +
                        "ClientName," +
                        "Address," +
                        "PHONE," +
                        "isActive," +
                        "AccountType," +
                        "MORNING," +
                        "EVENING," +
                        "RATE," +
                        "ISMORNING," +
                        "ISEVENING," +
                        "IsFate,FAT,FATERATE" +
                        ",ISSNF,SNF,SNFRATE,SELLERNAME,SELLERMOBILE" +
                        "  FROM USERDATA  " +
                        "a WHERE UserId = ? ",
                new String[]{String.valueOf(ID)});

        if (cur.moveToFirst()) {
            do {
                user.setAreaId(cur.getString(0));
                user.setName(cur.getString(1));
                user.setAddress(cur.getString(2));
                user.setPhone(cur.getString(3));
                user.setIsActive(cur.getString(4));
                user.setIsSalePurchase(cur.getString(5));
                user.setMorning(cur.getString(6));
                user.setEvening(cur.getString(7));
                user.setRate(cur.getString(8));
                user.setIsMorning(cur.getString(9));
                user.setIsEvening(cur.getString(10));
                user.setIsFat(cur.getString(11));
                user.setFat(cur.getString(12));
                user.setFatRate(cur.getString(13));

                user.setIsSnf(cur.getString(14));
                user.setSnf(cur.getString(15));
                user.setSnfRate(cur.getString(16));

                user.setSellerName(cur.getString(17));
                user.setSellerNumber(cur.getString(18));

            } while (cur.moveToNext());
        }
        // The id field carries the number of matching rows
        user.setId(String.valueOf(cur.getCount()));
        return user;
    }

    /**
     * Returns the clients in priority order: all of them, or those whose name starts with SEARCH.
     * Returns null, not an empty list, when nothing matches.
     */
    public ArrayList<UserModel> GetClient(String SEARCH)
    {
        Cursor c;
        ArrayList<UserModel> models = null;

        if(SEARCH.length()==0)
            c = sld.rawQuery("SELECT USERID,CLIENTNAME,PRIORITY,AccountType,PHONE FROM USERDATA ORDER BY PRIORITY",null);

        else{
            String query = "SELECT USERID,CLIENTNAME,PRIORITY,AccountType,PHONE FROM USERDATA " +
                    " WHERE CLIENTNAME LIKE ? ORDER BY PRIORITY";
            c = sld.rawQuery(query,new String[]{SEARCH + "%"});
        }

        if(c.moveToFirst())
        {
             models = new ArrayList<>();
            do{
                UserModel m = new UserModel();
                m.setId(c.getString(0));
                m.setName(c.getString(1));
                m.setPRIORITY(c.getString(2));
                m.setIsSalePurchase(c.getString(3));
                m.setPhone(c.getString(4));
                models.add(m);
            }while (c.moveToNext());
        }
        return models;
    }

    /**
     * Updates or creates a client's purchase ("100") and sale ("101") rows in one call. The rows
     * are found by the previous name and rewritten with the new name, the shared fields, and each
     * type's own quantities, rate and fat values; a missing type is inserted through
     * AddClientBoth. Returns -100 without writing when another client already uses the new name,
     * else 0.
     */
    public int UpdateBoth(UserModel user)
    {
        // getTotalPayed() holds the client's previous name here
        Cursor c = sld.rawQuery("select * from USERDATA WHERE CLIENTNAME != ? and CLIENTNAME =  ?",
                new String[]{ user.getTotalPayed() , user.getName() });

        // The check skips rows that still carry the previous name, so keeping the same name
        // passes.
        if(c.getCount() != 0) return -100;

        ContentValues values = new ContentValues();

        values.put("AreaId",user.getAreaId());
        values.put("ClientName",user.getName());
        values.put("Address",user.getAddress());
        values.put("isActive",user.getIsActive());

        values.put("MORNING",user.getPurchaseMorning());
        values.put("EVENING",user.getPurchaseEvening());
        values.put("RATE",user.getPurchaseRate());

        values.put("PHONE",user.getPhone());
        values.put("ISEVENING",user.getIsEvening());
        values.put("ISMORNING",user.getIsMorning());
        values.put("IsFate",user.getIsFat());

        values.put("FAT",user.getPurchaseFat());
        values.put("FATERATE",user.getPurchaseFatRate());

       UserModel m = new UserModel();
       m.setName(user.getName());
       m.setAddress(user.getRate());
       m.setPhone(user.getPhone());
       m.setIsActive(user.getIsActive());

       m.setIsMorning(user.getIsMorning());
       m.setIsEvening(user.getIsEvening());
       m.setIsFat(user.getIsFat());
       m.setAreaId(user.getAreaId());

       m.setAddress(user.getAddress());

       // The purchase row is looked up by the trimmed previous name; if there is none, a new row
       // is inserted with the purchase figures.
       Cursor p = sld.rawQuery("select * from USERDATA where clientname = ? and accounttype = ?",
               new String [] {user.getTotalPayed().trim() , "100"});

       if(p.getCount()==0) {
           m.setMorning(user.getPurchaseMorning());
           m.setEvening(user.getPurchaseEvening());
           m.setRate(user.getPurchaseRate());
           m.setFat(user.getPurchaseFat());
           m.setFatRate(user.getPurchaseFatRate());

           m.setIsSalePurchase(  "100");
           AddClientBoth(m);
       }

       else
           sld.update("USERDATA",values,"clientname = ? and AccountType = ?",
                   new String[] {user.getTotalPayed().trim() , "100"});

       // values still holds the shared columns from the purchase update; only the type-specific
       // columns are replaced for the sale row.
       values.put("FAT",user.getSaleFat());
       values.put("FATERATE",user.getSaleFatRate());
       values.put("MORNING",user.getSaleMorning());
       values.put("EVENING",user.getSaleEvening());
       values.put("RATE",user.getSaleRate());

       Cursor o = sld.rawQuery("select * from USERDATA where clientname = ? and accounttype = ?",
               new String [] {user.getTotalPayed().trim() , "101"});

       if(o.getCount()==0) {
           m.setMorning(user.getSaleMorning());
           m.setEvening(user.getSaleEvening());
           m.setRate(user.getSaleRate());
           m.setFat(user.getSaleFat());
           m.setFatRate(user.getSaleFatRate());
           m.setIsSalePurchase(  "101");
           AddClientBoth(m);
       }
       else
           sld.update("USERDATA",values,"clientname = ? and AccountType = ?",
                   new String[] {user.getTotalPayed().trim() , "101"});
       return  0;
    }


    /**
     * Adds a client as two USERDATA rows, purchase ("100") then sale ("101"), each with its
     * matching quantity, rate and fat values. Returns -100 before writing anything when the name
     * is taken, else 0.
     */
    public long BothClient(UserModel user)
    {
        // First pass adds the purchase account, second the sale account
        for(int j=0;j<=1;j++)
        {
            UserModel m = new UserModel();
            m.setName(user.getName());
            m.setAddress(user.getRate());
            m.setPhone(user.getPhone());
            m.setIsActive(user.getIsActive());
            m.setIsMorning(user.getIsMorning());
            m.setIsEvening(user.getIsEvening());
            m.setIsFat(user.getIsFat());
            m.setAreaId(user.getAreaId());
            m.setAddress(user.getAddress());

            if(j==0)
            {

                m.setMorning(user.getPurchaseMorning());
                m.setEvening(user.getPurchaseEvening());
                m.setRate(user.getPurchaseRate());
                m.setFat(user.getPurchaseFat());
                m.setFatRate(user.getPurchaseFatRate());

                m.setIsSalePurchase(  "100");
                // The name is checked once, before the first insert, so a failed check leaves
                // neither row.
                if(checkName(user.getName())==-100) return -100;

                AddClientBoth(m);
            }
            else  {

                m.setMorning(user.getSaleMorning());
                m.setEvening(user.getSaleEvening());
                m.setRate(user.getSaleRate());
                m.setFat(user.getSaleFat());
                m.setFatRate(user.getSaleFatRate());
                m.setIsSalePurchase(  "101");
                AddClientBoth(m);
            }

        }

        return  0;
    }

    /**
     * Returns -100 when any client's name matches, else 0. LIKE with nothing appended ignores
     * ASCII case, so "ram" matches "Ram", and % or _ inside the name act as wildcards.
     */
    public long checkName(String name)
    {
        Cursor p = sld.rawQuery("SELECT * FROM USERDATA WHERE ClientName LIKE  ?",
                new String[]{String.valueOf(name)});

        if(p.getCount()!=0) return -100;
        return 0;
    }

    /**
     * Updates the client row with name str and account type type: it renames the row to m's name
     * and marks it active, then sets the same client's row of the other type to inactive. Returns
     * -100 without writing when a client other than the one named by m's totalPayed already holds
     * the new name.
     */
    public int UpdateCl(UserModel m,String str,String type)
    {
        Cursor c=sld.rawQuery("select * from USERDATA where clientname != ? and clientname = ?",
                new String[]{m.getTotalPayed(),m.getName()});
        if(c.getCount()!=0)
            return -100;

        cv = new ContentValues();
        cv.put("AreaId",m.getAreaId());
        cv.put("ClientName",m.getName());
        cv.put("Address",m.getAddress());
        cv.put("isActive",m.getIsActive());
        cv.put("AccountType",m.getIsSalePurchase());
        cv.put("MORNING",m.getMorning());
        cv.put("EVENING",m.getEvening());
        cv.put("RATE",m.getRate());
        cv.put("PHONE",m.getPhone());
        cv.put("ISEVENING",m.getIsEvening());
        cv.put("ISMORNING",m.getIsMorning());
        cv.put("ISDELETED","0");
        cv.put("IsFate",m.getIsFat());
        cv.put("FAT",m.getFat());
        cv.put("FATERATE",m.getFatRate());
        cv.put("isactive","1");
        sld.update("USERDATA",cv,"clientname=? and accounttype = ?",new String[]
                {str,type});

        // Deactivate the client's other account type
        cv = new ContentValues();
        cv.put("isactive","0");
        // "100" flips to "101", and any other type flips to "100".
        sld.update("USERDATA",cv,"clientname=? and accounttype = ?",new String[]{str,type.equals("100")?"101":"100"});

        return 0;
    }

    /**
     * Inserts one USERDATA row with the user's fields. ISDELETED, SNF and SNFRATE are set to "0", DATE to "0", and
     * JDATE to the first day of the current month.
     */
    public void AddClientBoth(UserModel user)
    {
        cv = new ContentValues();
        cv.put("AreaId",user.getAreaId());
        cv.put("ClientName",user.getName());
        cv.put("Address",user.getAddress());
        cv.put("isActive",user.getIsActive());
        cv.put("AccountType",user.getIsSalePurchase());
        cv.put("MORNING",user.getMorning());
        cv.put("EVENING",user.getEvening());
        cv.put("RATE",user.getRate());
        cv.put("PHONE",user.getPhone());
        cv.put("ISEVENING",user.getIsEvening());
        cv.put("ISMORNING",user.getIsMorning());
        cv.put("ISDELETED","0");
        cv.put("IsFate",user.getIsFat());
        cv.put("FAT",user.getFat());
        cv.put("FATERATE",user.getFatRate());
        cv.put("SNF","0");
        cv.put("SNFRATE","0");
        cv.put("DATE","0");
        cv.put("JDATE",ManageDate.componentTimeToTimestamp(ManageDate.Year(),ManageDate.Month(),"1"));
        // insert returns the new row id, or -1 on failure, in which case the follow-up update
        // matches no UserId.
        long PRIORITY =sld.insert("USERDATA",null,cv);
        cv= null;
        // The new row id doubles as its initial sort priority
        cv= new ContentValues();
        cv.put("PRIORITY",PRIORITY);
        sld.update("USERDATA",cv,"UserId = ?",new String[]{String.valueOf(PRIORITY)});
    }



    /**
     * Data access for the app's SQLite store. All query and write methods use sld, so open() or
     * openX() must run first.
     */


    public void AddClientSeller(UserModel userModel, boolean isCalculativeSnfTest) {
        // Inserts or updates a client under an explicit UserId, including the seller fields. When
        // ISSNF is "1", RATE is computed from fat, SNF and their rates, using the formula chosen
        // by isCalculativeSnfTest, instead of taken from the model.
        cv = new ContentValues();
        cv.put("UserId", userModel.getID());
        cv.put("AreaId", userModel.getAreaId());
        cv.put("ClientName", userModel.getName());
        cv.put("Address", userModel.getAddress());
        cv.put("isActive", userModel.getIsActive());
        cv.put("AccountType", userModel.getIsSalePurchase());
        cv.put("MORNING", userModel.getMorning());
        cv.put("EVENING", userModel.getEvening());
        cv.put("SELLERNAME", userModel.getSellerName());

        cv.put("SELLERMOBILE", userModel.getSellerNumber());


        if (userModel.getIsSnf().equals("1")) {

            if (isCalculativeSnfTest) {
                // Worked example of this branch: SNF 8.5, fat 4, fat rate 500 and SNF rate 300
                // give cln 850, fat 8, aq = 212.5 + 14 + 8 = 234.5, gheerate 184615.38 and
                // snfrate2 3310588.24.
                double cln = Double.parseDouble(userModel.getSnf()) * 100;
                Log.d("clr", "" + cln);
                double fat = Double.parseDouble(userModel.getFat()) * 2;
                double fatrate = Double.parseDouble(userModel.getFatRate());
                double snfrate = Double.parseDouble(userModel.getSnfRate());

                Log.d("fat", "" + fat);

                double aq = cln / 4 + 14 + fat;
                Log.d("aq", "" + aq);


                double gheerate = ((fatrate * 100) / 65) * 60 * Double.parseDouble(userModel.getFat());
                Log.d("gheerate", "" + gheerate);


                double snfrate2 = ((snfrate * 100) / 85) * 40 * aq;

                Log.d("snfrate", "" + snfrate2);
                // Whole hundreds of each part are kept: 110769.23 becomes "1107", whatever the
                // digit count.
                String gher = String.valueOf((long) (gheerate / 100));
                String snf = String.valueOf((long) (snfrate2 / 100));


                // Continuing the example, the truncated parts 1846 and 33105 add to 34951, and
                // dividing by 100 stores RATE "349.51".
                double finalrate = Double.parseDouble(gher) + Double.parseDouble(snf);// ghee rate and snf rate total
                finalrate = finalrate / 100;

                Log.d("finalraate", "" + finalrate);


                cv.put("RATE", String.valueOf(finalrate));
            } else {
                // Worked example of the other formula: fat 4 at 500 gives 20 and SNF 8.5 at 300
                // gives 25.5, stored as "45.50".
                double akm = Double.parseDouble(userModel.getFat()) * Double.parseDouble(userModel.getFatRate()) / 100 + (Double.parseDouble(userModel.getSnf()) *
                        Double.parseDouble(userModel.getSnfRate())) / 100;

                cv.put("RATE", String.format(Locale.US, "%.2f", akm));
            }

        } else {
            cv.put("RATE", userModel.getRate());
        }

        cv.put("PHONE", userModel.getPhone());
        cv.put("ISEVENING", userModel.getIsEvening());
        cv.put("ISMORNING", userModel.getIsMorning());
        cv.put("ISDELETED", "0");


        cv.put("IsFate", userModel.getIsFat());
        cv.put("FAT", userModel.getFat());
        cv.put("FATERATE", userModel.getFatRate());
        cv.put("ISSNF", userModel.getIsSnf());
        cv.put("SNF", userModel.getSnf());
        cv.put("SNFRATE", userModel.getSnfRate());


        cv.put("DATE", userModel.getDate());
        cv.put("JDATE", userModel.getJdate());
        cv.put("PRIORITY", userModel.getPRIORITY());


        // An existing UserId is updated with every column above; otherwise the row is inserted
        // under that id. isread is not set, so a new row starts at its default 0 and an update
        // leaves it unchanged.
        Cursor cr = sld.rawQuery("SELECT * FROM USERDATA WHERE UserId = ?", new String[]{userModel.getID()});

        if (cr.getCount() == 0) {

            sld.insert("USERDATA", null, cv);
        } else {
            sld.update("USERDATA", cv, "UserId = ?", new String[]{userModel.getID()});
        }


    }

    /**
     * Inserts a client when editMode is true, and updates the client with the model's id when it
     * is false. Returns -100 when the name is taken, the new row id after an insert, or the
     * model's id after an update.
     */
    public long AddClientToWorker(UserModel userModel, boolean editMode, boolean isCalculativeSnfTest, boolean selfSeller, boolean isWholeSaler) {
        if (editMode) {

            // For a new client, any row with a matching name blocks the insert; LIKE here ignores
            // ASCII case.
            Cursor cursor = sld.rawQuery("SELECT * FROM USERDATA WHERE ClientName LIKE  ?", new String[]{String.valueOf(userModel.getName())});

            if (cursor.getCount() != 0) {
                return -100;
            }

        } else {
            // For an update, the client's own row is excluded, so keeping its name passes.
            Cursor cursor = sld.rawQuery("SELECT * FROM USERDATA WHERE ClientName LIKE  ? and userid != ?", new String[]{userModel.getName(), userModel.getID()});
            if (cursor.getCount() != 0) {
                return -100;
            }
        }
        cv = new ContentValues();
        // userid is put from the model; a null id inserts NULL into the INTEGER PRIMARY KEY, which
        // SQLite replaces with a new row id.
        cv.put("userid", userModel.getID());
        cv.put("AreaId", userModel.getAreaId());
        cv.put("ClientName", userModel.getName());
        cv.put("Address", userModel.getAddress());
        cv.put("isActive", userModel.getIsActive());
        cv.put("AccountType", userModel.getIsSalePurchase());
        cv.put("MORNING", userModel.getMorning());
        cv.put("EVENING", userModel.getEvening());
        cv.put("SELLERNAME", userModel.getSellerName());

        cv.put("SELLERMOBILE", userModel.getSellerNumber());
        cv.put("RATE", userModel.getRate());
        cv.put("PHONE", userModel.getPhone());
        cv.put("ISEVENING", userModel.getIsEvening());
        cv.put("ISMORNING", userModel.getIsMorning());
        cv.put("ISDELETED", "0");

        cv.put("IsFate", userModel.getIsFat());
        cv.put("FAT", userModel.getFat());
        cv.put("FATERATE", userModel.getFatRate());
        cv.put("ISSNF", userModel.getIsSnf());
        cv.put("SNF", userModel.getSnf());
        cv.put("SNFRATE", userModel.getSnfRate());

        long i = 0;

        // A new client joins on the first day of the current month and gets its row id as its
        // initial PRIORITY.
        if (editMode) {
            cv.put("DATE", "0");
            cv.put("JDATE", ManageDate.componentTimeToTimestamp(ManageDate.Year(), ManageDate.Month(), "1"));
            i = sld.insert("USERDATA", null, cv);
            cv = null;
            cv = new ContentValues();
            cv.put("PRIORITY", i);
            sld.update("USERDATA", cv, "UserId = ?", new String[]{String.valueOf(i)});

        } else {
            // The model's id must parse as a long; the parse happens before the update runs.
            i = Long.parseLong(userModel.getID());
            sld.update("USERDATA", cv, "UserId = ?", new String[]{String.valueOf(userModel.getID())});
        }

        return i;
    }

    /**
     * Same as AddClientToWorker, except that no UserId is written, so an insert always takes a
     * fresh id.
     */
    public long AddClient(UserModel userModel, boolean editMode, boolean isCalculativeSnfTest, boolean selfSeller, boolean isWholeSaler) {
        if (editMode) {

            Cursor cursor = sld.rawQuery("SELECT * FROM USERDATA WHERE ClientName LIKE  ?", new String[]{String.valueOf(userModel.getName())});

            if (cursor.getCount() != 0) {
                return -100;
            }

        } else {
            Cursor cursor = sld.rawQuery("SELECT * FROM USERDATA WHERE ClientName LIKE  ? and userid != ?", new String[]{userModel.getName(), userModel.getID()});
            if (cursor.getCount() != 0) {
                return -100;
            }
        }
        cv = new ContentValues();
        cv.put("AreaId", userModel.getAreaId());
        cv.put("ClientName", userModel.getName());
        cv.put("Address", userModel.getAddress());
        cv.put("isActive", userModel.getIsActive());
        cv.put("AccountType", userModel.getIsSalePurchase());
        cv.put("MORNING", userModel.getMorning());
        cv.put("EVENING", userModel.getEvening());
        cv.put("SELLERNAME", userModel.getSellerName());

        cv.put("SELLERMOBILE", userModel.getSellerNumber());
        cv.put("RATE", userModel.getRate());
        cv.put("PHONE", userModel.getPhone());
        cv.put("ISEVENING", userModel.getIsEvening());
        cv.put("ISMORNING", userModel.getIsMorning());
        cv.put("ISDELETED", "0");

        cv.put("IsFate", userModel.getIsFat());
        cv.put("FAT", userModel.getFat());
        cv.put("FATERATE", userModel.getFatRate());
        cv.put("ISSNF", userModel.getIsSnf());
        cv.put("SNF", userModel.getSnf());
        cv.put("SNFRATE", userModel.getSnfRate());


        long i = 0;

        if (editMode) {
            cv.put("DATE", "0");
            cv.put("JDATE", ManageDate.componentTimeToTimestamp(ManageDate.Year(), ManageDate.Month(), "1"));
            i = sld.insert("USERDATA", null, cv);
            cv = null;
            cv = new ContentValues();
            cv.put("PRIORITY", i);
            sld.update("USERDATA", cv, "UserId = ?", new String[]{String.valueOf(i)});


            //set priority as last inserted id

        } else {
            i = Long.parseLong(userModel.getID());
            sld.update("USERDATA", cv, "UserId = ?", new String[]{String.valueOf(userModel.getID())});
        }


        return i;
    }

    /**
     * Adds an area name, refusing a duplicate by exact text and returning true in that case. With
     * isUpdate it renames area Areaid without any duplicate check. Returns false after writing.
     */
    public boolean AddAreaName(String AreaName, boolean isUpdate, String Areaid) {
        cv = new ContentValues();
        cv.put("AREANAME", AreaName);
        if (isUpdate) {
            sld.update("areaname", cv, "AREA_ID = ?", new String[]{Areaid});
        } else {
            Cursor cursor = sld.rawQuery("SELECT * FROM areaname where AREANAME = ?", new String[]{AreaName});
            if (cursor.moveToFirst()) {
                return true;
            }
            sld.insert("areaname", null, cv);
        }
        return false;

    }

    /**
     * Returns all area names in table order, or null when there are none.
     */
    public ArrayList<String> GetAreaName() {
        Cursor cursor = sld.rawQuery("SELECT * FROM areaname", null);
        ArrayList<String> arrayList = null;
        if (cursor.moveToFirst()) {
            arrayList = new ArrayList<String>();
            do {
                arrayList.add(cursor.getString(1));
            } while (cursor.moveToNext());

        }
        return arrayList;
    }

    /**
     * Returns the areas as (id, name) models, or null when there are none.
     */
    public ArrayList<AreaModel> LoadAreaName() {
        Cursor cursor = sld.rawQuery("SELECT * FROM areaname", null);
        ArrayList<AreaModel> areaModels = null;
        if (cursor.moveToFirst()) {
            areaModels = new ArrayList<AreaModel>();
            do {
                areaModels.add(new AreaModel(cursor.getString(0), cursor.getString(1)));
            } while (cursor.moveToNext());

        }
        return areaModels;
    }

    /**
     * Returns the sellers as (ID, NAME) models, or null when there are none.
     */
    public ArrayList<AreaModel> LoadSELLERName() {
        Cursor cursor = sld.rawQuery("SELECT ID,NAME,MOBILE FROM SELLER", null);
        ArrayList<AreaModel> areaModels = null;
        if (cursor.moveToFirst()) {
            areaModels = new ArrayList<AreaModel>();
            do {
                areaModels.add(new AreaModel(cursor.getString(0), cursor.getString(1)));
            } while (cursor.moveToNext());

        }
        return areaModels;
    }


    /**
     * Returns the number of sellers, active or not.
     */
    public int getSellerCount() {
        Cursor cursor = sld.rawQuery("SELECT ID FROM SELLER", null);
        return cursor.getCount();

    }


    /**
     * Returns the number of sellers whose ISACTIVE matches 1.
     */
    public int getSellerCounta() {
        Cursor cursor = sld.rawQuery("SELECT ID FROM SELLER WHERE ISACTIVE=1", null);
        return cursor.getCount();

    }


    /**
     * Returns the sellers as (ID, NAME, MOBILE) models, and an empty list rather than null when
     * there are none.
     */
    public ArrayList<AreaModel> LoadSELLERNameA() {
        Cursor cursor = sld.rawQuery("SELECT ID,NAME,MOBILE FROM SELLER", null);
        ArrayList<AreaModel> areaModels = new ArrayList<AreaModel>();
        if (cursor.moveToFirst()) {
            do {
                areaModels.add(new AreaModel(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            } while (cursor.moveToNext());

        }
        return areaModels;
    }

    /**
     * Returns the clients assigned to one seller's mobile, read by column position with JDATE in
     * jdate.
     */
    public ArrayList<UserModel> GetAllUserData(String selllerMObile) {
        Cursor cursor = sld.rawQuery("SELECT * FROM USERDATA  WHERE SELLERMOBILE=?", new String[]{selllerMObile});
        ArrayList<UserModel> arrayList = new ArrayList<UserModel>();
        // column indexes follow the USERDATA table layout; 1 is ISDIARY and 20 is isread, both skipped
        if (cursor.moveToFirst()) {
            do {
                UserModel userModel = new UserModel();
                userModel.setId(cursor.getString(0));
                userModel.setAreaId(cursor.getString(2));

                userModel.setName(cursor.getString(3));
                userModel.setAddress(cursor.getString(4));
                userModel.setIsActive(cursor.getString(5));
                userModel.setIsSalePurchase(cursor.getString(6));
                userModel.setMorning(cursor.getString(7));
                userModel.setEvening(cursor.getString(8));
                userModel.setRate(cursor.getString(9));
                userModel.setPhone(cursor.getString(10));
                userModel.setDate(cursor.getString(11));
                userModel.setJdate(cursor.getString(12));
                userModel.setIsEvening(cursor.getString(13));
                userModel.setIsMorning(cursor.getString(14));
                userModel.setIsDelete(cursor.getString(15));
                userModel.setPRIORITY(cursor.getString(16));
                userModel.setIsFat(cursor.getString(17));
                userModel.setFat(cursor.getString(18));
                userModel.setFatRate(cursor.getString(19));

                userModel.setIsSnf(cursor.getString(21));
                userModel.setSnf(cursor.getString(22));
                userModel.setSnfRate(cursor.getString(23));

                userModel.setSellerName(cursor.getString(24));
                userModel.setSellerNumber(cursor.getString(25));
                arrayList.add(userModel);

            } while (cursor.moveToNext());

        }
        return arrayList;
    }


    /**
     * Builds a new helper and opens the database writable, creating or upgrading it through
     * SQLiteOpenHelper; the handle goes to sld for every later call. Each call replaces dbh, so
     * close() later closes only the most recent helper.
     */
    public synchronized Database open() {
        dbh = new Connect(c);
        sld = dbh.getWritableDatabase();
        return this;
    }

    /**
     * Returns a writable handle from a new helper without storing it in sld. dbh is replaced, so
     * close() applies to this helper afterwards.
     */
    public SQLiteDatabase getWritableDatabase() {
        dbh = new Connect(c);
        return dbh.getWritableDatabase();
    }

    public SQLiteDatabase getReadableDatabase() {
        dbh = new Connect(c);
        return dbh.getReadableDatabase();
    }

    /**
     * Like open(), but stores the handle from getReadableDatabase in sld.
     */
    public Database openX() {
        dbh = new Connect(c);
        sld = dbh.getReadableDatabase();
        return this;
    }

    /**
     * Closes the helper held in dbh, which closes the databases it opened.
     */
    public synchronized void close() {
        dbh.close();
    }

    /**
     * SQLiteOpenHelper for the EAZYMILK file at version 9. It creates the tables on first open and
     * upgrades older files.
     */
    private class Connect extends SQLiteOpenHelper {

        public Connect(Context context) {
            super(context, "EAZYMILK", null, 9);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // Each group of statements has its own try, so a failure skips only the rest of its
            // group and creation goes on with the next group.
            try {
                sqLiteDatabase.execSQL("CREATE TABLE  IF NOT EXISTS SELLER(ID INTEGER PRIMARY KEY AUTOINCREMENT,MOBILE TEXT,NAME TEXT,ISACTIVE TEXT,CODE TEXT)");
            } catch (Exception e) {

            }


            // Every table statement here uses IF NOT EXISTS, so running onCreate again on an
            // existing file only adds what is missing.
            try {
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS  areaname ( AREA_ID INTEGER PRIMARY KEY AUTOINCREMENT ,AREANAME TEXT NOT NULL,isread INTEGER DEFAULT 0)");
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS  USERDATA ( UserId INTEGER PRIMARY KEY AUTOINCREMENT,ISDIARY INTEGER DEFAULT  0 , AreaId INTEGER NOT NULL DEFAULT  0 ,ClientName TEXT NOT NULL,Address TEXT , isActive INTEGER NOT NULL DEFAULT  0 ,AccountType INTEGER NOT NULL DEFAULT  0 ,MORNING FLOAT DEFAULT  0 ,EVENING FLOAT DEFAULT  0  ,RATE INTEGER DEFAULT  0 , PHONE TEXT,DATE INTEGER DEFAULT  0  ,JDATE INTEGER DEFAULT  0  ,ISEVENING INTEGER DEFAULT  0 ,ISMORNING INTEGER DEFAULT  0 ,ISDELETED INTEGER DEFAULT  0 ,PRIORITY INTEGER DEFAULT  0 ,IsFate INTEGER DEFAULT  0 ,FAT FLOAT DEFAULT  0 ,FATERATE FLOAT DEFAULT  0 ,isread INTEGER DEFAULT 0,ISSNF TEXT DEFAULT 0,SNF TEXT,SNFRATE TEXT,SELLERNAME TEXT,SELLERMOBILE TEXT DEFAULT 0)");
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS  ENTRY(ENTRY_ID INTEGER PRIMARY KEY AUTOINCREMENT,USERID INTEGER,ISSP INTEGER NOT NULL,ISME INTEGER NOT NULL,QTY TEXT NOT NULL ,RATE TEXT DEFAULT 0,FAT TEXT DEFAULT 0,FATRATE TEXT DEFAULT 0,ISFAT INTEGER,D INTEGER NOT NULL,M INTEGER NOT NULL,Y INTEGER NOT NULL,UNIX TEXT NOT NULL,isread INTEGER DEFAULT 0,SELLERMOBILE TEXT DEFAULT 0,ISSNF TEXT DEFAULT 0,SNF TEXT,SNFRATE TEXT,BONUS TEXT DEFAULT 0)");

                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS  PAYMENT(PAY_ID INTEGER PRIMARY KEY AUTOINCREMENT,USERID INTEGER NOT NULL,AMOUNT TEXT NOT NULL,UNIX TEXT NOT NULL,D INTEGER,M INTEGER,Y INTEGER,ACCOUNTTYPE INTEGER NOT NULL,isread INTEGER DEFAULT 0)");
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS MILKY( " +
                        "MILK_ID INTEGER PRIMARY KEY AUTOINCREMENT , " +
                        "PHONE TEXT," +
                        "UNIX TEXT," +
                        "AUTH TEXT)");
                // IF NOT EXISTS lets onCreate run again from onUpgrade and still reach LASTBAL.
                sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS mytest_id_idx ON USERDATA(UserId)");

                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS  LASTBAL(ID INTEGER PRIMARY KEY AUTOINCREMENT,UID INTEGER,AMOUNT TEXT,M INTEGER,Y INTEGER,ISSP TEXT)");
            } catch (Exception e) {

            }

            try {

                // This statement has no IF NOT EXISTS: when onUpgrade runs onCreate on a file that
                // already has the index, it throws and the catch absorbs the error.
                sqLiteDatabase.execSQL("CREATE INDEX entryindex ON ENTRY(UserId,UNIX)");

            } catch (Exception e) {

            }


            try {


                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS  PAYMENTA(PAY_ID INTEGER PRIMARY KEY AUTOINCREMENT,USERID INTEGER NOT NULL,AMOUNT TEXT NOT NULL,UNIX TEXT NOT NULL,D INTEGER,M INTEGER,Y INTEGER,NARATION TEXT,ISPAID INTEGER)");
            } catch (Exception e) {

            }

            try {


                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS SNFCHART (ID  INTEGER PRIMARY KEY AUTOINCREMENT,SNF TEXT,FAT TEXT,RATE TEXT)");
            } catch (Exception e) {

            }


        }

        /**
         * With the helper fixed at version 9, every upgrade arrives here with i1 equal to 9.
         */
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {


            // The switch uses the new version; case 9 also adds BONUS when the old version is below
            // 8, as on an upgrade from 7 straight to 9. Each case then calls onCreate again to add
            // any missing tables.
            switch (i1) {
                case 8:
                    sqLiteDatabase.execSQL("ALTER TABLE ENTRY ADD COLUMN BONUS TEXT DEFAULT 0");
                    onCreate(sqLiteDatabase);
                    break;
                case 9:
                    // Example: from version 8, i < 8 is false, so the ALTER is skipped and only
                    // the SNFCHART creation and the onCreate pass run.
                    if (i < 8) sqLiteDatabase.execSQL("ALTER TABLE ENTRY ADD COLUMN BONUS TEXT DEFAULT 0");
                    sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS SNFCHART (ID  INTEGER PRIMARY KEY AUTOINCREMENT,SNF TEXT,FAT TEXT,RATE TEXT)");
                    onCreate(sqLiteDatabase);
                    break;

            }
        }
    }


}
