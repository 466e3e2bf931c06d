package ezy.milkypro.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.models.UserModel;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Every method runs queries on sld and reads results by column index, so each SELECT must keep its
 * column order.
 */
public class Database {

    SQLiteDatabase sld;
    ContentValues cv = null;
    /**
     * ITEM "1" is the morning session and anything else the evening one. DATE is a unix timestamp
     * string, and seller "0" means no seller filter. The returned model wraps the row list, and
     * its spare fields carry the totals.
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

            // Each CASE picks the saved ENTRY value when one exists and the client default
            // otherwise. Morning reads MORNING, evening reads EVENING.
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
            // The payment subquery and the remaining columns must stay in this order. The row loop
            // reads columns 8 to 14 by index.
            query+=
                    ",(SELECT AMOUNT FROM PAYMENT e WHERE e.userid = a.userid AND e.unix = a.unix) " +
                    ",b.jdate"
                    +",b.PHONE" +
                    ",(CASE WHEN a.ISSNF IS NULL THEN b.ISSNF ELSE a.ISSNF END)," +
                    "(CASE WHEN a.SNFRATE IS NULL THEN b.SNFRATE ELSE a.SNFRATE END)," +
                    "(CASE WHEN a.SNF IS NULL THEN b.SNF ELSE a.SNF END),b.SELLERMOBILE FROM USERDATA b " +
                    "left join ENTRY a ON b.USERID = a.USERID " +
                    " and a.isme = ?   AND a.unix = ? WHERE  "+ " b.jdate <= ? AND b.isactive=1 ";
            // Arguments are added in the order their placeholders appear: isme, unix, jdate, then
            // the search pair, then the seller.
            Collections.addAll(args, ITEM, DATE, DATE);

            // Evening clients are flagged with 2, not 1.
            if(ITEM.equals("1"))
                query=query+ " AND b.ismorning = 1 ";
            else
                query=query+ " AND b.isevening = 2 ";

            query = SEARCH.length() == 0 ? query : query + " AND ( CLIENTNAME LIKE ? OR b.UserId LIKE ?) ";
            Collections.addAll(args, searchArgs);

        }
        else
        {
            // This probe only decides between showing saved entries and showing defaults. Its
            // cursor is used for nothing else.
            query="select * from ENTRY where unix = ? and  isme = ?";
            ArrayList<String> entryArgs = new ArrayList<>();
            Collections.addAll(entryArgs, DATE, ITEM);

            if (!seller.equals("0")) {
                query = query+" AND SELLERMOBILE=? ";
                entryArgs.add(seller);
            }
            Cursor cursor = sld.rawQuery(query,entryArgs.toArray(new String[0]));
            // Once any entry exists for this day and session, only clients with a saved entry are
            // listed, through the inner join.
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
                // With no saved entries, each client's defaults are listed. The payment subquery
                // is bound to DATE because no ENTRY row exists to join on.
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
                // The first DATE binds the payment subquery and the second binds jdate, in
                // placeholder order.
                Collections.addAll(args, DATE, DATE);
                query = SEARCH.length() == 0 ? query : query + " AND ( CLIENTNAME LIKE ? OR UserId LIKE ?) ";
                Collections.addAll(args, searchArgs);
            }
        }

        // The seller clause is added after the search arguments so that its argument lands last in
        // args.
        if (!seller.equals("0")) {
            query = query+" AND a.SELLERMOBILE=? ";
            args.add(seller);
        }
        // ORDER BY goes last because every WHERE clause must come before it.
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

                // Missing rate, fat or fat-rate values count as "0", so the parsing below sees a
                // number.
                if(rate==null)
                    rate = "0";
                if(fat==null)
                    fat = "0";
                if(fatRate==null)
                    fatRate= "0";

                double userRate;
                // Fat pricing multiplies fat by its rate, for example 6.5 × 7 = 45.5. Otherwise
                // the flat rate is used. Only nonzero rates are counted in total.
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
                // Column 7 is the quantity. For example, a quantity of 2.5 at a rate of 45.5 gives
                // a bill of 113.75.
                double bill = Double.parseDouble(itemSold) * userRate;
                // Account type "100" adds to the net figures and every other type subtracts from
                // them. The same rule applies to payments and quantities below.
                if(m.getIsSalePurchase().equals("100"))
                    netbill = netbill+bill;
                else
                    netbill = netbill-bill;

                String getpayed = c.getString(8);
                if(getpayed==null || getpayed.trim().equals(""))
                    getpayed="0";
                double payed = 0;

                // A payment that cannot be parsed counts as 0 instead of failing the whole list.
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

                m.setBill( String.format("%.2f",bill ));
                // The balance field holds the quantity sold, not an amount of money.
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
        // The area id field carries the net bill, formatted to one decimal place.
        model.setAreaId(String.format("%.1f",netbill));
        // The advance field carries the average rate over rows with a nonzero rate. For example,
        // (45.5 + 40) / 2 gives "42.8".
        model.setAdvance(String.format("%.1f",totalitem/total));
        model.setBalance(String.format("%.3f",netbalance));
        // The total field is the number of rows listed.
        model.setTotal(String.valueOf(c.getCount()));
        return model;
    }

    /**
     * AccountType is not used. The lookup goes by id alone.
     */
    public UserModel UserData(String USERID,String AccountType)
    {
        return UserData(USERID);
    }

    /**
     * Removes the client row and all of that client's entries by the same id.
     */
    public void DeleteData(String ID)
    {
        sld.delete("USERDATA","UserId=?",new String[]{ID});
        sld.delete("ENTRY","USERID=?",new String[]{ID});
    }

    /**
     * Returns an empty model with id "0" when no client has this id.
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

    public ArrayList<UserModel> GetClient(String SEARCH)
    {
        Cursor c;
        // Stays null when nothing matches, so callers get null rather than an empty list.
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
     * Returns -100 when a different client already uses the new name. Otherwise it updates or
     * creates the purchase row ("100") and the sale row ("101") under that name, then returns 0.
     */
    public int UpdateBoth(UserModel user)
    {
        // getTotalPayed() holds the client's previous name here
        Cursor c = sld.rawQuery("select * from USERDATA WHERE CLIENTNAME != ? and CLIENTNAME =  ?",
                new String[]{ user.getTotalPayed() , user.getName() });

        if(c.getCount() != 0) return -100;

        // AccountType is left out of values, so the updates below never change a row's type.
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

       // A missing purchase row is inserted, and an existing one is updated.
       Cursor p = sld.rawQuery("select * from USERDATA where clientname = ? and accounttype = ?",
               new String [] {user.getName().trim() , "100"});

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
                   new String[] {user.getName().trim() , "100"});

       // The same values object is reused. From here on, the sale figures replace the purchase
       // figures for the "101" row.
       values.put("FAT",user.getSaleFat());
       values.put("FATERATE",user.getSaleFatRate());
       values.put("MORNING",user.getSaleMorning());
       values.put("EVENING",user.getSaleEvening());
       values.put("RATE",user.getSaleRate());

       Cursor o = sld.rawQuery("select * from USERDATA where clientname = ? and accounttype = ?",
               new String [] {user.getName().trim() , "101"});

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
                   new String[] {user.getName().trim() , "101"});
       return  0;
    }


    /**
     * Returns -100 without inserting anything if the name is taken. Otherwise it inserts one
     * purchase row and one sale row and returns 0.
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
                // The name is checked before the first insert, so a clash never leaves a partial
                // pair behind.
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
     * LIKE with no wildcard acts as a whole-name match, but it ignores ASCII letter case. Returns
     * -100 when any row matches.
     */
    public long checkName(String name)
    {
        Cursor p = sld.rawQuery("SELECT * FROM USERDATA WHERE ClientName LIKE  ?",
                new String[]{String.valueOf(name)});

        if(p.getCount()!=0) return -100;
        return 0;
    }

    /**
     * str is the current client name and type is the account type to update. As in UpdateBoth,
     * getTotalPayed() carries the previous name for the clash check.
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
        sld.update("USERDATA",cv,"clientname=? and accounttype = ?",new String[]{str,type.equals("100")?"101":"100"});

        return 0;
    }

    /**
     * Inserts one USERDATA row with the user's fields. ISDELETED is set to "0", DATE to "0", and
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
        cv.put("DATE","0");
        // The join date is the first of the current month, so the client qualifies for every day
        // of that month in the jdate <= filters.
        cv.put("JDATE",ManageDate.componentTimeToTimestamp(ManageDate.Year(),ManageDate.Month(),"1"));
        long PRIORITY =sld.insert("USERDATA",null,cv);
        cv= null;
        // The new row id doubles as its initial sort priority
        cv= new ContentValues();
        cv.put("PRIORITY",PRIORITY);
        // The update relies on the returned row id being equal to UserId.
        sld.update("USERDATA",cv,"UserId = ?",new String[]{String.valueOf(PRIORITY)});
    }



}
