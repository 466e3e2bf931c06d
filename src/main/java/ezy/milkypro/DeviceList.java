package ezy.milkypro;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Lists the paired Bluetooth devices and connects to the chosen printer over RFCOMM (SPP). On
 * success it returns RESULT_OK and keeps the socket for the caller, which takes it with getSocket().
 */
public class DeviceList extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static BluetoothSocket socket;
    private BluetoothAdapter bluetoothAdapter;
    private ArrayList<BluetoothDevice> devices = new ArrayList<>();
    private ListView listView;

    public static BluetoothSocket getSocket() {
        return socket;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicelist);
        listView = findViewById(R.id.list);
        listView.setOnItemClickListener(this);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
            finish();
        } else if (!bluetoothAdapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
        } else {
            listDevices();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                listDevices();
            } else {
                finish();
            }
        }
    }

    private void listDevices() {
        ArrayList<String> names = new ArrayList<>();
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
            devices.add(device);
            names.add(device.getName() + "\n" + device.getAddress());
        }
        if (devices.size() == 0) {
            Toast.makeText(this, "No paired devices", Toast.LENGTH_LONG).show();
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        new Connect(devices.get(position)).execute();
    }

    private class Connect extends AsyncTask<Void, Void, BluetoothSocket> {
        BluetoothDevice device;
        ProgressDialog dg;

        Connect(BluetoothDevice device) {
            this.device = device;
        }

        @Override
        protected void onPreExecute() {
            dg = new ProgressDialog(DeviceList.this);
            dg.setCancelable(false);
            dg.setMessage("Connecting...");
            dg.show();
        }

        @Override
        protected BluetoothSocket doInBackground(Void... params) {
            BluetoothSocket s = null;
            try {
                s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                s.connect();
                return s;
            } catch (IOException e) {
                try {
                    if (s != null) {
                        s.close();
                    }
                } catch (IOException ignored) {
                }
                return null;
            }
        }

        @Override
        protected void onPostExecute(BluetoothSocket result) {
            dg.dismiss();
            if (result == null) {
                Toast.makeText(DeviceList.this, "Unable to connect", Toast.LENGTH_LONG).show();
            } else {
                socket = result;
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
