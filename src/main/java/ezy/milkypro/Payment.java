/*
 * Shows a payment summary for one customer and records a new payment. onCreate reads the customer
 * ID, the start/end timestamps, the payment timestamp and issp from the launching Intent, then
 * starts Load. Load reads the record on a background thread, and updateSummary fills the views on
 * the UI thread once it is done. The pay button writes the typed amount with the Intent's
 * timestamp and closes the screen.
 */
package ezy.milkypro;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import ezy.milkypro.database.Database;
import ezy.milkypro.extra.Dialogs;
import ezy.milkypro.models.UserModel;
import java.util.Locale;

public class Payment extends AppCompatActivity implements View.OnClickListener {
    /**
     * Each access to this helper is bracketed by open() and close(), both in Load and in onClick.
     */
    private Database db = new Database(this);
    private TextView sedate, morningQty, eveningQty, totalQty, totalQtyDisplay, rate, total, totalLiters, paid, baladv,
            balanceLabel;
    private EditText amountInput;
    private Button pay;
    /**
     * unixstart and unixend bound the period queried by GetPayment, and unix is the timestamp
     * stored with a new payment.
     */
    private String ID, unix, unixstart, unixend, issp;
    /**
     * Stays null until Load.doInBackground returns, so only onPostExecute may read it.
     */
    private UserModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment);
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);

        pay = findViewById(R.id.pay);
        sedate = findViewById(R.id.sedate);
        morningQty = findViewById(R.id.CTMO);
        eveningQty = findViewById(R.id.CTEV);
        totalQty = findViewById(R.id.totalQty);
        totalQtyDisplay = findViewById(R.id.showEvening);
        rate = findViewById(R.id.showTotalrate);
        total = findViewById(R.id.showTotal);
        totalLiters = findViewById(R.id.showTotalLt);
        paid = findViewById(R.id.showTotalpaid);
        baladv = findViewById(R.id.showMorning);
        amountInput = findViewById(R.id.paymentname);
        balanceLabel = findViewById(R.id.Y);

        // These zeros stay on screen when the record's isActive flag is not "1", because
        // updateSummary then changes nothing.
        morningQty.setText("0");
        eveningQty.setText("0");
        totalQty.setText("0");
        totalQtyDisplay.setText("0");
        total.setText("0");
        rate.setText("0");
        totalLiters.setText("0");
        paid.setText("0");
        baladv.setText("0");

        Intent i = getIntent();
        ID = i.getStringExtra("ID");
        unixstart = i.getStringExtra("UNIXSTART");
        unix = i.getStringExtra("UNIX");
        unixend = i.getStringExtra("UNIXEND");
        issp = i.getStringExtra("ISSP");
        bar.setTitle(i.getStringExtra("NAME"));
        sedate.setText(i.getStringExtra("DATE"));

        pay.setOnClickListener(this);
        new Load().execute();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * The database read runs off the UI thread, and onPostExecute then updates the views on the UI
     * thread.
     */
    private class Load extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            updateSummary();
        }

        @Override
        protected Void doInBackground(Void... params) {
            db.open();
            model = db.GetPayment(ID, unixstart, unixend, issp);
            db.close();
            return null;
        }

    }

    /**
     * Derives the summary from the loaded model: quantity is morning plus evening, the per-unit
     * rate is the model's rate value divided by that quantity, and the total is quantity times
     * that per-unit rate. Balance is total minus paid, shown as a whole number.
     */
    private void updateSummary() {
        if (model.getIsActive().equals("1")) {
            morningQty.setText(model.getMorning());
            eveningQty.setText(model.getEvening());
            // Example: morning "2.5" and evening "1.25" give "3.75"; a sum such as 3.1 + 0.2 gives
            // "3.3000000000000003".
            String mqty = String
                    .valueOf(Double.parseDouble(model.getMorning()) + Double.parseDouble(model.getEvening()));
            double tmqty = Double.parseDouble(mqty);
            double womqty = (long) tmqty;
            double fmqty = tmqty - womqty;

            // Only a fractional part whose text is longer than five characters is reformatted.
            // "0.75" is kept as is, while 0.3000000000000003 turns 3.3000000000000003 into
            // "3.300".
            if (fmqty != 0 && "" + fmqty != null && "" + fmqty != "") {
                if (String.valueOf(fmqty).length() > 5) {
                    tmqty = Float.parseFloat(String.valueOf(tmqty));
                    mqty = String.format(Locale.US, "%.3f", tmqty);
                }
            }
            totalQty.setText(mqty);
            totalQtyDisplay.setText(mqty);

            // When the quantity is "0" or "0.0", the divisor becomes 1 so the division never
            // divides by zero. In that case the rate view shows "0".
            String prate = String.format(Locale.US, "%.3f",
                    Double.parseDouble(model.getRate())
                            / Double.parseDouble(!mqty.trim().equals("0") && !mqty.equals("0.0") ? mqty : "1"));
            if (!mqty.trim().equals("0") && !mqty.equals("0.0"))
                rate.setText(prate);
            else
                rate.setText("0");
            // Example: quantity "3.75" and rate "375" give prate "100.000" and tamount "375.000".
            String tamount = String.format(Locale.US, "%.3f", Double.parseDouble(mqty) * Double.parseDouble(prate));

            double ttamount = Double.parseDouble(tamount);
            double wotamount = (long) ttamount;
            double ftamount = ttamount - wotamount;

            if (ftamount != 0 && "" + ftamount != null && "" + ftamount != "") {
                if (String.valueOf(ftamount).length() > 5) {
                    ttamount = Float.parseFloat(String.valueOf(ttamount));
                    String.format("%.3f", ttamount);
                }
            }

            total.setText(tamount);

            totalLiters.setText(tamount);
            paid.setText(model.getPayed());

            // Example: a total of 375 with 400 paid gives -25, which is shown as "Advance" 25. A
            // balance of 24.6 rounds to 25.
            double balance = Double.parseDouble("" + tamount) - Double.parseDouble(model.getPayed());

            if (balance >= 0) {
                balanceLabel.setText("Balance");
                baladv.setText(String.valueOf(Math.round(balance)));
            } else {
                balanceLabel.setText("Advance");
                baladv.setText(String.valueOf(Math.round(-balance)));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The amount is stored as typed after trimming, and only an empty value is refused. The
        // database call runs on the UI thread before the activity finishes.
        String pAmount = amountInput.getText().toString().trim();
        if (pAmount.length() != 0) {
            db.open();
            db.AddPayment(pAmount, ID, unix, issp);
            db.close();
            Toast.makeText(getApplicationContext(), "Successfully Paid", Toast.LENGTH_SHORT).show();
            finish();
        } else
            Dialogs.Alert("Please enter amount", this);
    }
}
