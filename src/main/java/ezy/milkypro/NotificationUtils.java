/*
 * Builds and posts high-priority notifications on a single channel for the messaging service. Both
 * methods follow the same steps: create the channel on Android O and later, wrap an activity
 * intent in a one-shot PendingIntent, build the notification with sound, vibration and a large
 * icon, and post it under a random ID. Noti1 frames its text as a code and opens Code with it,
 * while Noti2 shows its text unchanged and opens Index with mobile and name extras.
 */
package ezy.milkypro;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.Random;

public class NotificationUtils extends ContextWrapper {

    NotificationCompat.Builder mBuilder;
    private NotificationManager mManager;
    int counter = 1;
    Context context;

    /**
     * Keeps the given context for the builder created here; the notification methods themselves
     * use this wrapper as their context.
     */
    public NotificationUtils(Context base) {
        super(base);
        context = base;
        mBuilder = new NotificationCompat.Builder(context);
    }

    public void Noti1(String msg) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String NOTIFICATION_CHANNEL_ID = "notif_channel_01";
        // Channels exist only from API 26; on earlier versions the priority and vibration set on
        // the builder apply instead. Creating a channel whose ID already exists does not reset the
        // importance or the alerts a user has changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Notification Channel", importance);
            notificationChannel.setDescription("Notification Channel");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.YELLOW);
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(true);
            // The pattern alternates off and on times in milliseconds: start at once, vibrate 1 s,
            // pause 1 s, vibrate 1 s.
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 1000, 1000});
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        Intent intent = new Intent(this, Code.class);
        intent.putExtra("MSG",msg);
        // A random request code keeps this PendingIntent distinct from earlier ones; two intents
        // that differ only in extras would otherwise match and share the old MSG value.
        // FLAG_ONE_SHOT lets it fire only once.
        PendingIntent intent1 = PendingIntent.getActivity(this,new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);


        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText("Your Code is : "+msg);
        bigStyle.setBigContentTitle("New Message");
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Of the two setStyle calls the later one replaces the first, so the expanded view shows
        // bigStyle's "Your Code is :" text under the New Message title.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(icon)
                .setContentTitle("New Message")
                .setContentText("Your Code is : "+msg)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setAutoCancel(true)
                .setStyle(bigStyle)
                .setSound(soundUri)
                .setContentIntent(intent1)
                .setTicker("Your Code is : "+msg)
                .setPriority(Notification.PRIORITY_HIGH)
                .setChannelId("notif_channel_01")
                .setVibrate(new long[]{0, 1000, 1000, 1000});



        // A random notification ID means each call adds a new notification instead of replacing
        // the previous one.
        notificationManager.notify(new Random().nextInt(), builder.build());
    }

    public void Noti2(String msg,String mobile,String name) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String NOTIFICATION_CHANNEL_ID = "notif_channel_01";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Notification Channel", importance);
            notificationChannel.setDescription("Notification Channel");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.YELLOW);
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(true);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 1000, 1000});
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // mobile and name may be null, as in the list-import notifications, in which case Index
        // receives null extras.
        Intent intent = new Intent(this, Index.class);
        intent.putExtra("MOBILE",mobile);
        intent.putExtra("NAME",name);
        PendingIntent intent1 = PendingIntent.getActivity(this,new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);


        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(msg);
        bigStyle.setBigContentTitle("New Message");
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(icon)
                .setContentTitle("New Message")
                .setContentText(msg)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setAutoCancel(true)
                .setStyle(bigStyle)
                .setSound(soundUri)
                .setContentIntent(intent1)
                .setTicker("Your Code is : "+msg)
                .setPriority(Notification.PRIORITY_HIGH)
                .setChannelId("notif_channel_01")
                .setVibrate(new long[]{0, 1000, 1000, 1000});



        notificationManager.notify(new Random().nextInt(), builder.build());
    }

}
