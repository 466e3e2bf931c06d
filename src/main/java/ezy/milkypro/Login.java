/*
 * Checks the typed password against EPASS from the MILKYSTATE preferences. On a match it starts
 * Loading on the first day of the month and MainActivity on other days, passing on the extras of
 * the intent that opened this screen, then closes itself. On a mismatch it shows an alert and
 * stays open.
 */
package ezy.milkypro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import ezy.milkypro.extra.Dialogs;
import ezy.milkypro.extra.ManageDate;

public class Login extends AppCompatActivity implements View.OnClickListener
{
    private Button login;
    private EditText pass;
    private SharedPreferences sharedpreferences;
    private String XLOADDATE,todayunix;
    private String savedPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        sharedpreferences = getSharedPreferences("MILKYSTATE", MODE_PRIVATE);

        XLOADDATE=sharedpreferences.getString("XLOADDATE","0");

        todayunix = ManageDate.componentTimeToTimestamp(ManageDate.Year(),ManageDate.Month(),ManageDate.Date());

        // With no EPASS saved there is no password that matches.
        savedPassword= sharedpreferences.getString("EPASS", "");

        login = findViewById(R.id.login);
        pass = findViewById(R.id.pass);
        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String entered = pass.getText().toString().trim();

        // Input that is empty after trimming is ignored silently, with no alert.
        if (entered.length() == 0) {return;}

        if (entered.equals(savedPassword)) {
            // Every successful login on day "1" goes through Loading, so the balance step can run
            // more than once that day.
            if (ManageDate.Date().equals("1")) {
                // Copying this intent's extras is how Loading receives NAME and MOBILE.
                startActivity(new Intent(Login.this, Loading.class).putExtras(getIntent()));
            } else {
                startActivity(new Intent(Login.this, MainActivity.class).putExtras(getIntent()));
            }
            finish();
        } else {
            Dialogs.Alert("Login Failed",this);
        }
    }
}
