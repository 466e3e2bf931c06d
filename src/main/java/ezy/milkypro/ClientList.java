package ezy.milkypro;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import ezy.milkypro.database.Database;
import ezy.milkypro.models.UserModel;

import java.util.ArrayList;

/**
 * Lists and searches the clients; "add" opens AddClient for a new client, a tap opens it to edit
 * that client. The list reloads when AddClient returns RESULT_OK.
 */
public class ClientList extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private Database db = new Database(this);
    private EditText search;
    private ListView list;
    private ArrayList<UserModel> clients = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clientlist);
        setTitle("Clients");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        search = findViewById(R.id.search);
        list = findViewById(R.id.list);
        list.setOnItemClickListener(this);
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ClientList.this, AddClient.class), 1);
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                load();
            }
        });
        load();
    }

    private void load() {
        db.open();
        clients = db.GetClient(search.getText().toString().trim());
        db.close();
        // GetClient returns null when no client matches.
        if (clients == null) clients = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (UserModel m : clients) {
            names.add(m.getName() + ("100".equals(m.getIsSalePurchase()) ? " (Purchase)" : " (Sale)"));
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(this, AddClient.class);
        i.putExtra("ID", clients.get(position).getID());
        i.putExtra("NAME", clients.get(position).getName());
        startActivityForResult(i, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            load();
        }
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
