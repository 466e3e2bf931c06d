/*
 * An Android screen for adding or editing a dairy client, who either supplies milk (purchase) or
 * receives it (sale), with morning and evening quantities priced by flat rate, by fat, or by SNF.
 * onCreate reads the business name and number from the "MILKYSTATE" preferences and counts
 * sellers, then reads the intent extras. It then wires views and listeners through init, fills
 * address and worker suggestions through loadArea, and starts a background task that loads the SNF
 * suggestion lists, plus the stored record when an "ID" extra is present. The click,
 * checked-change and editor-action handlers keep the enabled fields and keyboard focus in step
 * with the chosen side, sessions and pricing mode. save validates the visible side, turns it into
 * a UserModel and writes it through Database, then finishes with a result or hands the values back
 * through returnToCaller. Each database use here is bracketed by open and close.
 */
package ezy.milkypro;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ezy.milkypro.database.Database;
import ezy.milkypro.extra.Dialogs;
import ezy.milkypro.extra.N;
import ezy.milkypro.models.UserModel;

import java.util.ArrayList;

/**
 * The activity is its own click, checked-change and item-selected listener, so one onClick and one
 * onCheckedChanged dispatch on the view id for all the radios, checkboxes and the save button
 * registered in init.
 */
public class AddClient extends AppCompatActivity implements OnClickListener,
        OnCheckedChangeListener, OnItemSelectedListener {
	/**
	 * Purchase and sale each have their own quantity, rate, fat and SNF fields; save and
	 * returnToCaller read only the set that matches the checked purchase or sale radio.
	 */
	private EditText purchasemorning, purchaseevening,
			purchaseFat, salemorning, saleevening;
	/**
	 * clientId comes from the "ID" extra and, when non-null, puts the screen in edit mode. A
	 * non-null callerTag ("X") makes save end through returnToCaller. isme ("ISME") is compared
	 * with "1" to choose the morning or the evening quantity. clientName ("NAME") is passed to
	 * UserData.
	 */
	private String selectedAreaName, callerTag, clientId, isme, clientName;
	private String areaname;
	private AutoCompleteTextView name, address, seller;
	private AutoCompleteTextView purchasesnf, purchasesnfrate, salesnfrate, salesnf;
	/**
	 * Seller count from the database. Zero hides the worker row, stops the phone field from moving
	 * focus to the worker field, and turns off the "Please Select Worker Name" check in save.
	 */
	private int sellercount;
	/**
	 * Number of the chosen worker. "0" means no worker name matched, and save rejects that when
	 * sellers exist.
	 */
	private String sellernumber = "0";
	private RadioButton isF, isR, purchase, sale, deactive, active, both,
			issnf;
	private SharedPreferences sharedpreferences;
	private EditText purchaseRate, saleRate, purchaseFatrate, saleFatrate,
			saleFat;
	private CheckBox isM, isE;
	private Spinner areaName;
	private String businessname, number;
	/**
	 * Built at field initialisation with this activity as context; each method opens it before use
	 * and closes it afterwards, including the two background tasks.
	 */
	private Database db = new Database(this);
	private EditText phone;
	private boolean isboth = false;
	private Button save;
	LinearLayout sellerLayout;

	/**
	 * Backing list of the name field's ContactAdapter; the adapter's filter replaces its contents
	 * with device contacts that match the typed text.
	 */
	public ArrayList<Contact_Object> arrContact = new ArrayList<Contact_Object>();
	private ContactAdapter mContactAdapter;
	/**
	 * Worker entries filled by getSellerList: database sellers plus the business itself. Both save
	 * and the worker field's click listener search it by name to find sellernumber.
	 */
	ArrayList<Contact_Object> sellerContacts = new ArrayList<Contact_Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addclient);

		// Private preferences supply the business name and number; getSellerList later adds them
		// as a selectable worker entry.
		sharedpreferences = getSharedPreferences("MILKYSTATE",
				Context.MODE_PRIVATE);
		businessname = sharedpreferences.getString("businessname", "");
		number = sharedpreferences.getString("number", "");
		// The seller count is read synchronously before any view is configured, because it decides
		// whether the worker layout is shown.
		db.open();
		sellercount = db.getSellerCounta();
		db.close();
		sellerLayout = findViewById(R.id.koo);
		if (sellercount == 0) {
			sellerLayout.setVisibility(LinearLayout.GONE);
		}
		// The home arrow is enabled; onOptionsItemSelected answers it with RESULT_CANCELED.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Intent in = getIntent();
		// All four extras may be absent. A null "ID" means a new client, and a null "X" means a
		// plain save-and-finish.
		clientId = in.getStringExtra("ID");
		callerTag = in.getStringExtra("X");
		isme = in.getStringExtra("ISME");
		clientName = in.getStringExtra("NAME");
		// init must run before loadArea and the load tasks, because those attach adapters to views
		// that init looks up.
		init();
		loadArea();
		// Edit mode keeps the keyboard hidden while the record loads into the fields. A new client
		// only needs the suggestion lists, loaded behind a progress dialog.
		if (clientId != null) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			new UserLoadTask(clientId).execute();
		} else {
			new ListLoadTask().execute();
		}
	}

	/**
	 * Loads one client's record and both suggestion lists off the UI thread. onPostExecute then
	 * fills the form and attaches the adapters on the UI thread.
	 */
	private class UserLoadTask extends AsyncTask<Void, Void, Void> {
		String id = "";

		public UserLoadTask(String i) {
			super();
			id = i;
		}

		@Override
		protected void onPostExecute(Void result) {
			// LoadData runs before the adapters are attached, so setText on the SNF fields fills
			// in the stored values with the lists already loaded.
			LoadData();

			// One adapter serves both SNF fields and another serves both SNF-rate fields. A
			// threshold of 1 shows suggestions after the first typed character. Unlike
			// ListLoadTask, adapters are attached here even when the lists are empty.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					AddClient.this, android.R.layout.simple_list_item_1,
					salesnflist);
			salesnf.setThreshold(1);
			salesnf.setAdapter(adapter);

			purchasesnf.setThreshold(1);
			purchasesnf.setAdapter(adapter);

			adapter = new ArrayAdapter<String>(AddClient.this,
					android.R.layout.simple_list_item_1, salesnffatlist);
			salesnfrate.setThreshold(1);
			salesnfrate.setAdapter(adapter);

			purchasesnfrate.setThreshold(1);
			purchasesnfrate.setAdapter(adapter);
		}

		@Override
		protected Void doInBackground(Void... params) {
			db.open();
			// clientData is assigned on the background thread and read in onPostExecute via
			// LoadData, which AsyncTask runs after doInBackground finishes.
			clientData = db.UserData(id, clientName);
			salesnflist = db.getSnfL();
			salesnffatlist = db.getFatL();
			// issnfexists becomes true when the fat list returned by getFatL has at least one
			// entry.
			issnfexists = (salesnffatlist.size() != 0);
			db.close();
			return null;
		}
	}

	/**
	 * Record loaded by UserLoadTask in edit mode. Besides LoadData, save reads its name in both
	 * mode when clientId is non-null.
	 */
	private UserModel clientData;

	/**
	 * Copies the stored string flags and values into the form. For pricing mode, IsSnf "1" takes
	 * precedence over IsFat "1", and neither gives flat rate: IsSnf "0" with IsFat "1" checks isF,
	 * while "0" and "0" checks isR. The morning and evening checks at the end run last, so they
	 * override the side-specific enabling done earlier.
	 */
	private void LoadData() {
		name.setText(clientData.getName());
		address.setText(clientData.getAddress());
		phone.setText(clientData.getPhone());

		sellernumber = clientData.getSellerNumber();
		// A stored seller name of "0" is shown as an empty field. sellernumber keeps the stored
		// number, but save recomputes it from the typed name.
		seller.setText(("0".equals(clientData.getSellerName())) ? "" : clientData.getSellerName());
		if (clientData.getIsSnf().equals("1")) {
			isF.setChecked(false);
			isR.setChecked(false);
			issnf.setChecked(true);
		} else {
			if (clientData.getIsFat().equals("1")) {
				isF.setChecked(true);
				isR.setChecked(false);
				issnf.setChecked(false);
			} else {
				isF.setChecked(false);
				isR.setChecked(true);
				issnf.setChecked(false);
			}
		}
		if (clientData.getIsActive().equals("1")) {
			active.setChecked(true);
			deactive.setChecked(false);
		} else {
			active.setChecked(false);
			deactive.setChecked(true);
		}

		areaname = clientData.getAreaId();
		// "100" is the code save writes for purchase; any other value is treated as sale and fills
		// the sale fields.
		if (clientData.getIsSalePurchase().equals("100")) {

			salemorning.setEnabled(false);
			saleevening.setEnabled(false);
			purchasemorning.setEnabled(true);
			purchaseevening.setEnabled(true);
			purchaseRate.setEnabled(true);
			saleRate.setEnabled(false);

			purchase.setChecked(true);
			sale.setChecked(false);

			purchaseFat.setText(clientData.getFat());
			purchasemorning.setText(clientData.getMorning());
			purchaseevening.setText(clientData.getEvening());
			purchaseRate.setText(clientData.getRate());

			purchaseFatrate.setText(clientData.getFatRate());

			purchasesnf.setText(clientData.getSnf());
			purchasesnfrate.setText(clientData.getSnfRate());
			// SNF mode disables the fat fields and enables the rate and both SNF fields. It also
			// sets "next" on both fat-rate fields, which is the same setting onClick makes when
			// the SNF radio is pressed.
			if (clientData.getIsSnf().equals("1")) {
				purchaseFat.setEnabled(false);
				purchaseFatrate.setEnabled(false);
				purchaseRate.setEnabled(true);
				purchasesnf.setEnabled(true);
				purchasesnfrate.setEnabled(true);
				purchaseFatrate.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				saleFatrate.setImeOptions(EditorInfo.IME_ACTION_NEXT);

			} else {
				if (clientData.getIsFat().equals("1")) {
					purchaseFat.setEnabled(true);
					purchaseFatrate.setEnabled(true);
					purchaseRate.setEnabled(false);
				} else {
					purchaseRate.setEnabled(true);
					purchaseFat.setEnabled(false);
					purchaseFatrate.setEnabled(false);
				}
			}

		} else {
			salemorning.setEnabled(true);
			saleevening.setEnabled(true);
			purchasemorning.setEnabled(false);
			purchaseevening.setEnabled(false);
			purchaseRate.setEnabled(false);
			saleRate.setEnabled(true);

			purchase.setChecked(false);
			sale.setChecked(true);

			salemorning.setText(clientData.getMorning());
			saleevening.setText(clientData.getEvening());
			saleRate.setText(clientData.getRate());

			saleFat.setText(clientData.getFat());
			saleFatrate.setText(clientData.getFatRate());

			salesnf.setText(clientData.getSnf());
			salesnfrate.setText(clientData.getSnfRate());
			if (clientData.getIsSnf().equals("1")) {
				saleFat.setEnabled(false);
				saleFatrate.setEnabled(false);
				saleRate.setEnabled(true);
				salesnf.setEnabled(true);
				salesnfrate.setEnabled(true);
				purchaseFatrate.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				saleFatrate.setImeOptions(EditorInfo.IME_ACTION_NEXT);

			} else {
				if (clientData.getIsFat().equals("1")) {
					saleFat.setEnabled(true);
					saleFatrate.setEnabled(true);
					saleRate.setEnabled(false);
				} else {
					saleRate.setEnabled(true);
					saleFat.setEnabled(false);
					saleFatrate.setEnabled(false);
				}
			}

		}
		// Morning flag "1" means the session is on. Otherwise only the morning field of the loaded
		// side is disabled, after it was enabled above.
		if (clientData.getIsMorning().equals("1")) {
			isM.setChecked(true);
		} else {
			isM.setChecked(false);
			if (clientData.getIsSalePurchase().equals("100"))
				purchasemorning.setEnabled(false);
			else
				salemorning.setEnabled(false);
		}
		// The evening flag is stored as "2" when on, which matches what save writes, so it is
		// compared with "2", not "1".
		if (clientData.getIsEvening().equals("2")) {
			isE.setChecked(true);
		} else {
			isE.setChecked(false);
			if (clientData.getIsSalePurchase().equals("100"))
				purchaseevening.setEnabled(false);
			else
				saleevening.setEnabled(false);
		}

	}

	/**
	 * Queries the device's phone-number table for display names starting with filter, using a
	 * parameterised LIKE. For example, "Ra" becomes "Ra%" and matches "Raj" and "Ravi". Columns
	 * are read by index in projection order: name, number, type, photo URI. A null cursor gives an
	 * empty list. The adapter's filter calls this off the UI thread.
	 */
	public ArrayList<Contact_Object> getPhoneNumber(String filter, Context mcontext) {
		ArrayList<Contact_Object> list = new ArrayList<Contact_Object>();
		String selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
				+ " like ?";
		String[] selectionArgs = { filter + "%" };
		String[] contactNames = {
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.TYPE,
				ContactsContract.CommonDataKinds.Phone.PHOTO_URI };
		ContentResolver cr = mcontext.getContentResolver();
		Cursor cur = cr.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				contactNames, selection, selectionArgs, null);
		if (cur == null) return list;
		while (cur.moveToNext()) {
			Contact_Object model = new Contact_Object();
			model.name = cur.getString(0);
			model.mobileNumber = cur.getString(1);
			model.type = cur.getInt(2);
			model.uri = (cur.getString(3));
			list.add(model);
		}
		cur.close();
		return list;
	}

	/**
	 * Looks up every view, then registers listeners. Radios use click listeners handled in
	 * onClick, while the morning and evening checkboxes use onCheckedChanged. The name field gets
	 * the contact adapter with a one-character threshold.
	 */
	private void init() {

		both = findViewById(R.id.both);
		save = findViewById(R.id.saveData);
		isF = findViewById(R.id.isfat);
		isR = findViewById(R.id.isRe);
		isM = findViewById(R.id.isMorning);
		isE = findViewById(R.id.isEvening);
		areaName = findViewById(R.id.areaname);
		deactive = findViewById(R.id.deactive);
		purchase = findViewById(R.id.purchases);
		sale = findViewById(R.id.sales);
		issnf = findViewById(R.id.issnf);
		active = findViewById(R.id.active);
		name = findViewById(R.id.name);
		seller = findViewById(R.id.seller);
		address = findViewById(R.id.address);
		phone = findViewById(R.id.phone);
		purchasemorning = findViewById(R.id.purchasemoning);
		purchaseevening = findViewById(R.id.purchaseevening);
		purchaseRate = findViewById(R.id.purchaserate);
		saleRate = findViewById(R.id.salerate);
		purchaseFat = findViewById(R.id.purchasefat);
		saleFat = findViewById(R.id.salefat);
		purchaseFatrate = findViewById(R.id.purchasefaterate);
		saleFatrate = findViewById(R.id.salefaterate);
		salemorning = findViewById(R.id.salemorning);
		saleevening = findViewById(R.id.saleevening);

		purchasesnf = findViewById(R.id.purchasesnf);

		purchasesnfrate = findViewById(R.id.purchasesnfrate);

		salesnf = findViewById(R.id.salesnf);
		salesnfrate = findViewById(R.id.salesnfrate);
		isR.setOnClickListener(this);
		save.setOnClickListener(this);
		isF.setOnClickListener(this);
		isM.setOnCheckedChangeListener(this);
		issnf.setOnClickListener(this);
		isE.setOnCheckedChangeListener(this);
		active.setOnClickListener(this);
		deactive.setOnClickListener(this);
		purchase.setOnClickListener(this);
		sale.setOnClickListener(this);
		areaName.setOnItemSelectedListener(this);
		both.setOnClickListener(this);
		setFieldListeners();

		mContactAdapter = new ContactAdapter(this,
				R.layout.contact_list_item, arrContact);

		name.setThreshold(1);
		name.setAdapter(mContactAdapter);

	}

	/**
	 * Suggestion lists for the SNF-rate and SNF fields; each load task replaces them with fresh
	 * lists from the database.
	 */
	ArrayList<String> salesnffatlist = new ArrayList<String>();
	ArrayList<String> salesnflist = new ArrayList<String>();
	boolean issnfexists = false;

	/**
	 * Looks up a rate price from the two given values and writes it into the rate field of the
	 * checked side; purchase checked means purchaseRate, otherwise saleRate. Nothing happens if
	 * either value is empty. Callers pass the SNF-rate field's text as fat and the SNF field's
	 * text as snf, and getSnfRatePrice receives them in the order (snf, fat).
	 */
	private void snfrate(String fat, String snf) {
		if (!TextUtils.isEmpty(fat) && !TextUtils.isEmpty(snf)) {
			if (purchase.isChecked()) {
				db.open();
				purchaseRate.setText(db.getSnfRatePrice(snf, fat));
				db.close();
			} else {
				db.open();
				saleRate.setText(db.getSnfRatePrice(snf, fat));
				db.close();
			}
		}
	}

	/**
	 * Picking from an SNF or SNF-rate dropdown recomputes the rate for that side. The
	 * editor-action listeners chain focus on "next": name, address, phone, worker (only when
	 * sellers exist), morning, evening (if checked), then the rate, fat or SNF-rate field for the
	 * chosen mode.
	 */
	private void setFieldListeners() {

		// Both SNF-side listeners read the two fields of the same side, so a pick in either field
		// uses whatever the other field already holds; an empty partner means snfrate does
		// nothing.
		purchasesnf.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				String fatrate = purchasesnfrate.getText().toString().trim();
				String str = purchasesnf.getText().toString().trim();
				snfrate(fatrate, str);

			}
		});

		salesnf.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				String fatrate = salesnfrate.getText().toString().trim();
				String str = salesnf.getText().toString().trim();
				snfrate(fatrate, str);

			}
		});

		purchasesnfrate.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				String fatrate = purchasesnfrate.getText().toString().trim();
				String str = purchasesnf.getText().toString().trim();
				snfrate(fatrate, str);

			}
		});

		salesnfrate.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				String fatrate = salesnfrate.getText().toString().trim();
				String str = salesnf.getText().toString().trim();
				snfrate(fatrate, str);

			}
		});

		// Returning true consumes the action, so the framework's default next-focus search does
		// not also move focus.
		name.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(final TextView v, final int actionId,
					final KeyEvent event) {
				boolean handled = false;

				if (actionId == EditorInfo.IME_ACTION_NEXT) {

					address.requestFocus();
					address.showDropDown();
					address.selectAll();
					handled = true;
				}
				return handled;
			}
		});

		address.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(final TextView v, final int actionId,
					final KeyEvent event) {
				boolean handled = false;

				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					phone.requestFocus();
					handled = true;
				}
				return handled;
			}
		});
		// Touching the address or worker field opens its whole suggestion list and selects the
		// text. Returning false lets the touch still place the cursor.
		address.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				address.showDropDown();
				address.selectAll();
				return false;
			}
		});
		seller.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				seller.showDropDown();
				seller.selectAll();
				return false;
			}
		});

		// With sellers, "next" moves to the worker field and is consumed. For any other case,
		// focus moves to the morning field of the checked side and false is returned, so the
		// action's default handling also runs.
		phone.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(final TextView v, final int actionId,
					final KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT && sellercount != 0) {
					seller.requestFocus();
					seller.showDropDown();
					seller.selectAll();
					return true;
				}
				if (purchase.isChecked()) {
					purchasemorning.requestFocus();
				} else {
					salemorning.requestFocus();
				}

				return false;
			}
		});

		seller.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(final TextView v, final int actionId,
					final KeyEvent event) {
				boolean handled = false;

				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					if (purchase.isChecked()) {
						purchasemorning.requestFocus();
					} else {
						salemorning.requestFocus();
					}
					handled = true;
				}
				return handled;
			}
		});
		// Skips the evening field when evening is unchecked, then picks by mode. For example, with
		// evening off and isF checked, focus lands on purchaseFat. In SNF mode it lands on
		// purchasesnfrate with its dropdown open.
		purchasemorning
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(final TextView v,
							final int actionId, final KeyEvent event) {
						boolean handled = false;

						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							if (isE.isChecked()) {
								purchaseevening.requestFocus();
							} else {
								if (isR.isChecked()) {
									purchaseRate.requestFocus();
								} else {
									if (isF.isChecked()) {
										purchaseFat
												.requestFocus();
									} else {
										purchasesnfrate
												.requestFocus();
										purchasesnfrate
												.showDropDown();
									}
								}
							}
							handled = true;
						}
						return handled;
					}
				});

		purchaseevening
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(final TextView v,
							final int actionId, final KeyEvent event) {
						boolean handled = false;

						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							if (isR.isChecked()) {
								purchaseRate.requestFocus();
							} else {
								if (isF.isChecked()) {
									purchaseFat.requestFocus();
								} else {
									purchasesnfrate.requestFocus();
									purchasesnfrate.showDropDown();
								}
							}
							handled = true;
						}
						return handled;
					}
				});

		// The rate field ends the chain: "next" closes the keyboard using the focused view's
		// window token instead of moving focus.
		purchaseRate
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(final TextView v,
							final int actionId, final KeyEvent event) {
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

							inputManager
									.hideSoftInputFromWindow(
											AddClient.this
													.getCurrentFocus()
													.getWindowToken(),
											0);

							handled = true;
						}
						return handled;
					}
				});

		saleRate.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(final TextView v,
					final int actionId, final KeyEvent event) {
				boolean handled = false;

				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

					inputManager
							.hideSoftInputFromWindow(
									AddClient.this
											.getCurrentFocus()
											.getWindowToken(),
									0);

					handled = true;
				}
				return handled;
			}
		});

		salemorning.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(final TextView v,
					final int actionId, final KeyEvent event) {
				boolean handled = false;

				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					if (isE.isChecked()) {
						saleevening.requestFocus();
					} else {
						if (isR.isChecked()) {
							saleRate.requestFocus();
						} else {
							if (isF.isChecked()) {
								saleFat.requestFocus();
							} else {
								salesnfrate.requestFocus();
								salesnfrate.showDropDown();
							}
						}
					}
					handled = true;
				}
				return handled;
			}
		});

		saleevening.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(final TextView v,
					final int actionId, final KeyEvent event) {
				boolean handled = false;

				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					if (isR.isChecked()) {
						saleRate.requestFocus();
					} else {
						if (isF.isChecked()) {
							saleFat.requestFocus();
						} else {
							salesnfrate.requestFocus();
							salesnfrate.showDropDown();
						}
					}
					handled = true;
				}
				return handled;
			}
		});

		purchaseFat.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(final TextView v,
					final int actionId, final KeyEvent event) {
				boolean handled = false;

				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					purchaseFatrate.requestFocus();
					handled = true;
				}
				return handled;
			}
		});

		// In SNF mode "next" moves to the SNF-rate field. In fat mode the action is consumed and
		// focus stays put.
		purchaseFatrate
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(final TextView v,
							final int actionId, final KeyEvent event) {
						boolean handled = false;

						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							if (issnf.isChecked()) {
								purchasesnfrate.requestFocus();
							}

							handled = true;
						}
						return handled;
					}
				});

		// The SNF field is enabled before it takes focus, so it is editable even if a mode switch
		// had disabled it.
		purchasesnfrate
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(final TextView v,
							final int actionId, final KeyEvent event) {
						boolean handled = false;

						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							purchasesnf.setEnabled(true);
							purchasesnf.requestFocus();
							handled = true;
						}
						return handled;
					}
				});

		// Like purchaseFat, "next" moves to the fat rate, but here the sale fat-rate field is
		// enabled first.
		saleFat.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(final TextView v,
					final int actionId, final KeyEvent event) {
				boolean handled = false;

				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					saleFatrate.setEnabled(true);
					saleFatrate.requestFocus();
					handled = true;
				}
				return handled;
			}
		});

		saleFatrate.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(final TextView v,
					final int actionId, final KeyEvent event) {
				boolean handled = false;

				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					if (issnf.isChecked()) {
						salesnfrate.setEnabled(true);
						salesnfrate.requestFocus();
					}

					handled = true;
				}
				return handled;
			}
		});

		salesnfrate.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(final TextView v,
					final int actionId, final KeyEvent event) {
				boolean handled = false;

				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					salesnf.setEnabled(true);
					salesnf.requestFocus();

					handled = true;
				}
				return handled;
			}
		});
		// Compares the lower-cased worker text with each entry's lower-cased name. A match takes
		// that number and stops; each non-match sets "0". For example, picking "ravi" when an
		// entry is named "Ravi" stores Ravi's number. Empty text leaves sellernumber as it was.
		seller.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				String typedName = seller.getText().toString().trim().toLowerCase();
				if (typedName.length() != 0) {
					for (Contact_Object contact : sellerContacts) {
						if (typedName.equals(contact.name.toLowerCase())) {
							sellernumber = contact.mobileNumber;
							break;
						} else {
							sellernumber = "0";
						}
					}

				}

			}
		});

	}

	/**
	 * Toggles the soft keyboard rather than only hiding it, so the result depends on whether it is
	 * showing.
	 */
	private void hide() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

	}

	/**
	 * Forces the keyboard up for whichever view has focus; RateFat calls this after moving focus
	 * to the first field of the chosen mode.
	 */
	private void show() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);

	}

	/**
	 * Fills the address suggestions from the stored area names, skipped when the list is null. The
	 * worker suggestions come from getSellerList(""), which also refills sellerContacts, so names
	 * and numbers stay index-aligned.
	 */
	private void loadArea() {
		db.open();
		final ArrayList<String> areaname = db.GetAreaName();
		db.close();
		if (areaname != null) {
			ArrayAdapter<String> areaAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, areaname);
			address.setThreshold(1);
			address.setAdapter(areaAdapter);
		}

		// sellerContacts is created non-null at its declaration, so the worker adapter is attached
		// here on first load.
		if (sellerContacts != null) {
			ArrayAdapter<String> sellerAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, getSellerList(""));
			seller.setThreshold(1);
			seller.setAdapter(sellerAdapter);

		}

	}

	/**
	 * Sets the three pricing radios, then enables the fields of whichever side is checked. For
	 * example, RateFat(false, false, true) with purchase checked enables purchaseRate, purchasesnf
	 * and purchasesnfrate, disables both fat fields, and focuses purchasesnf with its dropdown.
	 * With neither side checked, as in both mode, only the radios change and the keyboard is
	 * shown.
	 */
	private void RateFat(boolean isRate, boolean isFat, boolean isSnf) {

		isR.setChecked(isRate);
		isF.setChecked(isFat);
		issnf.setChecked(isSnf);
		if (purchase.isChecked())
			if (issnf.isChecked()) {
				purchaseRate.setEnabled(isSnf);
				purchaseFat.setEnabled(isRate);
				purchaseFatrate.setEnabled(isRate);
				purchasesnf.setEnabled(isSnf);
				purchasesnfrate.setEnabled(isSnf);
				purchasesnf.requestFocus();
				purchasesnf.showDropDown();

			} else {
				purchasesnf.setEnabled(false);
				purchasesnfrate.setEnabled(false);
				purchaseRate.setEnabled(isRate);
				purchaseFat.setEnabled(isFat);
				purchaseFatrate.setEnabled(isFat);

				if (isRate)
					purchaseRate.requestFocus();
				else
					purchaseFat.requestFocus();

			}
		if (sale.isChecked())
			if (issnf.isChecked()) {
				saleRate.setEnabled(isSnf);
				saleFat.setEnabled(isRate);
				saleFatrate.setEnabled(isRate);
				salesnf.setEnabled(isSnf);
				salesnfrate.setEnabled(isSnf);
				salesnf.requestFocus();
				salesnf.showDropDown();

			} else {
				salesnf.setEnabled(false);
				salesnfrate.setEnabled(false);
				saleRate.setEnabled(isRate);
				saleFat.setEnabled(isFat);
				saleFatrate.setEnabled(isFat);
				if (isRate)
					saleRate.requestFocus();
				else
					saleFat.requestFocus();
			}
		show();
	}

	/**
	 * Radios are kept exclusive by hand: each case checks its own button and unchecks its
	 * siblings.
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.active:
				deactive.setChecked(false);
				active.setChecked(true);

				break;
			case R.id.both:
				both.setChecked(true);
				sale.setChecked(false);
				purchase.setChecked(false);
				both();
				break;
			case R.id.deactive:
				deactive.setChecked(true);
				active.setChecked(false);
				break;
			case R.id.isRe:
				// Flat-rate and fat modes mark their last field with "done". SNF mode restores
				// "next" on the fat-rate fields before switching.
				purchaseRate.setImeOptions(EditorInfo.IME_ACTION_DONE);
				saleRate.setImeOptions(EditorInfo.IME_ACTION_DONE);
				RateFat(true, false, false);
				break;
			case R.id.isfat:
				purchaseFatrate.setImeOptions(EditorInfo.IME_ACTION_DONE);
				saleFatrate.setImeOptions(EditorInfo.IME_ACTION_DONE);
				RateFat(false, true, false);
				break;
			case R.id.issnf:
				purchaseFatrate.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				saleFatrate.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				RateFat(false, false, true);
				break;
			// activedeactive reads only the session and mode controls, not the side radios, so
			// calling it before the radios flip gives the same result.
			case R.id.purchases:

				activedeactive(true, false);
				both.setChecked(false);
				purchasemorning.requestFocus();
				sale.setChecked(false);
				purchase.setChecked(true);

				break;

			case R.id.sales:
				activedeactive(false, true);
				salemorning.requestFocus();
				sale.setChecked(true);
				both.setChecked(false);
				purchase.setChecked(false);

				break;

			case R.id.saveData:
				triggerSave();

				break;

			default:
				break;
		}
	}

	/**
	 * Enables both sides' quantity fields together. Pricing fields follow isR alone: rate fields
	 * if it is checked, otherwise both fat and fat-rate fields. Session checkboxes and SNF fields
	 * are left untouched.
	 */
	private void both() {
		purchasemorning.setEnabled(true);
		purchaseevening.setEnabled(true);
		salemorning.setEnabled(true);
		saleevening.setEnabled(true);

		if (isR.isChecked()) {
			purchaseRate.setEnabled(true);
			saleRate.setEnabled(true);
		} else {
			purchaseFat.setEnabled(true);
			saleFat.setEnabled(true);
			purchaseFatrate.setEnabled(true);
			saleFatrate.setEnabled(true);
		}
	}

	/**
	 * Enables one side's fields and disables the other's for each checked session only. For
	 * example, activedeactive(true, false) with morning on and evening off enables
	 * purchasemorning, disables salemorning, and leaves both evening fields as they were. SNF mode
	 * also forces every fat field off.
	 */
	private void activedeactive(boolean purchaseEnabled, boolean saleEnabled) {
		if (isM.isChecked()) {
			purchasemorning.setEnabled(purchaseEnabled);
			salemorning.setEnabled(saleEnabled);
		}
		if (isE.isChecked()) {
			purchaseevening.setEnabled(purchaseEnabled);
			saleevening.setEnabled(saleEnabled);
		}
		if (issnf.isChecked()) {
			purchaseRate.setEnabled(purchaseEnabled);
			saleRate.setEnabled(saleEnabled);

			purchaseFat.setEnabled(false);
			saleFat.setEnabled(false);
			purchaseFatrate.setEnabled(false);
			saleFatrate.setEnabled(false);

			purchasesnf.setEnabled(purchaseEnabled);
			salesnf.setEnabled(saleEnabled);
			purchasesnfrate.setEnabled(purchaseEnabled);
			salesnfrate.setEnabled(saleEnabled);
		} else {
			if (isF.isChecked()) {
				purchaseFat.setEnabled(purchaseEnabled);
				saleFat.setEnabled(saleEnabled);
				purchaseFatrate.setEnabled(purchaseEnabled);
				saleFatrate.setEnabled(saleEnabled);
			}
			if (isR.isChecked()) {
				purchaseRate.setEnabled(purchaseEnabled);
				saleRate.setEnabled(saleEnabled);
			}
		}
	}

	/**
	 * Checking a session enables its field on the checked side and focuses it. In both mode
	 * neither side radio is checked, so nothing changes. Unchecking disables the session's field
	 * on both sides.
	 */
	@Override
	public void onCheckedChanged(final CompoundButton buttonView,
								 final boolean isChecked) {

		if (buttonView.getId() == R.id.isMorning) {

			if (isM.isChecked()) {
				if (purchase.isChecked()) {
					purchasemorning.setEnabled(true);
					salemorning.setEnabled(false);
					purchasemorning.requestFocus();

				}

				if (sale.isChecked()) {
					purchasemorning.setEnabled(false);
					salemorning.setEnabled(true);
					salemorning.requestFocus();

				}

			} else {
				purchasemorning.setEnabled(false);
				salemorning.setEnabled(false);

			}
		}

		if (buttonView.getId() == R.id.isEvening) {
			if (isE.isChecked()) {
				if (purchase.isChecked()) {
					purchaseevening.setEnabled(true);
					saleevening.setEnabled(false);
					purchaseevening.requestFocus();

				}

				if (sale.isChecked()) {
					purchaseevening.setEnabled(false);
					saleevening.setEnabled(true);
					saleevening.requestFocus();

				}

			} else {

				purchaseevening.setEnabled(false);
				saleevening.setEnabled(false);

			}
		}
	}

	/**
	 * Single save entry point, used by the save button and by the "add" menu item.
	 */
	private void triggerSave() {
		save();
	}

	/**
	 * Reads the checked side's fields, resolves the worker number, and validates in a fixed order.
	 * The first failure shows an alert and stops. It then normalises the numbers, builds the
	 * model, writes it, and finishes. Both mode reads the sale fields here, because purchase is
	 * unchecked then.
	 */
	private void save() {

		String morning, evening, rate, fat, fatrate;
		final String name = this.name.getText().toString().trim();
		final String address = this.address.getText().toString().trim();
		final String phone = this.phone.getText().toString().trim();
		String snfrate, snf;
		final String seller = this.seller.getText().toString().trim();
		if (purchase.isChecked()) {
			morning = purchasemorning.getText().toString().trim();
			evening = purchaseevening.getText().toString().trim();
			rate = purchaseRate.getText().toString().trim();
			fat = purchaseFat.getText().toString().trim();
			fatrate = purchaseFatrate.getText().toString().trim();
			snfrate = purchasesnfrate.getText().toString().trim();
			snf = purchasesnf.getText().toString().trim();
		} else {

			morning = salemorning.getText().toString().trim();
			evening = saleevening.getText().toString().trim();
			rate = saleRate.getText().toString().trim();
			fat = saleFat.getText().toString().trim();
			fatrate = saleFatrate.getText().toString().trim();
			snfrate = salesnfrate.getText().toString().trim();
			snf = salesnf.getText().toString().trim();
		}
		// Resolves the typed worker name to its number by case-insensitive match against
		// sellerContacts; an empty name, or one with no exact match, leaves sellernumber "0".
		sellernumber = "0";
		// Exact matches only: "Ravi" matches "ravi", but "Rav" leaves sellernumber at "0", so save
		// rejects it when sellers exist.
		if (seller.length() != 0) {
			for (Contact_Object contact : sellerContacts) {
				if (seller.toLowerCase().equals(contact.name.toLowerCase())) {
					sellernumber = contact.mobileNumber;
					break;
				} else {
					sellernumber = "0";
				}
			}

		}

		// validation
		if (name.equals("") && address.equals("") && morning.equals("") && evening.equals("") && rate.equals(""))
			Dialogs.Alert("Please fill all the fields", this);
		else if (name.equals(""))
			Dialogs.Alert("Please enter Client name", this);
		else if (name.length() < 5)
			Dialogs.Alert("Client name should 5 character long", this);
		else if (address.equals(""))
			Dialogs.Alert("Please enter Address", this);
		else if (sellercount != 0 && sellernumber.equals("0"))
			Dialogs.Alert("Please Select Worker Name", this);
		else {
			// Purchase and sale run the same checks and messages: morning and evening quantities
			// only when those sessions are on, then the fields required by the chosen pricing
			// mode.
			if (purchase.isChecked()) {

				if (isM.isChecked()) {
					if (morning.equals("")) {
						Dialogs.Alert("Please enter Morning Quantity", this);
						return;
					}
				}
				if (isE.isChecked()) {
					if (evening.equals("")) {
						Dialogs.Alert("Please enter Evening Quantity", this);
						return;
					}

				}

				if (isR.isChecked()) {

					if (rate.equals("")) {
						if (purchase.isChecked()) {
							Dialogs.Alert("Please enter Purchase Rate", this);
						} else {
							Dialogs.Alert("Please enter Sale Rate", this);
						}
						return;
					}
				}
				if (isF.isChecked()) {

					if (fat.equals("")) {
						Dialogs.Alert("Please enter Fat", this);
						return;
					}
					if (fatrate.equals("")) {
						Dialogs.Alert("Please enter Fat Rate", this);
						return;
					}
				}

				// SNF mode requires the rate, the SNF rate and the SNF value, in that order.
				if (issnf.isChecked()) {
					if (rate.equals("")) {
						Dialogs.Alert("Please enter Rate", this);
						return;
					}

					if (snfrate.equals("")) {
						Dialogs.Alert("Please enter SNF Fat", this);
						return;
					}
					if (snf.equals("")) {
						Dialogs.Alert("Please enter SNF", this);
						return;
					}
				}
			} else {

				if (isM.isChecked()) {
					if (morning.equals("")) {
						Dialogs.Alert("Please enter Morning Quantity", this);
						return;
					}
				}
				if (isE.isChecked()) {
					if (evening.equals("")) {
						Dialogs.Alert("Please enter Evening Quantity", this);
						return;
					}

				}
				if (isR.isChecked()) {
					if (rate.equals("")) {
						if (purchase.isChecked()) {
							Dialogs.Alert("Please enter Purchase Rate", this);
						} else {
							Dialogs.Alert("Please enter Sale Rate", this);
						}
						return;
					}
				}
				if (isF.isChecked()) {
					if (fat.equals("")) {
						Dialogs.Alert("Please enter Fat", this);
						return;
					}
					if (fatrate.equals("")) {
						Dialogs.Alert("Please enter Fat Rate", this);
						return;
					}
				}

				if (issnf.isChecked()) {
					if (rate.equals("")) {
						Dialogs.Alert("Please enter Rate", this);
						return;
					}

					if (snfrate.equals("")) {
						Dialogs.Alert("Please enter SNF Fat", this);
						return;
					}
					if (snf.equals("")) {
						Dialogs.Alert("Please enter SNF", this);
						return;
					}
				}
			}
			// Empty optional fields are stored as "0" so every numeric column receives a value;
			// N.FilterNumber is applied only afterwards, to the non-empty string.
			if (morning == null || morning.equals(""))
				morning = "0";
			if (evening == null || evening.equals(""))
				evening = "0";
			if (rate == null || rate.equals(""))
				rate = "0";
			if (fat == null || fat.equals(""))
				fat = "0";
			if (fatrate == null || fatrate.equals(""))
				fatrate = "0";
			if (snfrate == null || snfrate.equals(""))
				snfrate = "0";
			if (snf == null || snf.equals(""))
				snf = "0";
			morning = N.FilterNumber(morning);
			evening = N.FilterNumber(evening);
			rate = N.FilterNumber(rate);
			fat = N.FilterNumber(fat);
			fatrate = N.FilterNumber(fatrate);
			snfrate = N.FilterNumber(snfrate);
			snf = N.FilterNumber(snf);

			// The id comes from clientId and is null for a new client.
			UserModel userModel = new UserModel();
			userModel.setId(clientId);
			userModel.setSellerName(seller);
			userModel.setSellerNumber(sellernumber);
			userModel.setName(name);
			userModel.setAddress(address);
			userModel.setPhone(phone);
			userModel.setMorning(morning);
			userModel.setEvening(evening);
			userModel.setRate(rate);
			userModel.setFat(fat);
			userModel.setId(clientId);
			userModel.setFatRate(fatrate);
			userModel.setSnfRate(snfrate);
			userModel.setSnf(snf);

			// Flags are stored as strings: active "1"/"0", purchase "100" or sale "101", morning
			// "1"/"0", evening "2"/"0", fat "1"/"0" and SNF "1"/"0". LoadData reads the same codes
			// back.
			if (active.isChecked()) {
				userModel.setIsActive("1");
			} else {
				userModel.setIsActive("0");
			}
			if (purchase.isChecked()) {
				userModel.setIsSalePurchase("100");

			} else {
				userModel.setIsSalePurchase("101");
			}

			if (isM.isChecked()) {
				userModel.setIsMorning("1");
			} else {
				userModel.setIsMorning("0");
			}

			if (isE.isChecked()) {
				userModel.setIsEvening("2");

			} else {
				userModel.setIsEvening("0");
			}

			if (isF.isChecked()) {
				userModel.setIsFat("1");
			} else {
				userModel.setIsFat("0");
			}

			if (issnf.isChecked()) {
				userModel.setIsSnf("1");
			} else {
				userModel.setIsSnf("0");
			}

			// Area id is stored as "0".
			userModel.setAreaId("0");

			// "Both" saves a purchase row from the purchase fields and a sale row from the sale
			// fields read above; UpdateBoth finds the rows by the previous name.
			if (both.isChecked()) {
				// Purchase values are read straight from the purchase fields, without the
				// empty-to-"0" default. The sale values reuse the normalised variables, which came
				// from the sale fields because purchase is unchecked in both mode.
				userModel.setPurchaseMorning(N.FilterNumber(purchasemorning.getText().toString()));
				userModel.setPurchaseEvening(N.FilterNumber(purchaseevening.getText().toString()));
				userModel.setPurchaseRate(N.FilterNumber(purchaseRate.getText().toString()));
				userModel.setPurchaseFat(N.FilterNumber(purchaseFat.getText().toString()));
				userModel.setPurchaseFatRate(N.FilterNumber(purchaseFatrate.getText().toString()));
				userModel.setSaleMorning(morning);
				userModel.setSaleEvening(evening);
				userModel.setSaleRate(rate);
				userModel.setSaleFat(fat);
				userModel.setSaleFatRate(fatrate);
				// clientData is set only by UserLoadTask, which runs only when clientId is
				// non-null, so this read is tied to edit mode.
				if (clientId != null)
					userModel.setTotalPayed(clientData.getName());
			}

			long id;

			db.open();
			// A null clientId means the activity was opened without an "ID" extra, so the record is
			// added as new; otherwise the existing client is updated.
			if (both.isChecked())
				id = (clientId == null) ? db.BothClient(userModel) : db.UpdateBoth(userModel);
			else if (clientId == null)

				id = db.AddClient(userModel, true, sharedpreferences
						.getBoolean("LACTO", false), sharedpreferences
						.getBoolean("SNFKGGM", false), sharedpreferences
						.getBoolean("ISSNFLIMITENABLE", false)
				);
			else
				id = db.AddClient(userModel, false, sharedpreferences
						.getBoolean("LACTO", false), sharedpreferences
						.getBoolean("SNFKGGM", false), sharedpreferences
						.getBoolean("ISSNFLIMITENABLE", false));
			db.close();

			// -100 from the database means the name is already taken; the alert keeps the form
			// open so the name can be changed.
			if (id == -100) {
				Dialogs.Alert("Name already exists", this);
			} else {

				// Without a caller tag the screen shows a toast and finishes with RESULT_OK;
				// otherwise returnToCaller sends the entered values back.
				if (callerTag == null) {
					Toast.makeText(getApplicationContext(), "Successfully Saved",
							Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();

				} else
					returnToCaller();
			}
		}
	}

	/**
	 * Sends the checked side's raw field text back with RESULT_OK. QTY is the morning quantity
	 * when isme is "1" and the evening quantity otherwise; for example, isme "1" on purchase sends
	 * purchasemorning's text. "both" is "0" on either branch. With neither side checked, the
	 * intent carries no extras.
	 */
	private void returnToCaller() {
		Intent callerIntent = new Intent();
		if (purchase.isChecked()) {

			callerIntent.putExtra("QTY", (isme.equals("1")) ? purchasemorning.getText().toString() : purchaseevening.getText().toString());
			callerIntent.putExtra("rate", purchaseRate.getText().toString());
			callerIntent.putExtra("fat", purchaseFat.getText().toString());
			callerIntent.putExtra("fatrate", purchaseFatrate.getText().toString());
			callerIntent.putExtra("isfat", (isF.isChecked()) ? "1" : "0");
			callerIntent.putExtra("both", "0");

		} else if (sale.isChecked()) {
			callerIntent.putExtra("QTY", (isme.equals("1")) ? salemorning.getText().toString() : saleevening.getText().toString());
			callerIntent.putExtra("rate", saleRate.getText().toString());
			callerIntent.putExtra("fat", saleFat.getText().toString());
			callerIntent.putExtra("fatrate", saleFatrate.getText().toString());
			callerIntent.putExtra("isfat", (isF.isChecked()) ? "1" : "0");
			callerIntent.putExtra("both", "0");
		}
		setResult(RESULT_OK, callerIntent);
		finish();
	}

	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view,
							   final int position, final long id) {

		// Stores the trimmed text of the chosen spinner item.
		selectedAreaName = parent.getItemAtPosition(position).toString().trim();
	}

	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
	}

	/**
	 * Menu "add" saves, "delete" asks for confirmation, and home finishes with RESULT_CANCELED.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.add:
				triggerSave();
				return true;
			case R.id.delete:
				DeleteC();
				return true;
			case android.R.id.home:
				setResult(RESULT_CANCELED);
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Asks for confirmation. "Yes" deletes the record by clientId and finishes with RESULT_OK, and
	 * "No" only dismisses the dialog. The delete item is shown only in edit mode, so clientId is
	 * set when this runs.
	 */
	private void DeleteC() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage("Are you sure to delete this?");
		alertDialogBuilder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog,
										final int which) {
						db.open();
						db.DeleteData(clientId);
						db.close();
						setResult(RESULT_OK);
						finish();
					}
				});

		alertDialogBuilder.setNeutralButton("No",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog,
										final int which) {
						dialog.dismiss();

					}
				});

		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.addclient, menu);
		// Delete is shown only in edit mode, when an "ID" extra was given.
		if (clientId != null) {
			menu.findItem(R.id.delete).setVisible(true);
		} else {
			menu.findItem(R.id.delete).setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * New-client loader: shows a non-cancelable "Loading..." dialog, reads both suggestion lists
	 * in the background, then attaches an adapter only for each non-empty list.
	 */
	private class ListLoadTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(AddClient.this);
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (salesnflist.size() != 0) {
				ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
						AddClient.this, android.R.layout.simple_list_item_1,
						salesnflist);
				salesnf.setThreshold(1);
				salesnf.setAdapter(adapter1);

				purchasesnf.setThreshold(1);
				purchasesnf.setAdapter(adapter1);
			}

			if (salesnffatlist.size() != 0) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						AddClient.this, android.R.layout.simple_list_item_1,
						salesnffatlist);
				salesnfrate.setThreshold(1);
				salesnfrate.setAdapter(adapter);
				purchasesnfrate.setThreshold(1);
				purchasesnfrate.setAdapter(adapter);
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			db.open();
			salesnflist = db.getSnfL();
			salesnffatlist = db.getFatL();
			issnfexists = (salesnffatlist.size() != 0);
			db.close();
			return null;
		}
	}

	/**
	 * Suggestion adapter for the client name field. Its filter queries device contacts for the
	 * typed prefix and replaces the adapter's contents. Tapping a row copies the contact's name
	 * and formatted number into the name and phone fields.
	 */
	public class ContactAdapter extends ArrayAdapter<Contact_Object> {
		private ArrayList<Contact_Object> items;
		private int viewResourceId;

		public ContactAdapter(Context context, int textViewResourceId,
							  ArrayList<Contact_Object> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
			this.viewResourceId = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View v = convertView;
			// Rows are inflated once and their child views cached in a ViewHolder tag, so recycled
			// rows skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(viewResourceId, null);

				holder.tvName = v.findViewById(R.id.tvName);
				holder.tvMobileNumber = v
						.findViewById(R.id.tvMobileNumber);
				holder.imgProfile = v
						.findViewById(R.id.imgProfile);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			final Contact_Object customer = items.get(position);
			int type = customer.type;

			holder.tvName.setText(customer.name);
			holder.tvMobileNumber.setText(customer.mobileNumber);
			// A contact with a photo URI shows that photo; a null URI falls back to the launcher
			// icon.
			if (customer.uri != null) {
				Uri imgUri = Uri.parse(customer.uri);
				if (imgUri != null) {
					holder.imgProfile.setImageURI(imgUri);
				} else {
					holder.imgProfile.setImageResource(R.drawable.ic_launcher);
				}
			} else {
				holder.imgProfile.setImageResource(R.drawable.ic_launcher);
			}

			final ViewHolder viewHolder = holder;
			// Tapping a row fills the name from the row's text, closes the dropdown, and fills the
			// phone with the number as formatted by PhoneNumberUtils.formatNumber.
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String mobileNumber = customer.mobileNumber;
					name.setText(viewHolder.tvName.getText());
					name.dismissDropDown();
					phone.setText(PhoneNumberUtils.formatNumber(mobileNumber));
				}
			});
			return v;

		}

		public class ViewHolder {
			public TextView tvName, tvMobileNumber;
			public ImageView imgProfile;
		}

		/**
		 * Filter used by the name field: the picked contact is turned back into its name for the
		 * text box.
		 */
		Filter nameFilter = new Filter() {
			@Override
			public String convertResultToString(Object resultValue) {
				return ((Contact_Object) resultValue).name;

			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Runs on the filter's worker thread and queries contacts for each non-null
				// constraint. A null constraint returns empty results.
				if (constraint != null) {

					ArrayList<Contact_Object> suggestions = getPhoneNumber(
							constraint.toString(), getApplicationContext());
					int arrayCnt = arrContact.size();
					System.out.println("suggestions=" + suggestions.size() + "=arrContact=" + arrayCnt);
					FilterResults filterResults = new FilterResults();
					filterResults.values = suggestions;
					filterResults.count = suggestions.size();
					return filterResults;
				} else {
					return new FilterResults();
				}
			}

			@Override
			protected void publishResults(CharSequence contraint,
										  FilterResults results) {
				ArrayList<Contact_Object> filteredList = (ArrayList<Contact_Object>) results.values;
				// Contents are replaced only when the search found something, so a prefix with no
				// matches leaves the previous suggestions in place.
				if (results != null && results.count > 0) {
					clear();
					for (Contact_Object c : filteredList) {
						add(c);
					}
					notifyDataSetChanged();
				}
			}

		};

		@Override
		public Filter getFilter() {
			return nameFilter;
		}

	}

	/**
	 * Reloads sellerContacts from the database using the trimmed filter and appends the business
	 * itself, name and number from preferences, as the last entry. It returns the names in the
	 * same order. For example, workers "A" and "B" give ["A", "B", businessname], so the business
	 * can be chosen as the worker with the stored number.
	 */
	public ArrayList<String> getSellerList(String filter) {
		ArrayList<String> names = new ArrayList<String>();
		db.open();
		sellerContacts = db.getSellerLista(filter.trim());
		db.close();
		Contact_Object companyContact = new Contact_Object();
		companyContact.name = businessname;
		companyContact.mobileNumber = number;
		sellerContacts.add(companyContact);
		Log.d("size",sellerContacts.size()+"");
		for (Contact_Object sc : sellerContacts) {
			names.add(sc.name);
		}

		return names;
	}
}
