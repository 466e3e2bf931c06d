/*
 * An activity that switches an app password on or off. The checkbox enables or disables the
 * password field, and both are filled from the ISPASS and EPASS preferences when a password is
 * already set. Saving rejects an empty password only when the box is checked, then replaces both
 * preferences and closes the screen.
 */
package ezy.milkypro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ezy.milkypro.extra.Dialogs;

public class Confirm extends AppCompatActivity implements View.OnClickListener{
    private EditText passwordField;
    private String pass;
    private Button save;
    private CheckBox enable;
    private SharedPreferences sharedpreferences;
    private String phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm);
        setTitle("Set Password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedpreferences = getSharedPreferences("MILKYSTATE", MODE_PRIVATE);
        phone=sharedpreferences.getString("PHONE","0");
        passwordField=findViewById(R.id.password);
        save = findViewById(R.id.saveData);
        enable=findViewById(R.id.enable);
        enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The field can be edited only while the password option is checked.
                passwordField.setEnabled(checked);
            }
        });
        // Restores the saved state so that the user sees and can edit the current password.
        if(sharedpreferences.getBoolean("ISPASS",false)){
            enable.setChecked(true);
            passwordField.setEnabled(true);
            passwordField.setText(sharedpreferences.getString("EPASS","").toString());
        }
        save.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.saveData:
                save();
                break;
            default:
                break;
        }
    }
    private void save() {
        String passStr=passwordField.getText().toString().trim();
        // An empty field is accepted when the box is unchecked, because that simply turns the
        // password off.
        if(enable.isChecked()&&TextUtils.isEmpty(passStr)) {
            Dialogs.Alert("Please Enter Password", this);
            return;
        }
        // Old values are cleared first, so when the box is unchecked EPASS stays absent and ISPASS
        // is written as false.
        SharedPreferences.Editor removeEditor=sharedpreferences.edit();
        removeEditor.remove("EPASS");
        removeEditor.remove("ISPASS");
        removeEditor.apply();
        SharedPreferences.Editor editor=sharedpreferences.edit();
        if (!TextUtils.isEmpty(passStr)&&enable.isChecked()) {
            editor.putString("EPASS", passStr);
        }
        editor.putBoolean("ISPASS",enable.isChecked());
        editor.commit();
        Toast.makeText(this,"Success",Toast.LENGTH_LONG).show();
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow closes the screen without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
