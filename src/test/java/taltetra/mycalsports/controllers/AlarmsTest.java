/*
 * Tests SportsManager's alarm bookkeeping against the shadow AlarmManager. It covers scheduling
 * and removing alarms per team, mapping settings-list positions to sounds and lead times, and
 * composing the next-match texts shown on the launcher.
 */
package taltetra.mycalsports.controllers;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;

import taltetra.mycalsports.AppTest;
import taltetra.mycalsports.R;
import taltetra.mycalsports.application.MyApp;
import taltetra.mycalsports.model.SportEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlarmsTest extends AppTest {

    /**
     * Read when the test instance is built, which is after the new application has created the
     * manager.
     */
    private final SportsManager manager = MyApp.sportsManager;

    @Test
    public void updateCancelAndRemoveChangeWhatAlarmManagerHolds() {
        add(game("s10001", 3 * DAY, "Arsenal @ Chelsea"));
        add(game("s10002", 4 * DAY, "Chelsea @ Everton"));
        // Added straight to the list, skipping addTeamToMyCalendar, so this past game gets no
        // alarms here.
        manager.getSportEvents().add(game("s10003", -DAY, "Liverpool @ Fulham"));
        // Two alarms for each of the two future games.
        assertEquals(4, alarms().getScheduledAlarms().size());

        manager.updateAlarms();
        // Rescheduling leaves the count at four, so the past game adds none and the existing
        // alarms are replaced rather than doubled.
        assertEquals(4, alarms().getScheduledAlarms().size());

        // Removing a team drops its games, its two alarms and its alarm group together.
        manager.removeGamesById("s10001");
        assertEquals(2, manager.getSportEvents().size());
        assertEquals(2, alarms().getScheduledAlarms().size());
        assertFalse(manager.getAlarmGroups().contains("s10001"));

        manager.cancelAllAlarms();
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    @Test
    public void alertSettingsPickSoundsAndTimesAndANewTimeDropsAlarmsOfTheOldOne() {
        manager.setFirstEffectByPosition(0);
        // Position 0 means no sound, stored as 0 rather than as a resource id.
        assertEquals(0, manager.alertEffect1);
        manager.setFirstEffectByPosition(2);
        assertEquals(R.raw.whistle_b, manager.alertEffect1);
        manager.setSecondEffectByPosition(6);
        assertEquals(R.raw.boo3, manager.alertEffect2);
        manager.setThirdEffectByPosition(5);
        assertEquals(R.raw.lightapplause, manager.alertEffect3);
        // Position 1 means one minute in the first list but one day in the second, so the same
        // position maps to different lead times.
        manager.setFirstTimeByPosition(1);
        manager.setSecondTimeByPosition(1);
        assertEquals(60000L, manager.alertTime1);
        assertEquals(DAY, manager.alertTime2);

        SportEvent game = game("s10001", 3 * DAY, "Arsenal @ Chelsea");
        add(game);
        // Index 1 is the alarm at date minus alertTime1, one minute before kickoff.
        ScheduledAlarm kickoff = alarms().getScheduledAlarms().get(1);
        assertEquals(game.date.getTime() - 60000L, kickoff.triggerAtTime);
        // Position 3 of the first list is 15 minutes, and setAlarm schedules the game again with
        // it.
        manager.setFirstTimeByPosition(3);
        manager.setAlarm(game);
        assertTrue(alarms().getScheduledAlarms().stream().anyMatch(alarm -> alarm.triggerAtTime == game.date.getTime() - 15 * 60000L));

        // The alarm built with the old one-minute time now posts nothing, because its timer no
        // longer equals alertTime1.
        alarms().fireAlarm(kickoff);
        NotificationManager notifications = (NotificationManager) MyApp.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());

        // Position 0 of the second list switches that alert off as time 0.
        manager.setSecondTimeByPosition(0);
        assertEquals(0, manager.alertTime2);
    }

    @Test
    public void nextMatchTextsForTodayTomorrowLaterAndNone() {
        Resources res = MyApp.mResources;
        // With no games, both texts fall back to no_next_match.
        assertEquals(res.getString(R.string.no_next_match), manager.getNextMatch());
        assertEquals(res.getString(R.string.no_next_match), manager.getNextMatches());

        Calendar day = Calendar.getInstance();
        // 23:59:59 keeps the game on today's date while it still lies ahead of now.
        day.set(Calendar.HOUR_OF_DAY, 23);
        day.set(Calendar.MINUTE, 59);
        day.set(Calendar.SECOND, 59);
        SportEvent today = new SportEvent("s1", "A @ B", day.getTime(), "A", "Soccer");
        day.add(Calendar.DAY_OF_YEAR, 1);
        // Noon of the next calendar day, so the game counts as tomorrow whatever the current time.
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.set(Calendar.MINUTE, 0);
        SportEvent tomorrow = new SportEvent("s2", "C @ D", day.getTime(), "C", "Soccer");
        SportEvent later = game("s3", 5 * DAY, "E @ F");
        manager.getSportEvents().add(later);
        manager.getSportEvents().add(game("s4", -DAY, "G @ H"));
        // The past game s4 is skipped, so the text uses the dated form for the game five days
        // ahead.
        assertEquals(res.getString(R.string.next_match) + " " + manager.convertDateToString(later.date, "h:mm a, dd/MM/yy") + "\nE v F", manager.getNextMatch());

        manager.getSportEvents().add(tomorrow);
        // An earlier game replaces the one shown, and the tomorrow form gives only the time.
        assertEquals(res.getString(R.string.tommorow_match) + " at " + manager.convertDateToString(tomorrow.date, "h:mm a") + " - C v D", manager.getNextMatch());
        manager.getSportEvents().add(today);
        assertEquals(res.getString(R.string.today_match) + " at " + manager.convertDateToString(today.date, "h:mm a") + " - A v B", manager.getNextMatch());
        // getNextMatches lists the upcoming games in date order, each followed by " | ", with
        // labels for today and tomorrow and with time and date for later games.
        assertEquals(res.getString(R.string.today_match) + " A v B | " + res.getString(R.string.tommorow_match) + " C v D | "
                + manager.convertDateToString(later.date, "h:mm a - ") + "E v F ( " + manager.convertDateToString(later.date, "dd/MM/yy") + " ) | ",
                manager.getNextMatches());
    }
}
