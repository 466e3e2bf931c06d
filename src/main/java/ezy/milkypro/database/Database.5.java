package ezy.milkypro.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.models.UserModel;

import java.util.ArrayList;

public class Database {

    SQLiteDatabase sld;
    ContentValues cv = null;

    public UserModel GetMonthReport(String id, String al, String userall, String isSP, boolean all, String isfat) {
        String daa, eve, rate, amount;
        double tbalance, tratfe, ttaMor, ttaEve, pamount;
        ArrayList<UserModel> mUserData = new ArrayList<>();
        UserModel models = new UserModel();
        ttaMor = 0.0;
        ttaEve = 0.0;
        pamount = 0.0;
        // Builds one row per day. The outer query reads ENTRY, and each column is a correlated
        // subquery on the same user and day. ISME 1 is the morning entry and ISME 2 is the evening
        // entry.
        String q = "SELECT a.UNIX," +
                "(SELECT b.QTY FROM ENTRY b WHERE b.userid = a.userid AND ISME = 1 AND b.unix = a.unix)," +
                "(SELECT b.QTY FROM ENTRY b WHERE b.userid = a.userid AND ISME = 2 AND b.unix = a.unix)," +
                " (SELECT (CASE WHEN b.ISFAT = 1 THEN b.FAT*b.FATRATE ELSE b.RATE END) FROM ENTRY b WHERE b.userid = a.userid AND ISME = 1 AND b.unix = a.unix) as morningrate , " +
                "(SELECT AMOUNT FROM PAYMENT x WHERE x.userid = a.userid and x.unix = a.unix),";

        q +=    "a.fat,a.fatrate," +
                "a.isfat,(SELECT  (CASE WHEN b.ISFAT = 1 THEN b.FAT*b.FATRATE ELSE b.RATE END) FROM ENTRY b WHERE b.userid = a.userid AND ISME = 2 AND b.unix = a.unix) as eveningrate ";

        // The columns after index 8 depend on this flag. With isfat "1", indexes 9 to 12 hold
        // morning fat, morning fat rate, evening fat and evening fat rate, and BONUS is at 13.
        // Otherwise 9 and 10 hold the morning and evening RATE, and BONUS is at 11.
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

        // Grouping by unix keeps a single row per day even if a day holds several entries.
        q += " AND a.issp=? group by unix  order by unix ";

        String[] args = new String[]{id, al, userall, isSP};
        // The arguments bind in order: user id, then either the start and end of the unix range or
        // the month and year, then the sale/purchase flag. The same array is bound again to the
        // payment query below, so both queries must keep their placeholders in this order.
        Cursor cursor = sld.rawQuery(q, args);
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
                // The day's amount is morning quantity times morning rate plus evening quantity
                // times evening rate. For example, 2 at 50 plus 1.5 at 40 gives 160. Missing
                // values were set to "0" above, so parseDouble sees numbers.
                double balance = Double.parseDouble(daa) * Double.parseDouble(rate) + Double.parseDouble(eve) * Double.parseDouble(eveningRate);
                mMonthDetailsModel.setIsFat(cursor.getString(7));
                String payment = "0";
                // The total is taken before the bonus is added below, so tbalance never includes
                // bonuses. Only the per-day balance does.
                tbalance = tbalance + balance;
                try {
                    if (amount == null || amount.equals("")) {
                        amount = "0";
                    }
                    // The payment is rounded to two decimals before it is summed. An amount that
                    // cannot be parsed counts as 0 rather than aborting the report.
                    payment = String.format("%.2f", Double.parseDouble(amount));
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
                // The average rate counts only days with a non-zero morning rate. For example,
                // rates 50, 52 and 0 give (50+52)/2 = 51.
                if (!rate.equals("0")) {
                    tratfe = tratfe + Double.parseDouble(rate);
                    trp++;
                }

                // When isfat is not "1", these fields receive the morning and evening RATE
                // columns, not fat values.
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

                // The bonus is added only for rows whose ISFAT is "1". Its column index was chosen
                // by the isfat argument above.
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
        // IsActive carries the number of day rows returned.
        models.setIsActive(String.valueOf(total));
        return models;
    }

    public int isLC(String userId, String month) {
        Cursor cursor = sld.rawQuery("SELECT * FROM ENTRY WHERE USERID = ? AND M = ?", new String[]{userId, month});
        return cursor.getCount();
    }

    public void AddPayment(String amount, String userId, String unix, String isSp) {
        long e;
        e = Long.parseLong(unix);

        cv = new ContentValues();
        cv.put("AMOUNT", amount);

        // Payments are upserted on user, unix and account type. An existing row only has its
        // AMOUNT replaced. USERID, UNIX, the D/M/Y derived from unix, and ACCOUNTTYPE are written
        // on insert only.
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

    public UserModel GetPayment(String userall, String al, String user, String icon) {
        UserModel models = new UserModel();
        // Numbered parameters are reused across the subqueries. ?1 is the range start (al), ?2 the
        // range end (user), ?3 the user id (userall), and ?4 the sale/purchase flag (icon).
        String q = "SELECT (SELECT sum(QTY) FROM ENTRY c WHERE c.isme = 1 AND c.userid = a.userid AND c.unix between ?1 AND ?2 ) ,";
        q += "(SELECT sum(QTY) FROM ENTRY c WHERE c.isme = 2 AND c.userid = a.userid AND c.unix between ?1 AND ?2 ) ,";
        q += "(SELECT sum(CASE WHEN ISFAT = 1 THEN QTY*(FAT*FATRATE) ELSE QTY*RATE END) FROM ENTRY c WHERE c.isme = 1 AND c.userid = a.userid AND c.unix between ?1 AND ?2 ),";
        // Counts entries of the user in the range whose quantity and effective rate are both
        // non-zero.
        q += "(select count(*) from ENTRY c where c.qty!=0 and (CASE WHEN ISFAT = 1 THEN FAT*FATRATE ELSE RATE END)!=0 AND c.userid = ?3 AND c.unix between ?1 AND ?2 ) " +
                ",(SELECT sum(CASE WHEN ISFAT = 1 THEN QTY*(FAT*FATRATE) ELSE QTY*RATE END) FROM ENTRY c WHERE c.isme = 2 AND c.userid = a.userid AND c.unix between ?1 AND ?2 ) ";

        q += "  from ENTRY a  WHERE userid  = ?3 AND UNIX between ?1 AND ?2  AND issp  = ?4";
        // IsActive stays "0" unless at least one matching ENTRY row exists.
        models.setIsActive("0");
        Cursor cursor = sld.rawQuery(q, new String[]{al, user, userall, icon});
        // This payment sum is filtered by user and by the month of the range start only. The month
        // is inlined into the SQL rather than bound.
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
            // Every row carries the same subquery values for this user and range, so the fields
            // set here reflect the last row.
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

                // An empty or zero count becomes "1". This keeps the value usable as a divisor.
                if (dop == null || dop.equals("")) {
                    dop = "1";
                } else if (dop.equals("0")) {
                    dop = "1";
                }

                // An empty or zero evening sum becomes "1" before it is added to the morning sum.
                // For example, morning 300 with no evening entries gives a Rate of 301.
                if (talx == null || talx.equals("")) {
                    talx = "1";
                } else if (talx.equals("0")) {
                    talx = "1";
                }

                double ev = Double.parseDouble(gun);
                double evr = Double.parseDouble(talx);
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

    public ArrayList<UserModel> Report(String isSP, String al) {
        ArrayList<UserModel> mUserData = new ArrayList<>();
        // The name filter is a prefix match built from al. Only active accounts of the given type
        // are returned, ordered by priority.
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
     * isx chooses whether the account type filter applies. Inactive users are included either way.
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

    public UserModel Report(boolean isAll, String isSeller) {
        ArrayList<UserModel> pUserData = new ArrayList<>();
        ArrayList<UserModel> mUserData = new ArrayList<>();
        ArrayList<UserModel> uUserData = new ArrayList<>();
        UserModel models = new UserModel();
        // isAll limits the list to active users. The seller filter then joins with "and" or
        // "where" depending on whether a WHERE already exists.
        String q = "SELECT USERID, CLIENTNAME,PRIORITY,ACCOUNTTYPE," +
                "isactive,(select count(*) from USERDATA oo where oo.clientname = a.clientname),PHONE,AreaId,Address,MORNING,EVENING," +
                "RATE,PHONE,DATE,JDATE,ISEVENING,ISMORNING,ISDELETED,PRIORITY,IsFate,FAT,FATERATE,ISSNF,SNF,SNFRATE,SELLERNAME," +
                "SELLERMOBILE" +
                " FROM USERDATA a " + (isAll ? " where isactive=1 " : "") + " ";
        String[] args = null;
        // A seller value of "0" means no seller filter, and the query runs without arguments.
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
                // Column 12 is PHONE again, so it overwrites the value set from column 6.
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
                // Every user is also added to the combined list, whichever of the two lists it
                // went into.
                uUserData.add(userModel);
            } while (cursor.moveToNext());
        }
        models.setPurchaseModel(mUserData);
        models.setSaleModel(pUserData);
        models.setModel(uUserData);
        return models;
    }

    public void DeleteAllEntries(String id, String buyerId, String sellerId) {
        sld.delete("ENTRY", "unix = ? AND ISSP = ? AND ISME = ?", new String[]{id, buyerId, sellerId});
    }

    public void DeleteAllEntriesX(String unix, String isme) {
        sld.delete("ENTRY", "unix = ?  AND ISME = ?", new String[]{unix, isme});
    }

    public void InsertEntryX(ArrayList<UserModel> userModels, String day, String ye, String mo, String unix, String isme) {
        // The delete runs before, and outside, the transaction opened for the inserts. It stays
        // even when the inserts are rolled back.
        sld.delete("ENTRY", "unix = ?  AND ISME = ?", new String[]{unix, isme});
        AA(userModels, day, ye, mo, unix);
    }

    public void InsertEntry(ArrayList<UserModel> userModels, String day, String ye, String mo, String unix, String buyerId, String sellerId) {
        // Replaces the day's entries for one sale/purchase flag and ISME value. The delete is not
        // part of A's transaction.
        sld.delete("ENTRY", "unix = ? AND ISSP = ? AND ISME = ?", new String[]{unix, buyerId, sellerId});
        A(userModels, day, ye, mo, unix);
    }

    public void InsertEntryWorker(ArrayList<UserModel> userModels, String day, String ye, String mo, String unix, String buyerId, String sellerId, String sellerNumber) {
        // Only this seller's entries for the day and ISME value are removed before the new rows
        // are inserted.
        sld.delete("ENTRY", "unix = ?  AND ISME = ? and SELLERMOBILE=?", new String[]{unix, sellerId, sellerNumber});
        A(userModels, day, ye, mo, unix);
    }

    public void PRSave(ArrayList<UserModel> models) {
        try {
            SQLiteStatement s;
            String q = "UPDATE USERDATA SET PRIORITY = ? WHERE UserId = ? ";
            s = sld.compileStatement(q);
            // Priorities are committed together. Any failure, including bindString on a null
            // priority or id, rolls back every update in the batch.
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

    public void InsertEntryXY(ArrayList<UserModel> userModels, String day, String mon, String ye, String unix, String user) {
        // Replaces all entries of one user for the given day.
        sld.delete("ENTRY", "unix = ?  AND USERID = ?", new String[]{unix, user});
        A(userModels, day, mon, ye, unix);
    }

    public void AddSNFDetailsLL(ArrayList<UserModel> userModels) {
        try {
            SQLiteStatement s;
            // The chart is cleared outside the transaction, so a failed insert leaves SNFCHART
            // empty.
            sld.delete("SNFCHART", null, null);
            String q = "INSERT INTO SNFCHART(SNF,FAT,RATE) VALUES (?,?,?);";
            s = sld.compileStatement(q);
            sld.beginTransaction();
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
     * Inserts one ENTRY row per model inside a single transaction, so either all rows are
     * committed or none. ISME comes from getIsMorning and QTY from getBalance.
     */
    private void A(ArrayList<UserModel> userModels, String day, String mon, String ye, String unix) {
        int z = 0;
        try {
            SQLiteStatement s;
            String q = "INSERT INTO ENTRY(USERID,ISSP,ISME,QTY,RATE,FAT,FATRATE,ISFAT,D,M,Y,UNIX,ISSNF,SNFRATE,SNF,SELLERMOBILE,BONUS) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
            s = sld.compileStatement(q);
            sld.beginTransaction();
            for (UserModel m : userModels) {
                s.clearBindings();
                // bindString throws on null. A model with a null field ends up in the catch, and
                // the whole batch is rolled back.
                s.bindString(1, m.getID());
                s.bindString(2, m.getIsSalePurchase());
                s.bindString(3, m.getIsMorning());
                s.bindString(4, m.getBalance());
                s.bindString(5, m.getRate());
                s.bindString(6, m.getFat());
                s.bindString(7, m.getFatRate());
                s.bindString(8, m.getIsFat());
                s.bindString(9, day);
                s.bindString(10, mon);
                s.bindString(11, ye);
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
            // The same error message is logged ten times. z starts at 0 and is not used elsewhere.
            for (; z < 10; z++) {
                Log.e("erx", e.getMessage());
            }
        } finally {
            sld.endTransaction();
        }
    }
}
