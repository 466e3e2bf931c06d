package ezy.milkypro.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.extra.N;
import ezy.milkypro.models.UserModel;

import java.util.ArrayList;

/**
 * Reads ENTRY, PAYMENT, LASTBAL and USERDATA through sld, which must already hold an open database
 * before any method here runs. The month and year lookups, the unix ranges and the user, account
 * type and seller ids are all handled inside these methods.
 */
public class Database {

	SQLiteDatabase sld;


	/**
	 * Returns one user's month totals and adds the previous month's carried balance on top. Here
	 * "morning" and "evening" are money from columns 3 and 4, not quantities. Fat entries are
	 * priced without BONUS.
	 */
	public UserModel GetBalanceForLoadTotal(String UID, String month,String year, String accountType) {

		UserModel userData = new UserModel();

		// previous month (and year) for the carried-over balance
		int Mon = Integer.parseInt(month);
		int Y = Integer.parseInt(year);
		// January wraps to December of the year before, so month "1" of 2024 looks up the carried
		// balance for 12/2023.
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
		// Every argument is bound as text, so CAST(? AS NUMERIC) makes the comparison against the
		// numeric columns numeric rather than textual.
		query = query + " a.issp = CAST(? AS NUMERIC) ";
		// GROUP BY a.USERID gives one row per user. Each correlated subquery then totals that
		// user's entries for the same account type, month and year.
		query = query + " AND a.M = CAST(? AS NUMERIC) AND a.Y = CAST(? AS NUMERIC) AND a.USERID=CAST(? AS NUMERIC) GROUP BY a.USERID order by b.PRIORITY";

		// The bound values fill the placeholders in text order: account type, month, year, user
		// id.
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

				// N.FilterNumber runs before parsing, so the value given to Double.parseDouble has
				// passed through it.
				morn = N.FilterNumber(morn);
				even = N.FilterNumber(even);

				double M = Double.parseDouble(morn);
				double E = Double.parseDouble(even);

				double pay = Double.parseDouble(N.FilterNumber(sqlCursor.getString(5)));

				// Balance here is the month's amount minus payments. Example: 300 + 200 earned and
				// 350 paid gives 150, before the carried balance is added.
				bal = bal + (((M + E) - pay));

				morning = morning + M;
				evening = evening + E;
				amount = amount + (M + E);
				payed = payed + pay;

			} while (sqlCursor.moveToNext());
		}

		String LastBal = getLastBal(UID,PM+"",Y+"",accountType);
		// The carried balance is added once, after the loop, so it is counted no matter how many
		// rows came back, or none.
		bal = bal + Double.parseDouble(LastBal);

		userData.setMorning(String.format("%.2f", morning));
		userData.setEvening(String.format("%.2f", evening));
		userData.setAmount(String.format("%.2f", amount));
		userData.setPayed(String.format("%.2f", payed));
		userData.setBalance(String.format("%.2f", bal));
		// Holds the carried balance on its own, so callers can show it apart from the month's
		// figures.
		userData.setL(String.format("%.2f", Double.parseDouble(LastBal)));
		
		return userData;

	}

	/**
	 * Same query as GetBalanceForLoadTotal, but it returns only the balance, as an unformatted
	 * string.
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
				// An empty or null sum becomes 0 rather than failing in Double.parseDouble.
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

		
		return String.valueOf(bal);

	}
	
	/**
	 * Lists every client of one account type, or of one seller, for a month, with a per-client
	 * balance split into owed and advance. Amounts include BONUS on fat-priced entries.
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
		// Column 8 is last month's carried amount from LASTBAL. PM and Y are written into the SQL
		// as ints rather than bound, so only the other values use placeholders.
		query = query + ",b.userid,b.PHONE,(select AMOUNT from LASTBAL  cf where cf.UID=a.userid and  M = "+PM+" and Y = "+Y+" and cf.ISSP=a.ISSP)"; //6,7,8
		query = query + " FROM ENTRY a INNER JOIN USERDATA b ON a.userid = b.userid WHERE ";
		// A sellerMobile of "0" means filter by account type. Any other value filters by seller,
		// and that value is bound in place of issp.
		query = sellerMobile.equals("0") ? query + " a.issp = CAST(? AS NUMERIC) " :  query + " a.SELLERMOBILE = CAST(? AS NUMERIC)";
		query = query + " AND a.M = CAST(? AS NUMERIC) AND a.Y = CAST(? AS NUMERIC)"
					+ " GROUP BY a.USERID order by b.PRIORITY";
		
		Cursor sqlCursor = sld.rawQuery(query, new String[] { sellerMobile.equals("0") ? issp : sellerMobile, month, year });
		
		// Stays null when no rows match, so the returned model's list is null rather than empty.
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
				// Each client's amount is rounded to a whole number, but the unrounded Amount
				// feeds the balance and the totals.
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
				// The carried balance from column 8 is stored through setIsActive.
				userData.setIsActive(b);
				 
				// Example: amount 500, paid 650 and 0 carried gives -150, stored as advance 150
				// with balance 0.
				double balance = Amount - pay + Double.parseDouble(b);
				
				// A balance of exactly zero goes to this branch, so advance is "0" and balance is
				// "0.0".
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
				// Balances and advances are totalled separately and never net against each other.
				// One client owing 100 and another 50 in advance gives balance 100 and advance 50.
				totalBalance = totalBalance + (Double.parseDouble(userData.getBalance()));
				totalAdvance = totalAdvance + (Double.parseDouble(userData.getAdvance()));

				
			} while (sqlCursor.moveToNext());
		} 
		
		
		umodel.setModel(arrayList);
		// Month totals are rounded to whole numbers. The custom and today summaries format to two
		// decimals instead.
		umodel.setMorning(String.valueOf(Math.round(totalMorning)));
		umodel.setEvening(String.valueOf(Math.round(totalEvening)));
		umodel.setAmount(String.valueOf(Math.round(totalAmount)));
		umodel.setPayed(String.valueOf(Math.round(totalPayed)));
		umodel.setBalance(String.valueOf(Math.round(totalBalance)));
		umodel.setAdvance(String.valueOf(Math.round(totalAdvance)));
		
		return umodel;
	
	}	
	
	/**
	 * Same layout as MonthSummary, but over a UNIX range with both ends included. Fat entries are
	 * priced without BONUS, and there is no seller filter.
	 */
	public UserModel CustomSummary(String issp, String data, String unix1, String unix2) {

		UserModel umodel = new UserModel();
		
		String query = "Select b.clientname"; // 0
		query = query + ",(SELECT sum(qty) from ENTRY x WHERE x.isme = 1 and x.issp = a.issp AND x.UNIX BETWEEN CAST(? AS NUMERIC) AND CAST(? AS NUMERIC) AND x.userid = a.userid GROUP BY x.USERID)";// 1
		query = query+ ",(SELECT sum(qty) from ENTRY x WHERE x.isme = 2 and x.issp = a.issp AND x.UNIX BETWEEN CAST(? AS NUMERIC) AND CAST(? AS NUMERIC) AND x.userid = a.userid GROUP BY x.USERID) "; // 2
		query = query+ ",(select SUM(case when isfat = 1 then fat*fatrate*qty else rate*qty   end) from ENTRY x WHERE x.isme = 1 and x.issp = a.issp AND x.UNIX BETWEEN CAST(? AS NUMERIC) AND CAST(? AS NUMERIC) AND x.userid = a.userid  )"; // 3
		query = query+ ",(select SUM(case when isfat = 1 then fat*fatrate*qty else rate*qty   end) from ENTRY x WHERE x.isme = 2 and x.issp = a.issp AND x.UNIX BETWEEN CAST(? AS NUMERIC) AND CAST(? AS NUMERIC) AND x.userid = a.userid )"; // 4
		query = query+ ",(select sum(amount) from PAYMENT s WHERE s.userid = a.userid AND s.ACCOUNTTYPE  = a.issp AND s.UNIX BETWEEN CAST(? AS NUMERIC) AND CAST(? AS NUMERIC) )"; // 5
		// Column 8 is a literal 0, so no carried balance enters these balances: balance is amount
		// minus paid for the range.
		query = query + ",b.userid,b.PHONE,0"; // 6,7,8
		query = query + " FROM ENTRY a INNER JOIN USERDATA b ON a.userid = b.userid WHERE a.unix ";
		query = query + " BETWEEN CAST(? AS NUMERIC) AND CAST(? AS NUMERIC) AND ";
		query = query + " a.issp = CAST(? AS NUMERIC)";
		query = query + " GROUP BY a.USERID order by b.PRIORITY";
		
		// Thirteen values fill the placeholders in text order: unix1/unix2 for each of the five
		// subqueries, then for the outer range, then issp. Adding or removing a range condition
		// means changing this array in step.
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
				// Unlike the month summary, each client's amount keeps two decimals here.
				userData.setAmount(String.format("%.2f",Amount));
				
				
				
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
		umodel.setMorning(String.format("%.2f",totalMorning));
		umodel.setEvening(String.format("%.2f",totalEvening));
		umodel.setAmount(String.format("%.2f",totalAmount));
		umodel.setPayed(String.format("%.2f",totalPayed));
		umodel.setBalance(String.format("%.2f",totalBalance));
		umodel.setAdvance(String.format("%.2f",totalAdvance));
		
		return umodel;
	
	}
	
	/**
	 * Summarises only entries whose UNIX equals today's timestamp from ManageDate. Entries stored
	 * with any other stamp for the same day are not matched.
	 */
	public UserModel TodaySummary(String issp, String sellerMobile) {
		
		// Built from the current year, month and date through ManageDate and bound as the first
		// placeholder.
		String today = ManageDate.componentTimeToTimestamp(ManageDate.Year(),ManageDate.Month(), ManageDate.Date());
		UserModel umodel = new UserModel();		
		
		String query = "Select b.clientname"; // 0
		query = query + ",(SELECT sum(qty) from ENTRY x WHERE x.isme = 1 and x.issp = a.issp AND x.UNIX=a.UNIX AND x.userid = a.userid GROUP BY x.USERID)";// 1
		query = query+ ",(SELECT sum(qty) from ENTRY x WHERE x.isme = 2 and x.issp = a.issp AND x.UNIX=a.UNIX AND x.userid = a.userid GROUP BY x.USERID) "; // 2
		query = query+ ",(select SUM(case when isfat = 1 then (fat*fatrate*qty)+BONUS else rate*qty   end) from ENTRY x WHERE x.isme = 1 and x.issp = a.issp AND x.UNIX=a.UNIX AND x.userid = a.userid  )"; // 3
		query = query+ ",(select SUM(case when isfat = 1 then (fat*fatrate*qty)+BONUS else rate*qty   end) from ENTRY x WHERE x.isme = 2 and x.issp = a.issp AND x.UNIX=a.UNIX AND x.userid = a.userid )"; // 4
		// Payments count only when their UNIX equals the entry day's stamp, the same exact match
		// used for entries.
		query = query+ ",(select sum(amount) from PAYMENT s WHERE s.userid = a.userid AND s.ACCOUNTTYPE  = a.issp AND s.UNIX=a.UNIX )"; // 5
		query = query + ",b.userid,b.PHONE,0"; // 6,7,8
		query = query + " FROM ENTRY a INNER JOIN USERDATA b ON a.userid = b.userid WHERE a.unix";
		query = query + " =CAST(? AS NUMERIC) AND ";
		// No space is written before a.SELLERMOBILE. It relies on the trailing space of the
		// preceding "AND ".
		query = sellerMobile.equals("0") ? query + " a.issp = CAST(? AS NUMERIC)" : query + "a.SELLERMOBILE=CAST(? AS NUMERIC)";
		query = query + " GROUP BY a.USERID order by b.PRIORITY";
		
		// Today's stamp comes first, then either issp or sellerMobile, matching the order of the
		// two placeholders.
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
				userData.setAmount(String.format("%.2f",Amount));
				
				
				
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
		umodel.setMorning(String.format("%.2f",totalMorning));
		umodel.setEvening(String.format("%.2f",totalEvening));
		umodel.setAmount(String.format("%.2f",totalAmount));
		umodel.setPayed(String.format("%.2f",totalPayed));
		umodel.setBalance(String.format("%.2f",totalBalance));
		umodel.setAdvance(String.format("%.2f",totalAdvance));
		
		return umodel;
	
	}
	
	
	
}
