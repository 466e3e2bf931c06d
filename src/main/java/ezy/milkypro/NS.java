/*
 * Broadcast receiver whose onReceive takes no action for any intent.
 */
package ezy.milkypro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NS extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
