/*
 * Shows a member's report for one year: a per-month list plus yearly quantity, amount and paid
 * totals, and a balance that includes the closing balance of the previous December. Load reads the
 * yearly report and that carried balance in the background, and makeList fills the views on the UI
 * thread. Member, ISSP flag and year come from the "ISSP" preferences; reload reads the year "Y"
 * again before loading. Tapping a month opens ReportAfterYear for that month.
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

import ezy.milkypro.adapter.ReportYearlyAdapter;
import ezy.milkypro.database.Database;
import ezy.milkypro.models.UserModel;

import java.util.ArrayList;

public class ReportYearly extends Fragment implements AdapterView.OnItemClickListener
{
	View _view;
	private Database db;
	private LinearLayout heading, noresult;
	private ListView lv;
	private SharedPreferences sharedpreferences;
	private String id, name, yearText, issp, lastba;;
	private UserModel model;
	private TextView mqty, eqty, paid,  amount,advbal;
	private int previousYear;

	private class Load extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog progressDialog;
        /**
         * Holds the task's own copy of the previous year; onPostExecute passes it to makeList,
         * which stores it in the fragment field.
         */
        int previousYear;

		String lastbal;
		public Load()
		{
			progressDialog = new ProgressDialog(getActivity());
		}

		@Override
		protected void onPostExecute(Void result)
		{
            progressDialog.dismiss();
			makeList(lastbal,previousYear);
		}

		@Override
		protected void onPreExecute()
		{
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			db.open();
			model = db.GetYearlyReport(id, issp, yearText);
			// The previous year is one less than the selected year, used to look up the carried
			// balance.
			previousYear =
					Integer.parseInt(yearText);
			--previousYear;
			// closing balance of December of the previous year
			lastbal = db.getLastBal(id, "12", String.valueOf(previousYear), issp);
			db.close();
			return null;
		}
	}
	boolean isloaded = false;

	@Override
	public void setUserVisibleHint(final boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isResumed() && !isloaded) {
			new Load().execute();
		}
	}
	/**
	 * Reads "Y" again so a year changed elsewhere in preferences is picked up.
	 */
	public void reload() {
		yearText = sharedpreferences.getString("Y", "0");
		new Load().execute();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.reportyearly, container, false);
		db = new Database(getActivity());
		_view = v;
		lv = v.findViewById(R.id.list);
		lv.setOnItemClickListener(this);
		heading = v.findViewById(R.id.heading);
		noresult = v.findViewById(R.id.noresult);
		mqty = v.findViewById(R.id.mqty);
		eqty = v.findViewById(R.id.eqty);
		paid = v.findViewById(R.id.paid);
		amount = v.findViewById(R.id.amount);
		advbal = v.findViewById(R.id.advbal);

		sharedpreferences = getActivity().getSharedPreferences("ISSP",
				Context.MODE_PRIVATE);
		id = sharedpreferences.getString("ID", "0");
		issp = sharedpreferences.getString("ISSP", "0");
		name = sharedpreferences.getString("NAME", "");
		yearText = sharedpreferences.getString("Y", "0");

		if (getUserVisibleHint()&&!isloaded)
			new Load().execute();
		return v;
	}

	/**
	 * Expects a finished Load; the previous year number is carried in the model's IsDelete field
	 * and the carried balance string in L.
	 */
	public UserModel getModel() {
		model.setYear(yearText);
		model.setL(lastba);
		model.setIsDelete(String.valueOf(previousYear));
		return model;
	}

	private void makeList(String lb, int year)
	{
		previousYear = year;

		lastba = lb;
		ArrayList<UserModel> list = model.getModel();
		if (list != null)
		{
			// A year whose isActive count is "0" is treated like an empty list.
			if (list.size() != 0 && !model.getIsActive().equals("0"))
			{
				ReportYearlyAdapter adapter = new ReportYearlyAdapter(
						getActivity(), model.getModel());
				lv.setAdapter(adapter);
				heading.setVisibility(View.VISIBLE);
				noresult.setVisibility(View.GONE);
				mqty.setText(String.format("%.2f", Float.parseFloat(model.getMorning())));
				eqty.setText(String.format("%.2f", Float.parseFloat(model.getEvening())));
				amount.setText(String.format("%.2f",Float.parseFloat(model.getBalance())));
				paid.setText(String.format("%.2f",Float.parseFloat(model.getPayed())));
				TextView lastadvbal = _view.findViewById(R.id.lastadvbal);
				// Year net due is amount minus paid; adding the carried balance gives the final
				// figure, e.g. 12000 - 11500 = 500 plus an advance of -200 gives "Bal : 300".
				double amt = Double.parseDouble(model.getBalance())-Double.parseDouble(model.getPayed());
				double finalbal = amt + Double.parseDouble(lb);
				// The carried balance is labelled with the previous year and shown as a rounded
				// whole number, "Adv" when negative.
				if(Double.parseDouble(lb)>=0) {
					lastadvbal.setText(year+" Bal : "+Math.round(Double.parseDouble(lb)));
				}
				else{
					lastadvbal.setText(year+" Adv : "+Math.round(-Double.parseDouble(lb)));
				}
				if(finalbal>=0) {
					advbal.setText("Bal : "+Math.round(finalbal));
				}
				else{
					advbal.setText("Adv : "+Math.round(-finalbal));
				}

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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		final Intent intent = new Intent(getActivity(), ReportAfterYear.class);
		intent.putExtra("ID", this.id);
		intent.putExtra("NAME", name);
		// List position 0 is sent as month 1, position 1 as month 2, and so on.
		intent.putExtra("M", String.valueOf(position + 1));
		intent.putExtra("ISSP", issp);
		intent.putExtra("ISPAY", "0");
		intent.putExtra("Y", yearText);
		startActivityForResult(intent, 1);
	}
}
