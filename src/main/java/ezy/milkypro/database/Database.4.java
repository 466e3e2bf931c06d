package ezy.milkypro.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.models.UserModel;

import java.util.ArrayList;

public class Database {

    SQLiteDatabase sld;


    /*
     * DEFAULT CONTENT VALUES
     */
    ContentValues cv = null;


    public void UpdateAllData(String pastdate,String presentdate,UserModel userModel){
        // For each month of the user's entries, this sums the morning (ISME=1) and evening
        // (ISME=2) amounts and that month's payments. An entry is worth fat*fatrate*qty when ISFAT
        // is 1, otherwise rate*qty; for example fat 4.5, fatrate 8 and qty 10 give 360.
        String sql = "select a.unix, (select sum(case when isfat = 1 then fat*fatrate*qty else rate*qty   end)  from ENTRY x WHERE x.USERID = a.userid AND ISME=1 AND x.ISSP=a.issp AND x.M = a.M and x.Y = a.Y)," +
                "(select sum(case when isfat = 1 then fat*fatrate*qty else rate*qty   end)  from ENTRY x WHERE x.USERID = a.userid AND ISME=2 AND x.ISSP=a.issp AND x.M = a.M and x.Y = a.Y) ,"
                + "(select sum(amount) from PAYMENT j WHERE j.userid = a.userid AND j.accounttype = a.issp and j.M = a.M and j.Y = a.Y group by M )";

        // GROUP BY M yields one row per month in the range, and a.unix is taken from one of that
        // month's rows, so it is only used to find the month and year.
        sql = sql+" FROM ENTRY a WHERE a.userid = ? AND a.issp = ? and a.UNIX BETWEEN ? AND ?  GROUP BY M";

        Cursor cursor = sld.rawQuery(sql,new String[]{userModel.getID(),userModel.getIsSalePurchase(),pastdate,presentdate});

        if(cursor.moveToFirst()){
            do{
                long unix = Long.parseLong(cursor.getString(0));

                //Both Morning and Evening
                String M = cursor.getString(1);
                String E = cursor.getString(2);
                String P = cursor.getString(3);

                // A subquery returns null when a shift or payment has no rows in that month, so
                // null and empty are read as zero before parsing.
                if(M==null) M = "0";  if(M.equals("")) M = "0";
                if(E==null) E = "0";  if(E.equals("")) E = "0";
                if(P==null) P = "0";  if(P.equals("")) P = "0";

                // The month balance is morning plus evening minus paid; for example 360 + 240 -
                // 500 gives 100.00.
                double balance = Double.parseDouble(M)+Double.parseDouble(E)-Double.parseDouble(P);

                // The balance is stored under the month and year of the row's unix time, formatted
                // to two decimals.
                addLastBal(userModel.getID(),String.format("%.2f",balance),ManageDate.UNIXMonth(unix),ManageDate.UNIXYear(unix),userModel.getIsSalePurchase());
            }while (cursor.moveToNext());
        }

        cursor.close();

    }

    /**
     * Builds a yearly report with one child model for each month from ManageDate.GetMonths(). The
     * returned model carries the year totals and the number of months that had entries.
     */
    public UserModel GetYearlyReport(String userID, String ispurchase, String Y){
        UserModel userModel  = new UserModel();
        ArrayList<UserModel> yearlyReport = new ArrayList<>();
        // Every month is filled with zeros first, so months with no entries still appear in the
        // report.
        for(String month : ManageDate.GetMonths()){
            UserModel model = new UserModel();
            model.setName(String.valueOf(ManageDate.GetMonthNumber(month)));
            model.setMonth(month);
            model.setMorning("0");
            model.setEvening("0");
            model.setBalance("0");
            model.setPayed("0");
            yearlyReport.add(model);
        }
        // The first two subqueries total the morning and evening quantities. The next two total
        // the money per shift, and unlike UpdateAllData they add BONUS to fat-based entries.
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
        // Rows are limited to one user, one sale or purchase type and one year Y, with one row per
        // month.
        String fQue = columns+op2+" FROM ENTRY a WHERE " +
                "a.userid = ? AND a.issp " +
                "= ? and a.Y = ? GROUP BY M";

        Cursor cursor = sld.rawQuery(fQue,new String[]{userID,ispurchase,Y});
        double M_ = 0,E_ = 0, B_ = 0, P_ = 0;
        if(cursor.moveToFirst()){
            do{
                String date = cursor.getString(0);
                String xMonth = ManageDate.UNIXMonth(Long.parseLong(date));
                // The month number is turned into a list index, so month 1 maps to slot 0. Values
                // below 1 are pushed to slot 0 so the get call cannot go below the start of the
                // list.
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
                // The balance is the money total of both shifts only. Payments are totalled on
                // their own and are not subtracted here.
                B_ = B_+ (Double.parseDouble(ba) + Double.parseDouble(ev));
                P_ = P_ + Double.parseDouble(pa);

                model.setMorning(morning);
                model.setEvening(evening);
                model.setBalance(String.format("%.2f",(Double.parseDouble(ba)+Double.parseDouble(ev))));
                model.setPayed(String.format("%.2f",(Double.parseDouble(pa))));

                yearlyReport.set(p,model);

            }while (cursor.moveToNext());
        }

        userModel.setMorning(String.valueOf(M_));
        userModel.setEvening(String.valueOf(E_));
        // The year totals for balance and paid are rounded to whole numbers, while each month
        // keeps two decimals.
        userModel.setBalance(String.valueOf(Math.round(B_)));
        userModel.setPayed(String.valueOf(Math.round(P_)));
        userModel.setModel(yearlyReport);
        // IsActive holds the count of months that had entries, not an active flag.
        userModel.setIsActive(String.valueOf(cursor.getCount()));
        return userModel;
    }


    /**
     * This updates only existing ENTRY rows that match the type, shift, user and unix time. If
     * nothing matches, nothing is inserted.
     */
    public void UpdateReportA(UserModel userModel){
        cv = new ContentValues();
        cv.put("RATE", userModel.getRate());
        cv.put("FAT", userModel.getFat());
        cv.put("FATRATE", userModel.getFatRate());
        // The quantity for this shift comes from getMorning whatever the shift is.
        cv.put("QTY", userModel.getMorning());
        cv.put("SNF", userModel.getSnf());
        cv.put("SNFRATE", userModel.getSnfRate());
        String where = "ISSP = ? AND ISME = ? AND USERID = ? AND UNIX = ?";
        sld.update("ENTRY",cv,where,new String[]{
                userModel.getIsSalePurchase(),
                userModel.getIsMorning(),
                userModel.getID(),
                userModel.getDate()
        });
    }

    /**
     * This is an upsert on PAYMENT, keyed by unix time, user and account type.
     */
    public void UpdatePayment(UserModel userModel){
        Cursor cursor = sld.rawQuery("SELECT * FROM PAYMENT WHERE UNIX = ? AND USERID = ? AND ACCOUNTTYPE = ?",
                new String[]{userModel.getDate(),userModel.getID(),userModel.getIsSalePurchase()});

        cv = new ContentValues();
        cv.put("AMOUNT",userModel.getPayed());
        // D, M and Y are only written when the row is new, so an update keeps the original date
        // parts.
        if (cursor.getCount()==0){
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
     * This upserts the morning row and the evening row for one day, then the payment for that day.
     * All three use the same unix time.
     */
    public void UpdateReport(UserModel userModel){
        cv = new ContentValues();
        cv.put("RATE", userModel.getRate());
        cv.put("FAT", userModel.getFat());
        cv.put("FATRATE", userModel.getFatRate());
        cv.put("QTY", userModel.getMorning());
        cv.put("ISFAT", userModel.getIsFat());
        // getDate must be a numeric unix time or the parse throws before anything is written.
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
            // The morning row takes Y from getYear, while the evening row works out Y from the
            // unix time.
            cv.put("Y", userModel.getYear());
            sld.insert("ENTRY",null,cv);
        }

        Cursor E_ = sld.rawQuery("select * from ENTRY WHERE ISSP = ? AND ISME = ? AND USERID = ? AND UNIX = ?",new String[]{userModel.getIsSalePurchase(),"2",userModel.getID(),userModel.getDate()});

        cv = new ContentValues();
        cv.put("RATE", userModel.getRate());
        cv.put("FAT", userModel.getFat());
        cv.put("FATRATE", userModel.getFatRate());
        // QTY is put again below with the evening quantity, and the later put replaces this one.
        cv.put("QTY", userModel.getMorning());
        cv.put("ISFAT", userModel.getIsFat());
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
    }

    /**
     * Always returns two models, morning first and evening second. A shift with no saved entry
     * keeps blank defaults with IsMorning "0".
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
            // The evening quantity goes into the evening field, while the morning row puts its
            // quantity into the morning field.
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


}
