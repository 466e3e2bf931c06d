package ezy.milkypro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.models.AreaModel;
import ezy.milkypro.models.UserModel;

import java.util.ArrayList;

/**
 * Data access for the app's SQLite store. All query and write methods use sld, so open() or
 * openX() must run first; c is used by those calls but is never set in this class.
 */
public class Database {

    ContentValues cv = null;
    SQLiteDatabase sld;
    Context c;
    Connect dbh;

    public void AddClientSeller(UserModel userModel, boolean isCalculativeSnfTest) {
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


        // RATE is worked out from fat and SNF only when ISSNF is exactly "1". Otherwise the
        // model's own rate is stored unchanged. A null ISSNF throws here.
        if (userModel.getIsSnf().equals("1")) {

            if (isCalculativeSnfTest) {
                // Worked example: SNF "0.085" gives cln 8.5, FAT "4" gives fat 8, so aq = 8.5 / 4
                // + 14 + 8 = 24.125.
                double cln = Double.parseDouble(userModel.getSnf()) * 100;
                Log.d("clr", "" + cln);
                double fat = Double.parseDouble(userModel.getFat()) * 2;
                double fatrate = Double.parseDouble(userModel.getFatRate());
                double snfrate = Double.parseDouble(userModel.getSnfRate());

                Log.d("fat", "" + fat);

                double aq = cln / 4 + 14 + fat;
                Log.d("aq", "" + aq);


                // Example: fatrate 300 and FAT 4 give (30000 / 65) * 60 * 4, about 110769.23.
                double gheerate = ((fatrate * 100) / 65) * 60 * Double.parseDouble(userModel.getFat());
                Log.d("gheerate", "" + gheerate);


                double snfrate2 = ((snfrate * 100) / 85) * 40 * aq;

                Log.d("snfrate", "" + snfrate2);
                // Only the first four characters of the text form are kept, so the result depends
                // on the digit count. 110769.23 becomes "1107", and a value under 10 such as 5.5
                // keeps "5.5" plus one more digit. A text form shorter than four characters throws
                // StringIndexOutOfBoundsException.
                String gher = String.valueOf(gheerate).substring(0, 4);
                String snf = String.valueOf(snfrate2).substring(0, 4);


                double finalrate = Double.parseDouble(gher) + Double.parseDouble(snf);// ghee rate and snf rate total
                // Example: "1107" plus "3405" is 4512, stored as 45.12.
                finalrate = finalrate / 100;

                Log.d("finalraate", "" + finalrate);


                cv.put("RATE", String.valueOf(finalrate));
            } else {
                // Rate is FAT * FATERATE / 100 plus SNF * SNFRATE / 100. For example, 4 * 300 /
                // 100 + 8.5 * 200 / 100 = 29, stored as "29.00". Any non-numeric field throws
                // NumberFormatException.
                double akm = Double.parseDouble(userModel.getFat()) * Double.parseDouble(userModel.getFatRate()) / 100 + (Double.parseDouble(userModel.getSnf()) *
                        Double.parseDouble(userModel.getSnfRate())) / 100;

                cv.put("RATE", String.format("%.2f", akm));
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


        // This acts as an upsert keyed on UserId. A new id is inserted with that id kept, and an
        // existing id has the whole row overwritten. The cursor is left open.
        Cursor cr = sld.rawQuery("SELECT * FROM USERDATA WHERE UserId = ?", new String[]{userModel.getID()});

        if (cr.getCount() == 0) {

            sld.insert("USERDATA", null, cv);
        } else {
            sld.update("USERDATA", cv, "UserId = ?", new String[]{userModel.getID()});
        }


    }

    /**
     * Returns -100 when the name clashes with another client. Otherwise it returns the new row id
     * when editMode is true, or the model's id when it is false. editMode true means a new client,
     * not an edit. isCalculativeSnfTest, selfSeller and isWholeSaler are not read.
     */
    public long AddClientToWorker(UserModel userModel, boolean editMode, boolean isCalculativeSnfTest, boolean selfSeller, boolean isWholeSaler) {
        if (editMode) {

            // LIKE with the raw name treats % and _ in a name as wildcards, and SQLite LIKE
            // ignores ASCII case. So "RAM" clashes with an existing "ram".
            Cursor cursor = sld.rawQuery("SELECT * FROM USERDATA WHERE ClientName LIKE  ?", new String[]{String.valueOf(userModel.getName())});

            if (cursor.getCount() != 0) {
                return -100;
            }

        } else {
            // For an existing client, its own row is left out so it can keep its name.
            Cursor cursor = sld.rawQuery("SELECT * FROM USERDATA WHERE ClientName LIKE  ? and userid != ?", new String[]{userModel.getName(), userModel.getID()});
            if (cursor.getCount() != 0) {
                return -100;
            }
        }
        cv = new ContentValues();
        // Here the caller's id is put into the insert as well, unlike AddClient, which lets SQLite
        // pick UserId.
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

        if (editMode) {
            cv.put("DATE", "0");
            // A new client's join date is the first of the current month, not today, and DATE
            // starts at "0".
            cv.put("JDATE", ManageDate.componentTimeToTimestamp(ManageDate.Year(), ManageDate.Month(), "1"));
            i = sld.insert("USERDATA", null, cv);
            cv = null;
            cv = new ContentValues();
            // PRIORITY starts equal to the new row id, so new clients sort after older ones. An
            // insert failure gives -1, the update then matches no row, and -1 is returned.
            cv.put("PRIORITY", i);
            sld.update("USERDATA", cv, "UserId = ?", new String[]{String.valueOf(i)});

        } else {
            // Parsing the id throws NumberFormatException when it is not numeric. The update
            // changes nothing if no row has that id.
            i = Long.parseLong(userModel.getID());
            sld.update("USERDATA", cv, "UserId = ?", new String[]{String.valueOf(userModel.getID())});
        }

        return i;
    }

    /**
     * Same as AddClientToWorker, except that UserId is never put into the values. A new row takes
     * an id picked by SQLite.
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
     * Returns true only when a new name already exists, and then nothing is inserted. An update
     * never checks for duplicates and always returns false.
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
     * Returns null, not an empty list, when there are no areas. Column 1 is AREANAME.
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
     * Returns null when the table is empty. The id comes from column 0 and the name from column 1.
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
     * MOBILE is selected but not passed on. Returns null on an empty table, unlike
     * LoadSELLERNameA.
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


    public int getSellerCount() {
        Cursor cursor = sld.rawQuery("SELECT ID FROM SELLER", null);
        return cursor.getCount();

    }


    /**
     * Counts only sellers whose ISACTIVE is 1. getSellerCount counts every seller.
     */
    public int getSellerCounta() {
        Cursor cursor = sld.rawQuery("SELECT ID FROM SELLER WHERE ISACTIVE=1", null);
        return cursor.getCount();

    }


    /**
     * Always returns a list, which may be empty, with id, name and mobile.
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
     * Only clients tied to the given seller mobile are returned. The column indexes must change if
     * the USERDATA column order in onCreate changes.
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
     * A new helper is made on every call, and close() only closes the latest one.
     */
    public synchronized Database open() {
        dbh = new Connect(c);
        sld = dbh.getWritableDatabase();
        return this;
    }

    /**
     * Returns a database handle but leaves sld unchanged, so the query methods still use the
     * previous handle.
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
     * The readable handle is usually writable too, but callers should not depend on writes through
     * it.
     */
    public Database openX() {
        dbh = new Connect(c);
        sld = dbh.getReadableDatabase();
        return this;
    }

    public synchronized void close() {
        dbh.close();
    }

    private class Connect extends SQLiteOpenHelper {

        public Connect(Context context) {
            // Version 9 must be raised, with a matching case added in onUpgrade, whenever the
            // schema changes.
            super(context, "EAZYMILK", null, 9);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // Each group sits in its own try so that one failure does not stop later tables from
            // being created. Errors are swallowed silently.
            try {
                sqLiteDatabase.execSQL("CREATE TABLE  IF NOT EXISTS SELLER(ID INTEGER PRIMARY KEY AUTOINCREMENT,MOBILE TEXT,NAME TEXT,ISACTIVE TEXT,CODE TEXT)");
            } catch (Exception e) {

            }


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
                // This statement has no IF NOT EXISTS. When onCreate runs again from onUpgrade it
                // throws, and the catch then skips LASTBAL. LASTBAL is created only on a fresh
                // install.
                sqLiteDatabase.execSQL("CREATE INDEX mytest_id_idx ON USERDATA(UserId)");

                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS  LASTBAL(ID INTEGER PRIMARY KEY AUTOINCREMENT,UID INTEGER,AMOUNT TEXT,M INTEGER,Y INTEGER,ISSP TEXT)");
            } catch (Exception e) {

            }

            try {

                // SQLite matches column names without regard to case, so UserId resolves to
                // ENTRY.USERID. A repeat run throws, and the catch absorbs it.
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

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {


            // The switch uses only the new version. Upgrading from 7 straight to 9 never adds
            // BONUS, because only case 9 runs. Each case then calls onCreate again to add any
            // missing tables.
            switch (i1) {
                case 8:
                    sqLiteDatabase.execSQL("ALTER TABLE ENTRY ADD COLUMN BONUS TEXT DEFAULT 0");
                    onCreate(sqLiteDatabase);
                    break;
                case 9:
                    sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS SNFCHART (ID  INTEGER PRIMARY KEY AUTOINCREMENT,SNF TEXT,FAT TEXT,RATE TEXT)");
                    onCreate(sqLiteDatabase);
                    break;

            }
        }
    }


}
