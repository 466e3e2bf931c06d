package ezy.milkypro;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import ezy.milkypro.database.Database;
import ezy.milkypro.extra.Dialogs;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.extra.N;
import ezy.milkypro.models.UserModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The day's sheet of one side (ISSP "100" purchase, "101" sale) and one session (ISME "1"
 * morning, "2" evening): each client's quantity, rate, amount and paid. The quantities are edited
 * in place and saved for the day. A tap on a name opens that client's payments.
 */
public class Entry extends AppCompatActivity {

    private Database db = new Database(this);
    private String issp, isme, time, d, m, y, dateText;
    private ArrayList<UserModel> list = new ArrayList<>();
    private LinearLayout listLayout;
    private TextView total, tqty, tamount, tpaid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entry);

        Intent i = getIntent();
        issp = i.getStringExtra("ISSP");
        isme = i.getStringExtra("ISME");
        time = i.getStringExtra("TIME");
        d = i.getStringExtra("D");
        m = i.getStringExtra("M");
        y = i.getStringExtra("Y");
        dateText = d + " " + ManageDate.GetMonthName(Integer.parseInt(m)).substring(0, 3) + " " + y;

        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setTitle(i.getStringExtra("TITLE"));
        bar.setSubtitle(dateText);

        listLayout = findViewById(R.id.list);
        total = findViewById(R.id.total);
        tqty = findViewById(R.id.tqty);
        tamount = findViewById(R.id.tamount);
        tpaid = findViewById(R.id.tpaid);

        load(false);
    }

    /**
     * Reads the sheet. With keep, the quantities and SMS checks not yet saved are kept for the
     * clients already shown.
     */
    private void load(boolean keep) {
        db.open();
        ArrayList<UserModel> rows = db.GetEntry(issp, isme, time, "", "0", "1", "0").getModel();
        db.close();
        if (keep) {
            for (UserModel n : rows) {
                for (UserModel o : list) {
                    if (o.getID().equals(n.getID())) {
                        n.setBalance(o.getBalance());
                        n.setBill(o.getBill());
                        n.setIsChecked(o.getIsChecked());
                    }
                }
            }
        }
        list = rows;
        listLayout.removeAllViews();
        for (UserModel r : list) {
            listLayout.addView(makeRow(r));
        }
        updateTotals();
    }

    private View makeRow(final UserModel r) {
        View v = getLayoutInflater().inflate(R.layout.entry_row, listLayout, false);
        final TextView amount = v.findViewById(R.id.amount);
        CheckBox check = v.findViewById(R.id.check);
        TextView name = v.findViewById(R.id.name);
        EditText qty = v.findViewById(R.id.qty);

        check.setChecked(!r.getIsChecked().equals("0"));
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                r.setIsChecked(isChecked ? "1" : "0");
            }
        });
        name.setText(r.getName());
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPayment(r);
            }
        });
        qty.setText(r.getBalance());
        ((TextView) v.findViewById(R.id.rate)).setText(String.format("%.2f", rateOf(r)));
        amount.setText(r.getBill());
        ((TextView) v.findViewById(R.id.paid)).setText(r.getPayed());
        qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                r.setBalance(N.FilterNumber(s.toString()));
                r.setBill(String.format(Locale.US, "%.2f", Double.parseDouble(r.getBalance()) * rateOf(r)));
                amount.setText(r.getBill());
                updateTotals();
            }
        });
        return v;
    }

    /** Rate per unit as GetEntry computes it: fat times fat rate plus bonus, or the rate. */
    private double rateOf(UserModel r) {
        if (r.getIsFat().equals("1")) {
            return Double.parseDouble(r.getFat()) * Double.parseDouble(r.getFatRate()) + Double.parseDouble(r.getBonus());
        }
        return Double.parseDouble(r.getRate());
    }

    private void updateTotals() {
        double q = 0, a = 0, p = 0;
        for (UserModel r : list) {
            q = q + Double.parseDouble(r.getBalance());
            a = a + Double.parseDouble(r.getBill());
            p = p + Double.parseDouble(r.getPayed());
        }
        total.setText(list.size() + " Clients");
        tqty.setText("Qty : " + String.format("%.2f", q));
        tamount.setText("Amount : " + String.format("%.2f", a));
        tpaid.setText("Paid : " + Math.round(p));
    }

    private void openPayment(final UserModel r) {
        new AlertDialog.Builder(this).setTitle(r.getName())
                .setItems(new String[]{"Payment", "Month Payment"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent intent = new Intent(Entry.this, Payment.class);
                            intent.putExtra("ID", r.getID());
                            intent.putExtra("NAME", r.getName());
                            intent.putExtra("ISSP", issp);
                            intent.putExtra("UNIX", time);
                            intent.putExtra("UNIXSTART", ManageDate.componentTimeToTimestamp(y, m, "1"));
                            intent.putExtra("UNIXEND", time);
                            intent.putExtra("DATE", "1 " + ManageDate.GetMonthName(Integer.parseInt(m)).substring(0, 3) + " " + y + " to " + dateText);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(Entry.this, PaymentR.class);
                            intent.putExtra("ID", r.getID());
                            intent.putExtra("NAME", r.getName());
                            intent.putExtra("ISSP", issp);
                            intent.putExtra("M", m);
                            intent.putExtra("Y", y);
                            intent.putExtra("UNIX", time);
                            startActivityForResult(intent, 2);
                        }
                    }
                }).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.entry, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.save:
                // The entry insert binds BONUS, which GetEntry sets only for fat rows.
                for (UserModel r : list) {
                    if (r.getBonus() == null) {
                        r.setBonus("0");
                    }
                }
                db.open();
                db.InsertEntry(list, d, m, y, time, issp, isme);
                db.close();
                Toast.makeText(this, "Successfully Saved", Toast.LENGTH_SHORT).show();
                break;
            case R.id.add:
                Intent intent = new Intent(this, AddClient.class);
                intent.putExtra("X", "1");
                intent.putExtra("ISME", isme);
                startActivityForResult(intent, 1);
                break;
            case R.id.sendsms:
                Dialogs.AlertMsg("Send SMS to the checked customers ?", this).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent sms = new Intent(Entry.this, SendSmsService.class);
                        sms.putExtra("LIST", list);
                        sms.putExtra("DT", dateText);
                        startService(sms);
                    }
                });
                Dialogs.Create();
                break;
            case R.id.delete:
                Dialogs.AlertMsg("Delete the entries of " + dateText + " ?", this).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        db.open();
                        db.DeleteAllEntries(time, issp, isme);
                        db.close();
                        load(false);
                    }
                });
                Dialogs.Create();
                break;
        }
        return true;
    }

    /** A new client (1) or a payment (2) reloads the sheet. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            load(true);
        }
    }
}
