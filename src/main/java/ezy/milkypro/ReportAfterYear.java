/*
 * Shows one customer's report for a single month, using the customer id, name, sale/purchase flag,
 * month and year passed in the launching intent. A background Load task reads the month model from
 * Database, and makeList then fills the list and summary views. makeList also carries the previous
 * month's balance forward, stores the new closing balance, and keeps display strings (_lat, __lat)
 * that CreateReportTask later copies into the model. Menu actions reuse the loaded model to dial,
 * build an SMS summary, print the heading view, export Excel, or share an image or PDF chosen from
 * a small format dialog. Editing a row opens EditReport for a result, and a RESULT_OK return
 * reloads everything.
 */
package ezy.milkypro;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;

import ezy.milkypro.adapter.ReportMonthAdapter;
import ezy.milkypro.adapter.ViewPrintAdapter;
import ezy.milkypro.database.Database;
import ezy.milkypro.extra.Dialogs;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.extra.N;
import ezy.milkypro.extra.PDF;
import ezy.milkypro.models.UserModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements the list's item-click listener, so tapping a day row opens that entry in EditReport.
 */
public class ReportAfterYear extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Values taken from the launching intent; monthText and yearText stay as text because the
     * Database queries take strings, and their parsed forms are kept in month and year.
     */
    private String id,name,issp,monthText,yearText,bname,ispay,phone;
    private SharedPreferences sharedpreferences1;
    /**
     * The rows currently shown. makeList sets it to the same object as model.getModel(), so list
     * indexes match model row indexes; menu handlers read its size and assume Load has finished.
     */
    private ArrayList<UserModel> list;
    private ListView lv;
    private TextView total,tqty,mqty,eqty,rate,amount,paid,advbal,startdate;
    private LinearLayout heading,noresult;
    /**
     * Path returned by the PDF builder in CreateReportTask, which shareFile attaches to the share
     * intent.
     */
    private String file="";
    /**
     * Preference read in onCreate that enables choosing among three PDF layouts; when false,
     * CreatePdf is always used.
     */
    private boolean REPORTFAT;
    private String msgf="";
    /**
     * Per-customer flags from Database; the value "1" selects the SNF or fat report layout.
     */
    private String issnf,isfat;
    private String sellermobile = "0";
    int sellercount = 0;
    /**
     * Built with the activity as context; every use opens it, runs its calls and closes it again.
     */
    private Database db =  new Database(this);
    private boolean mBounded = false;
    /**
     * Month report from GetMonthReport: getModel holds the day rows, while getMorning, getEvening,
     * getBalance and getPayed hold month totals as numeric strings and getIsActive holds the day
     * count.
     */
    private UserModel model;
    int month,year;
    /**
     * Previous month's closing balance, read in makeList: positive means a balance is owed and
     * negative means an advance. It is also passed to the Excel export.
     */
    public double lastbal;
    /**
     * _lat is the last-balance line and __lat the balance/advance line, built in makeList and
     * copied into the model before a report file is made.
     */
    public String _lat,__lat,__bbal;
    public String _paid,_bbal;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportafteryear);
        // MILKYSTATE preferences supply the layout switch and the business name used in shares and
        // reports.
        sharedpreferences1 = getSharedPreferences("MILKYSTATE", Context.MODE_PRIVATE);
        REPORTFAT = sharedpreferences1.getBoolean("REPORTFAT",false);
        bname = sharedpreferences1.getString("businessname", "Milky");
        // Format chooser: a ListView inside a plain Dialog. Position 0 selects an image and any
        // other position selects a PDF, and generateReport starts right after the choice.
        listview = new ListView(this);
        dialog = new Dialog(this);
        dialog.setTitle("Select Format");
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(i == 0){
                    isimage = true;
                }else{
                    isimage = false;
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                generateReport();
            }
        });
        // Insertion order must match the index test in the listener above: 0 is "Image", 1 is
        // "PDF".
        itemList.add("Image");
        itemList.add("PDF");
        lv = findViewById(R.id.list);
        lv.setOnItemClickListener(this);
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
        ActionBar actionBar = getSupportActionBar();
        Intent intent = getIntent();
        // Up navigation is shown only when the "A" extra is absent.
        if(intent.getStringExtra("A") == null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        id = intent.getStringExtra("ID");
        name = intent.getStringExtra("NAME");
        issp = intent.getStringExtra("ISSP");
        monthText = intent.getStringExtra("M");
        // parseInt throws if the M or Y extra is missing or not numeric, so callers must always
        // pass both.
        month = Integer.parseInt(monthText);
        ispay = intent.getStringExtra("ISPAY");
        yearText = intent.getStringExtra("Y");
        year = Integer.parseInt(yearText);
        startdate.setText(ManageDate.GetMonthName(Integer.parseInt(monthText)));
        actionBar.setTitle(name);
        // The phone number is read on the main thread before Load starts; it is used by the dial
        // and SMS actions.
        db.open();
        phone = db.getPhone(id);
        db.close();
        // Load fills model off the main thread and calls makeList when it finishes.
        new Load().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // ispay must be non-null here. "1" gets the pay menu; otherwise the report menu is used
        // with sendtoseller hidden.
        if(ispay.equals("1")){
            getMenuInflater().inflate(R.menu.pay,menu);
        }else{
            getMenuInflater().inflate(R.menu.reportafteryear,menu);
            menu.findItem(R.id.sendtoseller).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.call:
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
                return true;
            case R.id.sendtoseller:
                // Alerts and stops before any background work when no rows are shown or N reports
                // no connection.
                if(list == null || list.size() == 0){
                    Dialogs.Alert("No Data To Send",this);
                    return true;
                }
                N networkHelper = new N();
                if(!networkHelper.haveNetworkConnection(this)){
                    Dialogs.Alert("Internet is not working",this);
                    return true;
                }
                new LoadReportToEMit(monthText,yearText).execute();
                return true;
            case R.id.printa:
                PrintManager printManager = (PrintManager) this
                        .getSystemService(Context.PRINT_SERVICE);
                // Only the heading layout is handed to ViewPrintAdapter, so the print covers what
                // that view contains.
                PrintDocumentAdapter ha = new ViewPrintAdapter(this,findViewById(R.id.heading));
                // Start a print job, passing in a PrintDocumentAdapter implementation
                // to handle the generation of a print document
                printManager.print("print_any_view_job_name", ha, null);
                return true;
            case R.id.excel:
                // The file name joins the customer name and the month text from startdate; name
                // "A" in March gives "A_March".
                new GenerateExcel(name + "_" + startdate.getText().toString().trim()).execute();
                return true;
            case R.id.share:
                // The adapter and dialog content are set again on every open before the dialog is
                // shown.
                listview.setAdapter(new ArrayAdapter(this,android.R.layout.simple_list_item_1,itemList));
                dialog.setContentView(listview);
                dialog.show();
                return true;
            case R.id.sendsms:
                // The confirmation dialog appears only when the model has a non-null, non-empty
                // row list.
                if(model.getModel() != null){
                    if(model.getModel().size() != 0){
                        sendSms();
                    }else{
                        Dialogs.Alert("No Record Found !!",this);
                    }
                }else
                    Dialogs.Alert("No Record Found !!",this);
                return true;
            case R.id.print:
                if(model.getModel() != null){
                    if(model.getModel().size() != 0){
                        sendSms();
                    }else{
                        Dialogs.Alert("No Record Found !!",this);
                    }
                }else
                    Dialogs.Alert("No Record Found !!",this);
                return true;
            case R.id.add:
                // Nothing happens without rows. COUNTER is the last index, so a list of 5 sends
                // "4". The list travels as a Serializable, and request code 1 makes
                // onActivityResult reload.
                if(list == null || list.size() == 0){
                    return true;
                }
                Intent intent2 = new Intent(this,EditReport.class);
                intent2.putExtra("NAME", name);
                intent2.putExtra("COUNTER",String.valueOf(list.size() - 1));
                intent2.putExtra("ISSP",issp);
                intent2.putExtra("ID",id);
                intent2.putExtra("ISPAY",ispay);
                intent2.putExtra("unix",list.get(list.size() - 1).getDate());
                Bundle bundle = new Bundle();
                bundle.putSerializable("LIST",list);
                intent2.putExtras(bundle);
                startActivityForResult(intent2,1);
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void generateReport(){
        // Both null and empty row lists end in the same alert. The business name is set on the
        // model so the report builder can print it.
        if (model.getModel() != null) {
            if (model.getModel().size() != 0) {
                model.setBusinessName(bname);
                new CreateReportTask().execute();
            } else {
                Dialogs.Alert("No Record Found !!", this);
            }
        } else
            Dialogs.Alert("No Record Found !!", this);
    }

    private class LoadReportToEMit extends AsyncTask<Void,Void,Void>{
        ArrayList<UserModel> list;
        ArrayList<UserModel> payment;
        String month,year;
        ProgressDialog dg;

        /**
         * These month and year strings shadow the activity's int fields of the same names inside
         * this task.
         */
        public LoadReportToEMit(String month, String year){
            this.month = month;
            this.year = year;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dg.dismiss();
            try {
                UserModel userModel = new UserModel();
                userModel.setAddress(new Gson().toJson(list));
                userModel.setPhone(sharedpreferences1.getString("number", "0"));
                userModel.setName(name);
                userModel.setMonth(month);
                userModel.setYear(year);
                userModel.setId(id);
                userModel.setIsSalePurchase(issp);
                userModel.setJdate(new Gson().toJson(payment));

                Dialogs.Alert("Successfully Sent",ReportAfterYear.this);
            }catch (Exception e){

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dg = new ProgressDialog(ReportAfterYear.this);
            dg.setMessage("Loading...");
            dg.setCancelable(false);
            dg.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Loads this customer's rows and payments for the month. The 500 ms sleep keeps the
            // progress dialog up at least that long.
            db.open();
            list = db.GetReportforUser(month,year,id);
            payment= db.getMonthPaymentByUser(month,year,id);
            db.close();
            try {
                Thread.sleep(500);
            }catch (Exception e){}
            return null;
        }
    }

    private void composeSms(){
        if(model.getModel().size() == 0){
            Dialogs.Alert("No Data",this);
            return;
        }
        try {
            // Quantity is the morning total plus the evening total, and rate is amount divided by
            // quantity; 1500 over 30 litres gives 50.000. With zero quantity, double division
            // yields Infinity or NaN instead of throwing.
            double qtyt = Double.parseDouble(model.getMorning()) + Double.parseDouble(model.getEvening());
            double rate_per_milk = Double.parseDouble(model.getBalance()) / (Double.parseDouble(model.getMorning()) + Double.parseDouble(model.getEvening()));
            String paidt = model.getPayed();
            double amount = Double.parseDouble(model.getBalance());
            // This balance is only amount minus paid and, unlike makeList, does not add the
            // previous month's balance.
            double balance = amount -
                    Double.parseDouble(model.getPayed());

            //SMS BODY
            String smsBody = sharedpreferences1.getString("businessname", "") + "\n";
            smsBody = smsBody + startdate.getText() + "\n";
            smsBody = smsBody + "Quantity : " + qtyt + "\n";
            smsBody = smsBody + "Rate : " + String.format("%.3f", rate_per_milk) + "\n";
            smsBody = smsBody + "Paid : " + paidt + "\n";
            smsBody = smsBody + "Amount : " + amount + "\n";
            // A non-negative value is labelled "Balance"; a negative one is printed as a positive
            // "Advance". Both pass through float before being formatted to three decimals.
            if (balance >= 0) {
                smsBody = smsBody + "Balance : " + String.format("%.3f", Float.parseFloat(String.valueOf(balance)));
            } else {
                smsBody = smsBody + "Advance : " + String.format("%.3f", Float.parseFloat(String.valueOf(-balance)));
            }
            // The SMSTEXT preference is appended as a last line after the figures.
            smsBody = smsBody + "\n" + sharedpreferences1.getString("SMSTEXT", "");
            // A VIEW intent of the mms-sms type, with address and sms_body extras, hands the
            // prepared message to a messaging app.
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.putExtra("address", phone);
            sendIntent.putExtra("sms_body", smsBody);
            startActivity(sendIntent);
        } catch (Exception e) {
        }
    }

    private void sendSms() {
        // composeSms runs only from the OK button's listener, so cancelling sends nothing.
        Dialogs.AlertMsg("Are you sure to Send SMS ?",this).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                composeSms();
            }
        });
        Dialogs.Create();
    }

    private void makeList(){
       ArrayList<UserModel> list = model.getModel();

        // The field is assigned even when null, and the null and empty cases both show the
        // no-result panel.
        this.list = list;
        if(list != null){
            if(list.size() != 0){
                ReportMonthAdapter adapter = new ReportMonthAdapter(this,list);
                lv.setAdapter(adapter);
                heading.setVisibility(View.VISIBLE);
                noresult.setVisibility(View.GONE);
                // getIsActive holds the day count here; CreateReportTask later overwrites it with
                // the balance line.
                total.setText(model.getIsActive() + " day");
                mqty.setText(String.format("%.3f",Float.parseFloat(model.getMorning())));
                eqty.setText(String.format("%.3f",Float.parseFloat(model.getEvening())));
                // Rate is amount over total quantity, rounded to a whole number before display:
                // 1525 over 30 is 50.83, shown as "51.00".
                double milkRate1 = Double.parseDouble(model.getBalance()) / (Double.parseDouble(model.getMorning()) + Double.parseDouble(model.getEvening()));
                milkRate1 = Math.round(milkRate1);

                rate.setText(String.format("%.2f",Float.parseFloat(String.valueOf(milkRate1))));
                paid.setText(model.getPayed());
                double bal =  Double.parseDouble(model.getBalance());
                amount.setText(String.format("%.2f",Float.parseFloat(String.valueOf(bal))));
                // ds is the fractional part. When its decimal text is longer than five characters,
                // the balance is rounded to two places through float; 250.456 becomes 250.46,
                // while 250.5 is left alone.
                double balanceReal = bal - Double.parseDouble(model.getPayed());
                double ds = balanceReal - (long)balanceReal;
                if(ds != 0){
                    if(String.valueOf(ds).length() > 5){
                        balanceReal = Double.parseDouble(String.format(Locale.US, "%.2f",Float.parseFloat(String.valueOf(balanceReal))));
                    }
                }

                // Previous month, wrapping January to December of the year before: month 1 of year
                // Y gives month 12 of year Y-1.
                int year2 = year;
                int month2 = month;
                month2 =month2 - 1;
                if(month2 <= 0){
                    month2 = 12;
                    year2 = year2 - 1;
                }
                db.open();
                lastbal = Double.parseDouble(db.getLastBal(id,String.valueOf(month2),String.valueOf(year2),issp));
                // A negative last balance is an advance, shown as its absolute value.
                if(lastbal >= 0){
                    _lat = "Last Balance : " + String.format("%.2f",lastbal);
                    TextView textView = findViewById(R.id.advballast);
                    textView.setText("Last Bal : " + (lastbal));
                }else{
                    _lat = "Last Advance : " + String.format("%.2f",-lastbal);
                    TextView textView = findViewById(R.id.advballast);
                    textView.setText("Last Adv : " + (-lastbal));
                }
                // The closing balance includes last month's: amount 1500, paid 1000 and last
                // balance 200 give 700.
                balanceReal = balanceReal + lastbal;

                // Stored under this month and year so the next month's report reads it as its last
                // balance. This runs on every load, including reloads after an edit.
                db.addLastBal(id,String.valueOf(balanceReal),String.valueOf(month),String.valueOf(year),issp);
                db.close();

                // A negative balance is an advance, shown as its absolute value.
                if(balanceReal >= 0){
                    __lat = "Balance : " + (balanceReal);
                    advbal.setText("Bal : " + (String.format("%.2f",(balanceReal))));
                }else{
                    __lat = "Advance : " + (-balanceReal);
                    advbal.setText("Adv : " + (String.format("%.2f",(-balanceReal))));
                }
                // Total quantity gets the same fractional-length trim as the balance before being
                // shown to two decimals.
                double qty = Double.parseDouble(model.getMorning()) + Double.parseDouble(model.getEvening());
                double qtyd = qty - (long)qty;
                if(!(qtyd == 0)){
                    if(String.valueOf(qtyd).length() > 5){
                       qty = Double.parseDouble(String.format(Locale.US, "%.2f",Float.parseFloat(String.valueOf(qty))));
                    }
                }
                tqty.setText(String.format("%.2f",qty));
            }else{
                heading.setVisibility(View.GONE);
                noresult.setVisibility(View.VISIBLE);
            }
        }else{
            heading.setVisibility(View.GONE);
            noresult.setVisibility(View.VISIBLE);
        }

    }

    private class Load extends AsyncTask<Void,Void,Void>{
        /**
         * Created when the task is constructed, which happens on the main thread in onCreate and
         * onActivityResult.
         */
        ProgressDialog dg = new ProgressDialog(ReportAfterYear.this);
        @Override
        protected void onPostExecute(Void s) {
            dg.dismiss();
            // makeList runs on the main thread only after the model has been assigned in the
            // background.
            makeList();
        }

        @Override
        protected void onPreExecute() {
            dg.setMessage("Loading...");
            dg.setCancelable(false);
            dg.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            db.open();
            // isfat must be read first because GetMonthReport takes it as an argument.
            isfat = db.GetIsFat(id);
            model = db.GetMonthReport(id,monthText,yearText,issp,false,isfat);
            issnf = db.GetIsSNF(id);
            db.close();
            db.open();
            // When getSellerCounta returns 0, this customer's seller name and mobile are looked up
            // into msgf and sellermobile.
            sellercount = db.getSellerCounta();
            if(sellercount == 0){
                msgf = "Send to " + db.getSellerNameByUserId(id);
                sellermobile = db.getSellerMobileByUserId(id);
            }
            db.close();
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from request 1, the EditReport screens, triggers a full reload, which
        // also recomputes and re-stores the closing balance.
        if(resultCode == RESULT_OK) {
            if (requestCode == 1) {
              new Load().execute();
            }
        }
    }

    private void updateSummary(double qty1,double qty2,double rate1,double amount1,double paid){
        mqty.setText(String.format("%.3f",Float.parseFloat(String.valueOf(qty1))));
        eqty.setText(String.format("%.3f",Float.parseFloat(String.valueOf(qty2))));
        rate.setText(String.format("%.3f",Float.parseFloat(String.valueOf(rate1))));
        this.paid.setText(String.valueOf(paid));
        this.amount.setText(String.valueOf(Math.round(amount1)));
        double bal = amount1 - paid;
        if(bal >= 0){
            advbal.setText("Balance : " + Math.round(bal));
        }else{
            advbal.setText("Advance : " + Math.round(-bal));
        }
        double qty = qty1 + qty2;
        double qtyd = qty - (long)qty;
        if(!(qtyd == 0)){
            if(String.valueOf(qtyd).length() > 5){
                qty = Double.parseDouble(String.format(Locale.US, "%.3f",Float.parseFloat(String.valueOf(qty))));
            }
        }
        tqty.setText(String.valueOf(qty));
        rate.setText(String.format("%.3f",Float.parseFloat(String.valueOf(amount1 / qty))));
    }

    private class SummaryTask extends AsyncTask<Void,Void,Void> {
        private double qty1 = 0,qty2 =0,rate1=0,amount1=0,paid=0,mqty,eqty,btotal=0;
        private ArrayList<UserModel> models;

        public SummaryTask(ArrayList<UserModel> models){
            this.models = models;
        }

        @Override
        protected void onPostExecute(Void s) {
            updateSummary(qty1,qty2,btotal,amount1,paid);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for(UserModel result : models){
                mqty = Double.parseDouble(result.getMorning());
                eqty = Double.parseDouble(result.getEvening());
                if(result.getIsFat().equals("1")){
                    rate1 = Double.parseDouble(result.getFat()) * Double.parseDouble(result.getFatRate());
                }else{
                    rate1 = Double.parseDouble(result.getRate());
                }
                amount1 = amount1 + ((mqty + eqty) * rate1);
                qty1 = qty1 + mqty;
                qty2 = qty2 + eqty;
                paid = paid + Double.parseDouble(result.getPayed());
            }
            return null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // COUNTER is the tapped position, and "unix" carries that row's date, read from the model
        // that list shares.
        Intent intent = new Intent(this, EditReport.class);
        intent.putExtra("NAME", name);
        intent.putExtra("COUNTER",String.valueOf(i));
        intent.putExtra("ISSP",issp);
        intent.putExtra("ID",id);
        intent.putExtra("Y",yearText);
        intent.putExtra("unix",model.getModel().get(i).getDate());
        Bundle bundle = new Bundle();
        bundle.putSerializable("LIST",list);
        intent.putExtras(bundle);
        startActivityForResult(intent,1);
    }

    private class CreateReportTask extends AsyncTask<Void,Void,Void>{
        PDF pdfBuilder = null;
        ProgressDialog progressDialog;

        /**
         * Runs on the main thread. It copies the customer name, __lat into IsActive, _lat into
         * AreaId and the month name into Date, so the report builder reads these fields.
         */
        public CreateReportTask(){
            pdfBuilder = new PDF(ReportAfterYear.this);
            progressDialog = new ProgressDialog(ReportAfterYear.this);
            model.setName(name);
            model.setIsActive(__lat);
            model.setAreaId(_lat);
            model.setDate(ManageDate.GetMonthName(Integer.parseInt(monthText)));
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // shareFile reads file, which is set in doInBackground before this runs.
            progressDialog.dismiss();
            shareFile();
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Creating Report Files...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // With REPORTFAT on, issnf "1" picks CreatePdf, otherwise isfat "1" picks CreatePdfa,
            // and anything else picks CreatePdfb. isimage passes the chosen format.
            if(REPORTFAT){
                if(issnf.equals("1")){
                    file = pdfBuilder.CreatePdf(model,isimage);
                }else if(isfat.equals("1")){
                    file = pdfBuilder.CreatePdfa(model,isimage);
                }else{
                    file = pdfBuilder.CreatePdfb(model,isimage);
                }
            }else{
                file  = pdfBuilder.CreatePdf(model,isimage);
            }
            return null;
        }
    }

    /**
     * Defaults to image output; the format dialog sets it before each report.
     */
    private boolean isimage = true;
    private ListView listview;
    Dialog dialog;
    private ArrayList<String> itemList = new ArrayList<>();

    private void shareFile() {
        try {

            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType(isimage ? "image/*" : "application/pdf");
            // Below API 24 a file Uri is attached. From N on, a FileProvider content Uri is used
            // whose authority, package name plus the fixed suffix, must match a provider declared
            // in the manifest.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
            } else {
                i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".com.example.milky.prshare", new File(file)));
            }
            i.putExtra(Intent.EXTRA_SUBJECT, bname);
            i.putExtra(Intent.EXTRA_TEXT, bname);
            // Grants the receiving app read access to the content Uri.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(i, "Share with"));
        }catch (Exception e){
            // Any failure, such as a missing file or provider, is shown as a toast instead of
            // closing the screen.
            Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set before finishing, so a caller waiting on this screen's result receives
        // it.
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();

    }

    private class GenerateExcel extends AsyncTask<Void,Void,Void>{
        String reportName,path;
        ProgressDialog dg;

        public GenerateExcel(String reportName){
            this.reportName = reportName;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            PDF pdf = new PDF(ReportAfterYear.this);
            // lastbal is passed as text, so the export relies on makeList having already run.
            path = pdf.GenerateReportMonthExcel(model,reportName,ReportAfterYear.this,String.valueOf(lastbal));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dg.dismiss();
            // The alert shows the path returned by the export.
            Dialogs.Alert("Successfully Generated\n" + path,ReportAfterYear.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dg = new ProgressDialog(ReportAfterYear.this);
            dg.setMessage("Please wait...");
            dg.setCancelable(false);
            dg.show();
        }
    }
}
