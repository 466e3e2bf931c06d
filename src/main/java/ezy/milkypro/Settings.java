/*
 * Copies the MILKYSTATE preferences into the form once in onCreate and writes them all back only
 * when the save button passes its name check. The password and SMS buttons only open other
 * screens, and the Up arrow closes without saving. Save puts every key into one editor and commits
 * them together.
 */
package ezy.milkypro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ezy.milkypro.extra.Dialogs;

/**
 * Edits the business name and the MILKYSTATE switches that other screens read (each shown with
 * the default its readers use), and opens Confirm (password) and SMSText (SMS footer).
 */
public class Settings extends AppCompatActivity implements View.OnClickListener {
    private SharedPreferences sharedpreferences;
    private EditText businessname;
    private CheckBox lacto, snfkggm, issnflimitenable, paymentsms, reportfat, isowner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        setTitle("Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Private preference file; its readers must use the same file name and keys as below.
        sharedpreferences = getSharedPreferences("MILKYSTATE", MODE_PRIVATE);

        businessname = findViewById(R.id.businessname);
        lacto = findViewById(R.id.lacto);
        snfkggm = findViewById(R.id.snfkggm);
        issnflimitenable = findViewById(R.id.issnflimitenable);
        paymentsms = findViewById(R.id.paymentsms);
        reportfat = findViewById(R.id.reportfat);
        isowner = findViewById(R.id.isowner);

        // "Milky" is shown until a name has been saved.
        businessname.setText(sharedpreferences.getString("businessname", "Milky"));
        lacto.setChecked(sharedpreferences.getBoolean("LACTO", false));
        snfkggm.setChecked(sharedpreferences.getBoolean("SNFKGGM", false));
        issnflimitenable.setChecked(sharedpreferences.getBoolean("ISSNFLIMITENABLE", false));
        paymentsms.setChecked(sharedpreferences.getBoolean("PAYMENTSMS", false));
        reportfat.setChecked(sharedpreferences.getBoolean("REPORTFAT", false));
        // ISOWNER is the only switch whose default is true.
        isowner.setChecked(sharedpreferences.getBoolean("ISOWNER", true));

        findViewById(R.id.saveData).setOnClickListener(this);
        findViewById(R.id.password).setOnClickListener(this);
        findViewById(R.id.smstext).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveData:
                save();
                break;
            case R.id.password:
                startActivity(new Intent(this, Confirm.class));
                break;
            case R.id.smstext:
                startActivity(new Intent(this, SMSText.class));
                break;
            default:
                break;
        }
    }

    private void save() {
        // Trimmed, so a name made only of spaces counts as empty and is rejected.
        String name = businessname.getText().toString().trim();
        if (name.length() == 0) {
            Dialogs.Alert("Please Enter Business Name", this);
            return;
        }
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("businessname", name);
        editor.putBoolean("LACTO", lacto.isChecked());
        editor.putBoolean("SNFKGGM", snfkggm.isChecked());
        editor.putBoolean("ISSNFLIMITENABLE", issnflimitenable.isChecked());
        editor.putBoolean("PAYMENTSMS", paymentsms.isChecked());
        editor.putBoolean("REPORTFAT", reportfat.isChecked());
        editor.putBoolean("ISOWNER", isowner.isChecked());
        // commit writes to storage before it returns, so the values are stored by the time the
        // toast shows and the screen closes.
        editor.commit();
        Toast.makeText(this, "Success", Toast.LENGTH_LONG).show();
        // Closes only after a successful save; on an empty name the screen stays open behind the
        // alert.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen, and any unsaved edits are dropped.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
