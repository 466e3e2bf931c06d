/*
 * Shows the purchase or sale summary screen as a four-tab host, with tabs for today, the previous
 * month, the current month and a chosen year, each running its own child activity through an
 * Intent. The purchase/sale flag (ISSP, "100" for purchase and "101" for sale) and the selected
 * year are kept in the "__YEAR" preferences, which load and onActivityResult rewrite whenever the
 * mode or year changes. Menu actions switch the mode, open the seller filter or year picker, and
 * start AsyncTasks that write a summary file through PDF and show its path. Both task classes
 * share the progress dialog field dg.
 */
package ezy.milkypro;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import ezy.milkypro.extra.Dialogs;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.extra.PDF;
import ezy.milkypro.models.UserModel;

import java.util.ArrayList;

public class Summary extends TabActivity implements TabHost.OnTabChangeListener, AdapterView.OnItemClickListener
{

    private TabHost tabHost;
    /**
     * Purchase/sale flag, "100" for purchase and "101" for sale; load keeps it in step with the
     * ISSP preference.
     */
    private String issp = "100";
    /**
     * "0" means no seller filter; otherwise it holds the MOBILE value returned by SellerFilter,
     * and onTabChanged then forces purchase mode.
     */
    private String _sellermobile = "0";
    UserModel mm = null;
    private ActionBar bar;
    Dialog dialog;
    private ListView listview;
    private ProgressDialog dg;
    private SharedPreferences sharedpreferences, sharedpreferences1;
    private SharedPreferences.Editor editor;
    /**
     * Data handed to the file tasks; doInBackground reads it on the worker thread, so it must be
     * set before execute.
     */
    UserModel model;
    boolean isimage = true;
    private PDF pdf = new PDF(this);
    /**
     * cm is the current month's name, lastMonthName the last month's, Y the year tab's year, and
     * MM/YY the previous month's number and year.
     */
    private String cm, Y, lastMonthName, MM, YY;
    private ArrayList<String> itemList = new ArrayList<String>();

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.summary);
        listview = new ListView(this);
        dialog = new Dialog(this);
        dialog.setTitle("Select Format");
        listview.setOnItemClickListener(this);
        itemList.add("Image");
        itemList.add("PDF");
        // Every creation writes the current year and the default ISSP, so a year picked in an
        // earlier session does not survive a restart.
        sharedpreferences = getSharedPreferences("__YEAR", this.MODE_PRIVATE);
        sharedpreferences1 = getSharedPreferences("MILKYSTATE", this.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        editor.putString("Y", ManageDate.Year());
        editor.putString("ISSP", issp);
        editor.commit();
        this.bar = getActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setTitle("Purchase Summary");

        tabHost = findViewById(android.R.id.tabhost);
        // Integer.parseInt throws NumberFormatException if ManageDate.Month() is not numeric; the
        // value is decremented below to reach the previous month.
        int cmm = Integer.parseInt(ManageDate.Month());
        cm = ManageDate.GetMonthName(cmm);
        --cmm;
        // Wraps to December: month "1" gives cmm 0 and lastMonthName GetMonthName(12), while month
        // "5" gives cmm 4 and GetMonthName(4).
        if (cmm <= 0) {
            lastMonthName = ManageDate.GetMonthName(12);
        } else {
            lastMonthName = ManageDate.GetMonthName(cmm);
        }
        Y = ManageDate.Year();
        // Each tab's tag is the same text as its label, for example the previous month's name or
        // the year string.
        TabHost.TabSpec today_spec = tabHost.newTabSpec("Today");
        TabHost.TabSpec lastmonth = tabHost.newTabSpec(lastMonthName);
        TabHost.TabSpec currentmonth = tabHost.newTabSpec(cm);
        TabHost.TabSpec year = tabHost.newTabSpec(Y);
        today_spec.setIndicator("Today");
        today_spec.setContent(new Intent(this, TodaySummaryA.class));
        lastmonth.setIndicator(lastMonthName);
        Intent intent = new Intent(this, TodaySummary.class);
        // In January the previous-month tab asks for month "12" of the year before, e.g. Y "N"
        // yields extras M "12" and Y "N-1".
        if (cmm <= 0) {
            int i = Integer.parseInt(Y);
            i -= 1;
            intent.putExtra("M", "12");
            intent.putExtra("Y", i + "");
            MM = "12";
            YY = i + "";
        } else {
            intent.putExtra("M", cmm + "");
            intent.putExtra("Y", Y);
            MM = cmm + "";
            YY = Y;
        }
        lastmonth.setContent(intent);
        currentmonth.setIndicator(cm);
        Intent intentx = new Intent(this, MonthSummary.class);
        // ISSP is copied into the Intent once, here; later mode changes reach the tab only through
        // the preferences.
        intentx.putExtra("ISSP", this.issp);
        currentmonth.setContent(intentx);
        year.setIndicator(Y);
        year.setContent(new Intent(this, YearSummary.class));
        // The add order fixes indices 0 to 3, which getCurrentTab checks and getChildAt(3) in
        // onActivityResult rely on.
        tabHost.addTab(today_spec);
        tabHost.addTab(lastmonth);
        tabHost.addTab(currentmonth);
        tabHost.addTab(year);
        tabHost.setOnTabChangedListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.summary, menu);
        MenuItem excel = menu.findItem(R.id.filter);
        // Seller accounts, flagged by ISSELLERACCOUNT in the MILKYSTATE preferences, do not get
        // the seller filter item.
        if (sharedpreferences1.getBoolean("ISSELLERACCOUNT", false)) {
            excel.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void excel() {
        int tab = tabHost.getCurrentTab();
        switch (tab) {
            case 0:
                TodaySummaryA ttt = null;
                model = ttt.getModel();
                if (model.getModel() != null && model.getModel().size() != 0) {
                    new GenerateTodaySummary().execute();
                }
                break;
            case 1:
                TodaySummary t = null;
                model = t.getModel();
                if (model.getModel() != null && model.getModel().size() != 0) {
                    new GenerateMonthSummary(lastMonthName + "_summary", true).execute();
                }
                break;
            case 2:
                MonthSummary d = null;
                model = d.getModel();
                if (model.getModel() != null && model.getModel().size() != 0) {
                    new GenerateMonthSummary(cm + "_summary", true).execute();
                }
                break;
            case 3:
                YearSummary p = null;
                model = p.getModel();
                if (model.getModel() != null && model.getModel().size() != 0) {
                    new GenerateMonthSummary(Y + "_summary", false).execute();
                }
                break;
        }
    }


    private void sendsms() {
        mm = null;
        if (tabHost.getCurrentTab() != 1) {
            if (tabHost.getCurrentTab() == 2) {

            }
        }
        if (mm != null) {
            Dialogs.AlertMsg("Are you sure to Send SMS ?", Summary.this).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent iii = new Intent(getApplicationContext(), FullService.class);
                    Bundle b = new Bundle();
                    b.putSerializable("LIST", mm.getModel());
                    iii.putExtras(b);
                    iii.putExtra("M", mm.getMonth());
                    startService(iii);
                }
            });
            Dialogs.Create();
        }
    }

    /**
     * commit writes synchronously, so the new ISSP is stored before the method returns; nothing
     * here refreshes the tabs.
     */
    private void load(String s) {
        issp = s;
        editor = sharedpreferences.edit();
        editor.putString("ISSP", issp);
        editor.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.excel:
                excel();
                break;
            case R.id.purchase:
                bar.setTitle("Purchase Summary");
                // Choosing purchase also clears any seller filter.
                _sellermobile = "0";
                load("100");
                break;
            case R.id.sale:
                _sellermobile = "0";
                bar.setTitle("Sale Summary");
                load("101");
                break;
            case R.id.filter:
                Intent i = new Intent(this, SellerFilter.class);
                i.putExtra("hh", "1");
                // Request code 26 is matched in onActivityResult; returning true here ends
                // handling without reaching the shared return.
                startActivityForResult(i, 26);
                return true;
            case R.id.customsummary:
                Intent iii = new Intent(this, SummaryCustom.class);
                iii.putExtra("ISSP", issp);
                startActivity(iii);
                break;
            case R.id.year:
                // Request code 11 is the year picker; its result relabels the year tab.
                startActivityForResult(new Intent(this, GetYear.class), 11);
                break;


        }
        return true;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a seller is picked, its mobile becomes the filter, the title shows the returned
        // NAME, and the mode is forced to purchase.
        if (requestCode == 26 && resultCode == RESULT_OK) {
            String s = data.getStringExtra("MOBILE");
            _sellermobile = s;
            bar.setTitle(data.getStringExtra("NAME") + " Summary");
            load("100");
        } else if (requestCode == 11 && resultCode == RESULT_OK) {
            Y = data.getStringExtra("Y");
            // Reaches the title TextView of the fourth tab widget directly, because TabHost has no
            // setter for an indicator's text.
            TextView tv = tabHost.getTabWidget().getChildAt(3).findViewById(android.R.id.title);
            tv.setText(Y);
            // Stores the new year together with the current ISSP so both preferences stay
            // consistent.
            editor = sharedpreferences.edit();
            editor.putString("Y", Y);
            editor.putString("ISSP", issp);
            editor.commit();
            if (tabHost.getCurrentTab() == 3) {

            }
        }
    }


    @Override
    public void onTabChanged(String s) {
        // With no seller filter, each tab switch reapplies the stored mode: only "100" counts as
        // purchase, and any other value falls through to sale.
        if (_sellermobile.equals("0")) {
            if (sharedpreferences.getString("ISSP", "100").equals("100")) {
                bar.setTitle("Purchase Summary");
                load("100");
            } else {
                bar.setTitle("Sale Summary");
                load("101");
            }
        } else {
            // With a seller filter active the mode is always purchase, whatever the stored ISSP
            // says.
            load("100");
        }
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is "Image" in itemList; any other position selects PDF.
        isimage = (i == 0) ? true : false;
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Writes a month- or year-layout file named from nm; kk is passed to PDF.GenerateMonthSummary
     * unchanged.
     */
    public class GenerateMonthSummary extends AsyncTask<Void, Void, Void> {
        String nm, path;
        boolean kk = false;

        public GenerateMonthSummary(String nm, boolean k) {
            this.nm = nm;
            kk = k;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread after doInBackground and dismisses the dialog that
            // onPreExecute created.
            dg.dismiss();
            Dialogs.Alert("Successfully Generated\n" + path, Summary.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work; the dialog is not cancelable, so
            // it stays until onPostExecute.
            dg = new ProgressDialog(Summary.this);
            dg.setMessage("Generating Excel...");
            dg.setCancelable(false);
            dg.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a worker thread and keeps whatever path PDF returns for the success message.
            path = pdf.GenerateMonthSummary(model.getModel(), nm, Summary.this, kk);
            return null;
        }

    }

    /**
     * Same flow as GenerateMonthSummary, but always uses the fixed base name "today_summary".
     */
    private class GenerateTodaySummary extends AsyncTask<Void, Void, Void> {
        String path;

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dg.dismiss();
            Dialogs.Alert("Successfully Generated\n" + path, Summary.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dg = new ProgressDialog(Summary.this);
            dg.setMessage("Generating Excel...");
            dg.setCancelable(false);
            dg.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            path = pdf.GenerateTodaySummary(model.getModel(), "today_summary", Summary.this);
            return null;
        }
    }

}
