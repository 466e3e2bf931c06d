/*
 * Shows one member's milk report for the current month: a list of daily entries plus totals for
 * morning and evening quantity, average rate, amount, paid and running balance. Load reads the
 * report from Database on a background thread, and AfterLoad fills the views on the UI thread.
 * AfterLoad also writes this month's closing balance back with addLastBal, so each load writes to
 * the database as well as reading from it. The member id, name and ISSP flag come from the "ISSP"
 * preferences, and month and year come from ManageDate when the view is created. Tapping a row
 * opens EditReport, and a RESULT_OK for request 1 runs Load again.
 */
package ezy.milkypro;

import android.app.Activity;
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
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.models.UserModel;

import java.util.ArrayList;
import java.util.Locale;

public class ReportYear extends Fragment implements AdapterView.OnItemClickListener {
    public String id, name;
    public String issp;
    private TextView paid, amount, tqty, total, rate, mqty, eqty, advbal;
    private SharedPreferences sharedpreferences;
    SharedPreferences sp;
    public String y, m;
    private ListView lv;
    int _year, _month;
    public String isfat, issnf;
    private UserModel model;
    View _view;
    /**
     * Closing balance of the previous month as read from the database; a negative value means the
     * member has an advance.
     */
    public double lastbal;
    /**
     * Labelled balance strings built in AfterLoad; the short forms use "Bal"/"Adv" and the long
     * forms "Balance"/"Advance", and getModel copies __bbal and __lat into the model.
     */
    public String _paid, _bbal, _lat, __lat, __bbal;
    private ArrayList<UserModel> list;
    private Database db;
    private LinearLayout heading, noresult;
    /**
     * Position of the last tapped row, restored with setSelection after a reload so the list
     * returns to the entry that was just edited.
     */
    private int counter = 0;

    /**
     * An AsyncTask instance can execute only once, so every refresh (visibility change, reload,
     * activity result) builds a new Load.
     */
    private class Load extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        public Load() {
            // Built in the constructor, so getActivity must be non-null: Load may only be created
            // while the fragment is attached.
            progressDialog = new ProgressDialog(getActivity());
        }

        @Override
        protected void onPostExecute(Void result) {
            AfterLoad();
            progressDialog.dismiss();

        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // One open/close pair wraps all three queries; isfat is read first because
            // GetMonthReport takes it as its last argument.
            db.open();
            isfat = db.GetIsFat(id);
            model = db
                    .GetMonthReport(id, m, y, issp, false, isfat);
            issnf = db.GetIsSNF(id);

            int month = Integer.parseInt(m);
            int year = Integer.parseInt(y);
            if (--month <= 0) {
                month = 12;
                --year;
            }

            db.close();

            return null;
        }
    }

    boolean isloaded = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers the case where the tab becomes visible after the fragment has resumed; the first
        // load when already visible happens in onCreateView instead.
        if (isVisibleToUser && isResumed() && !isloaded) {
            new Load().execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.reportmonth, container, false);
        _view = v;
        sharedpreferences = getActivity().getSharedPreferences("MILKYSTATE",
                Context.MODE_PRIVATE);
        db = new Database(getActivity());
        total = v.findViewById(R.id.total);
        tqty = v.findViewById(R.id.tqty);
        lv = v.findViewById(R.id.list);
        lv.setOnItemClickListener(this);
        heading = v.findViewById(R.id.heading);
        noresult = v.findViewById(R.id.noresult);
        mqty = v.findViewById(R.id.mqty);
        eqty = v.findViewById(R.id.eqty);
        rate = v.findViewById(R.id.rate);
        amount = v.findViewById(R.id.amount);
        paid = v.findViewById(R.id.paid);
        advbal = v.findViewById(R.id.advbal);
        // Replaces the "MILKYSTATE" handle with the "ISSP" file, which holds the selected member
        // read just below.
        sharedpreferences = getActivity().getSharedPreferences("ISSP",
                Context.MODE_PRIVATE);
        id = sharedpreferences.getString("ID", "0");
        issp = sharedpreferences.getString("ISSP", "0");
        name = sharedpreferences.getString("NAME", "");
        y = ManageDate.Year();
        _year = Integer.parseInt(y);

        // Parsing and re-printing drops a leading zero, e.g. "03" becomes "3".
        m = String.valueOf(Integer.parseInt(ManageDate.Month()));
        _month = Integer.parseInt(m);

        if (getUserVisibleHint() && !isloaded) {
            new Load().execute();
        }

        return v;
    }

    /**
     * Expects a finished Load, since model is only set there. Overwrites fields of the shared
     * model: isActive receives the long balance text and areaId the long last-balance text.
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

    public void reload() {
        new Load().execute();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Runs on the UI thread after Load; a null or empty entry list shows the no-result layout
     * instead of the heading.
     */
    private void AfterLoad() {
        list = model.getModel();
        if (list != null) {
            if (list.size() != 0) {
                ReportMonthAdapter adapter = new ReportMonthAdapter(
                        getActivity(), list);
                lv.setAdapter(adapter);
                lv.setSelection(counter);
                heading.setVisibility(View.VISIBLE);
                noresult.setVisibility(View.GONE);
                // isActive holds the count of days with entries, shown with "day".
                total.setText(model.getIsActive() + " " + "day");
                mqty.setText(String.format("%.3f",
                        Float.parseFloat(model.getMorning())));
                eqty.setText(String.format("%.3f",
                        Float.parseFloat(model.getEvening())));
                // Average rate is month amount divided by total quantity, rounded to a whole
                // number, e.g. 1230 / (20.5 + 20.5) = 30 shown as "30.000". With zero quantity
                // this double division gives Infinity or NaN rather than an exception.
                double T = Double.parseDouble(model.getBalance())
                        / (Double.parseDouble(model.getMorning()) + Double
                        .parseDouble(model.getEvening()));
                T = Math.round(T);
                rate.setText(String.format("%.3f", Float.parseFloat(String.valueOf(T))));
                paid.setText(model.getPayed());
                // getBalance holds the month's gross amount; it becomes the net due after paid is
                // subtracted below.
                double _camt = Double.parseDouble(model.getBalance());
                _paid = "Paid : " + model.getPayed();
                amount.setText(String.format("%.3f",
                        Float.parseFloat(String.valueOf(_camt))));
                _camt = _camt - Double.parseDouble(model.getPayed());
                // Rounds to three decimals only when the fractional part prints longer than five
                // characters, e.g. 12.34 - 12 prints as 0.33999999999999986 so the value becomes
                // 12.34, while 0.25 stays as is. Locale.US keeps a dot separator so parseDouble
                // can read it back.
                long e = (long) _camt;
                if (_camt - e != 0)
                    if (String.valueOf(_camt - e).length() > 5)
                        _camt = Double.parseDouble(String.format(Locale.US, "%.3f",
                                Float.parseFloat(String.valueOf(_camt))));
                // This database access runs on the UI thread, unlike the reads in Load.
                db.open();

                // balance carried over from the previous month
                int m1, y1;
                m1 = _month;
                y1 = _year;
                // Steps back one month with wrap: month 1 becomes month 12 of the year before.
                if (--(m1) <= 0) {
                    m1 = 12;
                    --y1;
                }
                lastbal = Double.parseDouble(db.getLastBal(id,
                        String.valueOf(m1), String.valueOf(y1), issp));
                // Zero counts as a balance; the text view shows the rounded whole number while the
                // stored strings keep two decimals.
                if (lastbal >= 0) {
                    __lat = "Last Balance : "
                            + String.format("%.2f", lastbal);
                    _lat = "Last Bal : " + String.format("%.2f", lastbal);
                    TextView txtballast = _view
                            .findViewById(R.id.advballast);
                    txtballast.setText("Last Bal : " + Math.round(lastbal));
                } else {
                    _lat = "Last Adv : " + String.format("%.2f", -lastbal);
                    __lat = "Last Advance : "
                            + String.format("%.2f", -lastbal);
                    TextView txtadvlast = _view
                            .findViewById(R.id.advballast);
                    txtadvlast.setText("Last Adv : " + Math.round(-lastbal));
                }
                // New balance is the carried balance plus this month's net, e.g. an advance of 200
                // (-200) plus 500 due gives "Bal : 300". It is saved as this month's closing
                // balance, which the next month's load reads back as its carried balance.
                double newbal = lastbal + _camt;
                db.addLastBal(id, String.valueOf(newbal),
                        String.valueOf(_month), String.valueOf(_year), issp);
                db.close();
                if (newbal >= 0) {
                    _bbal = "Bal : " + String.format("%.2f", newbal);
                    __bbal = "Balance : " + String.format("%.2f", newbal);
                    advbal.setText("Bal : " + Math.round(newbal));
                } else {
                    _bbal = "Adv : " + String.format("%.2f", -newbal);
                    __bbal = "Advance : " + String.format("%.2f", -newbal);
                    advbal.setText("Adv : " + Math.round(-newbal));
                }
                // Total quantity goes through the same three-decimal trimming before display.
                final double T1 = Double.parseDouble(model.getMorning())
                        + Double.parseDouble(model.getEvening());
                e = (long) T1;
                double T2 = T1;
                if (T1 - e != 0)
                    if (String.valueOf(T1 - e).length() > 5)
                        T2 = Double.parseDouble(String.format(Locale.US, "%.3f",
                                Float.parseFloat(String.valueOf(T1))));

                tqty.setText(String.valueOf(T2));
            } else {
                heading.setVisibility(View.GONE);
                noresult.setVisibility(View.VISIBLE);
            }
        } else {
            heading.setVisibility(View.GONE);
            noresult.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the EditReport launch in onItemClick, so a successful edit
        // refreshes the report.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            new Load().execute();
        }
    }

    /**
     * Fills the summary views from totals; balance is amount minus paid, with a negative result
     * shown as an advance.
     */
    private void updateSummary(double morning, double evening, double rate, double amount, double paid) {
        mqty.setText(String.format("%.3f",
                Float.parseFloat(String.valueOf(morning))));
        eqty.setText(String.format("%.3f",
                Float.parseFloat(String.valueOf(evening))));
        this.rate.setText(String.format("%.3f", Float.parseFloat(String.valueOf(rate))));
        this.paid.setText(String.valueOf(paid));
        this.amount.setText(String.format("%.3f",
                Float.parseFloat(String.valueOf(amount))));

        double bal = amount - paid;
        if (bal >= 0) {
            advbal.setText("Balance : "
                    + String.format("%.3f", Float.parseFloat(String.valueOf(bal))));
        } else {
            advbal.setText("Advance : "
                    + String.format("%.3f", Float.parseFloat(String.valueOf(-bal))));
        }

        final double T1 = morning + evening;
        long e = (long) T1;
        double T2 = T1;
        if (T1 - e != 0)
            if (String.valueOf(T1 - e).length() > 5)
                T2 = Double.parseDouble(String.format(Locale.US, "%.3f",
                        Float.parseFloat(String.valueOf(T1))));

        tqty.setText(String.valueOf(T2));
        // Replaces the rate set above with amount divided by the trimmed total quantity.
        this.rate.setText(String.format("%.3f", Float.parseFloat(String.valueOf(amount / T2))));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Saved so AfterLoad can scroll back to this row after the edit screen returns.
        counter = position;
        final Intent intent = new Intent(getActivity(), EditReport.class);
        intent.putExtra("NAME", name);
        intent.putExtra("COUNTER", String.valueOf(position));
        intent.putExtra("ISSP", issp);
        intent.putExtra("ID", this.id);
        intent.putExtra("Y", y);
        // Entry date is looked up by the same position the adapter used, since both read
        // model.getModel().
        intent.putExtra("unix", model.getModel().get(position).getDate());
        Bundle b = new Bundle();
        b.putSerializable("LIST", list);
        intent.putExtras(b);
        startActivityForResult(intent, 1);
    }

    /**
     * Sums quantity, amount and payment over a list of entries in the background, then passes the
     * totals to updateSummary on the UI thread.
     */
    private class TotalsTask extends AsyncTask<Void, Void, Void> {
        private double tmor = 0, teve = 0, trate = 0, tamt = 0, tpaid = 0, tbal = 0;
        private double _morning = 0, _evening = 0, _camt = 0, _rate = 0;
        private ArrayList<UserModel> models;

        public TotalsTask(ArrayList<UserModel> models) {
            this.models = models;
        }

        @Override
        protected void onPostExecute(Void result) {
            updateSummary(tmor, teve, tbal, tamt, tpaid);
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (UserModel model : models) {
                _morning = Double.parseDouble(model.getMorning());
                _evening = Double.parseDouble(model.getEvening());

                // For fat-based entries the unit price is fat times fat rate, e.g. 6.5 × 7 = 45.5;
                // then (2 + 3) × 45.5 adds 227.5 to the amount. Otherwise the entry's rate is used
                // directly.
                if (model.getIsFat().equals("1")) {
                    _camt = Double.parseDouble(model.getFat());
                    _rate = Double.parseDouble(model.getFatRate());
                    _camt = _camt * _rate;
                } else
                    _camt = Double.parseDouble(model.getRate());
                tamt += ((_morning + _evening) * _camt);
                tmor += _morning;
                teve += _evening;
                tpaid += Double.parseDouble(model.getPayed());
            }
            return null;
        }
    }

}
