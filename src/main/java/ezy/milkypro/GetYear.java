package ezy.milkypro;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import ezy.milkypro.extra.ManageDate;

import java.util.ArrayList;

/**
 * Year picker (this year and the ten before). Returns RESULT_OK with "Y".
 */
public class GetYear extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private ArrayList<String> years = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.getyear);
        setTitle("Select Year");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        int y = Integer.parseInt(ManageDate.Year());
        for (int i = y; i >= y - 10; i--) {
            years.add(String.valueOf(i));
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, years));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent();
        i.putExtra("Y", years.get(position));
        setResult(RESULT_OK, i);
        finish();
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
