package ezy.milkypro;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.telephony.SmsManager;

import ezy.milkypro.models.UserModel;

import java.util.ArrayList;

/**
 * Sends each client in the summary list LIST (rows of Database.MonthSummary) one SMS with its
 * figures for month M, then stops. SendSmsService cannot take these rows: it sends day bills and
 * needs fields (IsChecked, IsFat, Rate, Bill) that summary rows do not carry.
 */
public class FullService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final ArrayList<UserModel> list = (ArrayList<UserModel>) intent.getExtras().getSerializable("LIST");
        final String month = intent.getStringExtra("M");
        final SharedPreferences prefs = getSharedPreferences("MILKYSTATE", MODE_PRIVATE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                SmsManager smsManager = SmsManager.getDefault();
                for (UserModel model : list) {
                    if (!model.getPhone().trim().equals("")) {
                        String message = prefs.getString("businessname", "") + "\n";
                        message += model.getName() + "\n";
                        message += "Month : " + month + "\n";
                        message += "Qty : " + model.getMorning() + " + " + model.getEvening() + "\n";
                        message += "Amount : " + model.getAmount() + "\n";
                        message += "Paid : " + model.getPayed() + "\n";
                        message += "Balance : " + model.getBalance() + "\n";
                        message += "Advance : " + model.getAdvance();
                        message += "\n" + prefs.getString("SMSTEXT", "");
                        smsManager.sendMultipartTextMessage(model.getPhone(), null, smsManager.divideMessage(message), null, null);
                    }
                }
                stopSelf();
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
