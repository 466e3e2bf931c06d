package ezy.milkypro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import ezy.milkypro.extra.Dialogs;
import ezy.milkypro.extra.ManageDate;

/**
 * Launcher. On the first run (no "number" saved) it asks for the owner's mobile number and
 * business name and opens CheckBackup; later it opens Login (password set), Loading (1st of the
 * month) or MainActivity, passing on the NAME and MOBILE extras.
 */
public class Index extends AppCompatActivity {
    private SharedPreferences sharedpreferences;
    private EditText number, businessname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedpreferences = getSharedPreferences("MILKYSTATE", MODE_PRIVATE);
        startService(new Intent(this, OS.class));

        if (sharedpreferences.contains("number")) {
            Intent i;
            if (sharedpreferences.getBoolean("ISPASS", false)) {
                i = new Intent(this, Login.class);
            } else if (ManageDate.Date().equals("1")) {
                i = new Intent(this, Loading.class);
            } else {
                i = new Intent(this, MainActivity.class);
            }
            i.putExtra("NAME", getIntent().getStringExtra("NAME"));
            i.putExtra("MOBILE", getIntent().getStringExtra("MOBILE"));
            startActivity(i);
            finish();
            return;
        }

        setContentView(R.layout.index);
        setTitle("Register");
        number = findViewById(R.id.number);
        businessname = findViewById(R.id.businessname);
        findViewById(R.id.saveData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String num = number.getText().toString().trim();
        String name = businessname.getText().toString().trim();
        if (num.length() == 0) {
            Dialogs.Alert("Please Enter Mobile Number", this);
            return;
        }
        if (name.length() == 0) {
            Dialogs.Alert("Please Enter Business Name", this);
            return;
        }
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("number", num);
        editor.putString("businessname", name);
        editor.commit();
        startActivity(new Intent(this, CheckBackup.class));
        finish();
    }
}
