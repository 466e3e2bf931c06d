package ezy.milkypro;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker. Returns RESULT_OK with "DATE" as "dd MMM yyyy" in English, e.g. "05 Mar 2026".
 */
public class CaldroidSampleActivity extends AppCompatActivity {
    private DatePicker date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.caldroidsampleactivity);
        setTitle("Select Date");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        date = findViewById(R.id.date);
        findViewById(R.id.saveData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                c.set(date.getYear(), date.getMonth(), date.getDayOfMonth());
                Intent i = new Intent();
                i.putExtra("DATE", new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(c.getTime()));
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
