/*
 * Runs the app's home screen. It shows the working date, opens the entry, report, client and area
 * screens, and passes that date to them as day, month and year plus a timestamp. At start it reads
 * the MILKYSTATE preferences to subscribe once to this device's customer topic, to hand over while
 * ISRUNNING is set, to prompt for a newer version and to show a help-video dialog, and it checks
 * the trial period off the main thread. When launched with NAME and MOBILE extras it can share
 * that contact's customer list. The list is written as JSON under a new key in the Firebase "data"
 * node, and a Volley request to the FCM endpoint then sends that key to the topic for the
 * contact's number.
 */
package ezy.milkypro;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import ezy.milkypro.database.Database;
import ezy.milkypro.extra.Dialogs;
import ezy.milkypro.extra.FIles;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.models.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the chosen working date in day, month, year and unix, and passes it to every screen
 * started from the menu or the tiles. The lifecycle methods, the send chain and the trial task all
 * share prefs, db and progressDialog.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Day, month and year as strings. They are set to today in onCreate, replaced by a calendar
	 * pick in onActivityResult, and passed on as the D, M and Y extras.
	 */
	private String day, month, year;
	private TextView date;
	private LinearLayout areaNameLayout, addClientLayout;

	final String AUTHORITY = "ezy.milkypro.sync";

	private LinearLayout purchaseMorningLayout, saleMorningLayout,
			purchaseEveningLayout, saleEveningLayout, reportLayout,
			summaryLayout;

	/**
	 * Timestamp of the working day, built from day, month and year. It is rebuilt whenever they
	 * change, so the two never disagree.
	 */
	private String unix;
	private SharedPreferences prefs;
	public static final String PREFS_NAME = "MyPrefsFile1";
	public CheckBox dontShowAgain;

	AdView mAdView;

	private DatabaseReference mDatabase;
	private String serverKey;


	/**
	 * Opened and closed around each use, including the use from the background task, rather than
	 * held open.
	 */
	Database db = new Database(this);

	private String FCM_API = "https://fcm.googleapis.com/fcm/send";
	private String contentType = "application/json";
	String TOPIC;
	String NOTIFICATION_TITLE;
	String NOTIFICATION_MESSAGE;

	String TAG = "NOTIFICATION TAG";

	ProgressDialog progressDialog;
	/**
	 * _all and _mobile carry the customer list and the target number from the dialog's Send button
	 * to sendCustomerList and its write-success callback.
	 */
	ArrayList<UserModel> _all;

	String _mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// MILKYSTATE holds the app state read throughout this screen. The help-dialog flag lives
		// in a separate file named by PREFS_NAME.
		prefs = getApplicationContext().getSharedPreferences("MILKYSTATE", MODE_PRIVATE);

		getSupportActionBar().setTitle(prefs.getString("businessname", "Milky"));

		// Built once here and sent as the Authorization header of each FCM request in
		// sendNotification.
		serverKey = "key=" + getResources().getString(R.string.firebasekey);
		mDatabase = FirebaseDatabase.getInstance().getReference("data");
		// The flag stays "0" until a subscription succeeds, so a failed attempt is retried on the
		// next launch. The topic name has the same form that sendTopicNotification builds from a
		// target number, which is how another device's send reaches this one.
		if (prefs.getString("XAMNSDE", "0").equals("0")) {

			FirebaseMessaging.getInstance()
					.subscribeToTopic("customer" + prefs.getString("number", "Unknown"))
					.addOnSuccessListener(new OnSuccessListener<Void>() {
						@Override
						public void onSuccess(Void aVoid) {
							SharedPreferences.Editor ed = prefs.edit();
							ed.putString("XAMNSDE", "1");
							ed.commit();
						}
					});

		}


		Intent i = getIntent();
		// A NAME extra is present only when this screen is opened to ask whether to share
		// customers with that contact.
		if (i.getStringExtra("NAME") != null) {
			ShowAlrt(i.getStringExtra("NAME"), i.getStringExtra("MOBILE"));
		}

		try {

			// Putting and then removing the same key in one edit leaves KEY absent after the
			// commit. Any failure here is ignored.
			SharedPreferences.Editor ed = prefs.edit();
			ed.putString("KEY", "");
			ed.remove("KEY");
			ed.commit();

		} catch (Exception ex) {

		}

		// While ISRUNNING is "1", the screen starts SE and finishes itself.
		if (prefs.getString("ISRUNNING", "0").equals("1")) {
			Intent i1 = new Intent(this, SE.class);
			startActivity(i1);
			finish();
		}

		// Version Check For InApp
		final String VERSIONPATH = prefs.getString("APPVERSION", "0");
		PackageManager manager = getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			int VERSION = info.versionCode;

			// APPVERSION defaults to "0", so no prompt appears when no version is stored. The
			// dialog shows only when the stored number is higher than the installed versionCode,
			// for example stored 12 against installed 10.
			if (VERSION < Integer.parseInt(VERSIONPATH)) {

				final AlertDialog.Builder newupdatealert = new AlertDialog.Builder(
						this);
				newupdatealert.setCancelable(false);
				newupdatealert.setMessage("New update available");
				newupdatealert.setPositiveButton("Update",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								final String appPackageName = getPackageName();
								// The store app's page is tried first; if no activity can open it,
								// the same package page opens in a browser instead.
								try {
									startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse("market://details?id="
													+ appPackageName)));
								} catch (ActivityNotFoundException anfe) {
									startActivity(new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("https://play.google.com/store/apps/details?id="
													+ appPackageName)));
								}

							}
						});
				newupdatealert.setNeutralButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});

				newupdatealert.create().show();
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Adding App Items
		areaNameLayout = findViewById(R.id.areaname);
		addClientLayout = findViewById(R.id.addclient);
		purchaseMorningLayout = findViewById(R.id.purchasemrn);
		saleMorningLayout = findViewById(R.id.salemrn);
		purchaseEveningLayout = findViewById(R.id.purchaseeve);
		saleEveningLayout = findViewById(R.id.saleeve);
		reportLayout = findViewById(R.id.report);
		date = findViewById(R.id.date);
		summaryLayout = findViewById(R.id.summary);

		// Setting clickeable
		findViewById(R.id.more).setOnClickListener(this);
		areaNameLayout.setOnClickListener(this);
		reportLayout.setOnClickListener(this);
		purchaseEveningLayout.setOnClickListener(this);
		saleEveningLayout.setOnClickListener(this);
		addClientLayout.setOnClickListener(this);
		purchaseMorningLayout.setOnClickListener(this);
		saleMorningLayout.setOnClickListener(this);
		summaryLayout.setOnClickListener(this);

		// Current Date

		day = ManageDate.Date();
		month = ManageDate.Month();
		year = ManageDate.Year();

		// Shows the day, the first three characters of the month name and the year, separated by
		// spaces. onActivityResult later replaces this with the calendar's own DATE text.
		date.setText(ManageDate.Date()
				+ " "
				+ ManageDate.GetMonthName(
						Integer.parseInt(ManageDate.Month())).substring(0, 3)
				+ " " + ManageDate.Year());

		unix = ManageDate.componentTimeToTimestamp(ManageDate.Year(),
				ManageDate.Month(), ManageDate.Date());

		// admob ad
		mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// The ad view is made visible only after an ad loads, so a failed load leaves its starting
		// visibility unchanged.
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();

				mAdView.setVisibility(View.VISIBLE);
			}
		});

		// Reads the database off the main thread and may show the code dialog when it finishes.
		new TrialCheckTask().execute();

		showHelpVideoDialog();

	}

	/**
	 * Asks before sharing. On Send it reads the customers linked to mobile through
	 * db.Report(false, mobile). If there are none it says so; otherwise it stores them in _all and
	 * _mobile and starts sendCustomerList. The dialog is not cancelable, so the user must pick a
	 * button.
	 */
	private void ShowAlrt(final String name, final String mobile) {


		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("New Request From " + name);
		alert.setMessage("Do you want to send customer list to " + name);
		alert.setCancelable(false);
		alert.setPositiveButton("Send", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				db.open();
				ArrayList<UserModel> all = db.Report(false, mobile).getModel();
				db.close();

				// An empty list stops the send here, so no empty payload is written or announced.
				if (all.size() == 0)
					Dialogs.Alert("You don't set any customer to " + name, MainActivity.this);
				else {
					_mobile = mobile;
					_all = all;
					sendCustomerList();
				}
			}
		});
		alert.setNeutralButton("No", null);
		alert.create().show();
	}

	/**
	 * Stores the whole list as one JSON string from Gson under a fresh push key of the data node.
	 * The notification is sent only after the write succeeds, so the receiver never gets a key
	 * before its data exists. The progress dialog stays up until the failure listener or
	 * sendNotification's callbacks dismiss it.
	 */
	private void sendCustomerList(){

		progressDialog = new ProgressDialog(MainActivity.this);
		progressDialog.setMessage("Sending...");
		progressDialog.setCancelable(false);
		progressDialog.show();

		// push().getKey() creates a unique child key on the device; the key doubles as the message
		// sent to the receiver.
		String key = mDatabase.push().getKey();
		mDatabase.child(key).setValue(new Gson().toJson(_all)).addOnSuccessListener(new OnSuccessListener<Void>() {
			@Override
			public void onSuccess(Void aVoid) {
				sendTopicNotification(_mobile, key);
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				progressDialog.dismiss();
				Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Builds the FCM payload. The "to" field is /topics/customer plus the target number. The data
	 * object carries the title and fixed fields, and its body holds a nested JSON string with type
	 * "3", this device's number and the push key Id, so the receiver can find the stored list.
	 */
	private void sendTopicNotification(String mobile, String Id){

		TOPIC = "/topics/customer" + mobile;
		NOTIFICATION_TITLE = "Customer List Received";

		JSONObject notification = new JSONObject();
		JSONObject notifcationBody = new JSONObject();

		try {
			JSONObject data = new JSONObject();
			data.put("type", "3");
			data.put("mobile", prefs.getString("number", "Unknown"));
			data.put("message", Id);

			notifcationBody.put("content", "all");

			notifcationBody.put("sound", "Default");
			notifcationBody.put("image", "Notification Image");

			notifcationBody.put("title", NOTIFICATION_TITLE);

			// body is the string form of data, so the receiver has to parse it a second time.
			notifcationBody.put("body", data.toString());


			notification.put("priority", "high");
			notification.put("to", TOPIC);
			notification.put("data", notifcationBody);
		} catch (JSONException e) {
			Log.e(TAG, "onCreate: " + e.getMessage() );
			Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}

		sendNotification(notification);
	}


	/**
	 * Posts the payload to the FCM send endpoint through the shared MySingleton request queue.
	 * Both response paths dismiss the progress dialog shown by sendCustomerList, so that dialog
	 * must exist before this runs.
	 */
	private void sendNotification(JSONObject notification) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(FCM_API, notification,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						progressDialog.dismiss();
						Dialogs.Alert("Data Successfully Sent", MainActivity.this);

					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						Toast.makeText(MainActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}) {
			// Headers for the POST: the server key and the JSON content type.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("Authorization", serverKey);
				params.put("Content-Type", contentType);
				return params;
			}
		};
		MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
	}


	/**
	 * Gets the count from GetMilkyA in doInBackground and acts on it in onPostExecute, on the main
	 * thread where dialogs can be shown. milkyCount is the only state passed between the two.
	 */
	private class TrialCheckTask extends AsyncTask<Void, Void, Void> {

		int milkyCount = 0;

		@Override
		protected Void doInBackground(Void... voids) {
			db.open();
			milkyCount = db.GetMilkyA();
			db.close();

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			if (milkyCount == 0) { // no trial record yet

				// A zero count leads to scheduleNextRenewal, which writes the record and the
				// NHWEEK date.
				scheduleNextRenewal();

			} else {

				String days = null;

				try {
					// Today is passed in the same day/month/year order that scheduleNextRenewal
					// stores in NHWEEK. The result is parsed as a number and, when it is at most
					// 7, rounded for the message, so "6.4" shows as 6. Any exception from the
					// count or the parsing is swallowed, and then no alert appears.
					days = ManageDate.get_count_of_days(ManageDate.Date() + "/" + ManageDate.Month() + "/" + ManageDate.Year(),
							prefs.getString("NHWEEK" , ""));
					float dy = Float.parseFloat(days);

					if (dy <= 7)
						showcodealert(Math.round(Double.parseDouble(days)) + "");

				} catch (Exception ex) { }
			}
		}
	}

	/**
	 * Sets the renewal date to the 28th two months ahead, rolling past December into the next
	 * year: month 11 becomes 13, then 1, and the year goes up by one. Every month has a 28th, so
	 * the day is valid whatever month results. The timestamp goes to the database through AddMilky
	 * with the saved number. The same date is saved as NHWEEK, and ISQA is set to "1".
	 */
	private void scheduleNextRenewal() {

		int month = Integer.parseInt(ManageDate.Month());
		int year = Integer.parseInt(ManageDate.Year());

		month += 2;

		if (month > 12) {
			month = month - 12;
			year++;
		}

		String UnixForNextUpdate = ManageDate.componentTimeToTimestamp(
				String.valueOf(year), String.valueOf(month), "28");

		db.open();
		db.AddMilky(prefs.getString("number", "000"), UnixForNextUpdate,"aaa");
		db.close();

		SharedPreferences.Editor ed = prefs.edit();
		ed.putString("ISQA", "1");
		// The month is not zero-padded here, so month 1 is stored as "28/1/" followed by the year.
		ed.putString("NHWEEK", "28/" + month + "/" + year);
		ed.commit();

	}

	private void whatsapp() {
		try {

			Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
			whatsappIntent
					.setData(Uri
							.parse("https://api.whatsapp.com/send?phone=+915550100001"));
			startActivity(whatsappIntent);

		} catch (Exception ex) { }
	}

	/**
	 * Each case starts one screen or action, then control falls through to the superclass, whose
	 * result is returned. The add item opens the calendar with request code 1, which
	 * onActivityResult checks for. The more item passes the working date the same way as the tile
	 * in onClick.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.add: {
			Intent i = new Intent(this, CaldroidSampleActivity.class);
			startActivityForResult(i, 1);
			break;
		}
		case R.id.exit: {
			finish();
			break;
		}
		case R.id.more: {
			Intent i = new Intent(MainActivity.this, More.class);
			i.putExtra("UNIX", unix);
			i.putExtra("D", day);
			i.putExtra("M", month);
			i.putExtra("Y", year);
			startActivity(i);
			break;
		}
		case R.id.callus: {
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call,
			// so no call permission is needed.
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse("tel:+915550100002"));
			startActivity(callIntent);
			break;
		}
		case R.id.feedback: {
			Intent i = new Intent(this, ContactUs.class);
			startActivity(i);
			break;
		}
		case R.id.help: {
			// If the video cannot be opened, the failure is ignored and the menu still returns
			// normally.
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://www.youtube.com/watch?v=LBeejdBJGK4")));
			} catch (Exception ex) { }
			break;
		}
		case R.id.aboutus: {
			Intent i = new Intent(this, AboutUs.class);
			startActivity(i);
			break;
		}
		case R.id.setting: {
			Intent i = new Intent(this, Settings.class);
			startActivity(i);
			break;
		}
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);

		// ISOWNER defaults to true, so the add item is hidden only when the flag has been saved as
		// false.
		if (!prefs.getBoolean("ISOWNER", true))
			menu.findItem(R.id.add).setVisible(false);

		return super.onCreateOptionsMenu(menu);

	}

	/**
	 * Accepts only a successful result for request code 1. The DATE extra is expected as three
	 * space-separated parts: day, month name and year. The name becomes a month number through
	 * getFullMonthName and GetMonthNumber. unix is then rebuilt from the new parts, so every
	 * screen opened later gets the picked date.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);
		if (resultCode == RESULT_OK && requestCode == 1) {
			String selection = i.getStringExtra("DATE");
			date.setText(selection);

			String[] dateParts = selection.split(" ");

			day = dateParts[0];
			month = dateParts[1];
			year = dateParts[2];

			month = String.valueOf(ManageDate.GetMonthNumber(ManageDate
					.getFullMonthName(month)));

			unix = ManageDate.componentTimeToTimestamp(year, month, day);

		}
	}

	/**
	 * Routes each tile. Area, client, report and summary open their screens directly, and more
	 * passes the working date. The four entry tiles go through StartEntry with codes that pair as
	 * in their titles: "100" with purchase, "101" with sale, "1" with morning and "2" with
	 * evening.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.areaname: {
			Intent intent = new Intent(this, AreaName.class);
			startActivity(intent);
			break;
		}

		case R.id.addclient: {
			Intent intent = new Intent(this, ClientList.class);
			startActivity(intent);
			break;
		}
			case R.id.more: {
				Intent i = new Intent(MainActivity.this, More.class);
				i.putExtra("UNIX", unix);
				i.putExtra("D", day);
				i.putExtra("M", month);
				i.putExtra("Y", year);
				startActivity(i);
				break;
			}
		case R.id.report: {
			Intent intent = new Intent(this, Report.class);
			startActivity(intent);
			break;
		}
		case R.id.purchasemrn: {
			StartEntry("Purchase Morning", "100", "1");
			break;
		}
		case R.id.purchaseeve: {
			StartEntry("Purchase Evening", "100", "2");
			break;
		}

		case R.id.salemrn: {
			StartEntry("Sale Morning", "101", "1");
			break;
		}
		case R.id.saleeve: {
			StartEntry("Sale Evening", "101", "2");
			break;
		}

		case R.id.summary: {

			Intent i = new Intent(MainActivity.this, SummaryA.class);

			startActivity(i);
			break;
		}

		default:
			break;
		}

	}

	/**
	 * Opens Entry with the title and the two codes. It also passes the working date both as the
	 * TIME timestamp and as D, M and Y, so Entry sees the date picked on this screen.
	 */
	private void StartEntry(String title, String issp, String isme) {
		Intent intent = new Intent(this, Entry.class);
		intent.putExtra("TITLE", title);
		intent.putExtra("ISSP", issp);
		intent.putExtra("ISME", isme);
		intent.putExtra("TIME", unix);
		intent.putExtra("D", day);
		intent.putExtra("M", month);
		intent.putExtra("Y", year);
		startActivity(intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from Settings: show the saved business name and owner menu
		getSupportActionBar().setTitle(prefs.getString("businessname", "Milky"));
		// Rebuilding the menu reruns onCreateOptionsMenu, which reads ISOWNER again.
		invalidateOptionsMenu();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



	/**
	 * Warns that the trial ends in d days. Enter Code opens Code and finishes this screen, while
	 * Cancel only closes the dialog. Html.fromHtml parses the message, so d appears as given.
	 */
	public void showcodealert(String d) {

		android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(
				this);
		alertDialogBuilder.setTitle("Attention");

		alertDialogBuilder
				.setMessage(
						Html.fromHtml("Your Trial Period will be over in "
								+ d + " days. Please click on 'Enter Code' Button."))
				.setPositiveButton("Enter Code",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {

								dialog.dismiss();

								Intent i = new Intent(MainActivity.this,
										Code.class);
								startActivity(i);
								finish();
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.dismiss();
							}
						});

		// create alert dialog
		android.app.AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();

	}

	/**
	 * Shows only when skipMessage in the PREFS_NAME file is not "checked". Both buttons save the
	 * checkbox state before acting, so ticking the box and pressing either button stops the dialog
	 * on later launches. Dismissing it any other way saves nothing. Play also opens the help
	 * video.
	 */
	protected void showHelpVideoDialog() {

		android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(
				MainActivity.this);

		final SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		final String skipMessage = settings.getString("skipMessage",
				"NOT checked");

		LayoutInflater adbInflater = LayoutInflater.from(MainActivity.this);
		View eulaLayout = adbInflater.inflate(R.layout.checkbox, null);
		// Kept in a field so the button listeners can read the checkbox after the dialog is built.
		dontShowAgain = eulaLayout.findViewById(R.id.skip);

		alertDialog.setView(eulaLayout);

		alertDialog.setTitle("Attention");

		alertDialog.setMessage(Html
				.fromHtml("Click On 'Play' for Help Video"));

		// On pressing Play button
		alertDialog.setPositiveButton("Play",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String checkBoxResult = "NOT checked";

						if (dontShowAgain.isChecked())
							checkBoxResult = "checked";

						SharedPreferences settings = getSharedPreferences(
								PREFS_NAME, MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();

						// Save
						editor.putString("skipMessage", checkBoxResult);
						editor.commit();

						Intent i = new Intent(Intent.ACTION_VIEW, Uri
								.parse("https://www.youtube.com/watch?v=LBeejdBJGK4"));
						startActivity(i);

					}
				});

		// on pressing cancel button
		alertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String checkBoxResult = "NOT checked";

						if (dontShowAgain.isChecked())
							checkBoxResult = "checked";

						SharedPreferences settings = getSharedPreferences(
								PREFS_NAME, MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();

						// Save
						editor.putString("skipMessage", checkBoxResult);
						editor.commit();
					}
				});

			// The dialog is built on every call but shown only when the skip choice has not been
			// saved.
			if (!skipMessage.equals("checked"))
				alertDialog.show();
        

	}

	FIles f;

	private class ImportCsvTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);




			pd.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = new ProgressDialog(MainActivity.this);
			pd.setMessage("Loading...");
			pd.setCancelable(false);
			pd.show();


		}

		@Override
		protected Void doInBackground(Void... params) {
			f = new FIles();

			Database db = new Database(MainActivity.this);

			db.open();
			db.deletepayment();
			db.close();

			// Payment

			String[] s1 = f.readFile("payment.csv").split("\n");

			for (int ft = 0; ft < s1.length; ft++) {

				String[] sa = s1[ft].split(",");

				UserModel ic = new UserModel();

				ic.setName(sa[1]);
				ic.setAmount(sa[2]);
				ic.setAdvance(sa[3]);
				ic.setDate(sa[4]);
				ic.setMonth(sa[5]);
				ic.setYear(sa[6]);
				ic.setIsSalePurchase(sa[7]);

				db.open();
				db.DownPayment(ic);
				db.close();

			}
			// end payment

			// Entry
			String[] s = f.readFile("entry.csv").split("\n");

			for (int ft = 0; ft < s.length; ft++) {

				String[] sa = s[ft].split(",");

				UserModel ic = new UserModel();

				ic.setName(sa[1]);
				ic.setIsSalePurchase(sa[2]);
				ic.setIsMorning(sa[3]);
				ic.setAmount(sa[4]);
				ic.setRate(sa[5]);
				ic.setFat(sa[6]);
				ic.setFatRate(sa[7]);
				ic.setIsFat(sa[8]);
				ic.setDate(sa[9]);
				ic.setMonth(sa[10]);
				ic.setYear(sa[11]);
				ic.setAdvance(sa[12]);

				db.open();
				db.DownEntry(ic);
				db.close();
	 
			}
			// end enetry

		 	// Start User
						String[] s2 = f.readFile("user.csv").split("\n");

						for (int ft2 = 0; ft2 < s2.length; ft2++) {

							String[] sa = s2[ft2].split(",");

							UserModel ic = new UserModel();

							ic.setId(sa[0]);
							ic.setIsDiary(sa[1]);
							ic.setAreaId(sa[2]);
							ic.setName(sa[3]);
							ic.setAddress(sa[4]);
							ic.setIsActive(sa[5]);
							ic.setIsSalePurchase(sa[6]);
							ic.setMorning(sa[7]);
							ic.setEvening(sa[8]);
							ic.setRate(sa[9]);
							ic.setPhone(sa[10]);
							ic.setDate(sa[11]);
							ic.setYear(sa[12]);
							ic.setIsEvening(sa[13]);
							ic.setIsMorning(sa[14]);
							ic.setIsDelete(sa[15]);
							ic.setPRIORITY(sa[16]);
							ic.setIsFat(sa[17]);
							ic.setFat(sa[18]);
							ic.setFatRate(sa[19]);

							db.open();
							db.DownUser(ic);
							db.close();

						}
						// end user


			return null;
		}

	}

}
