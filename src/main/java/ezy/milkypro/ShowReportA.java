/*
 * Shows one user's milk-delivery reports in four tabs: a chosen ten-day range, the previous month,
 * the current month and a selected year. From those tabs the user can dial, text, print, share or
 * export whichever tab is selected. onCreate reads the intent extras, saves several of them to the
 * "ISSP" preferences, works out the previous month and builds tabs and fragments in matching
 * order. Each action then takes the UserModel from the fragment at the selected tab position and
 * keeps it in the shared model field. Sharing runs from the format dialog through onItemClick and
 * exportReport to an AsyncTask that writes the file field, then shareFile. Printing needs a
 * Bluetooth socket kept in a static field and obtained through DeviceList with request code 0.
 */
package ezy.milkypro;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.material.tabs.TabLayout;

import ezy.milkypro.adapter.CustomViewPager;
import ezy.milkypro.adapter.ViewPagerAdapter;
import ezy.milkypro.database.Database;
import ezy.milkypro.extra.Dialogs;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.extra.PDF;
import ezy.milkypro.extra.PrintJob;
import ezy.milkypro.models.UserModel;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Listens to clicks on the format list shown by showFormatDialog, where position 0 is Image and
 * position 1 is PDF.
 */
public class ShowReportA extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private ListView listview;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    /**
     * One fragment per tab, in tab order 0 to 3; every handler picks among them by the selected
     * tab position.
     */
    ReportMonth reportMonth;
    ReportYear reportYear;
    ReportTenDays reportTenDays;
    ReportYearly reportYearly;
    /**
     * Set to Y in onCreate, except when the current month is 1; it then becomes the current year
     * minus one.
     */
    public String LY;
    /**
     * Y comes from the intent and is replaced by the GetYear result. cm and lm hold the month
     * names built in onCreate, and MM is the label passed to CreateTXT.
     */
    public String Y, cm, lm, MM;
    public String id, name, bname, phone;
    /**
     * file receives the path written by the export tasks and read by shareFile; msgf holds the
     * send-to text built in onCreate when the seller count is nonzero.
     */
    public String issp, file = "", msgf = "";
    /**
     * Keeps "0" unless the database reports a nonzero seller count.
     */
    public String sellermobile = "0";
    public String TXTC;
    /**
     * Report of whichever tab an action last handled; the export tasks read it on a background
     * thread, so it is set before execute() is called.
     */
    private UserModel model;
    /**
     * isYearly makes ExportTask use CreateYearlyPDF. isSms, set after SMS is confirmed and cleared
     * by the share action, makes ExportTask write text instead of a file and skip sharing.
     */
    private boolean isYearly = false, isSms = false;
    /**
     * Opened and closed around each group of queries rather than held open.
     */
    Database db = new Database(this);
    int sellercount = 0;

    private boolean mBounded = false;
    private PrintJob printJob;
    Dialog dialog;
    /**
     * True for the Image format and false for PDF; it chooses both the file kind in the PDF calls
     * and the MIME type in shareFile.
     */
    boolean isimage = true;

    private ArrayList<String> itemList = new ArrayList<>();

    /**
     * sharedpreferences is the "ISSP" file this activity writes report parameters to;
     * sharedpreferences1 is "MILKYSTATE", read for the business name, SMS footer and REPORTFAT.
     */
    private SharedPreferences sharedpreferences,sharedpreferences1;

    private static OutputStream oStream;

    /**
     * Static, so a connected printer socket outlives one instance of the activity. It is set from
     * DeviceList.getSocket() after request 0, reset to null when printing fails and closed in
     * onDestroy.
     */
    private static BluetoothSocket btsocket;
    ActionBar bar;
    Toolbar toolbar;
    /**
     * When true, the export tasks choose CreatePdf, CreatePdfa or CreatePdfb from the model's SNF
     * and FAT flags; when false they always use CreatePdf.
     */
    private boolean REPORTFAT;
    byte FONT_TYPE;
    /**
     * Previous month number, 1 to 12, worked out in onCreate.
     */
    int month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hometab);
        
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);


        tabLayout = findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = findViewById(R.id.pager);

        // Values stored here are committed once the previous-month calculation is done, before the
        // fragments are attached.
        sharedpreferences = getSharedPreferences("ISSP",
                Context.MODE_PRIVATE);
        
         sharedpreferences1 = getSharedPreferences("MILKYSTATE",
                Context.MODE_PRIVATE);
        REPORTFAT = sharedpreferences1.getBoolean("REPORTFAT", false);
        bname = sharedpreferences1.getString("businessname", "Milky");

        // The list and dialog are built once and reused every time showFormatDialog opens.
        listview = new ListView(this);
        dialog = new Dialog(this);
        dialog.setTitle("Select Format");
        listview.setOnItemClickListener(this);
        // The order matters: onItemClick treats position 0 as Image and any other position as PDF.
        itemList.add("Image");
        itemList.add("PDF");
        Intent gin = getIntent();
        issp = gin.getStringExtra("ISSP");
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("ISSP", gin.getStringExtra("ISSP"));
        editor.putString("ID", gin.getStringExtra("ID"));
        id = gin.getStringExtra("ID");
        Y = gin.getStringExtra("Y");
        editor.putString("Y", Y);
        name = gin.getStringExtra("NAME");
        phone = gin.getStringExtra("PHONE");
        // The phone number stored in the database replaces the PHONE extra read just above, and it
        // is what dialing and SMS use.
        db.open();
        phone = db.getPhone(id);
        sellercount = db.getSellerCounta();

        // With no sellers, msgf stays empty and sellermobile keeps "0".
        if (sellercount != 0) {
            msgf = "Send to " + db.getSellerNameByUserId(id);
            sellermobile = db.getSellerMobileByUserId(id);
        }
        db.close();

        bar.setTitle(name);
        editor.putString("NAME", name);

        // Example: for month 3, cm is the name of month 3 and month drops to 2 for the previous
        // month. For month 1 it drops to 0, so it wraps to 12 and LY becomes the current year
        // minus one.
        month = Integer.parseInt(ManageDate.Month());
        cm = ManageDate.GetMonthName(month);
        month--;
        LY = Y;
        if (month <= 0) {
            LY = String.valueOf(Integer.parseInt(ManageDate.Year()) - 1);
            month = 12;
        }
        editor.putString("LY", LY);
        editor.putString("M", String.valueOf(month));
        // commit() writes synchronously, so the stored values are in place before the adapter and
        // fragments are set up below.
        editor.commit();
        lm = ManageDate.GetMonthName(month);

        // Initializing ViewPager
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), true);
        reportTenDays = new ReportTenDays();
        reportMonth = new ReportMonth();
        reportYear = new ReportYear();
        reportYearly = new ReportYearly();
        tabLayout.addTab(tabLayout.newTab().setText("10 Days"));
        tabLayout.addTab(tabLayout.newTab().setText(String.valueOf(lm)));
        tabLayout.addTab(tabLayout.newTab().setText(String.valueOf(cm)));
        tabLayout.addTab(tabLayout.newTab().setText("" + Y));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        adapter.addFragment(reportTenDays, "10 Days");
        adapter.addFragment(reportMonth, String.valueOf(lm));
        adapter.addFragment(reportYear, String.valueOf(cm));
        adapter.addFragment(reportYearly, "" + Y);
        viewPager.setAdapter(adapter);
        // A limit of 6 is above the four pages, so no page is torn down while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(6);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.showreport, menu);
        // The send-to-seller item is always hidden on this screen.
        menu.findItem(R.id.sendtoseller).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Opens the calendar picker; onActivityResult applies the result as the ten-day start date for
     * request 22 and as the end date for request 23.
     */
    public void openCal(boolean isStart) {
        if (isStart) {
            startActivityForResult(new Intent(this, CaldroidSampleActivity.class), 22);
        } else {
            startActivityForResult(new Intent(this, CaldroidSampleActivity.class), 23);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch returns true, so each item counts as handled, including unknown ones.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.call:
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + phone));
                startActivity(callIntent);
                break;
            case R.id.excel:
                // Export runs only when the selected fragment's model has a non-null, non-empty
                // list; otherwise nothing happens and no message is shown. Tab 0 uses the ten-day
                // task named with start and end dates, tabs 1 and 2 the monthly path, tab 3 the
                // yearly one.
                int sel = tabLayout.getSelectedTabPosition();
                if (sel == 0) {
                    model = reportTenDays.getModel();
                    if (model.getModel() != null) {
                        if (model.getModel().size() != 0) {
                            new GenerateExcelTEN(name + "_" + model.getStartdate() + "_" + model.getEnddate()).execute();
                        }
                    }
                } else if (sel == 1) {
                    model = reportMonth.getModel();
                    if (model.getModel() != null) {
                        if (model.getModel().size() != 0) {
                            new GenerateExcel(name + "_" + lm, true).execute();
                        }
                    }
                } else if (sel == 2) {
                    model = reportYear.getModel();
                    if (model.getModel() != null) {
                        if (model.getModel().size() != 0) {
                            new GenerateExcel(name + "_" + cm, true).execute();
                        }
                    }
                } else if (sel == 3) {
                    model = reportYearly.getModel();
                    if (model.getModel() != null) {
                        if (model.getModel().size() != 0) {
                            new GenerateExcel(name + "_" + Y, false).execute();
                        }
                    }
                }
                break;
            case R.id.year:
                startActivityForResult(new Intent(this, GetYear.class), 11);
                break;
            case R.id.print:
                // With no socket yet, DeviceList is opened with request 0; onActivityResult stores
                // the socket it returns and then prints.
                if (btsocket == null) {
                    Intent BTIntent = new Intent(getApplicationContext(), DeviceList.class);
                    this.startActivityForResult(BTIntent, 0);
                } else {
                    printReport();
                }
                break;
            case R.id.sendsms:
                sendSms();
                break;
            case R.id.share:
                // isSms is cleared right after the dialog opens, and the export only starts later
                // from onItemClick, so ExportTask sees false and writes a file.
                showFormatDialog();
                isSms = false;
                break;
            case R.id.add:
                Intent a = new Intent(this, ReportCustom.class);
                startActivity(a);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Tab 0 has no branch, so printing on the ten-day tab does nothing. Tabs 1 and 2 print daily
     * rows through PRINT with the month name, and tab 3 prints monthly rows through PRINTYEAR with
     * the year.
     */
    private void printReport() {
        int sel = tabLayout.getSelectedTabPosition();
        if (sel == 1) {
            model = reportMonth.getModel();
            if (model.getModel() != null) {
                if (model.getModel().size() != 0) {
                    PRINT(model, true, lm);
                }
            }
        } else if (sel == 2) {
            model = reportYear.getModel();
            if (model.getModel() != null) {
                if (model.getModel().size() != 0) {
                    PRINT(model, true, cm);
                }
            }
        } else if (sel == 3) {
            model = reportYearly.getModel();
            if (model.getModel() != null) {
                if (model.getModel().size() != 0) {
                    PRINTYEAR(model, false, Y);
                }
            }
        }
    }

    /**
     * Only the OK button composes the message; isSms is set after composeSms has already started
     * the SMS activity.
     */
    private void sendSms() {
        Dialogs.AlertMsg("Do you sure to Send SMS ?", this).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                composeSms();
                isSms = true;
            }
        });
        Dialogs.Create();
    }

    /**
     * Only tabs 1 and 2 build a message; other tabs do nothing. Any parse failure in the totals
     * lands in the catch and shows No Record Found.
     */
    private void composeSms() {

        int selectedTab = tabLayout.getSelectedTabPosition();
        if (selectedTab == 1) {
            try {
                isYearly = false;
                MM = lm;
                model = reportMonth.getModel();

                // rate is the total amount (getBalance) divided by the combined morning and
                // evening quantity. Example: amount 1500 over quantity 30 gives 50.000 after
                // three-decimal formatting.
                double qty = Double.parseDouble(model.getMorning()) + Double.parseDouble(model.getEvening());
                double rate = Double.parseDouble(model.getBalance()) / (Double.parseDouble(model.getMorning()) + Double.parseDouble(model.getEvening()));
                Double bal = Double.parseDouble(model.getPayed());
                Double amt = Double.parseDouble(model.getBalance());

                String smsBody = sharedpreferences1.getString("businessname", "") + "\n";
                db.open();
                // The period line reads as day 1 of the fragment's _month through that month's
                // last day, with three-letter month names and the year.
                smsBody += "1 " + ManageDate.GetMonthName(reportMonth._month).substring(0, 3) + " to ";
                int finalMonth = reportMonth._month;
                int year = Integer.parseInt(ManageDate.Year());
                // a December report belongs to the previous year
                if (finalMonth == 12) {
                    year = year - 1;
                }
                // getLastDate receives the year after the December adjustment, so the last day is
                // computed for that year.
                smsBody += ManageDate.getLastDate(finalMonth, year) + " " + ManageDate.GetMonthName(finalMonth).substring(0, 3) + " " + year + "\n";
                db.close();
                smsBody += "Quantity : " + qty + "" + "\n";
                smsBody += "Rate : " + String.format("%.3f", rate) + "\n";
                smsBody += "Amount : " + amt + "\n";
                // The three fragment fields are appended as text exactly as the fragment holds
                // them, and the SMSTEXT setting ends the message.
                smsBody += reportMonth._lat + "\n";
                smsBody += reportMonth._paid + "\n";
                smsBody += reportMonth._bbal;
                smsBody += "\n" + sharedpreferences1.getString("SMSTEXT", "");

                // Opens the messaging app pre-filled with the database phone number and the body;
                // sending is left to the user there.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setType("vnd.android-dir/mms-sms");

                sendIntent.putExtra("address", phone);

                sendIntent.putExtra("sms_body", smsBody);

                startActivity(sendIntent);
            } catch (Exception e) {
                Dialogs.Alert("No Record Found !!", this);
            }

        } else if (selectedTab == 2) {
            try {
                isYearly = false;
                MM = cm;
                model = reportYear.getModel();

                double qty = Double.parseDouble(model.getMorning()) + Double.parseDouble(model.getEvening());
                double rate = Double.parseDouble(model.getBalance()) / (Double.parseDouble(model.getMorning()) + Double.parseDouble(model.getEvening()));
                Double bal = Double.parseDouble(model.getPayed());
                Double amt = Double.parseDouble(model.getBalance());

                String smsBody = sharedpreferences1.getString("businessname", "") + "\n";
                // For the current month the range ends at today's date rather than at the month's
                // last day.
                smsBody += "1 " + ManageDate.GetMonthName(reportYear._month).substring(0, 3) + " to " + ManageDate.Date() + " " + ManageDate.GetMonthName(Integer.parseInt(ManageDate.Month())).substring(0, 3) + " " + ManageDate.Year() + "\n";
                smsBody += "Quantity : " + qty + "" + "\n";
                smsBody += "Rate : " + String.format("%.3f", rate) + "\n";
                smsBody += "Amount : " + amt + "\n";
                smsBody += reportYear._lat + "\n";
                smsBody += reportYear._paid + "\n";
                smsBody += reportYear._bbal;
                smsBody += "\n" + sharedpreferences1.getString("SMSTEXT", "");

                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setType("vnd.android-dir/mms-sms");

                sendIntent.putExtra("address", phone);

                sendIntent.putExtra("sms_body", smsBody);

                startActivity(sendIntent);
            } catch (Exception e) {
                Dialogs.Alert("No Record Found !!", this);
            }

        }
    }

    /**
     * A fresh adapter is set each time the dialog opens; choosing an item calls onItemClick, which
     * closes the dialog and runs exportReport.
     */
    private void showFormatDialog() {
        listview.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, itemList));
        dialog.setContentView(listview);
        dialog.show();
    }

    /**
     * Labels the selected model for the PDF writer, then starts the matching task only when there
     * is data. isEmpty starts true and is cleared once a task starts; an unknown tab position
     * clears it too, so no message appears in that case.
     */
    private void exportReport() {
        final ExportTask export = new ExportTask();
        boolean isEmpty = true;
        int sel = tabLayout.getSelectedTabPosition();
        if (sel == 0) {
            isYearly = false;
            // The ten-day model is labelled inside TenDaysExportTask's constructor instead of
            // here.
            model = reportTenDays.getModel();
            if (model.getModel() != null) {
                if (model.getModel().size() != 0) {
                    isEmpty = false;
                    new TenDaysExportTask().execute();
                }
            }
        } else if (sel == 1) {
            isYearly = false;
            MM = lm;
            model = reportMonth.getModel();
            model.setName(name);
            model.setDate(lm);
            // The address slot is filled with the fragment's lastbal value as text, so the PDF
            // writer receives that number in this field.
            model.setAddress(String.valueOf(reportMonth.lastbal));
            model.setBusinessName(bname);
            if (model.getModel() != null) {
                if (model.getModel().size() != 0) {
                    isEmpty = false;
                    export.execute();
                }
            }
        } else if (sel == 2) {
            isYearly = false;
            MM = cm;
            model = reportYear.getModel();
            model.setName(name);
            model.setAddress(String.valueOf(reportYear.lastbal));
            model.setDate(cm);
            model.setBusinessName(bname);
            if (model.getModel() != null) {
                if (model.getModel().size() != 0) {
                    isEmpty = false;
                    export.execute();
                }
            }
        } else if (sel == 3) {
            isYearly = true;
            MM = Y;
            model = reportYearly.getModel();
            model.setName(name);
            model.setDate(Y);
            model.setBusinessName(bname);
            if (model.getModel() != null) {
                // The yearly tab also needs getIsActive() to be something other than "0" before it
                // exports.
                if (model.getModel().size() != 0 && !model.getIsActive().equals("0")) {
                    isEmpty = false;
                    export.execute();
                }
            }
        } else {
            isEmpty = false;
        }
        if (isEmpty) {
            Dialogs.Alert("No Record Found !!", this);
        }
    }

    /**
     * Writes a month report to the Bluetooth printer: a header, one line per day, a totals line,
     * then the last and closing balance. Any exception, including a dropped link or an unparsable
     * number, clears the socket so the next print asks for a device again. All of this, including
     * the one-second pause, runs on the calling thread.
     */
    private void PRINT(final UserModel cp, boolean isMonth, String monthLabel) {
        if (btsocket == null) {
            Intent BTIntent = new Intent(getApplicationContext(), DeviceList.class);
            this.startActivityForResult(BTIntent, 0);
        } else {
            try {
                OutputStream opstream = ShowReportA.btsocket.getOutputStream();
                printJob = new PrintJob(this, opstream);

                try {
                    // Waits one second after getting the stream before writing anything.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                byte[] charset = new byte[]{};

                opstream.write(charset);
                printJob.printCustom(bname, 3, 1);
                printJob.printCustom(name + " - " + monthLabel, 4, 1);
                printJob.printNewLine();
                printJob.printCustom("Date" + printJob.spaces(5) + "Qty" + printJob.spaces(5) + "Rate" + printJob.spaces(5) + "Amount" + printJob.spaces(5) + "Paid", 1, 0);
                printJob.printNewLine();
                // Each row holds the short day name and day number, the quantity to two decimals,
                // the rate to one decimal, the amount and the paid value, separated by fixed runs
                // of spaces.
                for (UserModel up : cp.getModel()) {
                    // Row dates are Unix timestamps stored as strings; the day, month and year are
                    // read back from them to get the day name.
                    Long _date = Long.parseLong(up.getDate());
                    int year = Integer.parseInt(ManageDate.UNIXYear(_date));
                    int month = Integer.parseInt(ManageDate.UNIXMonth(_date));
                    int day = Integer.parseInt(ManageDate.UNIXDate(_date));
                    String packet = ManageDate.getDayName(day, month, year).substring(0, 3) + " " + day + printJob.spaces(4);
                    double qty = Double.parseDouble(up.getMorning()) + Double.parseDouble(up.getEvening());
                    packet = packet + String.format("%.2f", qty) + printJob.spaces(4);
                    String r = String.format("%.1f", Double.parseDouble(up.getBalance()) / qty);
                    // When both amount and quantity are zero the division gives NaN, which is
                    // printed as 0.
                    if (r.equals("NaN")) {
                        r = "0";
                    }
                    packet = packet + r + printJob.spaces(5);
                    packet = packet + String.format("%.2f", Double.parseDouble(up.getBalance())) + printJob.spaces(5);
                    packet = packet + up.getPayed();
                    printJob.printCustom(packet, 4, 0);
                }
                printJob.printNewLine();
                // The totals line starts with the number of rows, labelled as days.
                String packet = cp.getModel().size() + " Days" + printJob.spaces(4);
                double qty = Double.parseDouble(cp.getMorning()) + Double.parseDouble(cp.getEvening());
                packet = packet + String.format("%.2f", qty) + printJob.spaces(4);
                packet = packet + String.format("%.1f", Float.parseFloat(String.valueOf(Double.parseDouble(cp.getBalance()) / qty))) + printJob.spaces(5);
                packet = packet + String.format("%.2f", Double.parseDouble(cp.getBalance())) + printJob.spaces(5);
                packet = packet + cp.getPayed();
                printJob.printCustom(packet, 1, 0);
                // bp is the period's amount minus paid. The opening balance comes from the
                // database for the month before the report month; example: month 1 of year N looks
                // up month 12 of year N-1.
                double bp = (Double.parseDouble(cp.getBalance()) - Double.parseDouble(cp.getPayed()));
                int finalMonth = Integer.parseInt(cp.getMonth());
                int year = Integer.parseInt(cp.getYear());
                int privousMonth = finalMonth - 1;
                if (privousMonth <= 0) {
                    privousMonth = 12;
                    year = year - 1;
                }
                db.open();
                double lastBal = Double.parseDouble(db.getLastBal(id, String.valueOf(privousMonth), String.valueOf(year), issp));
                db.close();
                // Example: amount 1500, paid 1000 and a last balance of -200 give mainBal 300,
                // printed as Balance. A negative result is printed as its absolute value under
                // Advance.
                double mainBal = bp + lastBal;

                if (lastBal >= 0) {
                    packet = "Last Balance : " + String.format("%.2f", (lastBal));
                } else {
                    packet = "Last Advance : " + String.format("%.2f", (-lastBal));
                }
                printJob.printNewLine();
                packet = packet + "\n";
                if (mainBal >= 0) {
                    packet = packet + "Balance : " + String.format("%.2f", (mainBal));
                } else {
                    packet = packet + "Advance : " + String.format("%.2f", (-mainBal));
                }

                printJob.printCustom(packet, 1, 0);
                printJob.printNewLine();
                printJob.printNewLine();
                printJob.printNewLine();
                opstream.flush();
            } catch (Exception e) {
                e.printStackTrace();
                btsocket = null;
                Toast.makeText(getApplicationContext(), "Print failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow as PRINT for the yearly tab: one line per month with quantity, amount, paid and
     * that month's balance or advance, followed by the totals and the year-end balance.
     */
    private void PRINTYEAR(final UserModel cp, boolean isMonth, String yearLable) {
        if (btsocket == null) {
            Intent BTIntent = new Intent(getApplicationContext(), DeviceList.class);
            this.startActivityForResult(BTIntent, 0);
        } else {
            try {
                OutputStream opstream = ShowReportA.btsocket.getOutputStream();
                printJob = new PrintJob(this, opstream);

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                byte[] charset = new byte[]{};

                opstream.write(charset);
                printJob.printCustom(bname, 3, 1);
                printJob.printCustom(name + " - " + yearLable, 4, 1);
                printJob.printNewLine();

                printJob.printCustom("Month" + printJob.spaces(3) + "Qty" + printJob.spaces(4) + "Amount" + printJob.spaces(4) + "Paid" + printJob.spaces(4) + "Bal" + printJob.spaces(4) + "Adv", 1, 0);
                printJob.printNewLine();
                for (UserModel up : cp.getModel()) {
                    String packet;
                    double qty = Double.parseDouble(up.getMorning()) + Double.parseDouble(up.getEvening());
                    // Values are rounded to whole numbers, and padding depends on whether a value
                    // is zero: a zero prints as one digit and gets more trailing spaces than a
                    // nonzero value.
                    packet = up.getMonth().substring(0, 3) + printJob.spaces(qty == 0 ? 6 : 5);
                    packet = packet + Math.round(qty) + "" + printJob.spaces(6);
                    packet = packet + Math.round(Double.parseDouble(up.getBalance())) + printJob.spaces(Double.parseDouble(up.getBalance()) == 0 ? 8 : 5);
                    packet = packet + Math.round(Double.parseDouble(up.getPayed())) + printJob.spaces(Double.parseDouble(up.getPayed()) == 0 ? 8 : 6);
                    // A positive or zero bb goes in the Bal column with 0 under Adv; a negative
                    // one is printed as positive under Adv with 0 under Bal. Example: amount 1200
                    // and paid 1500 give bb -300, printed as 0 then 300.
                    double bb = Double.parseDouble(up.getBalance()) - Double.parseDouble(up.getPayed());
                    if (bb >= 0) {
                        packet = packet + Math.round(bb) + "" + printJob.spaces(6);
                        packet = packet + "0";
                    } else {
                        packet = packet + "0" + "" + printJob.spaces(6);
                        packet = packet + Math.round(-bb);
                    }
                    printJob.printCustom(packet, 4, 0);
                }
                printJob.printNewLine();
                String packet = "";
                // The totals line prints the model's morning, evening, balance and paid totals in
                // that order, each to two decimals after ten leading spaces.
                packet = printJob.spaces(10) + String.format("%.2f", Float.parseFloat(cp.getMorning())) + printJob.spaces(6);
                packet = packet + String.format("%.2f", Float.parseFloat(cp.getEvening())) + printJob.spaces(6);
                packet = packet + String.format("%.2f", Float.parseFloat(cp.getBalance())) + printJob.spaces(6);
                packet = packet + String.format("%.2f", Float.parseFloat(cp.getPayed())) + printJob.spaces(6);
                printJob.printCustom(packet, 1, 0);
                double bp = (Double.parseDouble(cp.getBalance()) - Double.parseDouble(cp.getPayed()));
                // Here the opening value comes from the model, not the database, and is labelled
                // with the year before yearLable. yearLable must parse as an integer, or the catch
                // reports Print failed.
                double lastBal = Double.parseDouble(cp.getL());
                double mainBal = bp + lastBal;
                int year = Integer.parseInt(yearLable);
                int previousYear = year - 1;
                if (lastBal >= 0) {
                    packet = previousYear + " Balance : " + String.format("%.2f", (lastBal));
                } else {
                    packet = previousYear + " Advance : " + String.format("%.2f", (-lastBal));
                }
                packet = packet + "\n";
                if (mainBal >= 0) {
                    packet = packet + "Balance : " + String.format("%.2f", (mainBal));
                } else {
                    packet = packet + "Advance : " + String.format("%.2f", (-mainBal));
                }
                printJob.printCustom(packet, 1, 0);
                printJob.printNewLine();
                printJob.printNewLine();
                printJob.printNewLine();

                opstream.flush();
            } catch (Exception e) {
                e.printStackTrace();
                btsocket = null;
                Toast.makeText(getApplicationContext(), "Print failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        isimage = position == 0;
        if(dialog.isShowing()){
            dialog.dismiss();
        }
        exportReport();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                try {
                    btsocket = DeviceList.getSocket();
                    if (btsocket != null) {
                        printReport();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 22) {
                // The DATE extra is split on spaces into day, month name and year. A day below 10
                // is taken to carry a leading zero, so "07" becomes "7"; both the timestamp and
                // the label use the trimmed day.
                String date[] = data.getStringExtra("DATE").split(" ");
                String mDate = date[0];
                if (Integer.parseInt(mDate) < 10) {
                    mDate = mDate.substring(1, 2);
                }

                // The month text is expanded to a full name and converted to its number, then
                // passed with the day and year to build the timestamp handed to the fragment.
                String mMonth = String.valueOf(ManageDate.GetMonthNumber(ManageDate.getFullMonthName(date[1])));
                String mYear = date[2];
                String u = ManageDate.componentTimeToTimestamp(mYear, mMonth, mDate);
                reportTenDays.setStart(u, "" + mDate + " " + ManageDate.GetMonthName(Integer.parseInt(mMonth)).substring(0, 3) + " " + mYear);
            } else if (requestCode == 23) {
                String date[] = data.getStringExtra("DATE").split(" ");
                String mDate = date[0];
                if (Integer.parseInt(mDate) < 10) {
                    mDate = mDate.substring(1, 2);
                }

                String mMonth = String.valueOf(ManageDate.GetMonthNumber(ManageDate.getFullMonthName(date[1])));
                String mYear = date[2];
                String u = ManageDate.componentTimeToTimestamp(mYear, mMonth, mDate);
                reportTenDays.setEnd(u, "" + mDate + " " + ManageDate.GetMonthName(Integer.parseInt(mMonth)).substring(0, 3) + " " + mYear);
            } else if (requestCode == 11) {
                Y = data.getStringExtra("Y");
                sharedpreferences.edit().putString("Y", Y).commit();
                // Only the title of tab 3 changes and only the yearly fragment is reloaded; the
                // new year is also saved to the "ISSP" preferences above.
                tabLayout.getTabAt(3).setText(Y);
                reportYearly.reload();
            } else {
                int sel = tabLayout.getSelectedTabPosition();
                if (sel == 0) {
                    reportTenDays.reload();
                } else if (sel == 1) {
                    reportMonth.reload();
                } else if (sel == 2) {
                    reportYear.reload();
                } else if (sel == 3) {
                    reportYearly.reload();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (oStream != null) {
                oStream.close();
                oStream = null;
            }
            if (btsocket != null) {
                btsocket.close();
                btsocket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the report file for tabs 1 to 3 off the UI thread. The progress dialog is shown in
     * onPreExecute and dismissed in onPostExecute, which then shares the file unless isSms is set.
     */
    private class ExportTask extends AsyncTask<Void, Void, Void> {
        PDF pdf = null;
        ProgressDialog progressDialog;

        public ExportTask() {
            pdf = new PDF(ShowReportA.this);

            progressDialog = new ProgressDialog(ShowReportA.this);
        }

        @Override
        protected void onPostExecute(Void o) {
            progressDialog.dismiss();
            if (!isSms) {
                shareFile();
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Creating Report Files...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // With isSms set, only text is produced into TXTC and nothing is shared.
            if (!isSms) {
                if (isYearly) {
                    file = pdf.CreateYearlyPDF(model, isimage);
                } else if (REPORTFAT) {
                    if (model.getIsSnf().equals("1")) {
                        file = pdf.CreatePdf(model, isimage);
                    } else if (model.getIsFat().equals("1")) {
                        file = pdf.CreatePdfa(model, isimage);
                    } else {
                        file = pdf.CreatePdfb(model, isimage);
                    }
                } else {
                    file = pdf.CreatePdf(model, isimage);
                }
            } else {
                TXTC = pdf.CreateTXT(model, MM);
            }

            return null;
        }
    }

    /**
     * Same as ExportTask for the ten-day tab, except it always shares the result and ignores isSms
     * and isYearly. Its constructor runs on the calling thread and labels the model before the
     * background step reads it. The date slot is cleared and the year slot holds the start-to-end
     * range.
     */
    private class TenDaysExportTask extends AsyncTask<Void, Void, Void> {
        PDF pdf = null;
        ProgressDialog progressDialog;

        public TenDaysExportTask() {
            pdf = new PDF(ShowReportA.this);

            progressDialog = new ProgressDialog(ShowReportA.this);
            model.setName(name);
            model.setDate("");
            model.setYear(model.getStartdate() + " to " + model.getEnddate());
            model.setBusinessName(bname);
        }

        @Override
        protected void onPostExecute(Void o) {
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
            if (REPORTFAT) {
                if (model.getIsSnf().equals("1")) {
                    file = pdf.CreatePdf(model, isimage);
                } else if (model.getIsFat().equals("1")) {
                    file = pdf.CreatePdfa(model, isimage);
                } else {
                    file = pdf.CreatePdfb(model, isimage);
                }
            } else {
                file = pdf.CreatePdf(model, isimage);
            }
            return null;
        }
    }

    /**
     * Shares the path in file through the system chooser. Before Android N a file URI is used;
     * from N on the URI comes from FileProvider, whose authority must match a declared provider or
     * getUriForFile throws. Any exception is caught and nothing is shown.
     */
    private void shareFile() {
        try {
            Intent intentShareFile = new Intent(Intent.ACTION_SEND);
            intentShareFile.setType(isimage ? "image/*" : "application/pdf");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
            } else {
                intentShareFile.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".com.example.milky.prshare", new File(file)));
            }
            intentShareFile.putExtra(Intent.EXTRA_SUBJECT, bname);
            intentShareFile.putExtra(Intent.EXTRA_TEXT, bname);
            // The read grant lets the receiving app open the content URI.
            intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intentShareFile, "Share with"));

        } catch (Exception e) {

        }
    }

    /**
     * Writes the monthly or yearly export named reportName in the background, then shows its path
     * in an alert. The monthly branch adds the preceding month's balance from the database, and
     * the yearly branch passes the model's getIsDelete() value instead.
     */
    private class GenerateExcel extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        String path;
        String reportName;
        boolean isMonthly;

        public GenerateExcel(String reportName, boolean isMonthly) {
            this.reportName = reportName;
            this.isMonthly = isMonthly;
        }


        @Override
        protected Void doInBackground(Void... voids) {
            if (isMonthly) {
                // Example: a model for month 3 of year N looks up month 2 of year N, while month 1
                // wraps to month 12 of year N-1.
                int finalMonth = Integer.parseInt(model.getMonth());
                int year = Integer.parseInt(model.getYear());
                int privousMonth = finalMonth - 1;
                if (privousMonth <= 0) {
                    privousMonth = 12;
                    year = year - 1;
                }
                db.open();
                double mainBal = Double.parseDouble(db.getLastBal(id, String.valueOf(privousMonth), String.valueOf(year), issp));
                db.close();
                PDF pdf = new PDF(ShowReportA.this);
                path = pdf.GenerateReportMonthExcel(model, reportName, ShowReportA.this, String.valueOf(mainBal));
            } else {
                PDF pdf = new PDF(ShowReportA.this);
                path = pdf.GenerateReportYearPDF(model, reportName, ShowReportA.this, model.getIsDelete());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            Dialogs.Alert("Successfully Generated\n" + path, ShowReportA.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is created in onPreExecute, which runs on the UI thread before
            // doInBackground.
            progressDialog = new ProgressDialog(ShowReportA.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }


    /**
     * Ten-day variant: there is no opening-balance lookup, and the name built by the caller
     * carries the start and end dates.
     */
    private class GenerateExcelTEN extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        String path;
        String reportName;


        public GenerateExcelTEN(String reportName) {
            this.reportName = reportName;
        }


        @Override
        protected Void doInBackground(Void... voids) {

            PDF pdf = new PDF(ShowReportA.this);
            path = pdf.GenerateReportCustomExcel(model, reportName, ShowReportA.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            Dialogs.Alert("Successfully Generated\n" + path, ShowReportA.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ShowReportA.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
