/*
 * Lists one customer's payments for the current year. onCreate takes the customer ID and name from
 * the Intent and sets the year subtitle. Load then fetches the rows in the background and attaches
 * a PaymentReportAdapter to the list on the UI thread.
 */
package ezy.milkypro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import ezy.milkypro.adapter.PaymentReportAdapter;
import ezy.milkypro.database.Database;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.models.UserModel;

import java.util.ArrayList;

public class PaymentReport extends AppCompatActivity {

    private Database db = new Database(this);
    ActionBar bar;
    String id, year;
    PaymentReportAdapter paymentReportAdapter;
    ArrayList<UserModel> list = new ArrayList<>();
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paymentreport);

        bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);

        // The year is fixed when the screen opens and is used both in the subtitle and in the
        // query.
        year = ManageDate.Year();
        Intent i = getIntent();
        id = i.getStringExtra("ID");
        bar.setTitle(i.getStringExtra("NAME"));
        bar.setSubtitle("Payment Report - " + year);
        listView = findViewById(R.id.list);

        new Load().execute();
    }

    private class Load extends AsyncTask<Void, Void, Void> {

        ProgressDialog dg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dg = new ProgressDialog(PaymentReport.this);
            dg.setCancelable(false);
            dg.setMessage("Loading...");
            dg.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dg.dismiss();
            // The adapter is built only after the query so that it receives the list returned by
            // GetpaymentReport rather than the empty initial one.
            paymentReportAdapter = new PaymentReportAdapter(PaymentReport.this, list);
            listView.setAdapter(paymentReportAdapter);
        }

        @Override
        protected Void doInBackground(Void... params) {
            db.open();
            list = db.GetpaymentReport(year, id);
            db.close();
            return null;
        }

    }
}
