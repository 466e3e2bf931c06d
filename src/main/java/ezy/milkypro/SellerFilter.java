/*
 * Builds a plain ListView in code, fills it with seller names from getSellerLista("") and serves
 * as a picker for a caller that started it for a result. The names and the list field share one
 * order, so the tapped index picks the matching Contact_Object. Leaving without a tap sets no
 * result.
 */
package ezy.milkypro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import ezy.milkypro.database.Database;

import java.util.ArrayList;

/**
 * Lists the active sellers by name; tapping one returns RESULT_OK with its MOBILE and NAME.
 */
public class SellerFilter extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Kept after onCreate so that onItemClick can map a position back to its seller.
     */
    private ArrayList<Contact_Object> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listview = new ListView(this);
        setContentView(listview);
        Database db = new Database(this);
        db.open();
        list = db.getSellerLista("");
        // Closed right after the query; the sellers stay in memory, so taps need no further reads.
        db.close();
        ArrayList<String> names = new ArrayList<String>();
        for (Contact_Object seller : list) {
            names.add(seller.name);
        }
        listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent();
        intent.putExtra("MOBILE", list.get(i).mobileNumber);
        intent.putExtra("NAME", list.get(i).name);
        // The caller reads MOBILE and NAME from this intent; finish then returns to it.
        setResult(RESULT_OK, intent);
        finish();
    }
}
