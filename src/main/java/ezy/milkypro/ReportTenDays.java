/*
 * Shows one user's milk report for a ten-day period, together with quantity, rate, amount and
 * advance/balance totals. onCreateView picks the period that contains today and reads the user id,
 * name and ISSP flag from shared preferences. Each Load task queries the database on a background
 * thread and stores the results in fields such as model, isfat and issnf. AfterLoad then fills the
 * list and the summary views on the UI thread. A load starts when the fragment is visible and
 * resumed, when either date changes, on reload, or on a matching activity result.
 */
package ezy.milkypro;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ezy.milkypro.adapter.ReportMonthAdapter;
import ezy.milkypro.database.Database;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.extra.PrintJob;
import ezy.milkypro.models.UserModel;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

public class ReportTenDays extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener{

	private TextView startdate,enddate,total,mqty,eqty,tqty,paid,advbal,rate,amount;
	private LinearLayout heading,noresult;
	private String isfat,issnf,issp,id,name,bname;
	private SharedPreferences sharedpreferences,sharedpreferences1;
	private Database db;
	private ListView lv;
	private String day,month,year;
	private String start,end;
	Dialog dialog;
	private ArrayList<UserModel> list;
	private UserModel model;
	boolean REPORTFAT;
	View _view;
	private int sellercount;
	private String sellermobile,lastDay,phone;

	byte FONT_TYPE;
	private String file,msgf="";
	private int counter = 0;
	//---ListView---
	private ListView listview;
	private ArrayList<String> itemList = new ArrayList<String>();
	private PrintJob printJob;
	//------

    private static BluetoothSocket btsocket;
    private static OutputStream outputStream;

	/**
	 * Covers the case where the fragment becomes visible after its view exists. onCreateView
	 * covers the case where it was already visible and loads while isloaded is false.
	 */
	@Override
	public void setUserVisibleHint (boolean visible) {
		super.setUserVisibleHint(visible);
		if (visible && isResumed()) {
			if(!isloaded) {
				new Load().execute();
			}
		}
	}

	boolean isloaded = false, isimage = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.reportcustom, container, false);
		db = new Database(getActivity());

		_view =  view;

		total = view.findViewById(R.id.total);
		lv = view.findViewById(R.id.list);
		lv.setOnItemClickListener(this);
		heading = view.findViewById(R.id.heading);
		noresult = view.findViewById(R.id.noresult);
		mqty = view.findViewById(R.id.mqty);
		eqty = view.findViewById(R.id.eqty);
		tqty = view.findViewById(R.id.tqty);
		rate = view.findViewById(R.id.rate);
		amount = view.findViewById(R.id.amount);
		paid = view.findViewById(R.id.paid);
		advbal = view.findViewById(R.id.advbal);
		
		//====================
		sharedpreferences = getActivity().getSharedPreferences("ISSP", getActivity().MODE_PRIVATE);
		id = sharedpreferences.getString("ID", "0");
		issp = sharedpreferences.getString("ISSP", "0");
		name = sharedpreferences.getString("NAME", "");
		
		//==================
		
		startdate = view.findViewById(R.id.startdate);
		enddate = view.findViewById(R.id.enddate);
		
		startdate.setOnClickListener(this);
		enddate.setOnClickListener(this);
		
		day = ManageDate.Date();
		month = ManageDate.Month();
		year = ManageDate.Year();
		
		// Expects ManageDate.Date() to return a numeric day string. For example, day 15 selects
		// the period from 11 to 20.
		int d = Integer.parseInt(day);
		
		// Pick the ten-day period that contains today
		if (d <= 10)
		{
			day = "1";
			lastDay = "10";
		}
		else if (d > 10 && d <= 20)
		{
			day = "11";
			lastDay = "20";
		}
		else
		{
			day = "21";
			// The last period runs from day 21 to whatever ManageDate.getLastDate returns for this
			// month and year.
			lastDay =  ManageDate.getLastDate(Integer.parseInt(month), Integer.parseInt(year));
		}
		// The display text is the day, the first three characters of the month name, and the year.
		startdate.setText(day+" "+ManageDate.GetMonthName(Integer.parseInt(month)).substring(0,3)+" "+year);
		enddate.setText(lastDay+" "+ManageDate.GetMonthName(Integer.parseInt(month)).substring(0,3)+" "+year);
		
		// These timestamps form the range that Load passes to GetMonthReport.
		start = ManageDate.componentTimeToTimestamp(year, month, day);
		end = ManageDate.componentTimeToTimestamp(year, month, lastDay);
		if(this.getUserVisibleHint()){
			if(!isloaded) {
				new Load().execute();
			}
		}

		return view;
	}
	public void reload() {
		new Load().execute();
	}

	/**
	 * Copies the current flags, the month and year, the displayed dates, and the advance/balance
	 * label into model, then returns it. model stays null until a Load has finished, so calling
	 * this earlier throws NullPointerException.
	 */
	public UserModel getModel() {
		this.model.setIsFat(isfat);
		this.model.setIsSnf(issnf);
		this.model.setMonth(String.valueOf(month));
		this.model.setYear(String.valueOf(year));
		this.model.setStartdate(startdate.getText().toString().trim());
		this.model.setEnddate(enddate.getText().toString().trim());
		this.model.setIsActive(advbal.getText().toString().trim());

		return this.model;
	}

	
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	
	
	//==============
	private void AfterLoad() {
		// getModel on the loaded summary model returns the per-row list that fills the ListView.
		list = model.getModel();
		
		if(list != null)
		{
			if(list.size() != 0)
			{
	            ReportMonthAdapter la = new ReportMonthAdapter(getActivity(), list, true);
				lv.setAdapter(la);
				// Scrolls back to the row last tapped, which onItemClick stores in counter.
				lv.setSelection(counter);
				
				heading.setVisibility(View.VISIBLE);
				noresult.setVisibility(View.GONE);

				total.setText(model.getIsActive()+" day");
				mqty.setText(String.format("%.3f",Float.parseFloat(model.getMorning())));
				eqty.setText(String.format("%.3f",Float.parseFloat(model.getEvening())));

				// The average rate is the amount divided by the total quantity. For example, 900 /
				// (12 + 18) = 30. Math.round then drops the fraction, so 30.4 is shown as "30.00".
				String avgrat = String.valueOf(Double.parseDouble(model.getBalance()) / (Double.parseDouble(model.getMorning())+Double.parseDouble(model.getEvening())));
				double avgrate = Math.round(Double.parseDouble(avgrat));
				rate.setText(String.format("%.2f",Float.parseFloat(String.valueOf(avgrate)))); 
				
				paid.setText(model.getPayed());

				double bal = Double.parseDouble(model.getBalance());
				
				amount.setText(String.format("%.2f",Float.parseFloat(String.valueOf(bal))));

				// A non-negative result is shown as a balance; a negative one is shown as an
				// advance without its sign. For example, 900 - 1000 = -100 becomes "Advance :
				// 100".
				double abal = bal - Double.parseDouble(model.getPayed());

				// Rounds to two decimals only when the fractional part prints longer than five
				// characters. For example, 12.345678 has fraction text "0.345678...", so it
				// becomes 12.35. Locale.US keeps the decimal point that parseDouble needs.
				if((abal - (long)abal) != 0 )
				{
					if((String.valueOf(abal - (long)abal)).length() > 5)
					{
						abal = Double.parseDouble(String.format(Locale.US, "%.2f", Float.parseFloat(String.valueOf(abal))));
					}
				}

				if(abal >= 0) {
					advbal.setText("Balance : "+Math.round(abal)+"");
				}
				else {
					advbal.setText("Advance : "+Math.round(-(abal))+"");
				}

				double tq = Double.parseDouble(model.getMorning()) + Double.parseDouble(model.getEvening());

				if((tq - (long)tq) != 0 )
				{
					if((String.valueOf(tq - (long)tq)).length() > 5)
					{
						tq = Double.parseDouble(String.format(Locale.US, "%.2f", Float.parseFloat(String.valueOf(tq))));
					}
				}
				// Shows the plain double text, so 30 appears as "30.0".
				tqty.setText(String.valueOf(tq));

		     	
			}
			else
			{
				heading.setVisibility(View.GONE);
				noresult.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			
			heading.setVisibility(View.GONE);
			noresult.setVisibility(View.VISIBLE);
		}
	}

	
	@Override
	public void onClick(View v)
	{
		// Asks the host activity to open its calendar, passing true for the start date. The host
		// must be a ShowReportA, or the cast throws ClassCastException.
		switch (v.getId()) {
		case R.id.enddate:
			((ShowReportA)getActivity()).openCal(false);
			break;
		case R.id.startdate:
			((ShowReportA)getActivity()).openCal(true);
			break;
		}
	}

	
	/**
	 * Updates the range and its label, then reloads straight away. setEnd below works the same way
	 * for the end of the range.
	 */
	public void setStart(String timestamp, String display) {
		start = timestamp;
		startdate.setText(display);
		new Load().execute();
	}
	public void setEnd(String timestamp, String display) {
		end = timestamp;
		enddate.setText(display);
		new Load().execute();
	}
	

	@Override
	public void onActivityResult ( int requestCode, int resultCode, Intent data){

		// Reloads only for request code 1 when the result is RESULT_OK.
		if (resultCode == getActivity().RESULT_OK && requestCode == 1) {
			new Load().execute();
		}

	}

	/**
	 * Loads the report data in the background.
	 */
	private class Load extends AsyncTask<Void, Void, Void> {
		/**
		 * The dialog is built when the task object is created, and it cannot be cancelled while
		 * the query runs.
		 */
		ProgressDialog dg = new ProgressDialog(getActivity());
		@Override
		protected void onPostExecute(Void result) {
			//Here we come back to the UI Thread
			dg.dismiss();
			AfterLoad();
		}

		@Override
		protected void onPreExecute() {
			dg.setMessage("Loading...");
			dg.setCancelable(false);
			dg.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			//Background Thread Goes here
			db.open();
			// isfat is read first because GetMonthReport takes it as an argument.
			isfat =  db.GetIsFat(id);

			model = db.GetMonthReport(id, start,end, issp, true, isfat);

			phone = db.getPhone(id);
			issnf =  db.GetIsSNF(id);
			db.close();
			// The connection is closed and opened again before the seller queries.
			db.open();
			sellercount = db.getSellerCounta();
			// msgf and sellermobile are assigned only when the seller count is zero. Otherwise
			// they keep their earlier values, and msgf starts out empty.
			if(sellercount==0){
				msgf = "Send to " + db.getSellerNameByUserId(id);
				sellermobile = db.getSellerMobileByUserId(id);
			}
			db.close();

			return null;
		}

	}

	//---Multi Threading---

	private void showTotals(double morning, double evening, double balance, double amount, double paid) {
		mqty.setText(String.format("%.3f",Float.parseFloat(String.valueOf(morning))));
		eqty.setText(String.format("%.3f",Float.parseFloat(String.valueOf(evening))));

		this.paid.setText(String.valueOf(paid));

		// Here the label is "Bal" or "Adv" with three decimals, computed from the summed amount
		// minus the amount paid.
		double abal = amount - paid;

		if(abal >= 0) {
			advbal.setText("Bal : "+String.format("%.3f",Float.parseFloat(String.valueOf(abal)))+"");
		}
		else {
			advbal.setText("Adv : "+String.format("%.3f",Float.parseFloat(String.valueOf(-(abal))))+"");
		}

		double tq = morning + evening;

		if((tq - (long)tq) != 0 )
		{
			if((String.valueOf(tq - (long)tq)).length() > 5)
			{
				// Uses the same trimming rule as AfterLoad, but rounds to three decimals.
				tq = Double.parseDouble(String.format(Locale.US, "%.3f", Float.parseFloat(String.valueOf(tq))));
			}
		}
		tqty.setText(String.valueOf(tq));

		// The rate is the amount divided by the summed quantity. A quantity of zero gives Infinity
		// or NaN.
		String avgrat = String.valueOf(amount / (tq));
		double avgrate = Double.parseDouble(avgrat);
		rate.setText(String.format("%.3f",Float.parseFloat(String.valueOf(avgrate))));

		// The amount is shown rounded to a whole number.
		this.amount.setText(String.valueOf(Math.round(amount)));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		counter = position;
	}

	//Multi Threading Load end

	private class TotalsTask extends AsyncTask<Void, Void, Void> {

		/**
		 * These running sums are filled on the background thread, and onPostExecute passes them to
		 * showTotals on the UI thread.
		 */
		private double mrn=0, eve=0, ratio=0, am=0, paid=0, bal=0;
		private double morning=0, evening=0, rate=0;
		private ArrayList<UserModel> models;

		public TotalsTask(ArrayList<UserModel> models) {
			this.models = models;
		}

		@Override
		protected void onPostExecute(Void result) {
			showTotals(mrn, eve, bal, am, paid);
		}


		@Override
		protected Void doInBackground(Void... params) {

			for(UserModel model : models) {

				morning = Double.parseDouble(model.getMorning());
				evening = Double.parseDouble(model.getEvening());

				// Rows with IsFat "1" are priced as fat times fat rate; other rows use their flat
				// rate. For example, fat 6.5 × rate 7 = 45.5, and morning 2 plus evening 3 adds
				// 227.5 to am.
				if(model.getIsFat().equals("1")) {
					rate = Double.parseDouble(model.getFat()) * Double.parseDouble(model.getFatRate());
				}else {
					rate = Double.parseDouble(model.getRate());
				}
				am += (morning + evening) * rate;
				mrn += morning;
				eve += evening;
				// Each row's paid amount is added to the total paid, whatever pricing the row
				// uses.
				paid += Double.parseDouble(model.getPayed());
			}
			return null;
		}
	}
}
