/*
 * Shows one customer's month report and takes payments against it, carrying the running balance
 * from month to month. Load reads the month's rows and the customer's phone in the background,
 * then makeList fills the list and the totals. makeList also reads the previous month's stored
 * balance, adds this month's outstanding amount and writes the result back under the current
 * month. A payment entered from the keyboard's Done key or from the menu goes through
 * submitPayment and SavePay. Load(true) then reloads the report and either offers an SMS receipt
 * or closes with RESULT_OK.
 */
package ezy.milkypro;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import ezy.milkypro.adapter.ReportMonthAdapter;
import ezy.milkypro.database.Database;
import ezy.milkypro.extra.Dialogs;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.models.UserModel;

import java.util.ArrayList;
import java.util.Locale;

public class PaymentR extends AppCompatActivity implements AdapterView.OnItemClickListener,
        TextView.OnEditorActionListener {
    String ID, bname, month, year, unix, phone, issp;
    /**
     * The previous month's balance read in makeList: a positive value is an amount due, a negative
     * one an advance.
     */
    public double lastbal;
    int _month, _year;
    private UserModel model;
    private Database db = new Database(this);
    private TextView total, tqty, startdate, mqty, eqty, rate, amount, paid, advbal;
    private EditText amountInput;
    ListView listView;
    private LinearLayout heading, noresult;
    private SharedPreferences sharedPreferences;
    /**
     * Read once in onCreate from the "MILKYSTATE" preferences (default false). It decides whether
     * a saved payment opens the messaging app.
     */
    private boolean ispaymentsms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportafteryearaa);

        sharedPreferences = getApplicationContext().getSharedPreferences("MILKYSTATE", MODE_PRIVATE);

        ispaymentsms = sharedPreferences.getBoolean("PAYMENTSMS", false);
        bname = sharedPreferences.getString("businessname", "Milky");

        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);

        amountInput = findViewById(R.id.paymentname);
        listView = findViewById(R.id.list);
        listView.setOnItemClickListener(this);

        Intent i = getIntent();
        ID = i.getStringExtra("ID");
        issp = i.getStringExtra("ISSP");
        month = i.getStringExtra("M");
        year = i.getStringExtra("Y");
        unix = i.getStringExtra("UNIX");
        bar.setTitle(i.getStringExtra("NAME"));

        // The "M" and "Y" extras must be numeric strings; Integer.parseInt throws otherwise. The
        // parsed values are used to find the previous month.
        _month = Integer.parseInt(month);
        _year = Integer.parseInt(year);
        total = findViewById(R.id.total);
        tqty = findViewById(R.id.tqty);
        startdate = findViewById(R.id.startdate);
        heading = findViewById(R.id.heading);
        noresult = findViewById(R.id.noresult);
        mqty = findViewById(R.id.mqty);
        eqty = findViewById(R.id.eqty);
        rate = findViewById(R.id.rate);
        amount = findViewById(R.id.amount);
        paid = findViewById(R.id.paid);
        advbal = findViewById(R.id.advbal);

        startdate.setText(ManageDate.GetMonthName(Integer.parseInt(month)));
        amountInput.setOnEditorActionListener(this);
        amountInput.requestFocus();

        new Load().execute();

    }

    @SuppressLint("SetTextI18n")
    private void makeList() {
        ArrayList<UserModel> dataList = model.getModel();
        if (dataList != null) {
            if (dataList.size() != 0) {
                ReportMonthAdapter mereport = new ReportMonthAdapter(this, dataList);
                listView.setAdapter(mereport);
                heading.setVisibility(View.VISIBLE);
                noresult.setVisibility(View.GONE);
                // The model's isActive value is shown here as a day count.
                total.setText(model.getIsActive() + " day");

                mqty.setText(String.format("%.3f", Float.parseFloat(model.getMorning())));
                eqty.setText(String.format("%.3f", Float.parseFloat(model.getEvening())));

                // The per-unit rate is the month's amount divided by total quantity, rounded to a
                // whole number. Example: 1500 over 30 + 20 gives 30, shown as "30.00".
                double brate = Double.parseDouble(model.getBalance()) / (Double.parseDouble(model.getMorning())
                        + Double.parseDouble(model.getEvening()));
                brate = Double.parseDouble(String.valueOf(Math.round(brate)));
                rate.setText(String.format("%.2f", Float.parseFloat(String.valueOf(brate))));
                paid.setText(model.getPayed());

                double whole = Double.parseDouble(model.getBalance());
                amount.setText(String.format("%.2f", Float.parseFloat(String.valueOf(whole))));

                // The outstanding amount for this month alone is the amount minus paid, e.g. 1500
                // - 1000 = 500. Long fractions are cut to two decimals, as in the quantity step
                // below.
                double osamount = whole - Double.parseDouble(model.getPayed());

                double _whole = (long) osamount;
                double paise = osamount - _whole;

                if (paise != 0 && "" + paise != null && "" + paise != "") {
                    if (String.valueOf(paise).length() > 5) {
                        osamount = Double.parseDouble(String.format(Locale.US, "%.2f", Float.parseFloat(String.valueOf(osamount))));
                    }
                }

                db.open();
                // Steps back one month, wrapping January to December of the previous year.
                // Example: month 1 of 2024 looks up month 12 of 2023.
                int lmonth = _month, lyear = _year;
                lmonth = lmonth - 1;
                if (lmonth <= 0) {
                    lmonth = 12;
                    lyear = lyear - 1;
                }
                lastbal = Double.parseDouble(db.getLastBal(ID, String.valueOf(lmonth), String.valueOf(lyear), issp));
                if (lastbal >= 0)
                    ((TextView) findViewById(R.id.advballast)).setText("Last Bal : " + Math.round(lastbal));
                else
                    ((TextView) findViewById(R.id.advballast)).setText("Last Adv : " + Math.round(-lastbal));

                // Example: a last advance of -200 plus 500 outstanding gives 300, shown as "Bal :
                // 300". This sum is saved as the current month's balance, which next month's view
                // reads as its last balance. Every reload of this screen writes it again.
                double newbal = lastbal + osamount;
                String addbal = String.valueOf(newbal);
                db.addLastBal(ID, addbal, String.valueOf(_month), String.valueOf(_year), issp);

                db.close();

                if (newbal >= 0)
                    advbal.setText("Bal : " + Math.round(newbal));
                else
                    advbal.setText("Adv : " + Math.round(-newbal));

                // The total quantity is printed with String.valueOf, so a whole sum shows as e.g.
                // "50.0".
                double wholet = Double.parseDouble(model.getMorning()) + Double.parseDouble(model.getEvening());

                double _wI = (long) wholet;
                double paiseI = wholet - _wI;

                if (paiseI != 0 && "" + paiseI != null && "" + paiseI != "") {
                    if (String.valueOf(paiseI).length() > 5) {
                        wholet = Double.parseDouble(String.format(Locale.US, "%.2f", Float.parseFloat(String.valueOf(wholet))));
                    }
                }
                tqty.setText(String.valueOf(wholet));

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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.paymentr, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add:
                submitPayment();
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Used both for the first load and, through Load(true), for the reload after a payment is
     * saved. The two uses differ only in notifyPaid.
     */
    private class Load extends AsyncTask<Void, Void, Void> {

        ProgressDialog dg;
        boolean notifyPaid = false;

        public Load() {
        }

        public Load(boolean notifyPaid) {
            this.notifyPaid = notifyPaid;
        }

        @Override
        protected void onPostExecute(Void result) {
            dg.dismiss();
            makeList();
            // The typed text is read before the field is cleared so that the SMS body can quote
            // it. This is the raw input, not the normalised value that SavePay stored.
            String amount = amountInput.getText().toString().trim();
            amountInput.setText("");
            if (notifyPaid) {
                Toast.makeText(PaymentR.this, "Successfully Paid", Toast.LENGTH_SHORT).show();
                // Any exception from starting the messaging app, such as no app handling the
                // Intent, is swallowed. In the SMS branch the activity stays open.
                if (ispaymentsms) {
                    try {
                        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                        smsIntent.setType("vnd.android-dir/mms-sms");
                        smsIntent.putExtra("address", phone);
                        smsIntent.putExtra("sms_body",
                                bname + "\n" + "Amount of Rs " + amount + " is successfully Paid !!");
                        startActivity(smsIntent);
                    } catch (Exception ignored) {
                    }
                } else {
                    // Without SMS, the activity closes with RESULT_OK so the caller can tell that
                    // a payment was made.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            dg = new ProgressDialog(PaymentR.this);
            dg.setMessage("Loading...");
            dg.setCancelable(false);
            dg.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            db.open();
            // The phone is fetched here so that it is ready for the SMS Intent in onPostExecute.
            model = db.GetMonthReport(ID, month, year, issp, false, db.GetIsFat(ID));
            phone = db.getPhone(ID);
            db.close();
            return null;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action submits; other editor actions return false and keep default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitPayment();
            return true;
        }
        return false;
    }

    /**
     * Shared by the menu "add" item and the Done key. An empty amount shows an alert. A lone "-",
     * a lone "." or ".0" is stored as "0", so these never reach the database as written.
     */
    private void submitPayment() {
        String amount = amountInput.getText().toString().trim();
        if (amount.length() != 0) {
            if ((amount.length() == 1 && amount.equals("-")) || (amount.length() == 1 && amount.equals("."))
                    || (amount.length() == 2 && amount.equals(".0")))
                amount = "0";
            new SavePay(amount).execute();
        } else
            Dialogs.Alert("Please enter amount", this);
    }

    /**
     * Stores the payment off the UI thread with the Intent's timestamp. It then chains into
     * Load(true), which refreshes the totals and carried balance and handles notification.
     */
    private class SavePay extends AsyncTask<Void, Void, Void> {

        String amount;

        ProgressDialog dg;

        public SavePay(String amount) {
            this.amount = amount;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dg.dismiss();
            new Load(true).execute();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dg = new ProgressDialog(PaymentR.this);
            dg.setMessage("Please wait...");
            dg.setCancelable(false);
            dg.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            db.open();
            db.AddPayment(amount, ID, unix, issp);
            db.close();
            return null;
        }
    }
}
