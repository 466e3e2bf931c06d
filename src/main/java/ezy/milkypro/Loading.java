/*
 * Shows a loading screen while a background task records the balances of the two previous months
 * for every client, then opens the main screen. onCreate reads NAME and MOBILE from the starting
 * intent and starts the task. The task first fetches all clients and then stores two balances per
 * client, holding the database open for the whole loop. onPostExecute stores today's date as
 * XLOADDATE in the MILKYSTATE preferences and passes NAME and MOBILE on to MainActivity.
 */
package ezy.milkypro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ezy.milkypro.database.Database;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.models.UserModel;

import java.util.ArrayList;

public class Loading extends AppCompatActivity
{


    private Database db = new Database(this);
    private SharedPreferences sharedpreferences;
    String __name,__mobile;
    TextView loadng;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        this.sharedpreferences = getSharedPreferences("MILKYSTATE", MODE_PRIVATE);

        Intent i= getIntent();
        __name=i.getStringExtra("NAME");
        __mobile=i.getStringExtra("MOBILE");


        loadng = findViewById(R.id.loading);
        // Opens and closes the database once on the main thread before the background task starts
        // using it.
        db.open().close();
        new Load().execute();

    }

    private class Load extends AsyncTask<Void, Void, Void>
    {
        int ttlrec=0, j=1;
        String msg="";

        @Override protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override protected Void doInBackground(Void... p1)
        {

            try
            {
                int tmnth= Integer.parseInt(ManageDate.Month());
                int tyr= Integer.parseInt(ManageDate.Year());
                //last months bal

                int lmnth = (tmnth-1), lyr=tyr;
                // In January tmnth is 1, so lmnth becomes 12 of the previous year.
                if (lmnth<=0)
                {lmnth=12; lyr=lyr-1;}

                //last last months bal
                int llmnth = lmnth-1, llyr=lyr;
                // In February lmnth is 1, so llmnth wraps to 12 of the previous year, while in
                // January it is 11 of the previous year.
                if (llmnth<=0)
                {llmnth=12;llyr=llyr-1;}

                String lbal,llbal;

                db.open();
                // An empty filter string is passed to fetch the client list that the loop below
                // walks.
                ArrayList<UserModel> clients = db.GetClient("");
                db.close();

                //set bal
                db.open();
                int h=1;
                // For each client the balance for two months back is read and stored before the
                // balance for last month.
                for (UserModel client : clients)
                {
                    // h is checked before each client, so the first pause comes before client 100;
                    // h then restarts at 1, so later pauses come before clients 199, 298 and so
                    // on.
                    if (h>=100)
                    {
                        //1 second delay every 100 clients
                        try { Thread.sleep(1000);
                        } catch (Exception e) {}
                        h=1;
                    } else {h=h+1;}

                    llbal = db.GetBalanceForLoad(client.getID(), String.valueOf(llmnth), String.valueOf(llyr),client.getIsSalePurchase());
                    //ADD BALANCE
                    db.addLastBal(client.getID(),String.valueOf(llbal), String.valueOf(llmnth), String.valueOf(llyr),client.getIsSalePurchase());

                    lbal = db.GetBalanceForLoad(client.getID(), String.valueOf(lmnth), String.valueOf(lyr),client.getIsSalePurchase());
                    //ADD LAST BALANCE
                    db.addLastBal(client.getID(),String.valueOf(lbal), String.valueOf(lmnth), String.valueOf(lyr),client.getIsSalePurchase());
                }
                db.close();

            }
            catch (Exception e)
            {}

            try {
                // This wait runs whether or not the database work above threw, so the loading
                // screen stays up at least two seconds.
                Thread.sleep(2000);
            } catch (Exception e) {}

            return null;
        }

        @Override
        protected void onPostExecute(Void p1) {
            super.onPostExecute(p1);

            SharedPreferences.Editor editor = sharedpreferences.edit();

            editor.putString("XLOADDATE",ManageDate.componentTimeToTimestamp(ManageDate.Year(),ManageDate.Month(),ManageDate.Date()));

            // commit writes synchronously, so XLOADDATE is saved before MainActivity starts.
            editor.commit();
            Intent act = new Intent(Loading.this, MainActivity.class);
            act.putExtra("NAME",__name);
            act.putExtra("MOBILE",__mobile);

            startActivity(act);
            finish();
        }

    }
}
