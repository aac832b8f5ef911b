/*
 * Exercises the SportsManager operations that act outside the manager, through a Robolectric
 * SportActivity. These are copying stored games into the device calendar through the content
 * resolver, appending unregistered team ids to a file on external storage, and building report and
 * contact email intents. Each test seeds the manager's games or state, then reads back the
 * recorded inserts and deletes, the file lines or the started chooser intent.
 */
package taltetra.mycalsports.controllers;

import android.content.Intent;
import android.os.Environment;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import taltetra.mycalsports.AppTest;
import taltetra.mycalsports.application.MyApp;
import taltetra.mycalsports.purchase.Purchase;
import taltetra.mycalsports.store.managers.UserManager;
import taltetra.mycalsports.view.SportActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SportsManagerServicesTest extends AppTest {

    private final SportsManager manager = MyApp.sportsManager;
    /**
     * JUnit makes one object per test method, so each test gets a freshly set-up activity whose
     * content resolver and started activities the assertions inspect.
     */
    private final SportActivity activity = Robolectric.buildActivity(SportActivity.class).setup().get();

    @Test
    public void copiesATeamsGamesIntoTheAccountsGoogleCalendarAndRemovesThem() {
        ShadowContentResolver calendar = shadowOf(activity.getContentResolver());
        manager.accountName = "fan@example.com";
        add(game("s10001", 3 * DAY, "Arsenal @ Chelsea"), game("s10001", 5 * DAY, "Liverpool @ Arsenal"));
        // No calendar row has been served yet, so the manager finds no calendar for the account
        // and inserts nothing.
        manager.addToGoogleCalendar(activity);
        assertEquals(0, calendar.getInsertStatements().size());

        // One calendar row with id 7 is served. Each of the two stored games then becomes one
        // insert into the events table carrying calendar id 7 and the game's title.
        shadowOf(MyApp.mContext.getContentResolver()).setCursor(Calendars.CONTENT_URI, new Rows(new String[]{Calendars._ID}, new Object[]{7L}));
        manager.addToGoogleCalendar(activity);
        assertEquals(2, calendar.getInsertStatements().size());
        assertEquals(Events.CONTENT_URI, calendar.getInsertStatements().get(0).getUri());
        assertEquals(7L, (long) calendar.getInsertStatements().get(0).getContentValues().getAsLong(Events.CALENDAR_ID));
        assertEquals("Arsenal @ Chelsea", calendar.getInsertStatements().get(0).getContentValues().getAsString(Events.TITLE));
        // The manager records one entry per inserted event, mapped to the owning team id, so two
        // games give two "s10001" values.
        assertEquals(Arrays.asList("s10001", "s10001"), Arrays.asList(manager.getCalendarEvents().values().toArray()));

        // A team with no recorded events causes no deletes, while s10001 loses both of its events.
        manager.removeFromGoogleCalendar(activity, "s10002");
        assertEquals(0, calendar.getDeleteStatements().size());
        manager.removeFromGoogleCalendar(activity, "s10001");
        assertEquals(2, calendar.getDeleteStatements().size());
    }

    @Test
    public void exportAppendsTheUnregisteredTeamsToGamesXml() throws Exception {
        manager.getUnRegisterTeams().add("s10005");
        manager.getUnRegisterTeams().add("t70001");
        manager.exportUnregisterTeamToFile();
        // The second export appends the same two ids again rather than rewriting the file, which
        // gives four lines in order.
        manager.exportUnregisterTeamToFile();

        File games = new File(Environment.getExternalStorageDirectory(), "games/games.xml");
        assertEquals(Arrays.asList("<item>s10005</item>", "<item>t70001</item>", "<item>s10005</item>", "<item>t70001</item>"),
                Files.readAllLines(games.toPath()));
    }

    @Test
    public void reportAndContactEmailsCarryWhatTheCodeBuilds() {
        manager.sendReportEmail(activity);
        // With no stored game there is nothing to report, so no email chooser is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        add(game("s10001", 3 * DAY, "Arsenal @ Chelsea"));
        manager.sendReportEmail(activity);
        Intent report = email();
        assertEquals("Report on Arsenal", report.getStringExtra(Intent.EXTRA_SUBJECT));
        // The subject and body are built from the stored game's team and branch.
        assertEquals("Soccer -> Arsenal", report.getStringExtra(Intent.EXTRA_TEXT));

        manager.sendContactEmail(activity);
        String body = email().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("Version: 1.0(0.0)"));
        // The contact body lists the user's teams as branch:team, the subscription state, and the
        // team names between the event-alert markers.
        assertTrue(body, body.contains("\nMy teams: (Soccer:Arsenal)\n\nNOT SUBSCRIBED\n------- Event Alerts-------\nArsenal\n------- Ends of Event Alerts-------\n"));

        // Once a referrer and a purchase are set on the shared UserManager, the contact body also
        // carries the referrer and the order id with its purchase state.
        UserManager.get().uc = "newsletter";
        UserManager.get().purchase = new Purchase("GPA.1234", 0);
        manager.sendContactEmail(activity);
        body = email().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("\nReferrer: newsletter \nOrder Id:GPA.1234 Purchase state:0\n"));
    }

    /**
     * Takes the next started intent, checks that it is a chooser wrapping a mailto intent to the
     * support address, and returns the inner mail intent for the callers' subject and body checks.
     */
    private Intent email() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", email.getScheme());
        assertEquals("support@sports-app.example", email.getData().getSchemeSpecificPart());
        return email;
    }
}
