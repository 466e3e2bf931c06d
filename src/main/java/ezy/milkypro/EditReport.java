/*
 * Lets the user edit one day's milk entry for a customer: morning and evening quantities, each
 * priced by a flat rate, by fat and fat rate, or by an SNF and SNF-fat lookup, plus the amount
 * paid. onCreate reads the customer id, the entry's unix date, the sale/purchase flag and a list
 * position from the Intent. Loaddata then reads the day's two records on a background thread and
 * fills the form, and LoadSnfListTask afterwards supplies the SNF suggestions. onClick checks each
 * session against its pricing mode and writes both records and the payment. SaveMonthBalance then
 * recomputes the month's balance, adds the previous month's stored balance, and closes the screen
 * with RESULT_OK.
 */
package ezy.milkypro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import ezy.milkypro.database.Database;
import ezy.milkypro.extra.Dialogs;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.models.UserModel;

import java.util.ArrayList;
import java.util.Locale;

public class EditReport extends AppCompatActivity implements View.OnClickListener {
    private EditText mqty, eqty, fat, fatrate, rate, paid, morningfat, morningfatrate, morningrate;
    private Button save;
    private TextView month;
    private SharedPreferences sp;
    /**
     * id, y, issp, name and unix come straight from Intent extras as strings; unix is parsed with
     * Long.parseLong wherever ManageDate needs a day, month or year from it.
     */
    String unix, m, id, y, name,issp;
    /**
     * Index into list1 of the row whose paid amount is shown in the payment field.
     */
    private int counter;
    /**
     * list1 is the list passed in the Intent, while list is overwritten by SaveMonthBalance with
     * the month's rows.
     */
    ArrayList<UserModel> list, list1;
    UserModel model;
    /**
     * Every use below opens the database just before its calls and closes it right after, on
     * whichever thread runs them.
     */
    private Database db = new Database(this);
    private LinearLayout ispayment, showfat, showrate, showmorningfat, showmorningrate,
            showmorningsnf, showeveningsnf;
    /**
     * Pricing mode per session, isfat1 for morning and isfat2 for evening: "0" is flat rate, "1"
     * is fat and fat rate, "2" is SNF. Only Loaddata sets them, and onClick reads them to decide
     * which fields are required.
     */
    String isfat1 = "0", isfat2 = "0";
    /**
     * Suggestion sources for the SNF fields; they start empty and are replaced by LoadSnfListTask.
     */
    ArrayList<String> salesnffatlist = new ArrayList<>(), salesnflist = new ArrayList<>();
    AutoCompleteTextView morningsnffat,morningsnf,eveningsnf,eveningsnffat;

    @Override
    protected void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(R.layout.editreport);
        sp = getSharedPreferences("MILKYSTATE", Context.MODE_PRIVATE);
        init();

        showmorningsnf = findViewById(R.id.showmorningsnf);
        morningsnffat = findViewById(R.id.morningsnffat);
        morningsnf = findViewById(R.id.morningsnf);
        showeveningsnf = findViewById(R.id.showeveningsnf);
        eveningsnffat = findViewById(R.id.eveningsnffat);
        eveningsnf = findViewById(R.id.eveningsnf);
        // Choosing a suggestion in either morning SNF field runs the morning rate lookup; the
        // evening listeners below do the same for the evening rate.
        morningsnffat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                snfrate(true);
            }
        });
        morningsnf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                snfrate(true);
            }
        });
        eveningsnffat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                snfrate(false);
            }
        });
        eveningsnf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                snfrate(false);
            }
        });


        // COUNTER and unix must be present and numeric, since Integer.parseInt and Long.parseLong
        // below throw NumberFormatException on null or non-numeric text.
        Intent intent = getIntent();
        id = intent.getStringExtra("ID");
        y = intent.getStringExtra("Y");
        issp = intent.getStringExtra("ISSP");
        name = intent.getStringExtra("NAME");
        unix = intent.getStringExtra("unix");

        // Any exception while reading the LIST extra is ignored and only leaves list1 unassigned,
        // so onCreate carries on.
        try {
            list1 = (ArrayList<UserModel>) intent.getExtras().getSerializable("LIST");
        } catch (Exception ignored) {
        }
        // Only the presence of ISPAY matters, whatever its value; it hides the payment row.
        if (intent.getStringExtra("ISPAY") != null) {
            ispayment.setVisibility(View.GONE);
        }

        final ActionBar ab = getSupportActionBar();
        ab.setTitle(name);
        ab.setDisplayHomeAsUpEnabled(true);
        counter = Integer.parseInt(intent.getStringExtra("COUNTER"));
        // The label joins the day of the entry's date with the month name looked up from its month
        // number, separated by a space.
        month.setText(ManageDate.UNIXDate(Long.parseLong(unix)) + " " + ManageDate.GetMonthName(Integer.parseInt(ManageDate.UNIXMonth(Long.parseLong(unix)))));
        // The day's records are read off the main thread; the form is filled in
        // Loaddata.onPostExecute.
        new Loaddata().execute();
    }

    /**
     * ism true selects the morning fields and writes the looked-up price into morningrate, false
     * uses the evening fields and rate. The lookup passes SNF first and fat second and runs only
     * when both are non-empty, so picking the first of the two suggestions changes nothing.
     */
    private void snfrate(boolean ism) {
        if (ism) {
            String f = morningsnffat.getText().toString().trim();
            String n = morningsnf.getText().toString().trim();
            if (!TextUtils.isEmpty(f) && !TextUtils.isEmpty(n)) {
                db.open();
                String r = db.getSnfRatePrice(n, f);
                morningrate.setText(r);
                db.close();
            }
        } else {
            String f = eveningsnffat.getText().toString().trim();
            String n = eveningsnf.getText().toString().trim();
            if (!TextUtils.isEmpty(f) && !TextUtils.isEmpty(n)) {
                db.open();
                String r = db.getSnfRatePrice(n, f);
                rate.setText(r);
                db.close();
            }
        }

    }

    /**
     * Must run after setContentView and before the Intent handling in onCreate, which already uses
     * ispayment.
     */
    private void init() {
        ispayment = findViewById(R.id.ispayment);
        fat = findViewById(R.id.fat);
        fatrate = findViewById(R.id.fatrate);
        showfat = findViewById(R.id.showfat);
        showrate = findViewById(R.id.showrate);
        showmorningfat = findViewById(R.id.showmorningfat);
        showmorningrate = findViewById(R.id.showmmorningrate);
        month = findViewById(R.id.month);
        save = findViewById(R.id.save);
        mqty = findViewById(R.id.rmorn);
        eqty = findViewById(R.id.reve);
        rate = findViewById(R.id.rate);
        paid = findViewById(R.id.repaid);
        morningfat = findViewById(R.id.morningfat);
        morningfatrate = findViewById(R.id.morningfatrate);
        morningrate = findViewById(R.id.morningrate);

        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String mom = mqty.getText().toString().trim();
        String eve = eqty.getText().toString().trim();
        String rt = rate.getText().toString().trim();
        String ft = fat.getText().toString().trim();
        String ftr = fatrate.getText().toString().trim();
        String mrt = morningrate.getText().toString().trim();
        String mft = morningfat.getText().toString().trim();
        String mftr = morningfatrate.getText().toString().trim();
        String pd = paid.getText().toString().trim();

        String eveningsnfm = eveningsnf.getText().toString().trim(),
                eveningsnffatm = eveningsnffat.getText().toString().trim(),
                morningsnfm = morningsnf.getText().toString().trim(),
                morningsnffatm = morningsnffat.getText().toString().trim();

        // a flags a missing quantity or payment; b and c flag missing evening and morning pricing
        // fields, set below.
        boolean a = mom.equals("") || eve.equals("") || pd.equals(""), b = false, c = false;

        // With isfat2 "1" the fat and fat rate are required, with "2" the SNF and SNF fat, and any
        // other value requires only the flat rate. For example, isfat2 "2" with an empty evening
        // SNF sets b.
        if (isfat2.equals("1")) {
            if (ft.equals("") || ftr.equals("")) {
                b = true;
            }
        } else if (isfat2.equals("2")) {
            if (eveningsnfm.equals("") || eveningsnffatm.equals("")) {
                b = true;
            }
        } else if (rt.equals("")) {
            b = true;
        }

        // The same rule for the morning session, driven by isfat1.
        if (isfat1.equals("1")) {
            if (mft.equals("") || mftr.equals("")) {
                c = true;
            }
        } else if (isfat1.equals("2")) {
            if (morningsnfm.equals("") || morningsnffatm.equals("")) {
                c = true;
            }
        } else if (mrt.equals("")) {
            c = true;
        }


        // Fields are trimmed strings, so an empty field, one the checks above let through, is
        // stored as "0".
        if (mom == null || mom.isEmpty())
            mom = "0";
        if (eve == null || eve.isEmpty())
            eve = "0";
        if (rt == null || rt.isEmpty())
            rt = "0";
        if (ft == null || ft.isEmpty())
            ft = "0";
        if (ftr == null || ftr.isEmpty())
            ftr = "0";
        if (pd == null || pd.isEmpty())
            pd = "0";
        if (mrt == null || mrt.isEmpty())
            mrt = "0";
        if (mft == null || mft.isEmpty())
            mft = "0";
        if (mftr == null || mftr.isEmpty())
            mftr = "0";
        if (eveningsnfm == null || eveningsnfm.isEmpty())
            eveningsnfm = "0";
        if (eveningsnffatm == null || eveningsnffatm.isEmpty())
            eveningsnffatm = "0";
        if (morningsnfm == null || morningsnfm.isEmpty())
            morningsnfm = "0";
        if (morningsnffatm == null || morningsnffatm.isEmpty())
            morningsnffatm = "0";

        // A lone "-", "." or ".0" is stored as "0", so a half-typed number is saved as zero. "-5"
        // or "0." are kept as typed.
        if ((mom.length() == 1 && mom.equals("-"))
                || (mom.length() == 1 && mom.equals("."))
                || (mom.length() == 2 && mom.equals(".0")))
            mom = "0";
        if ((eve.length() == 1 && eve.equals("-"))
                || (eve.length() == 1 && eve.equals("."))
                || (eve.length() == 2 && eve.equals(".0")))
            eve = "0";
        if ((rt.length() == 1 && rt.equals("-"))
                || (rt.length() == 1 && rt.equals("."))
                || (rt.length() == 2 && rt.equals(".0")))
            rt = "0";
        if ((pd.length() == 1 && pd.equals("-"))
                || (pd.length() == 1 && pd.equals("."))
                || (pd.length() == 2 && pd.equals(".0")))
            pd = "0";
        if ((ft.length() == 1 && ft.equals("-"))
                || (ft.length() == 1 && ft.equals("."))
                || (ft.length() == 2 && ft.equals(".0")))
            ft = "0";
        if ((ftr.length() == 1 && ftr.equals("-"))
                || (ftr.length() == 1 && ftr.equals("."))
                || (ftr.length() == 2 && ftr.equals(".0")))
            ftr = "0";
        if ((mrt.length() == 1 && mrt.equals("-"))
                || (mrt.length() == 1 && mrt.equals("."))
                || (mrt.length() == 2 && mrt.equals(".0")))
            mrt = "0";
        if ((mft.length() == 1 && mft.equals("-"))
                || (mft.length() == 1 && mft.equals("."))
                || (mft.length() == 2 && mft.equals(".0")))
            mft = "0";
        if ((mftr.length() == 1 && mftr.equals("-"))
                || (mftr.length() == 1 && mftr.equals("."))
                || (mftr.length() == 2 && mftr.equals(".0")))
            mftr = "0";

        if ((eveningsnfm.length() == 1 && eveningsnfm.equals("-"))
                || (eveningsnfm.length() == 1 && eveningsnfm.equals("."))
                || (eveningsnfm.length() == 2 && eveningsnfm.equals(".0")))
            eveningsnfm = "0";
        if ((eveningsnffatm.length() == 1 && eveningsnffatm.equals("-"))
                || (eveningsnffatm.length() == 1 && eveningsnffatm.equals("."))
                || (eveningsnffatm.length() == 2 && eveningsnffatm.equals(".0")))
            eveningsnffatm = "0";
        if ((morningsnfm.length() == 1 && morningsnfm.equals("-"))
                || (morningsnfm.length() == 1 && morningsnfm.equals("."))
                || (morningsnfm.length() == 2 && morningsnfm.equals(".0")))
            morningsnfm = "0";
        if ((morningsnffatm.length() == 1 && morningsnffatm.equals("-"))
                || (morningsnffatm.length() == 1 && morningsnffatm.equals("."))
                || (morningsnffatm.length() == 2 && morningsnffatm.equals(".0")))
            morningsnffatm = "0";

        // Nothing is written unless the quantities, the payment and both sessions' pricing fields
        // were all filled in.
        if (!a && !b && !c) {
            // The evening record is marked with isMorning "2", and its quantity is passed through
            // setMorning.
            UserModel m1 = new UserModel();
            m1.setMorning(eve);
            m1.setIsSalePurchase(issp);
            m1.setIsMorning("2");
            m1.setRate(rt);
            m1.setFat(ft);
            m1.setFatRate(ftr);
            m1.setId(id);
            m1.setDate(unix);
            m1.setSnf(eveningsnfm);
            m1.setSnfRate(eveningsnffatm);

            // One open connection serves both report updates and the payment update and is closed
            // once after them.
            db.open();
            db.UpdateReportA(m1);

            // The morning record is marked with isMorning "1". The paid amount is set on it only
            // after its report update and is then written by UpdatePayment.
            final UserModel u2 = new UserModel();
            u2.setMorning(mom);
            u2.setIsSalePurchase(issp);
            u2.setIsMorning("1");
            u2.setRate(mrt);
            u2.setFat(mft);
            u2.setFatRate(mftr);
            u2.setSnf(morningsnfm);
            u2.setSnfRate(morningsnffatm);
            u2.setId(id);
            u2.setDate(unix);
            db.UpdateReportA(u2);
            u2.setPayed(pd);
            db.UpdatePayment(u2);

            db.close();
            // The balance is recomputed on a background thread only after this connection is
            // closed; that task closes the screen when done.
            new SaveMonthBalance().execute();
        } else
            Dialogs.Alert("Please fill all the fields", this);

    }

    /**
     * Loads the day's records for the customer, date and sale/purchase flag, and shows them.
     */
    private class Loaddata extends AsyncTask<Void, Void, Void> {

        ArrayList<UserModel> list;

        @Override
        protected void onPostExecute(Void result) {
            // Index 0 is read as the morning record and index 1 as the evening record, so
            // getTodayEntry must return at least two entries.
            UserModel m1 = list.get(0);

            // Every field starts at "0", so a session whose record has isMorning "0" shows zeros
            // rather than layout defaults.
            morningfat.setText("0");
            morningfatrate.setText("0");
            morningrate.setText("0");
            fat.setText("0");
            fatrate.setText("0");
            rate.setText("0");
            mqty.setText("0");
            eqty.setText("0");

            if (!m1.getIsMorning().equals("0")) {
                mqty.setText(m1.getMorning());
                // SNF is tested before fat, so a record flagged for both is shown in SNF mode;
                // that mode also shows the rate row, which holds the looked-up price.
                if (m1.getIsSnf().equals("1")) {
                    isfat1 = "2";
                    showmorningsnf.setVisibility(View.VISIBLE);
                    morningrate.setText(m1.getRate());
                    morningsnffat.setText(m1.getSnfRate());
                    morningsnf.setText(m1.getSnf());
                    showmorningrate.setVisibility(View.VISIBLE);
                    showmorningfat.setVisibility(View.GONE);
                } else if (m1.getIsFat().equals("1")) {
                    isfat1 = m1.getIsFat();
                    morningfat.setText(m1.getFat());
                    morningfatrate.setText(m1.getFatRate());
                    showmorningfat.setVisibility(View.VISIBLE);
                    showmorningrate.setVisibility(View.GONE);
                } else {
                    morningrate.setText(m1.getRate());
                    showmorningfat.setVisibility(View.GONE);
                    showmorningrate.setVisibility(View.VISIBLE);
                }
            }

            // The evening quantity comes from getEvening, while the check for a missing entry
            // still reads getIsMorning.
            UserModel m2 = list.get(1);
            if (!m2.getIsMorning().equals("0")) {
                eqty.setText(m2.getEvening());
                if (m2.getIsSnf().equals("1")) {
                    isfat2 = "2";
                    showeveningsnf.setVisibility(View.VISIBLE);
                    rate.setText(m2.getRate());
                    eveningsnffat.setText(m2.getSnfRate());
                    eveningsnf.setText(m2.getSnf());
                    showrate.setVisibility(View.VISIBLE);
                    showfat.setVisibility(View.GONE);
                } else if (m2.getIsFat().equals("1")) {
                    isfat2 = m2.getIsFat();
                    fat.setText(m2.getFat());
                    fatrate.setText(m2.getFatRate());
                    showfat.setVisibility(View.VISIBLE);
                    showrate.setVisibility(View.GONE);
                } else {
                    rate.setText(m2.getRate());
                    showfat.setVisibility(View.GONE);
                    showrate.setVisibility(View.VISIBLE);
                }
            }

            // The paid amount comes from the Intent's list at counter, not from the database.
            UserModel m3 = list1.get(counter);
            paid.setText(m3.getPayed());
            paid.requestFocus();
            // The suggestion lists load 1000 ms after the form is filled, posted through a Handler
            // created on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new LoadSnfListTask().execute();
                }
            }, 1000);
        }

        @Override
        protected Void doInBackground(Void... params) {
            db.open();
            list = db.getTodayEntry(id, unix,issp);
            db.close();
            return null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow finishes without setting a result, so the caller receives RESULT_CANCELED
        // unless something else set one.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Recomputes the month's running balance behind a progress dialog that cannot be cancelled,
     * then returns RESULT_OK and finishes.
     */
    private class SaveMonthBalance extends AsyncTask<Void, Void, Void> {
        ProgressDialog dg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dg = new ProgressDialog(EditReport.this);
            dg.setMessage("Please wait...");
            dg.setCancelable(false);
            dg.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dg.dismiss();
            setResult(RESULT_OK);
            finish();

        }

        @Override
        protected Void doInBackground(Void... params) {
            db.open();
            // Builds the report for the month and year of the edited entry, using the customer's
            // fat setting from GetIsFat.
            model = db.GetMonthReport(
                    id,
                    ManageDate.UNIXMonth(Long.parseLong(unix)),
                    ManageDate.UNIXYear(Long.parseLong(unix)),
                    issp,
                    false,db.GetIsFat(id)
            );
            list = model.getModel();

            // The carried balance is updated only when the month report has rows.
            if (list != null && list.size() != 0) {

                double u,
                        mm = Double.parseDouble(model.getBalance()),
                        mme = Double.parseDouble(model.getMorning()),
                        e = Double.parseDouble(model.getEvening());

                mm = Double.parseDouble(model.getBalance());
                // u is the month's balance less the amount paid; for example, balance 1500.5 and
                // paid 1000 give 500.5.
                u = mm - Double.parseDouble(model.getPayed());
                // f1 is the whole part and f2 the fraction. When the fraction's text is longer
                // than five characters, u is rounded to two decimals in Locale.US so the point
                // stays '.'. For example, 100.3333333 becomes 100.33, while 500.5 has fraction
                // "0.5" and is kept.
                long f1 = (long) u;
                double f2 = u - f1;
                if (f2 != 0 && String.valueOf(f2).length() > 5)
                    u = Double.parseDouble(String.format(Locale.US, "%.2f", Float.parseFloat(String.valueOf(u))));

                // add the previous month's stored balance to this month's balance
                int mPrev = Integer.parseInt(ManageDate.UNIXMonth(Long.parseLong(unix))), yPrev = Integer.parseInt(ManageDate.UNIXYear(Long.parseLong(unix)));
                // Steps back one month; month 1 wraps to month 12 of the previous year.
                mPrev -= 1;

                if (mPrev <= 0) {
                    mPrev = 12;
                    yPrev--;
                }
                // The stored balance of the previous month must be a numeric string, since it is
                // parsed with Double.parseDouble.
                String lastBal = db.getLastBal(id,
                        String.valueOf(mPrev),
                        String.valueOf(yPrev),issp
                );
                // For example, u of 500.5 plus a previous balance of 200 stores 700.5 for the
                // edited entry's month and year.
                double ub = u + Double.parseDouble(lastBal);
                db.addLastBal(id,
                        String.valueOf(ub),
                        ManageDate.UNIXMonth(Long.parseLong(unix)),
                        ManageDate.UNIXYear(Long.parseLong(unix)),
                        issp
                );
            }

            db.close();
            return null;
        }
    }

    /**
     * Fetches the SNF and fat suggestion lists in the background, then attaches them on the main
     * thread.
     */
    private class LoadSnfListTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // One adapter per list is shared by the morning and evening fields, and a threshold of
            // 1 shows suggestions after the first typed character.
            ArrayAdapter snfAdapter = new ArrayAdapter(EditReport.this, android.R.layout.simple_list_item_1, salesnflist);
            morningsnf.setThreshold(1);
            morningsnf.setAdapter(snfAdapter);
            eveningsnf.setThreshold(1);
            eveningsnf.setAdapter(snfAdapter);

            ArrayAdapter fatAdapter = new ArrayAdapter(EditReport.this, android.R.layout.simple_list_item_1, salesnffatlist);
            morningsnffat.setThreshold(1);
            morningsnffat.setAdapter(fatAdapter);
            eveningsnffat.setThreshold(1);
            eveningsnffat.setAdapter(fatAdapter);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            db.open();
            // The fields are replaced with new lists rather than filled, so the adapters are built
            // from the newly returned lists.
            salesnflist = db.getSnfL();
            salesnffatlist = db.getFatL();
            db.close();
            return null;
        }
    }
}
