package ezy.milkypro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import ezy.milkypro.database.Database;
import ezy.milkypro.models.UserModel;

/**
 * Hub for the screens MainActivity has no tile for: Payment and Receipt (PaymentReceipt) and a
 * picked client's Payment Report.
 */
public class More extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private Database db = new Database(this);
    private String[] items = {"Payment", "Receipt", "Payment Report"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more);
        setTitle("More");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0 || position == 1) {
            Intent i = new Intent(this, PaymentReceipt.class);
            i.putExtra("ISPAID", position == 0 ? "1" : "0");
            startActivity(i);
        } else {
            pickClient();
        }
    }

    // Payment Report needs a client: pick one from the same list PaymentReceipt uses.
    private void pickClient() {
        db.open();
        final UserModel clients = db.CustomerList();
        db.close();
        new AlertDialog.Builder(this)
                .setTitle("Select Client")
                .setItems(clients.slist.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserModel m = clients.list.get(which);
                        Intent i = new Intent(More.this, PaymentReport.class);
                        i.putExtra("ID", m.getID());
                        i.putExtra("NAME", m.getName());
                        startActivity(i);
                    }
                })
                .show();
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
