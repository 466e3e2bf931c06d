/*
 * Lets the user edit an SMS text kept under "SMSTEXT" in the "MILKYSTATE" preferences. onCreate
 * shows the stored text, and Save writes back the trimmed text and closes the screen.
 */
package ezy.milkypro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class SMSText extends AppCompatActivity {
    private EditText smstxt;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smstext);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedPreferences = getApplicationContext().getSharedPreferences("MILKYSTATE", Context.MODE_PRIVATE);

        smstxt = findViewById(R.id.smstxt);
        // Shows an empty field when no text has been saved yet.
        smstxt.setText(sharedPreferences.getString("SMSTEXT", ""));
        findViewById(R.id.saveData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String txt = smstxt.getText().toString().trim();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("SMSTEXT", txt);
        // commit writes synchronously before finish, so a screen reading "SMSTEXT" next sees the
        // new text.
        editor.commit();
        Toast.makeText(this, "Success", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes the screen without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
