/*
 * Tests SportActivity's single list as the user drills from sports to countries, leagues and teams
 * and backs out again. It also checks adding a team's games from a local games feed, previewing
 * them without adding, an empty feed answer, and TeamAdapter's click data after a row is recycled.
 * The games feed is a local HTTP server fed from a temporary tab-separated file. Assertions read
 * the shared sports manager, the scheduled alarms, saved preferences and the dialogs shown.
 */
package taltetra.mycalsports.view;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import feed.FeedServer;
import taltetra.mycalsports.AppTest;
import taltetra.mycalsports.R;
import taltetra.mycalsports.application.MyApp;
import taltetra.mycalsports.controllers.SportsManager;
import taltetra.mycalsports.model.SportEvent;
import taltetra.mycalsports.view.adapters.TeamAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SportActivityTest extends AppTest {

    /**
     * Started only by the tests that need a feed, and stopped after each test so that its port is
     * free for the next one.
     */
    private HttpServer feed;
    private final SportActivity activity = Robolectric.buildActivity(SportActivity.class).setup().get();
    /**
     * The same RecyclerView shows every level; each tap replaces its rows with the next level
     * down.
     */
    private final RecyclerView list = activity.findViewById(R.id.list);

    @After
    public void stopFeed() {
        if (feed != null) {
            feed.stop(0);
        }
    }

    @Test
    public void browsesFromTheSportsDownToALeaguesTeamsAndBackUp() {
        // Europa League is the first row of the Soccer level, ahead of the country rows such as
        // England.
        tap("Soccer");
        assertEquals(row(list, "Europa League"), list.getChildAt(0));
        tap("England");
        assertEquals(row(list, "English Premier League"), list.getChildAt(0));
        tap("Championship");
        // Norwich City (s10005), which the lookup data marks as unregistered, has its buttons
        // hidden, while Leeds United's are shown.
        assertEquals(View.GONE, row(list, "Norwich City").findViewById(R.id.buttons).getVisibility());
        assertEquals(View.VISIBLE, row(list, "Leeds United").findViewById(R.id.buttons).getVisibility());

        // Each back press goes up one level: league, country, sport list. The last press finishes
        // the activity.
        activity.onBackPressed();
        row(list, "English Premier League");
        activity.onBackPressed();
        row(list, "England");
        activity.onBackPressed();
        row(list, "Tennis");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addsATeamsGamesFromTheFeedWithTheirAlarms() throws Exception {
        // Two of the three feed games belong to Arsenal (s10001), so only those two are added.
        feed(game("s10001", 3, "Arsenal @ Chelsea"), game("s10001", 10, "Liverpool @ Arsenal"), game("s10002", 4, "Chelsea @ Everton"));
        tap("Soccer", "England", "English Premier League", "Arsenal");
        waitFor(() -> MyApp.sportsManager.getSportEvents().size() == 2);

        for (SportEvent event : MyApp.sportsManager.getSportEvents()) {
            assertEquals("s10001", event.id);
            assertEquals("Arsenal", event.getTeam());
        }
        // Two games give four scheduled alarms, two per game.
        assertEquals(4, alarms().getScheduledAlarms().size());
        // The added games are also saved to shared preferences under the "SportsManager" key.
        assertTrue(activity.getSharedPreferences("SportsManager", 0).getString("SportsManager", "").contains("Liverpool @ Arsenal"));
        // The feed's "Arsenal @ Chelsea" appears in the next-match label as "Arsenal v Chelsea".
        assertTrue(((TextView) activity.findViewById(R.id.next_match)).getText().toString().endsWith("Arsenal v Chelsea"));
    }

    @Test
    public void previewShowsTheGamesAndAddsNothingUntilAsked() throws Exception {
        feed(game("s10001", 3, "Arsenal @ Chelsea"));
        tap("Soccer", "England", "English Premier League");
        // The view button fetches the games and shows them in a dialog without storing anything or
        // scheduling alarms.
        row(list, "Arsenal").findViewById(R.id.view).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog preview = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(preview).getMessage().toString().contains("Arsenal v Chelsea"));
        assertEquals(0, MyApp.sportsManager.getSportEvents().size());
        assertEquals(0, alarms().getScheduledAlarms().size());

        // Only the dialog's positive button adds the game, which gives one stored event and its
        // two alarms.
        preview.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> MyApp.sportsManager.getSportEvents().size() == 1);
        assertEquals(2, alarms().getScheduledAlarms().size());
    }

    @Test
    public void aFeedAnswerWithNoGamesLeavesMyCalendarAsItWas() throws Exception {
        feed(game("s10001", 3, "Arsenal @ Chelsea"));
        SportEvent kept = game("s10002", 5 * DAY, "Chelsea @ Everton");
        MyApp.sportsManager.setSportEvents(new ArrayList<>(Arrays.asList(kept)));
        // Liverpool (s10003) has no games in the feed. The empty answer marks the team
        // unregistered and leaves the existing game list and alarms untouched.
        tap("Soccer", "England", "English Premier League", "Liverpool");
        waitFor(() -> MyApp.sportsManager.getUnRegisterTeams().contains("s10003"));

        assertEquals(Arrays.asList(kept), MyApp.sportsManager.getSportEvents());
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    @Test
    public void aRecycledRowOfAMarkedUnregisteredTeamSendsThatTeam() {
        // Replaces the shared manager with one that returns two fixed team rows and treats any id
        // starting with "mycalsport" as unregistered.
        MyApp.sportsManager = new SportsManager() {
            @Override
            public String[] getTeamByBranchAndCountryAndLeague(String branch, String country, String league) {
                return new String[]{"Soccer,England,Championship,Leeds United,s10004", "Soccer,England,Championship,Norwich City,mycalsport5"};
            }

            @Override
            public boolean isUnregisterTeam(String team) {
                return team.startsWith("mycalsport");
            }
        };
        TeamAdapter adapter = new TeamAdapter("Soccer", "England", "Championship");
        ArrayList<Bundle> sent = new ArrayList<>();
        adapter.setCallback(sent::add);
        // One holder is bound first to the Leeds row and then to the Norwich row, as happens when
        // a row is recycled. The click must send the id and name of the row bound last.
        TeamAdapter.MyViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);

        holder.itemView.performClick();
        assertEquals("mycalsport5", sent.get(0).getString("id"));
        assertEquals("Norwich City", sent.get(0).getString("team"));
    }

    /**
     * Clicks the named rows in order, so each name must be on the level reached by the tap before
     * it.
     */
    private void tap(String... rows) {
        for (String text : rows) {
            row(list, text).performClick();
        }
    }

    /**
     * Writes the game lines to a temporary file and serves them on the port taken from the
     * feed_url string resource, so the app's requests reach this server.
     */
    private void feed(String... games) throws Exception {
        Path data = Files.createTempFile("games", ".tsv");
        Files.write(data, Arrays.asList(games));
        feed = FeedServer.start(Uri.parse(activity.getString(R.string.feed_url)).getPort(), data);
    }

    /**
     * Builds one feed line of four tab-separated fields: team id, the branch Soccer, a date the
     * given number of days from now with its zone offset, and the event title.
     */
    private static String game(String id, int days, String event) {
        Date date = new Date(System.currentTimeMillis() + days * DAY);
        return id + "\tSoccer\t" + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(date) + "\t" + event;
    }
}
