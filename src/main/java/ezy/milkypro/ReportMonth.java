/*
 * Shows one member's milk report for the month and year stored in the "ISSP" shared preferences. A
 * Load task reads the fat and SNF flags and the month report from the Database off the UI thread.
 * AfterLoad then fills the list and summary views, nets payments out of the month's amount, adds
 * the previous month's balance and writes the new balance back. Load starts once the fragment is
 * visible and resumed, from reload, or after EditReport returns RESULT_OK for request 1. getModel
 * copies strings built in AfterLoad into the model, so it gives complete data only after a load
 * has finished.
 */
package ezy.milkypro;

import android.app.ProgressDialog;
import android.content.Context;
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
import ezy.milkypro.models.UserModel;

import java.util.ArrayList;
import java.util.Locale;

public class ReportMonth extends Fragment implements AdapterView.OnItemClickListener {
	private ListView lv;
	private ArrayList<UserModel> list;
	private LinearLayout heading, noresult;
	private UserModel model;
	private TextView total, mqty, eqty, rate, amount, advbal, paid, tqty;
	/**
	 * Position of the last tapped row; AfterLoad scrolls the list back to it, so reloading after
	 * an edit keeps the user's place.
	 */
	private int counter = 0;
	public String id, y, m, issp, name, _d, isfat, issnf;
	private Database db;
	public int _year, _month;
	/**
	 * Label strings built in AfterLoad: the double-underscore forms use full words ("Last
	 * Advance", "Balance") and the single-underscore forms use abbreviations; a negative amount is
	 * shown as its magnitude and labelled as an advance.
	 */
	public double lastbal;
	public String __lat, _lat;
	public String __bbal, _bbal, _paid;

	private SharedPreferences sharedpreferences;
	boolean isloaded = false;
	View _view;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loading needs the fragment to be both visible and resumed; if it becomes visible before
		// its view exists, onCreateView starts the load instead.
		if (isVisibleToUser) {
			if (isResumed()) {
				if (!isloaded)
					new Load().execute();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.reportmonth, container, false);
		db = new Database(getActivity());
		_view = view;
		total = view.findViewById(R.id.total);
		lv = view.findViewById(R.id.list);
		lv.setOnItemClickListener(this);
		heading = view.findViewById(R.id.heading);
		noresult = view.findViewById(R.id.noresult);
		mqty = view.findViewById(R.id.mqty);
		eqty = view.findViewById(R.id.eqty);
		rate = view.findViewById(R.id.rate);
		tqty = view.findViewById(R.id.tqty);
		amount = view.findViewById(R.id.amount);
		paid = view.findViewById(R.id.paid);
		advbal = view.findViewById(R.id.advbal);
		sharedpreferences = getActivity().getSharedPreferences("ISSP",
				Context.MODE_PRIVATE);
		// Missing keys fall back to "0", so the parseInt calls below get 0 rather than an empty
		// string.
		id = sharedpreferences.getString("ID", "0");
		issp = sharedpreferences.getString("ISSP", "0");
		name = sharedpreferences.getString("NAME", "");
		y = sharedpreferences.getString("LY", "0");
		m = sharedpreferences.getString("M", "0");
		_d = id + m + y;

		 _year = Integer.parseInt(y);		 
		_month = Integer.parseInt(m);
		if (getUserVisibleHint()) {
			if (!isloaded)
				new Load().execute();
		}
		return view;
	}

	public void reload() {

		new Load().execute();

	}

	/**
	 * Stores the balance text through setIsActive and the last-balance text through setAreaId,
	 * together with the flags and the period, into the loaded model and returns that same
	 * instance.
	 */
	public UserModel getModel() {
		model.setIsActive(__bbal);
		model.setAreaId(__lat);
		model.setIsFat(isfat);
		model.setIsSnf(issnf);
		model.setMonth(String.valueOf(_month));
		model.setYear(String.valueOf(_year));
		return model;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * The ProgressDialog is built in the constructor, so a Load must be created while the fragment
	 * is attached; onPreExecute shows it as non-cancelable and onPostExecute dismisses it before
	 * AfterLoad updates the views on the UI thread.
	 */
	private class Load extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;

		public Load() {
			progressDialog = new ProgressDialog(getActivity());
		}

		@Override
		protected void onPostExecute(final Void unused) {
			progressDialog.dismiss();

			AfterLoad();

		}

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(final Void... args) {
			// The database is opened and closed inside the task; AfterLoad reopens it on its own
			// for the balance carry-forward.
			db.open();
			isfat = db.GetIsFat(id);
			model = db.GetMonthReport(id, m, y, issp, false, isfat);
			issnf = db.GetIsSNF(id);
			db.close();
			return null;
		}
	}

	private void AfterLoad() {
		list = model.getModel();

		// A null list and an empty list both hide the heading and show the no-result panel.
		if (list != null) {
			if (list.size() != 0) {

				ReportMonthAdapter adapter = new ReportMonthAdapter(
						getActivity(), list);
				lv.setAdapter(adapter);
				lv.setSelection(counter);

				total.setText(model.getIsActive() + " day");
				heading.setVisibility(View.VISIBLE);
				noresult.setVisibility(View.GONE);
				
				mqty.setText(String.format("%.3f",
						Float.parseFloat(model.getMorning())));
				eqty.setText(String.format("%.3f",
						Float.parseFloat(model.getEvening())));
				// The average rate is the month's amount divided by total litres; for example, an
				// amount of 450 over 10 morning plus 5 evening litres gives 30.00.
				double xrate = Double.parseDouble(model.getBalance())
						/ (Double.parseDouble(model.getMorning()) + Double
								.parseDouble(model.getEvening()));
				rate.setText(String.format("%.2f",
						Float.parseFloat(String.valueOf(xrate))));
				paid.setText(model.getPayed());
				_paid = "Paid : " + model.getPayed();
				double a = Double.parseDouble(model.getBalance());
				amount.setText(String.format("%.2f",
						Float.parseFloat(String.valueOf(a))));

				// a becomes the month's amount minus payments, for example 450 − 200 = 250.
				a = a - Double.parseDouble(model.getPayed());
				long rand = 0;
				double subPart = 0;

				// The fraction is split off only to decide on rounding: for 250.125 the subPart
				// string "0.125" has length 5, so the value stays as it is, while 250.1234 gives a
				// longer string and is rounded to 250.12.
				rand = (long) a;
				subPart = a - rand;
				// Round to two decimals only when the fractional part is long
				if (subPart != 0 && String.valueOf(subPart).length() > 5) {
					a = Double.parseDouble(String.format(Locale.US, "%.2f",
							Float.parseFloat(String.valueOf(a))));
				}
				db.open();
				// The previous month wraps across the year, so month 1 of year Y looks up month 12
				// of year Y−1.
				int __month = _month - 1, __year = _year;
				if (__month <= 0) {
					__month = 12;
					__year = __year - 1;
				}
				lastbal = Double.parseDouble(db.getLastBal(id, String
						.valueOf(__month), String.valueOf(__year), issp));
				// A non-negative last balance is money owed; a negative one is an advance, shown
				// as its magnitude. The on-screen text is rounded to whole units, while the stored
				// strings keep two decimals.
				if (lastbal>=0) {
					__lat = "Last Balance : "
							+ String.format("%.2f", lastbal);
					_lat = "Last Bal : "
							+ String.format("%.2f", lastbal);
					TextView ball = _view
							.findViewById(R.id.advballast);
					ball.setText("Last Bal : " + Math.round(lastbal));
				} else {
					_lat = "Last Adv : "
							+ String.format("%.2f", -1 * (lastbal));
					__lat = "Last Advance : "
					+ String.format("%.2f", -1 * (lastbal));
					TextView ball = _view
							.findViewById(R.id.advballast);
					ball.setText("Last Adv : " + Math.round(-1 * (lastbal)));
				}
				// The new balance is the previous balance plus this month's net, for example an
				// advance of −100 plus 250 gives 150; it is saved through addLastBal under the
				// current month and year.
				double balance = lastbal + a;
				db.addLastBal(id, String.valueOf(balance), String.valueOf(_month),
						String.valueOf(_year), issp);
				
				db.close();
				
				if (balance>=0) {
					__bbal = "Balance : " + String.format("%.2f", balance);
					_bbal = "Bal : " + String.format("%.2f", balance);
					advbal.setText("Bal : "
							+ Math.round(balance));
				} else {
					__bbal = "Advance : " + String.format("%.2f", -1 * balance);
					_bbal = "Adv : " + String.format("%.2f", -1 * balance);
					advbal.setText("Adv : "
							+ Math.round(-1 * balance));
				}
				// a is reused for total litres, with the same rounding rule for long fractions
				// before it is displayed.
				a = Double.parseDouble(model.getMorning())
						+ Double.parseDouble(model.getEvening());
				rand = 0;
				subPart = 0;

				rand = (long) a;
				subPart = a - rand;

				if (subPart != 0 && String.valueOf(subPart).length() > 5) {
					a = Double.parseDouble(String.format(Locale.US, "%.2f",
							Float.parseFloat(String.valueOf(a))));
				}

				tqty.setText(String.valueOf(a));

			} else {
				heading.setVisibility(View.GONE);
				noresult.setVisibility(View.VISIBLE);
			}
		}

		else {
			heading.setVisibility(View.GONE);
			noresult.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to request 1, the EditReport launch from onItemClick, triggers a
		// fresh load.
		if (resultCode == getActivity().RESULT_OK) {
			if (requestCode == 1) {
				new Load().execute();

			}
		}
	}

	/**
	 * Sums litres, amounts and payments over a list of entries in the background, then passes the
	 * totals to updateTotals on the UI thread.
	 */
	private class TotalsTask extends AsyncTask<Void, Void, Void> {

		private ArrayList<UserModel> models;
		private double morningTotal = 0, eveningTotal = 0, rateTotal = 0,
				amountTotal = 0, paid = 0, bal = 0, morning = 0, evening = 0;
		private double rate = 0;

		public TotalsTask(ArrayList<UserModel> models) {
			this.models = models;

		}

		@Override
		protected void onPostExecute(final Void unused) {
			// bal fills the rateTotal slot, but updateTotals overwrites that parameter with amount
			// minus paid before reading it.
			updateTotals(morningTotal, eveningTotal, bal, amountTotal, paid);
		}

		@Override
		protected Void doInBackground(final Void... args) {

			for (UserModel model : models) {
				morning = Double.parseDouble(model.getMorning());
				evening = Double.parseDouble(model.getEvening());
				// A day's rate is fat times fat rate when its IsFat flag is "1", and the stored
				// rate otherwise; for example, 4 + 2 litres at fat 6.5 × 5 = 32.5 add 195 to
				// amountTotal.
				if (model.getIsFat().equals("1")) {
					rate = Double.parseDouble(model.getFat())
							* (Double.parseDouble(model.getFatRate()));
				} else
					rate = Double.parseDouble(model.getRate());
				amountTotal += (morning + evening) * rate;
				morningTotal += morning;
				eveningTotal += evening;
				paid = paid + Double.parseDouble(model.getPayed());
			}

			return null;
		}
	}

	private void updateTotals(double morningtotal, double eveningTotal,
			double rateTotal, double amttotal, double paidtotal) {
		mqty.setText(String.format("%.3f",
				Float.parseFloat(String.valueOf(morningtotal))));
		eqty.setText(String.format("%.3f",
				Float.parseFloat(String.valueOf(eveningTotal))));
		paid.setText(String.valueOf(paidtotal));
		// The net due is amount minus payments; a negative result is shown as a positive advance
		// with three decimals.
		rateTotal = amttotal - paidtotal;
		if (rateTotal >= 0) {
			advbal.setText("Bal : "
					+ String.format("%.3f",
							Float.parseFloat(String.valueOf(rateTotal))));
		} else {
			rateTotal = -1 * rateTotal;
			advbal.setText("Adv : "
					+ String.format("%.3f",
							Float.parseFloat(String.valueOf(rateTotal))));
		}

		// morningtotal now holds total litres, rounded to three decimals when its fraction string
		// is long; the rate shown below is the amount divided by this total.
		morningtotal += eveningTotal;
		long rand = (long) morningtotal;
		double subPart = morningtotal - rand;

		if (subPart != 0 && String.valueOf(subPart).length() > 5)
			morningtotal = Double.parseDouble(String.format(Locale.US, "%.3f",
					Float.parseFloat(String.valueOf(morningtotal))));
		tqty.setText(String.valueOf(morningtotal));

		rate.setText(String.format("%.3f",
				Float.parseFloat(String.valueOf(amttotal / morningtotal))));

		amount.setText(String.valueOf(Math.round(amttotal)));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long itemId) {

		Intent intent;

		// The position is remembered so that AfterLoad can restore the scroll position after
		// EditReport returns; request code 1 is the one onActivityResult checks.
		counter = position;
		intent = new Intent(getActivity(), EditReport.class);
		intent.putExtra("NAME", name);
		intent.putExtra("COUNTER", String.valueOf(position));
		intent.putExtra("ISSP", issp);
		intent.putExtra("ID", id);
		intent.putExtra("Y", y);
		// The date comes from the row at the tapped position in the loaded model, the same
		// ArrayList that AfterLoad assigned to list and that is sent below as "LIST".
		intent.putExtra("unix", model.getModel().get(position).getDate());

		Bundle bundleObject = new Bundle();
		bundleObject.putSerializable("LIST", list);
		intent.putExtras(bundleObject);
		startActivityForResult(intent, 1);

	}

}
