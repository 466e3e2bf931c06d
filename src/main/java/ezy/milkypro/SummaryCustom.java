package ezy.milkypro;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import ezy.milkypro.database.Database;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.models.UserModel;

/**
 * Summary of every client of one account type (extra ISSP) between two dates, both included. It
 * opens on the 1st of this month to today; tapping a date opens the calendar to change it.
 */
public class SummaryCustom extends AppCompatActivity implements View.OnClickListener {

    private TextView startdate, enddate;
    private String issp, start, end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.summarycustom);
        issp = getIntent().getStringExtra("ISSP");
        startdate = findViewById(R.id.startdate);
        enddate = findViewById(R.id.enddate);
        startdate.setOnClickListener(this);
        enddate.setOnClickListener(this);
        start = stamp(startdate, ManageDate.Year(), ManageDate.Month(), "1");
        end = stamp(enddate, ManageDate.Year(), ManageDate.Month(), ManageDate.Date());
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Custom Summary");
        actionBar.setDisplayHomeAsUpEnabled(true);
        load();
    }

    /**
     * Shows the date as "day month year" in tv and returns its timestamp.
     */
    private String stamp(TextView tv, String year, String month, String day) {
        tv.setText(day + " " + ManageDate.GetMonthName(Integer.parseInt(month)) + " " + year);
        return ManageDate.componentTimeToTimestamp(year, month, day);
    }

    private void load() {
        Database db = new Database(this);
        db.open();
        UserModel model = db.CustomSummary(issp, "", start, end);
        db.close();
        TodaySummaryA.show(this, findViewById(android.R.id.content), model);
    }

    @Override
    public void onClick(View v) {
        startActivityForResult(new Intent(this, CaldroidSampleActivity.class), v.getId() == R.id.startdate ? 22 : 23);
    }

    /**
     * The calendar returns DATE as "dd Mon yyyy"; request 22 sets the start and 23 the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String[] parts = data.getStringExtra("DATE").split(" ");
            String day = String.valueOf(Integer.parseInt(parts[0]));
            String month = String.valueOf(ManageDate.GetMonthNumber(ManageDate.getFullMonthName(parts[1])));
            if (requestCode == 22) {
                start = stamp(startdate, parts[2], month, day);
            } else {
                end = stamp(enddate, parts[2], month, day);
            }
            load();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
