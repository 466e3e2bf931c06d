// Stand-in for Google's Firebase Cloud Messaging service: a plain Android Service with the onMessageReceived
// hook; nothing delivers messages to it but a run that calls onMessageReceived itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
