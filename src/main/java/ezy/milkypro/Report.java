/*
 * Fills one list of client names from the database for the mode picked on the radio group, and
 * reloads it whenever that choice changes. The issp field is the shared state: onCheckedChanged
 * sets it, load queries with it, and onItemClick forwards it so the report opens in the same mode.
 * The list field must keep the same order as the adapter's names, because a tapped position
 * indexes it directly.
 */
package ezy.milkypro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import ezy.milkypro.database.Database;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.models.UserModel;

import java.util.ArrayList;

/**
 * Lists the purchase or the sale clients; a tap opens that client's report (ShowReportA) for the
 * current year.
 */
public class Report extends AppCompatActivity implements AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener {

    private Database db = new Database(this);
    private ListView listView;
    private ArrayList<UserModel> list = new ArrayList<>();
    /**
     * Mode used before any radio change; the first load in onCreate queries with it.
     */
    private String issp = "100";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report);
        listView = findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        ((RadioGroup) findViewById(R.id.issp)).setOnCheckedChangeListener(this);
        load();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The sale button gives "101"; any other checked id falls back to "100".
        issp = checkedId == R.id.sale ? "101" : "100";
        load();
    }

    private void load() {
        db.open();
        // Replaces list as a whole, so the positions handled in onItemClick match the names built
        // below.
        list = db.Report(issp, "");
        db.close();
        ArrayList<String> names = new ArrayList<>();
        for (UserModel m : list) {
            names.add(m.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserModel m = list.get(position);
        Intent intent = new Intent(this, ShowReportA.class);
        intent.putExtra("ISSP", issp);
        intent.putExtra("NAME", m.getName());
        intent.putExtra("PHONE", m.getPhone());
        intent.putExtra("ID", m.getID());
        // The report always opens on the current year, whatever the list shows.
        intent.putExtra("Y", ManageDate.Year());
        startActivity(intent);
    }
}
