/*
 * Builds the same purchase/sale summary as a toolbar with a TabLayout over a CustomViewPager that
 * holds four fragments: today, previous month, current month and year. It keeps its own references
 * to those fragments, so it can ask the visible one to reload or to hand over its
 * UserModel for export. The purchase/sale flag is saved as ISSP in the "__YEAR" preferences before
 * a reload. Export runs in AsyncTasks that write through PDF behind one shared progress dialog.
 */
package ezy.milkypro;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import ezy.milkypro.adapter.CustomViewPager;
import ezy.milkypro.adapter.ViewPagerAdapter;
import ezy.milkypro.extra.Dialogs;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.extra.PDF;
import ezy.milkypro.models.UserModel;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class SummaryA extends AppCompatActivity implements AdapterView.OnItemClickListener {

    Toolbar toolbar;
    /**
     * "100" for purchase and "101" for sale; load persists it and then refreshes the visible page.
     */
    public String issp = "100";
    public String _sellermobile = "0";
    UserModel mm = null;
    private ActionBar bar;
    Dialog dialog;
    private ListView listview;
    private ProgressDialog dg;
    private SharedPreferences sharedpreferences, sharedpreferences1;
    private SharedPreferences.Editor editor;
    UserModel model;
    boolean isimage = true;
    private PDF pdf = new PDF(this);
    /**
     * lastmonth is the previous month's number as text, "12" in January; lastMonthName is that
     * month's name and cm the current month's name.
     */
    public String cm, Y, lastMonthName, MM, YY, lastmonth;
    /**
     * These are created once in onCreate and the same instances go into the adapter, so reload and
     * getModel calls reach the pages being shown.
     */
    MonthSummary monthSummary;
    YearSummary yearSummary;
    TodaySummaryA todaySummaryA;
    TodaySummary todaySummary;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private ArrayList<String> itemList = new ArrayList<String>();

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.hometab);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        tabLayout = findViewById(R.id.tabs);

        // Fixed mode with fill gravity spreads the four tabs across the full width instead of
        // scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = findViewById(R.id.pager);
        listview = new ListView(this);
        dialog = new Dialog(this);
        dialog.setTitle("Select Format");
        listview.setOnItemClickListener(this);
        itemList.add("Image");
        itemList.add("PDF");
        // The year preference is reset to the current year on every creation, and ISSP to
        // purchase.
        sharedpreferences = getSharedPreferences("__YEAR", this.MODE_PRIVATE);
        sharedpreferences1 = getSharedPreferences("MILKYSTATE", this.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        editor.putString("Y", ManageDate.Year());
        editor.putString("ISSP", issp);
        editor.commit();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setTitle("Purchase Summary");

        // Integer.parseInt throws NumberFormatException on a non-numeric month; after the
        // decrement, month "3" gives lastmonth "2", and month "1" gives 0, which wraps to
        // December.
        int cmm = Integer.parseInt(ManageDate.Month());
        cm = ManageDate.GetMonthName(cmm);
        --cmm;
        lastmonth = cmm + "";
        if (cmm <= 0) {
            lastmonth = "12";
            lastMonthName = ManageDate.GetMonthName(12);
        } else {
            lastMonthName = ManageDate.GetMonthName(cmm);
        }
        Y = ManageDate.Year();

        // For January, MM is "12" and YY is the previous year; e.g. Y "N" gives YY "N-1".
        if (cmm <= 0) {
            int i = Integer.parseInt(Y);
            i -= 1;
            MM = "12";
            YY = i + "";
        } else {
            MM = ManageDate.Month();
            YY = Y + "";
        }

        todaySummary = new TodaySummary();
        todaySummaryA = new TodaySummaryA();
        yearSummary = new YearSummary();
        monthSummary = new MonthSummary();

        // setupWithViewPager below repopulates the tabs from this adapter, so the addFragment
        // order defines positions 0 to 3 used by excel and load.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), true);
        tabLayout.addTab(tabLayout.newTab().setText("Today"));
        tabLayout.addTab(tabLayout.newTab().setText(lastMonthName + ""));
        tabLayout.addTab(tabLayout.newTab().setText(cm + ""));
        tabLayout.addTab(tabLayout.newTab().setText(Y + ""));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        adapter.addFragment(todaySummaryA, "Today");
        adapter.addFragment(todaySummary, lastMonthName + "");
        adapter.addFragment(monthSummary, cm + "");
        adapter.addFragment(yearSummary, Y + "");
        viewPager.setAdapter(adapter);
        // A limit of 6 is above the four pages, so no page is destroyed when it goes off screen.
        viewPager.setOffscreenPageLimit(6);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.summary, menu);
        MenuItem excel = menu.findItem(R.id.filter);
        // The seller filter item is always hidden in this screen.
        excel.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Takes the UserModel from the selected page's fragment and exports only when its list is
     * non-empty; the month tabs pass kk true and the year tab passes false, naming the file
     * "<label>_summary".
     */
    public void excel() {
        switch (tabLayout.getSelectedTabPosition()) {
            case 0:
                model = todaySummaryA.getModel();
                if (model.getModel() != null && model.getModel().size() != 0) {
                    new GenerateTodaySummary().execute();
                }
                break;
            case 1:
                model = todaySummary.getModel();
                if (model.getModel() != null && model.getModel().size() != 0) {
                    new GenerateMonthSummary(lastMonthName + "_summary", true).execute();
                }
                break;
            case 2:
                model = monthSummary.getModel();
                if (model.getModel() != null && model.getModel().size() != 0) {
                    new GenerateMonthSummary(cm + "_summary", true).execute();
                }
                break;
            case 3:
                model = yearSummary.getModel();
                if (model.getModel() != null && model.getModel().size() != 0) {
                    new GenerateMonthSummary(Y + "_summary", false).execute();
                }
                break;
        }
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
                // load saves the mode and reloads only the page currently selected.
                load("100");
                break;
            case R.id.sale:
                bar.setTitle("Sale Summary");
                load("101");
                break;
            case R.id.filter:
                Intent i = new Intent(this, SellerFilter.class);
                i.putExtra("hh", "1");
                startActivityForResult(i, 26);
                return true;
            case R.id.customsummary:
                Intent iii = new Intent(this, SummaryCustom.class);
                iii.putExtra("ISSP", issp);
                startActivity(iii);
                break;
            case R.id.year:
                startActivityForResult(new Intent(this, GetYear.class), 11);
                break;


        }
        return true;
    }

    /**
     * commit is synchronous, so ISSP is stored before reload runs; pages that are not selected keep
     * their data until their own reload is called.
     */
    private void load(String s) {
        issp = s;
        editor = sharedpreferences.edit();
        editor.putString("ISSP", issp);
        editor.commit();

        // Positions match the addFragment order in onCreate.
        switch (tabLayout.getSelectedTabPosition()) {
            case 0:
                todaySummaryA.reload();
                break;
            case 1:
                todaySummary.reload();
                break;
            case 2:
                monthSummary.reload();
                break;
            case 3:
                yearSummary.reload();
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the year picker result is handled: it relabels tab 3 and reloads the year page, but
        // it does not write Y to the preferences.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            Y = data.getStringExtra("Y");
            tabLayout.getTabAt(3).setText(Y);
            yearSummary.reload();
        }
    }



    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    /**
     * Writes a month- or year-layout file named nm through PDF, passing kk unchanged, and shows
     * the returned path.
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
            // Runs on the UI thread once the background work ends, closing the shared dialog
            // opened in onPreExecute.
            dg.dismiss();
            Dialogs.Alert("Successfully Generated\n" + path, SummaryA.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new non-cancelable dialog is assigned to dg before each run; the later
            // onPostExecute dismisses whichever dialog dg then holds.
            dg = new ProgressDialog(SummaryA.this);
            dg.setMessage("Generating Excel...");
            dg.setCancelable(false);
            dg.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the UI thread and reads the model field as it stands when the task runs.
            path = pdf.GenerateMonthSummary(model.getModel(), nm, SummaryA.this, kk);
            return null;
        }

    }

    /**
     * Exports the today page's model under the fixed name "today_summary".
     */
    private class GenerateTodaySummary extends AsyncTask<Void, Void, Void> {
        String path;

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dg.dismiss();
            Dialogs.Alert("Successfully Generated\n" + path, SummaryA.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dg = new ProgressDialog(SummaryA.this);
            dg.setMessage("Generating Excel...");
            dg.setCancelable(false);
            dg.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The background step works like the month task's but calls PDF.GenerateTodaySummary,
            // which takes no kk flag.
            path = pdf.GenerateTodaySummary(model.getModel(), "today_summary", SummaryA.this);
            return null;
        }
    }
}
