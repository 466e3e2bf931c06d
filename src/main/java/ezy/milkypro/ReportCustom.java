/*
 * A screen that shows one user's milk report over a chosen start–end range, with a summary of
 * quantities, rate, amount, paid and balance or advance. onCreate sets up the range and starts
 * Load, which reads the report model and contact data from Database in the background; AfterLoad
 * then fills the list and the summary views. The same model is reused by the printer, SMS,
 * spreadsheet and PDF/image share actions. Picking a new start or end date, or returning from a
 * row edit, runs Load again and refreshes everything. The Bluetooth socket is static, so a printer
 * chosen once stays connected for later visits to this screen.
 */
package ezy.milkypro;

import android.app.Activity;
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
import android.view.MenuInflater;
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

import ezy.milkypro.adapter.ReportMonthAdapter;
import ezy.milkypro.database.Database;
import ezy.milkypro.extra.Dialogs;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.extra.PDF;
import ezy.milkypro.extra.PrintJob;
import ezy.milkypro.models.UserModel;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

public class ReportCustom extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {


	/**
	 * Format picker for sharing; it holds listview, whose two rows come from itemList.
	 */
	Dialog dialog;
	byte FONT_TYPE;
	private String msgf = "";
	private int sellercount;
	private String sellermobile;
	private TextView paid, amount, enddate, tqty, total, mqty, eqty, rate, startdate, advbal;
	private ListView lv;
	private Database db;
	private String day, year, month, id, issp, name, file, phone, start, end, bname, isfat, issnf;
	private LinearLayout heading, noresult;
	/**
	 * The same row list as model.getModel(), kept so that onItemClick can pass it to the edit
	 * screen.
	 */
	private ArrayList<UserModel> list;
	private UserModel model;
	/**
	 * Position of the last tapped row; AfterLoad scrolls back to it after the reload that follows
	 * an edit.
	 */
	private int counter = 0;
	/**
	 * True when sharing should produce an image, false for PDF; the format dialog sets it just
	 * before generateReport runs.
	 */
	boolean isimage = true;
	private SharedPreferences sharedpreferences, sharedpreferences1;
	private PrintJob printJob;
	boolean REPORTFAT;
	/**
	 * Static so it outlives this activity; printReport opens the device picker only while it is still
	 * null.
	 */
	private static BluetoothSocket btsocket;

	private static OutputStream outputStream;
	private ListView listview;
	private ArrayList<String> itemList = new ArrayList<String>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reportcustom);

		Intent intent = getIntent();

		sharedpreferences1 = getSharedPreferences("MILKYSTATE", Context.MODE_PRIVATE);
		REPORTFAT = sharedpreferences1.getBoolean("REPORTFAT", false);
		bname = sharedpreferences1.getString("businessname", "Milky");
		listview = new ListView(this);
		dialog = new Dialog(this);
		dialog.setTitle("Select Format");
		// Row 0 ("Image") selects image output and any other row selects PDF. The dialog is closed
		// before generation starts.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int which, long l) {
				if (which == 0) {
					isimage = true;
				} else {
					isimage = false;
				}

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				generateReport();
			}


		});
		itemList.add("Image");
		itemList.add("PDF");

		db = new Database(this);
		tqty = findViewById(R.id.tqty);
		total = findViewById(R.id.total);

		lv = findViewById(R.id.list);
		lv.setOnItemClickListener(this);

		heading = findViewById(R.id.heading);
		noresult = findViewById(R.id.noresult);
		mqty = findViewById(R.id.mqty);
		eqty = findViewById(R.id.eqty);
		rate = findViewById(R.id.rate);
		amount = findViewById(R.id.amount);
		paid = findViewById(R.id.paid);
		advbal = findViewById(R.id.advbal);
		startdate = findViewById(R.id.startdate);
		enddate = findViewById(R.id.enddate);

		startdate.setOnClickListener(this);
		enddate.setOnClickListener(this);

		sharedpreferences = getSharedPreferences("ISSP", Context.MODE_PRIVATE);

		// With no "ID" extra, the user comes from the "ISSP" preferences and the range runs from
		// the 1st of the current month to today. Otherwise the caller supplies the timestamps and
		// the label text as well.
		if (intent.getStringExtra("ID") == null) {
			id = sharedpreferences.getString("ID", "0");
			issp = sharedpreferences.getString("ISSP", "0");
			name = sharedpreferences.getString("NAME", "");

			start = ManageDate.componentTimeToTimestamp(ManageDate.Year(),
					ManageDate.Month(), "1");

			end = ManageDate.componentTimeToTimestamp(ManageDate.Year(),
					ManageDate.Month(), ManageDate.Date());

			startdate.setText("1 " + ManageDate.GetMonthName(Integer
					.parseInt(ManageDate.Month())));

			enddate.setText(ManageDate.Date()
					+ " "
					+ ManageDate.GetMonthName(Integer.parseInt(ManageDate
					.Month())));
		} else {

			id = intent.getStringExtra("ID");
			issp = intent.getStringExtra("ISSP");
			name = intent.getStringExtra("NAME");
			start = intent.getStringExtra("start");
			end = intent.getStringExtra("end");
			startdate.setText(intent.getStringExtra("starttxt"));
			enddate.setText(intent.getStringExtra("endtxt"));

		}

		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(name);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// The views must all be bound before this point, because Load's onPostExecute calls
		// AfterLoad, and AfterLoad writes to them.
		new Load().execute();

	}

	@Override
	public void onStart() {
		super.onStart();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.reportafteryear, menu);

		// findItem returns null if the inflated menu has no such item; the catch absorbs the
		// resulting exception, so the menu still shows.
		try {
			menu.findItem(R.id.sendtoseller).setVisible(false);
			menu.findItem(R.id.add).setVisible(false);
		} catch (Exception e) {
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Runs on the UI thread after Load. An empty or null row list hides the heading and shows the
	 * no-result layout. Otherwise every summary field is parsed from the model's string totals.
	 */
	private void AfterLoad() {

		ArrayList<UserModel> result = model.getModel();
		list = result;
		if (result != null) {
			if (result.size() != 0) {
				final ReportMonthAdapter objArrayAdapter = new ReportMonthAdapter(
						this, result, true);
				lv.setAdapter(objArrayAdapter);
				lv.setSelection(counter);
				heading.setVisibility(View.VISIBLE);
				noresult.setVisibility(View.GONE);

				// Here getIsActive holds the day count that the report query returned.
				total.setText(model.getIsActive() + " day");

				mqty.setText(String.format("%.3f", Float.parseFloat(model
						.getMorning())));
				eqty.setText(String.format("%.3f", Float.parseFloat(model
						.getEvening())));
				// The rate is rounded to a whole number before it is formatted. For example,
				// amount 1262.5 over 50 litres gives 25.25, which rounds to 25 and shows as
				// "25.00". When both the quantity and the amount are zero, 0/0 is NaN, which
				// rounds to 0.
				rate.setText(String.format(
						"%.2f",
						Float.parseFloat(String.valueOf(Math.round(Double
								.parseDouble((model.getBalance()))
								/ (Double.parseDouble((model.getMorning())) + Double
								.parseDouble((model.getEvening())))))))
				);

				paid.setText(model.getPayed());

				Double amt = Double.parseDouble((model.getBalance()));
				amount.setText(String.format("%.2f",
						Float.parseFloat(String.valueOf(amt))));

				Double bal = amt - Double.parseDouble((model.getPayed()));
				// Only the fractional part is checked. A fraction that prints long, such as
				// 0.3999999999, is reduced to two decimals; a short one such as 0.5 is kept. The
				// displayed value is rounded to a whole number anyway.
				Double decimal = bal - (long) (double) bal;
				if (decimal != 0.0) {
					if ((String.valueOf(decimal)).length() > 5) {
						bal = Double.parseDouble(String.format(Locale.US, "%.2f",
								Float.parseFloat(String.valueOf(bal))));
					}
				}

				// A positive or zero difference is money still owed. A negative one is shown as an
				// advance, using its absolute value rounded: -30.6 becomes "Advance : 31".
				if (bal >= 0) {
					advbal.setText("Balance : "
							+ Math.round(bal));

				} else {
					advbal.setText("Advance : "
							+ Math.round(-bal));

				}

				Double total = Double.parseDouble((model
						.getMorning()))
						+ Double.parseDouble((model
						.getEvening()));
				// Same trimming as for the balance, so a floating sum such as 15.399999999999999
				// is shown as 15.4 instead of the long form.
				Double decimal1 = total - (long) (double) total;
				if (decimal1 != 0.0) {
					if ((String.valueOf(decimal1)).length() > 5) {
						total = Double.parseDouble(String.format(Locale.US, "%.2f",
								Float.parseFloat(String.valueOf(total))));
					}
				}
				tqty.setText(String.valueOf(total));

			} else {

				heading.setVisibility(View.GONE);
				noresult.setVisibility(View.VISIBLE);
			}
		} else {
			heading.setVisibility(View.GONE);
			noresult.setVisibility(View.VISIBLE);
		}

	}


	/**
	 * Background loader. It reads the fat flag first, because GetMonthReport needs it. Then it
	 * reads the phone number and SNF flag, and in a second open/close it reads the seller count
	 * and, when that count is zero, the seller's name and mobile.
	 */
	private class Load extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;

		public Load() {
			progressDialog = new ProgressDialog(ReportCustom.this);
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			AfterLoad();
		}

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Every query between open and close runs on the worker thread. model, phone, isfat
			// and issnf are read on the UI thread only after onPostExecute.
			db.open();
			isfat = db.GetIsFat(id);

			model = db.GetMonthReport(id, start, end, issp, true, isfat);
			phone = db.getPhone(id);
			issnf = db.GetIsSNF(id);
			db.close();
			db.open();
			sellercount = db.getSellerCounta();
			if (sellercount == 0) {
				msgf = "Send to " + db.getSellerNameByUserId(id);
				sellermobile = db.getSellerMobileByUserId(id);
			}
			db.close();
			return null;
		}

	}

	/**
	 * Request codes: 0 returns from the Bluetooth device picker, 1 from the row editor, 22 and 23
	 * from the calendar for the start and end dates. Only RESULT_OK is handled.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (resultCode == Activity.RESULT_OK) {

			if (requestCode == 0) {

				try {
					// The socket chosen in DeviceList is taken from that class. Printing begins
					// right away only when a socket was obtained.
					btsocket = DeviceList.getSocket();
					if (btsocket != null) {
						printReport();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (requestCode == 1) {
				new Load().execute();
			}

			if (requestCode == 22) {

				String date = intent.getStringExtra("DATE");
				// The picked date arrives as "day monthname year", split on spaces. A day below 10
				// is expected to be zero-padded to two characters, and the leading zero is
				// dropped, so "05" becomes "5".
				String[] parts = date.split(" ");
				day = parts[0];
				if (Integer.parseInt(day) < 10) {
					day = day.substring(1, 2);
				}
				// The month name is first turned into its full form and then into a month number,
				// because componentTimeToTimestamp takes numeric parts.
				month = String.valueOf(ManageDate.GetMonthNumber(ManageDate
						.getFullMonthName(parts[1])));
				year = parts[2];
				start = ManageDate.componentTimeToTimestamp(year, month, day);
				startdate.setText(day
						+ " "
						+ ManageDate.GetMonthName(Integer.parseInt(month)));
				new Load().execute();

			}

			if (requestCode == 23) {

				String date = intent.getStringExtra("DATE");
				String[] parts = date.split(" ");
				day = parts[0];
				if (Integer.parseInt(day) < 10) {
					day = day.substring(1, 2);
				}
				month = String.valueOf(ManageDate.GetMonthNumber(ManageDate
						.getFullMonthName(parts[1])));
				year = parts[2];
				// Only the end bound changes. The start timestamp from earlier stays, and the
				// reload uses both.
				end = ManageDate.componentTimeToTimestamp(year, month, day);
				enddate.setText(day
						+ " "
						+ ManageDate.GetMonthName(Integer.parseInt(month)));
				new Load().execute();
			}
		}
	}


	/**
	 * With no socket it opens the device picker, and the result comes back through request code 0.
	 * Otherwise it writes the report straight to the socket stream: a header, one line per row, a
	 * totals line and the balance.
	 */
	private void printReport() {
		if (btsocket == null) {
			Intent BTIntent = new Intent(getApplicationContext(),
					DeviceList.class);
			this.startActivityForResult(BTIntent, 0);
		} else {
			try {
				OutputStream outputStream = btsocket.getOutputStream();
				printJob = new PrintJob(this, outputStream);
				try {
					// This sleep runs on the calling thread, which here is the UI thread, so the
					// screen pauses for a second before the first write.
					Thread.sleep(1000);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
				// ESC ! n: select the printer's print mode
				byte[] printFormat = {27, 33, 0x3};

				outputStream.write(printFormat);

				printJob.printCustom(bname, 3, 1);

				printJob.printCustom(name + "\n"+startdate.getText().toString().trim()+" To "+enddate.getText().toString().trim() , 4, 1);
				printJob.printNewLine();

				printJob.printCustom("Date"
						+ printJob.spaces(5)
						+ "Qty"
						+ printJob.spaces(5)
						+ "Rate"
						+ printJob.spaces(5)
						+ "Amount"
						+ printJob.spaces(5)
						+ "Paid", 1, 0);
				printJob.printNewLine();
				for (UserModel result : model.getModel()) {

					// Each row's date is a unix timestamp string. It is split into year, month and
					// day to build a label such as the first three letters of the weekday followed
					// by the day number.
					Long unix = Long.parseLong(result.getDate());
					int y = Integer.parseInt(ManageDate.UNIXYear(unix));
					int m = Integer.parseInt(ManageDate.UNIXMonth(unix));
					int d = Integer.parseInt(ManageDate.UNIXDate(unix));

					String design = ManageDate.getDayName(d, m, y).substring(0,
							3)
							+ " " + d + printJob.spaces(4);

					Double qty = Double.parseDouble((result.getMorning()))
							+ Double.parseDouble((result.getEvening()));

					design = design + String.format("%.2f", qty)
							+ printJob.spaces(4);

					// The per-row rate is the row amount divided by its quantity. A row with zero
					// quantity and zero amount gives NaN, which is printed as "0".
					String rate = String.format("%.1f", Double
							.parseDouble((result.getBalance()))
							/ qty);
					if (rate.equals("NaN")) {
						rate = "0";
					}
					design = design + rate + printJob.spaces(5);

					design = design
							+ String.format(
							"%.2f",
							Double.parseDouble((result.getBalance())))
							+ printJob.spaces(5);
					design = design + result.getPayed();
					printJob.printCustom(design, 4, 0);

				}
				printJob.printNewLine();

				// The printed day count is the number of rows, while the screen shows the model's
				// own day count.
				int total = model.getModel().size();
				String sum = total + " Days" + printJob.spaces(4);

				Double dtotal = (Double.parseDouble((model
						.getMorning()))
						+ Double.parseDouble((model.getEvening())));

				sum = sum + String.format("%.2f", dtotal) + printJob.spaces(4);

				sum = sum
						+ String.format("%.2f", Float.parseFloat(String.valueOf(Double
						.parseDouble((model.getBalance()))
						/ dtotal)));
				sum = sum + printJob.spaces(4);
				sum = sum
						+ String.format("%.2f",
						Double.parseDouble((model.getBalance())));
				sum = sum + printJob.spaces(4);
				sum = sum + model.getPayed();
				printJob.printCustom(sum, 1, 0);

				// Unlike the screen, the printed balance is not rounded to a whole number.
				Double bal = Double.parseDouble((model.getBalance()))
						- Double.parseDouble((model.getPayed()));

				if (bal >= 0) {

					sum = "Balance : " + bal;
				} else {
					sum = "Advance : " + -bal;

				}
				printJob.printCustom(sum, 1, 0);

				printJob.printNewLine();
				printJob.printNewLine();

				printJob.printNewLine();
				// A failure while printing, such as a socket that is no longer connected, drops the
				// static socket, so the next print opens the device picker again.
				outputStream.flush();
			} catch (Exception e) {
				e.printStackTrace();
				btsocket = null;
				Toast.makeText(getApplicationContext(), "Print failed", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			case android.R.id.home:
				setResult(RESULT_CANCELED);
				finish();
				break;

			// Same branch as at the top of printReport: with no socket the picker opens, otherwise the
			// report prints right away.
			case R.id.printa:
				if (btsocket == null) {
					Intent BTIntent = new Intent(getApplicationContext(),
							DeviceList.class);
					this.startActivityForResult(BTIntent, 0);
				} else {
					printReport();

				}

				break;
			case R.id.call:
				Intent i = new Intent(Intent.ACTION_DIAL);
				i.setData(Uri.parse("tel:" + phone));
				startActivity(i);
				break;

			case R.id.sendsms:

				sendSms();
				break;

			// The file name joins the user name and the two range labels with underscores,
			// trimmed.
			case R.id.excel:

				GenerateExcel excel = new GenerateExcel(name+"_"+startdate.getText().toString().trim()+"_"+enddate.getText().toString().trim());
				excel.execute();

				break;
			case R.id.share:


				// The adapter is set again each time the dialog opens, over the same two-item
				// list.
				listview.setAdapter(new ArrayAdapter(this,
						android.R.layout.simple_list_item_1, itemList));
				dialog.setContentView(listview);
				dialog.show();
				break;

		}

		return true;
	}

	private class GenerateExcel extends AsyncTask<Void, Void, Void> {


		String path;
		String reportName;
		ProgressDialog progressDialog;

		public GenerateExcel(String reportName) {
			this.reportName = reportName;

		}

		@Override
		protected Void doInBackground(Void... params) {


			// The spreadsheet is built from the model as it stands. The returned path is shown in
			// the success alert.
			path = new PDF(ReportCustom.this).GenerateReportCustomExcel(model, reportName, ReportCustom.this);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			Dialogs.Alert("Successfully Generated\n" +path, ReportCustom.this);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(ReportCustom.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();

		}
	}




	/**
	 * Shares only when rows exist. A null or empty row list gives the same "No Record Found"
	 * alert.
	 */
	private void generateReport() {
		if (model.getModel() != null) {
			if (model.getModel().size() != 0) {

				CreatePdfTask createPdfTask = new CreatePdfTask();
				createPdfTask.execute();
			} else {
				Dialogs.Alert("No Record Found !!", ReportCustom.this);
			}
		} else {
			Dialogs.Alert("No Record Found !!", ReportCustom.this);
		}
	}

	private class CreatePdfTask extends AsyncTask<Void, Void, Void> {
		PDF pdf = null;
		ProgressDialog progressDialog;

		/**
		 * The model is filled on the UI thread, before the background step. The year field takes
		 * the range text, isActive takes the current balance or advance label, and the date is
		 * cleared.
		 */
		public CreatePdfTask() {
			pdf = new PDF(ReportCustom.this);
			progressDialog = new ProgressDialog(ReportCustom.this);
			model.setName(name);
			model.setDate("");
			model.setYear(startdate.getText() + " to " + enddate.getText());
			model.setIsActive(advbal.getText().toString().trim());
			model.setBusinessName(bname);

		}

		@Override
		protected void onPostExecute(Void result) {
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

			// Format choice: with REPORTFAT off, CreatePdf is always used. With it on, an SNF user
			// gets CreatePdf, a fat user gets CreatePdfa, and anyone else gets CreatePdfb. Both
			// issnf and isfat come from the last Load.
			if (REPORTFAT) {
				if (issnf.equals("1")) {

					file = pdf.CreatePdf(model, isimage);
				} else {
					if (isfat.equals("1")) {
						file = pdf.CreatePdfa(model, isimage);
					} else {
						file = pdf.CreatePdfb(model, isimage);
					}
				}
			} else {
				file = pdf.CreatePdf(model, isimage);
			}
			return null;
		}

	}

	/**
	 * Shares the generated file through a chooser. Any exception, such as a missing file, is shown
	 * as a toast with its text.
	 */
	private void shareFile() {
		try {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType(isimage ? "image/*" : "application/pdf");

			// Before Android N a plain file URI is attached. From N onward a FileProvider content
			// URI is used instead, with the authority built from the package name plus a fixed
			// suffix. The read-grant flag lets the receiving app open it.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

				i.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(new File(file)));
			}
			else {
				i.putExtra(Intent.EXTRA_STREAM,
						FileProvider.getUriForFile(this,getApplicationContext().getPackageName() + ".com.example" +
								".milky.prshare", new File(file)));
			}

			i.putExtra(Intent.EXTRA_SUBJECT, name);
			i.putExtra(Intent.EXTRA_TEXT, name);
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(Intent.createChooser(i, "Share with"));

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.toString(),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Recomputes the totals from the rows themselves. A row's rate is fat times fat rate when its
	 * fat flag is "1", and its plain rate otherwise. The amount adds up quantity times rate, and
	 * paid adds up each row's payment.
	 */
	private class TotalsTask extends AsyncTask<Void, Void, Void> {
		private double MQ = 0, EQ = 0, RA = 0, BAL = 0, PAID = 0, ADV = 0,
				QTY = 0, EQTY = 0, RATE = 0;
		private ArrayList<UserModel> list;

		public TotalsTask(ArrayList<UserModel> list) {
			this.list = list;
		}

		@Override
		protected void onPostExecute(Void result) {
			// ADV is never changed in doInBackground, so 0 is passed as the third argument.
			updateSummary(MQ, EQ, ADV, BAL, PAID);
		}

		@Override
		protected Void doInBackground(Void... params) {

			for (UserModel result : list) {
				QTY = Double.parseDouble((result.getMorning()));
				EQTY = Double.parseDouble((result.getEvening()));

				if (result.getIsFat().equals("1")) {
					RATE = Double.parseDouble((result.getFat()))
							* Double.parseDouble((result.getFatRate()));
				} else {
					RATE = Double.parseDouble((result.getRate()));
				}
				BAL = BAL + (QTY + EQTY) * RATE;
				MQ = MQ + QTY;
				EQ = EQ + EQTY;

				PAID = PAID + Double.parseDouble((result.getPayed()));

			}
			return null;
		}
	}

	/**
	 * Shows totals to three decimals. The rate view is first written from adv and then overwritten
	 * at the end with amount over total quantity; for example, 1250 over 50 shows "25.000".
	 */
	private void updateSummary(double mq, double eq, double adv, double bal, double paidTotal) {
		mqty.setText(String.format("%.3f", Float.parseFloat(String.valueOf(mq))));
		eqty.setText(String.format("%.3f", Float.parseFloat(String.valueOf(eq))));
		rate.setText(String.format("%.3f", Float.parseFloat(String.valueOf(adv))));
		paid.setText(String.valueOf(paidTotal));

		amount.setText(String.format("%.3f",
				Float.parseFloat(String.valueOf(bal))));
		// The difference is shown as a balance when positive or zero, and as the absolute value
		// labelled advance when negative.
		Double ba = bal - paidTotal;
		if (ba >= 0) {
			advbal.setText("Balance : "
					+ String.format("%.3f",
					Float.parseFloat(String.valueOf(ba))));
		} else {
			advbal.setText("Advance : "
					+ String.format("%.3f",
					Float.parseFloat(String.valueOf(-ba))));
		}
		Double total = mq + eq;
		Double decimal

				= total - (long) (double) total;
		if (decimal != 0.0) {
			if ((String.valueOf(decimal)).length() > 5) {
				total = Double.parseDouble(String.format(Locale.US, "%.3f",
						Float.parseFloat(String.valueOf(total))));
			}
		}
		tqty.setText(String.valueOf(total));
		rate.setText(String.format("%.3f", Float.parseFloat(String.valueOf(bal
				/ total))));

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long rowId) {
		// Saved so that, after the editor returns on request code 1 and Load refreshes, the list
		// scrolls back to this row.
		counter = position;
		TextView unix = view.findViewById(R.id.unix);
		Intent i = new Intent(ReportCustom.this, EditReport.class);
		i.putExtra("NAME", name);
		i.putExtra("COUNTER", String.valueOf(position));
		i.putExtra("ISSP", issp);
		i.putExtra("ID", id);
		// The year comes from the row view's hidden unix text, and the "unix" extra from the model
		// row at the same position.
		i.putExtra("Y", ManageDate.UNIXYear(Long.parseLong(unix.getText()
				.toString())));
		i.putExtra("unix", model.getModel().get(position).getDate());
		Bundle b = new Bundle();
		b.putSerializable("LIST", list);
		i.putExtras(b);
		startActivityForResult(i, 1);

	}

	@Override
	public void onClick(View v) {

		// Both date labels open the same calendar activity. Only the request code tells
		// onActivityResult which bound to change.
		switch (v.getId()) {

			case R.id.startdate:
				startActivityForResult(new Intent(this,
						CaldroidSampleActivity.class), 22);
				break;

			case R.id.enddate:
				startActivityForResult(new Intent(this,
						CaldroidSampleActivity.class), 23);
				break;

		}
	}

	private void sendSms() {

		// The positive button is attached before Dialogs.Create is called. Only "OK" goes on to
		// build and open the message.
		Dialogs.AlertMsg("Are you sure to Send SMS ?", ReportCustom.this)
				.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						composeSms();

					}
				});

		Dialogs.Create();
	}

	private void composeSms() {
		if (model.getModel().size() == 0) {
			Dialogs.Alert("No Data", ReportCustom.this);
		} else {
			try {
				// Unlike the screen, the rate here is not rounded to a whole number and is
				// formatted to three decimals.
				Double qty = (Double.parseDouble(model
						.getMorning()) + Double.parseDouble(model.getEvening()));
				Double rate = Double.parseDouble(model
						.getBalance())
						/ (Double.parseDouble(model
						.getMorning()) + Double.parseDouble(model
						.getEvening()));
				String paid = model.getPayed();
				Double amount = Double.parseDouble(model
						.getBalance());
				Double bal = amount - Double.parseDouble(model.getPayed());

				// The message holds the business name, range, quantity, rate, paid, amount,
				// balance or advance, and then the "SMSTEXT" preference as a closing text.
				String msgs = sharedpreferences1.getString("businessname", "") + "\n";
				msgs = msgs + startdate.getText() + " to " + enddate.getText() + "\n";
				msgs = msgs + "Quantity : " + qty + "\n";
				msgs = msgs + "Rate : " + String.format("%.3f", rate) + "\n";
				msgs = msgs + "Paid : " + paid + "\n";
				msgs = msgs + "Amount : " + amount + "\n";

				if (bal >= 0) {
					msgs = msgs
							+ "Balance : "
							+ String.format("%.3f",
							Float.parseFloat(String.valueOf(bal)));

				} else {
					msgs = msgs
							+ "Advance : "
							+ String.format("%.3f",
							Float.parseFloat(String.valueOf(-bal)));

				}
				msgs = msgs + "\n" + sharedpreferences1.getString("SMSTEXT", "");

				// The SMS app is opened with the phone from Load as "address" and the text as
				// "sms_body". Any parse or launch error ends quietly, with no message shown.
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.setType("vnd.android-dir/mms-sms");
				sendIntent.putExtra("address", phone);
				sendIntent.putExtra("sms_body", msgs);
				startActivity(sendIntent);
			} catch (Exception e) {

			}
		}
	}


}
