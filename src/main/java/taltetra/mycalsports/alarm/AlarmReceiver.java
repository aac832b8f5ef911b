/*
 * Turns a fired alarm broadcast into a status-bar notification for one sport event. onReceive
 * reads the event, the alert offset ("timer") and the alert slot ("type") from the intent extras.
 * It then drops the alarm unless it still matches the settings held in MyApp.sportsManager. If it
 * passes, it appends the event to that slot's running text and bumps the shared counter. It builds
 * a big-text notification whose tap opens SportActivity with the event, and posts it under the
 * slot number so each slot keeps one notification that grows.
 */
package taltetra.mycalsports.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import taltetra.mycalsports.R;
import taltetra.mycalsports.application.MyApp;
import taltetra.mycalsports.model.SportEvent;
import taltetra.mycalsports.view.SportActivity;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("AlarmReceiver", "onReceive: " + intent.getExtras());
        SportEvent alertEvent = null;
        try {
            // If the intent has no extras or the value is not a SportEvent, the exception is
            // caught and alertEvent stays null, so the method returns on the next check.
            alertEvent = (SportEvent) intent.getExtras().get("sportEvent");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (alertEvent == null) {
            Log.e("AlarmReceiver", "sportEvent is null");
            return;
        }
        long alert = 0;
        try {
            // A missing "timer" extra makes the unboxing of null throw; it is caught and alert
            // stays 0, which the zero check below then rejects.
            alert = (Long) intent.getExtras().get("timer");
        } catch (Exception e) {
            e.printStackTrace();
        }
        int alertType = 1;
        try {
            // A missing or non-integer "type" extra leaves alertType at 1, so such alarms are
            // treated as the first alert slot.
            alertType = (int) intent.getExtras().get("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("AlarmReceiver", "alertType|alertEffect1|alertEffect2 " + alertType + "|" + MyApp.sportsManager.alertEffect1 + "|" + MyApp.sportsManager.alertEffect2);
        // An alertTime of 0 means that slot is switched off, so alarms already scheduled for it
        // are dropped here.
        if (alertType == 1 && MyApp.sportsManager.alertTime1 == 0) {
            return;
        } else if (alertType == 2 && MyApp.sportsManager.alertTime2 == 0) {
            return;
        }
        // Alarms for events no longer in the alarm groups are ignored, so removing an event from
        // the groups silences its pending alarms.
        if (!MyApp.sportsManager.getAlarmGroups().contains(alertEvent.id)) {
            Log.e("AlarmReceiver", "getAlarmGroups not contains id " + alertEvent.id);
            return;
        }
        if (alert == 0) {
            Log.e("AlarmReceiver", "alert is equal to zero");
            return;
        }

        // The offset the alarm was scheduled with must still equal one of the two current
        // settings. For example, an alarm scheduled with 15 after the settings became 30 and 60 is
        // discarded.
        if (alert != MyApp.sportsManager.alertTime1 && alert != MyApp.sportsManager.alertTime2) {
            Log.e("AlarmReceiver", "alert not match alertTime1 or alertTime2");
            return;
        }

        String title = MyApp.mResources.getString(R.string.kickoff);
        if (alertType != 1) {
            title = MyApp.mResources.getString(R.string.reminder);
        }

        if (alertType == 1) {
            // Each alert adds one line, with "@" replaced by "v" (an event "A@B" becomes "AvB").
            // The text keeps growing across alarms of the same slot, so the replaced notification
            // lists every event alerted so far.
            MyApp.sportsManager.notificationText1 += alertEvent.event.replace("@", "v") + "\n";
        } else {
            MyApp.sportsManager.notificationText2 += alertEvent.event.replace("@", "v") + "\n";
        }
        MyApp.sportsManager.getNotificationtEvents().add(alertEvent);
        // The counter is shared by both slots, so it counts all events added to either
        // notification's text.
        MyApp.sportsManager.notificationCounter++;

        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(
                alertType == 1 ? MyApp.sportsManager.notificationText1 : MyApp.sportsManager.notificationText2);

        // With counter 3 the expanded title reads "3 " plus games_alert; on the first alert it is
        // game_alert followed by the kickoff or reminder title.
        if (MyApp.sportsManager.notificationCounter > 1) {
            bigStyle.setBigContentTitle(MyApp.sportsManager.notificationCounter + " " + MyApp.mResources.getString(R.string.games_alert));
        } else {
            bigStyle.setBigContentTitle(MyApp.mResources.getString(R.string.game_alert) + " " + title);
        }
        bigStyle.setSummaryText(MyApp.mResources.getString(R.string.mycal_application));

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(MyApp.mContext)
                        .setSmallIcon(MyApp.sportsManager.getBranchImageByKeyName(alertEvent.branch))
                        .setContentTitle(MyApp.mResources.getString(R.string.sport_calendar_alert) + " " + title)
                        .setContentText(MyApp.sportsManager.notificationCounter > 1 ? MyApp.sportsManager.notificationCounter + " " + MyApp.mResources.getString(R.string.games_alert) : MyApp.mResources.getString(R.string.game_alert))
                        .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                        .setLargeIcon(
                                BitmapFactory.decodeResource(
                                        MyApp.mResources,
                                        MyApp.sportsManager.getBranchImageByKeyName(alertEvent.branch)
                                ));

        // The big-text style is attached only in these two branches, together with the sound. When
        // the slot's effect is 0, the notification has neither, and it shows only the collapsed
        // title and text.
        if (alertType == 1 && MyApp.sportsManager.alertEffect1 != 0) {
            Uri uri = Uri.parse("android.resource://" + MyApp.mContext.getPackageName() + "/" + MyApp.sportsManager.alertEffect1);
            mBuilder.setStyle(bigStyle).setSound(uri);
        } else if (alertType == 2 && MyApp.sportsManager.alertEffect2 != 0) {
            Uri uri = Uri.parse("android.resource://" + MyApp.mContext.getPackageName() + "/" + MyApp.sportsManager.alertEffect2);
            mBuilder.setStyle(bigStyle).setSound(uri);
        }

        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(context, SportActivity.class);

        resultIntent.putExtra("alertEvent", alertEvent);

        // Using alertType as the request code gives each slot its own PendingIntent.
        // FLAG_UPDATE_CURRENT swaps in the newest event's extras, so tapping opens the event from
        // the latest alarm of that slot.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, alertType, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // alertType is the notification id, which allows updating or deleting it later
        mNotifyMgr.notify(alertType, mBuilder.build());
    }
}
