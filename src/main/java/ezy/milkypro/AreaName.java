package ezy.milkypro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import ezy.milkypro.database.Database;
import ezy.milkypro.extra.Dialogs;
import ezy.milkypro.models.AreaModel;

import java.util.ArrayList;

/**
 * Lists the areas; adds one, and renames or deletes the one tapped.
 */
public class AreaName extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private Database db = new Database(this);
    private EditText areaname;
    private ListView list;
    private ArrayList<AreaModel> areas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.areaname);
        setTitle("Area Name");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        areaname = findViewById(R.id.areaname);
        list = findViewById(R.id.list);
        list.setOnItemClickListener(this);
        findViewById(R.id.saveData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add();
            }
        });
        load();
    }

    private void load() {
        db.open();
        areas = db.LoadAreaName();
        db.close();
        // LoadAreaName returns null when there are no areas.
        if (areas == null) areas = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (AreaModel a : areas) names.add(a.getAreaName());
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private void add() {
        String name = areaname.getText().toString().trim();
        if (name.length() == 0) {
            Dialogs.Alert("Please Enter Area Name", this);
            return;
        }
        db.open();
        boolean exists = db.AddAreaName(name, false, null);
        db.close();
        if (exists) {
            Dialogs.Alert("Area Name already exists", this);
            return;
        }
        areaname.setText("");
        load();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final AreaModel area = areas.get(position);
        new AlertDialog.Builder(this)
                .setTitle(area.getAreaName())
                .setItems(new String[]{"Rename", "Delete"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) rename(area);
                        else delete(area);
                    }
                })
                .show();
    }

    private void rename(final AreaModel area) {
        final EditText input = new EditText(this);
        input.setText(area.getAreaName());
        new AlertDialog.Builder(this)
                .setTitle("Rename")
                .setView(input)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString().trim();
                        if (name.length() == 0) return;
                        db.open();
                        db.AddAreaName(name, true, area.getAreaId());
                        db.close();
                        load();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void delete(AreaModel area) {
        db.open();
        int used = db.deleteArea(area.getAreaId());
        db.close();
        if (used == 1) {
            Dialogs.Alert("This area is used by a client", this);
            return;
        }
        load();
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
