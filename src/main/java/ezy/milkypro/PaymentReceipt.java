/*
 * Offers a payment or receipt entry form for a customer chosen from an autocomplete list. The
 * "ISPAID" extra picks the title, and today's date is turned into a timestamp in onCreate. Load
 * fetches the customer names and models in the background and then opens the name dropdown. Submit
 * checks that name and amount are filled in, then runs Save behind a progress dialog and closes
 * the screen.
 */
package ezy.milkypro;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import ezy.milkypro.database.Database;
import ezy.milkypro.extra.Dialogs;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.models.UserModel;

import java.util.ArrayList;

public class PaymentReceipt extends AppCompatActivity {
    ActionBar bar;
    AutoCompleteTextView customername;
    Database db = new Database(this);
    /**
     * clist holds the names shown in the dropdown, and list holds the matching UserModel entries.
     * Both are replaced as a whole in Load.doInBackground.
     */
    ArrayList<String> clist = new ArrayList<>();
    ArrayList<UserModel> list = new ArrayList<>();
    /**
     * Shared by Load and Save; each task creates its own dialog here and dismisses it in
     * onPostExecute.
     */
    ProgressDialog dg;
    EditText amount, naration;
    UserModel customer;
    String ispaid, amountt, narationn, customert, day, month, year, unix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paymentreceipt);

        bar = getSupportActionBar();

        ispaid = getIntent().getStringExtra("ISPAID");

        // The "ISPAID" extra must be present, since equals is called on it. "1" titles the screen
        // "Payment" and any other value "Receipt".
        if (ispaid.equals("1"))
            bar.setTitle("Payment");
        else
            bar.setTitle("Receipt");

        bar.setDisplayHomeAsUpEnabled(true);

        customername = findViewById(R.id.customername);
        amount = findViewById(R.id.amount);
        naration = findViewById(R.id.naration);

        day = ManageDate.Date();
        month = ManageDate.Month();
        year = ManageDate.Year();
        // The timestamp is built from today's year, month and day, taken once when the screen
        // opens.
        unix = ManageDate.componentTimeToTimestamp(year, month, day);

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitReceipt();
            }
        });

        customername.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // Records the UserModel of the clicked name (pos is its place in the filtered list).
                customer = list.get(clist.indexOf(arg0.getItemAtPosition(pos)));
            }
        });

        new Load().execute();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class Load extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dg = new ProgressDialog(PaymentReceipt.this);
            dg.setMessage("Loading...");
            dg.setCancelable(false);
            dg.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dg.dismiss();
            ArrayAdapter<String> adapter = new ArrayAdapter<>(PaymentReceipt.this,
                    android.R.layout.simple_list_item_1, clist);
            // A threshold of 1 starts suggestions after one typed character. showDropDown opens
            // the list at once, so names are offered before any typing.
            customername.setThreshold(1);
            customername.setAdapter(adapter);
            customername.requestFocus();
            customername.showDropDown();
            customername.selectAll();
        }

        @Override
        protected Void doInBackground(Void... params) {
            db.open();
            UserModel model = db.CustomerList();
            db.close();
            clist = model.slist;
            list = model.list;
            return null;
        }

    }

    /**
     * The name is checked before the amount; the first empty field shows an alert and stops the
     * submit.
     */
    private void submitReceipt() {
        amountt = amount.getText().toString().trim();
        narationn = naration.getText().toString().trim();
        customert = customername.getText().toString().trim();

        if (TextUtils.isEmpty(customert) || customer == null) {
            Dialogs.Alert("Please Enter Name", PaymentReceipt.this);
            return;
        }
        if (TextUtils.isEmpty(amountt)) {
            Dialogs.Alert("Please Enter Amount", PaymentReceipt.this);
            return;
        }
        new Save().execute();
    }

    private class Save extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dg = new ProgressDialog(PaymentReceipt.this);
            dg.setMessage("Saving...");
            dg.setCancelable(false);
            dg.show();
        }

        /**
         * After the task finishes, a "Success" toast is shown and the activity closes.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dg.dismiss();
            Toast.makeText(PaymentReceipt.this, "Success", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        protected Void doInBackground(Void... params) {
            db.open();
            db.AddPaymentx(customer.getID(), amountt, narationn, unix, ispaid);
            db.close();
            return null;
        }

    }
}
