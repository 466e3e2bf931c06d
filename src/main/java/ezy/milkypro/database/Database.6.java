package ezy.milkypro.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.models.UserModel;

import java.util.ArrayList;

public class Database {
    SQLiteDatabase sld;
    // INSERT ( Date,Quantity,Rate,Fat,FatRate ) Rows into Database

    private void AA(final ArrayList<UserModel> models, String d, String mn, String yr, String jdate) {
        // All rows are written in one transaction. Any exception is logged and the transaction
        // ends without being marked successful, so none of the rows are kept.
        try {
            SQLiteStatement str = sld.compileStatement("INSERT INTO ENTRY(USERID,ISSP,ISME,QTY,RATE,FAT,FATRATE,ISFAT,D,M,Y,UNIX,ISSNF,SNFRATE,SNF,SELLERMOBILE) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
            sld.beginTransaction();
            UserModel data;
            for (int i = 0; i < models.size(); i++) {
                // The compiled statement is reused for every row, so old bindings are cleared
                // first. bindString throws on a null value, which rolls back the whole batch.
                str.clearBindings();
                data = models.get(i);
                str.bindString(1, data.getID());
                str.bindString(2, data.getIsSalePurchase());
                str.bindString(3, data.getIsMorning());
                str.bindString(4, data.getBalance());
                str.bindString(5, data.getRate());
                str.bindString(6, data.getFat());
                str.bindString(7, data.getFatRate());
                str.bindString(8, data.getIsFat());
                // Day, month, year and UNIX come from the parameters, so every row in the batch
                // gets the same date.
                str.bindString(9, d);
                str.bindString(10, mn);
                str.bindString(11, yr);
                str.bindString(12, jdate);
                str.bindString(13, data.getIsSnf());
                str.bindString(14, data.getSnfRate());
                str.bindString(15, data.getSnf());
                str.bindString(16, data.getSellerNumber());
                str.execute();
            }

            sld.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("erx", e.getMessage());
        } finally {
            sld.endTransaction();
        }
    }

    // SELECT one user's entries of a month

    public ArrayList<UserModel> GetReportforUser(String mn, String yr, String uid) {
        ArrayList<UserModel> models = new ArrayList<>();
        Cursor cur = sld
                .rawQuery(
                        "SELECT USERID,ISSP,ISME,QTY,RATE,FAT,FATRATE,ISFAT,D,UNIX,ISSNF,SNFRATE,SNF,SELLERMOBILE FROM ENTRY WHERE M=? AND Y=? AND USERID = ?",
                        new String[]{mn, yr, uid});
        // An empty result leaves the list empty. Month and year are taken from the arguments
        // because the query does not select them.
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
        // The delete runs outside the transaction, so the old month's rows for this user stay
        // deleted even if the inserts below roll back.
        sld.delete("ENTRY", "M = ? AND Y=? AND USERID = ?", new String[]{month, year, SellerMobile});
        try {
            SQLiteStatement sqlStatement = sld.compileStatement("INSERT INTO ENTRY(USERID,ISSP,ISME,QTY,RATE,FAT,FATRATE,ISFAT,D,M,Y,UNIX,ISSNF,SNFRATE,SNF,SELLERMOBILE) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
            sld.beginTransaction();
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
        } finally {
            sld.endTransaction();
        }
    }

    public UserModel getEntryByMobile(String phoneNumber, String unix) {
        //userdata table query
        String sql4 = "SELECT * FROM USERDATA WHERE PHONE=CAST(? AS NUMERIC)";
        Cursor cursor = sld.rawQuery(sql4, new String[]{phoneNumber});
        // With no matching user, null is returned before any entry lookup.
        if (cursor.getCount() == 0) {
            return null;
        }
        cursor.moveToFirst();
        // The first column of USERDATA is taken as the user id; this relies on the table's column
        // order.
        final String userId = cursor.getString(0);

        //entry table query
        String sql5 = "select * from ENTRY a INNER JOIN USERDATA b ON a.USERID=b.UserId " +
                "   where a.USERID=CAST(? AS NUMERIC) and unix = CAST(? AS NUMERIC)";
        cursor = sld.rawQuery(sql5, new String[]{userId, unix});
        int entryCursorCount = cursor.getCount();
        UserModel userModel = new UserModel();
        UserModel mh = new UserModel();
        UserModel ev = new UserModel();
        // "5" marks a model that no query filled. It is replaced by 0, 1 or 2 when the user,
        // morning or evening query returns a row.
        userModel.setIsChecked("5");
        mh.setIsChecked("5");
        ev.setIsChecked("5");
        String Mdl = "SELECT UserId,ClientName,AccountType,IsFate,rate, fat,FATERATE , EVENING,MORNING ," +
                "(SELECT AMOUNT FROM PAYMENT e WHERE e.userid = a.userid AND e.unix = CAST(? AS NUMERIC)),jdate" +
                "  ,a.PHONE,ISSNF,SNFRATE,SNF,a.ISMORNING,a.ISEVENING,a.SELLERMOBILE  FROM USERDATA a   WHERE  a.jdate <= CAST(? AS NUMERIC) AND a.isactive=1" +
                "  and UserId=CAST(? AS NUMERIC)";
        // The first placeholder is for the payment subquery, the second for the join date, and the
        // third for the user id.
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
            // Missing rate and fat values default to "0" so that later numeric parsing does not
            // fail. The ISFAT flag is left as read.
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

        // The morning and evening queries run only when the user has some entry at this timestamp.
        // The morning result is attached with setUserModel and the evening result with
        // setUserModel1.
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
                // For a morning entry, the quantity also serves as the balance.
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
                // For an evening entry, the quantity also serves as the balance.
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
        // Only the last assigned cursor is closed here.
        cursor.close();
        return userModel;
    }


    // Get Table Entry
    public UserModel GetEntry(String at, String isMe, String D, String nameid, String sellid, String prstflag, String bonusint) {
        ArrayList<UserModel> models = new ArrayList<>();
        UserModel fmodel = new UserModel();
        String sql;
        ArrayList<String> args = new ArrayList<>();
        // avg: quantity total, avg1: rows with a rate, avg2: rate sum, avg3: bill total, avg4: paid total
        Double avg = 0.0, avg1 = 0.0, avg2 = 0.0, avg3 = 0.0, avg4 = 0.0;
        // The merged branch runs only when D equals today's timestamp and no seller is chosen. It
        // left-joins ENTRY, so every active user of the account type appears, and each missing
        // entry field falls back to the user's default from USERDATA.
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
            sql = sql + ",(SELECT AMOUNT FROM PAYMENT e WHERE e.userid = a.userid AND e.unix = a.unix) ,b.jdate" +
                    ",b.PHONE,(CASE WHEN a.ISSNF IS NULL THEN b.ISSNF ELSE a.ISSNF END),(CASE WHEN a.SNFRATE IS NULL THEN b.SNFRATE ELSE a.SNFRATE END),(CASE WHEN a.SNF IS NULL THEN b.SNF ELSE a.SNF END),b.SELLERMOBILE FROM USERDATA b " +
                    "left join ENTRY a ON b.USERID = a.USERID  and a.isme = CAST(? AS NUMERIC) AND a.ISSP=CAST(? AS NUMERIC) AND a.unix = CAST(? AS NUMERIC) WHERE  b.AccountType = CAST(? AS NUMERIC) AND b.jdate <= CAST(? AS NUMERIC) AND b.isactive=1 ";
            // These arguments must stay in the order of the placeholders: the three join
            // conditions first, then account type and join date in WHERE.
            args.add(isMe);
            args.add(at);
            args.add(D);
            args.add(at);
            args.add(D);
            // Morning users are flagged with 1 and evening users with 2, so these literals are not
            // interchangeable with isMe.
            if (isMe.equals("1")) {
                sql = sql + " AND b.ismorning = 1 ";
            } else
                sql = sql + " AND b.isevening = 2 ";
            if (nameid.length() != 0) {
                // Quotes are doubled so that a name containing ' stays inside the SQL string
                // literal built below. The match is a prefix match on both name and id.
                String pattern = nameid.replace("'", "''");
                sql = sql + " AND ( CLIENTNAME LIKE '" + pattern + "%' OR b.UserId LIKE '" + pattern + "%') ";
            }
        } else {
            // This probe only decides which query follows. When any matching entries exist for the
            // day, shift and type, only users with entries are listed by the inner join.
            // Otherwise, users are listed with their default quantities.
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
                // This query binds D twice, first for the payment subquery and then for the join
                // date, with the account type in between.
                args.add(D);
                args.add(at);
                args.add(D);
                if (nameid.length() != 0) {
                    String pattern = nameid.replace("'", "''");
                    sql = sql + " AND ( CLIENTNAME LIKE '" + pattern + "%' OR UserId LIKE '" + pattern + "%') ";
                }
            }
        }
        // The seller filter is appended after every branch, so its placeholder must be the last
        // argument. The alias a exists in each branch, as ENTRY or as USERDATA.
        if (!sellid.equals("0")) {
            sql = sql + " AND a.SELLERMOBILE=CAST(? AS NUMERIC) ";
            args.add(sellid);
        }
        // ORDER BY must come last, after all appended filters.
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

                    // With ISFAT "1" the rate is fat times fat rate plus the bonus, for example
                    // fat 6.5 at 7.0 with bonus 2 gives 45.5 + 2 = 47.5. Otherwise the stored rate
                    // is used as is. A null ISFAT column would throw here, because nothing above
                    // replaces it.
                    if (fat.equals("1")) {
                        rate = (Double.parseDouble(fat1) * Double.parseDouble(f));
                        // The row counts toward the average before the bonus is added, so a zero
                        // fat product with a bonus still is not counted, yet the bonus still goes
                        // into avg2.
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
                    // The quantity column must parse as a number; a null or non-numeric quantity
                    // throws, while only the payment amount below is defaulted and guarded.
                    double rowBill = Double.parseDouble(balance) * rate;
                    avg3 = avg3 + rowBill;
                    advance = cur.getString(8);
                    // The payment subquery yields null when no PAYMENT row matches, so blank or
                    // null becomes 0 before parsing.
                    if (advance == null || advance.trim().equals("")) {
                        advance = "0";
                    }
                    double paid = 0.0;
                    try {
                        paid = Double.parseDouble(advance);
                    } catch (Exception ignored) {
                    }
                    avg4 = avg4 + paid;
                    other.setBill(String.format("%.2f", rowBill));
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
        fmodel.setAreaId(String.format("%.2f", avg3));
        // avg2 / avg1 is the mean rate over rows whose rate was nonzero, for example rates 40 and
        // 50 give 90 / 2 = 45.00. When no row had a nonzero rate, avg1 stays 0 and the Double
        // division formats as NaN or Infinity instead of throwing.
        fmodel.setAdvance(String.format("%.2f", (avg2 / avg1)));
        fmodel.setBalance(String.format("%.2f", avg));
        // This is the full query row count, so it can exceed the number of models kept by the
        // 399-row cap above.
        fmodel.setTotal(String.valueOf(cur.getCount()));
        return fmodel;
    }

}
