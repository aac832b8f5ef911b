/*
 * Drives AlarmReceiver both through the shadow AlarmManager and through direct onReceive calls.
 * The first test follows a game alarm end to end: the posted reminder, its tap reopening the
 * launcher, and the launcher forwarding to the alert screen. The second test sends intents that
 * must be ignored, then two valid ones, and reads the summary that counts them.
 */
package taltetra.mycalsports.alarm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import taltetra.mycalsports.AppTest;
import taltetra.mycalsports.R;
import taltetra.mycalsports.application.MyApp;
import taltetra.mycalsports.model.SportEvent;
import taltetra.mycalsports.view.SportActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AlarmReceiverTest extends AppTest {

    /**
     * Built per test instance, after Robolectric has created the application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void aFiredAlarmPostsTheAlertAndItsTapOpensTheAlertScreen() throws Exception {
        add(game("s10001", DAY + 3600000L, "Arsenal @ Chelsea"));
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        // Id 2 holds the single-game reminder, while id 1 holds the count summary checked in the
        // other test.
        Notification reminder = notifications.getNotification(2);
        assertEquals(app.getString(R.string.sport_calendar_alert) + " " + app.getString(R.string.reminder), reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Uri.parse("android.resource://taltetra.mycalsports/" + R.raw.yeehaw), reminder.sound);

        reminder.contentIntent.send();
        // The tapped reminder starts the launcher with the alert extras, and building it from that
        // intent runs onCreate, which forwards to the alert screen.
        SportActivity launcher = Robolectric.buildActivity(SportActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Intent alert = shadowOf(launcher).getNextStartedActivity();
        taltetra.mycalsports.view.notification.Notification screen = Robolectric.buildActivity(
                taltetra.mycalsports.view.notification.Notification.class, alert).setup().get();
        assertEquals("Arsenal v Chelsea", ((TextView) screen.findViewById(R.id.event_txt)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ad_view_alert).getVisibility());
    }

    @Test
    public void dropsAlertsOfGamesNotInTheAlarmGroupsOfSwitchedOffTypesAndOfOldTimes() {
        SportEvent game = game("s10001", 3 * DAY, "Arsenal @ Chelsea");
        AlarmReceiver receiver = new AlarmReceiver();
        // Ignored, because the id is not yet in the alarm groups.
        receiver.onReceive(app, alert(game, 60000L, 1));
        MyApp.sportsManager.getAlarmGroups().add("s10001");
        // An intent without extras is ignored as well.
        receiver.onReceive(app, new Intent());
        // A timer that differs from the current first alert time is dropped as an old one.
        receiver.onReceive(app, alert(game, 5 * 60000L, 1));
        MyApp.sportsManager.alertTime1 = 0;
        // With the first time at zero, type 1 is switched off and its alert is dropped.
        receiver.onReceive(app, alert(game, DAY, 1));
        assertEquals(0, notifications.size());

        MyApp.sportsManager.alertTime1 = 60000L;
        receiver.onReceive(app, alert(game, 60000L, 1));
        receiver.onReceive(app, alert(game, 60000L, 1));
        // The two accepted alerts fold into one summary under id 1, whose text starts with the
        // count.
        assertEquals("2 " + app.getString(R.string.games_alert), notifications.getNotification(1).extras.getString(Notification.EXTRA_TEXT));
    }

    private Intent alert(SportEvent game, long timer, int type) {
        return new Intent(app, AlarmReceiver.class).putExtra("sportEvent", game).putExtra("timer", timer).putExtra("type", type);
    }
}
