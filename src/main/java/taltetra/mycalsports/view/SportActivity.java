/*
 * Drives a single RecyclerView through four levels by swapping adapters, and each adapter reports
 * taps back to onClick as a Bundle. The chosen branch and country are kept in fields because the
 * deeper adapters and the back handler rebuild earlier levels from them. A team tap fetches that
 * team's games on a background thread and stores them as the manager's single-team list. It then
 * either adds them to My Calendar at once or first shows them in a dialog. Each time My Calendar
 * changes, it is saved and the next-match text is refreshed.
 */
package taltetra.mycalsports.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import taltetra.mycalsports.R;
import taltetra.mycalsports.application.MyApp;
import taltetra.mycalsports.model.SportEvent;
import taltetra.mycalsports.network.ApiFeed;
import taltetra.mycalsports.view.adapters.CountriesAdapter;
import taltetra.mycalsports.view.adapters.LeagueAdapter;
import taltetra.mycalsports.view.adapters.MyRecyclerAdapter;
import taltetra.mycalsports.view.adapters.RecyclerInterface;
import taltetra.mycalsports.view.adapters.SportAdapter;
import taltetra.mycalsports.view.adapters.TeamAdapter;
import taltetra.mycalsports.view.notification.Notification;

/**
 * The launcher: sports, then the countries of a sport, the leagues of a country and the teams of a
 * league, with the next match of My Calendar above them. Back goes up one level.
 */
public class SportActivity extends AppCompatActivity implements RecyclerInterface {

    private RecyclerView list;
    private TextView nextMatch;
    /**
     * Set when a sport is tapped, and read to build the countries, leagues and teams adapters and
     * to go back.
     */
    private String branch;
    /**
     * Set when a country is tapped, and kept until another country is chosen.
     */
    private String country;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport);
        nextMatch = findViewById(R.id.next_match);
        list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        show(new SportAdapter());
        // Set after the sports list so a stored My Calendar shows its next game straight away; an
        // empty one shows no_next_match, as StartTest expects.
        nextMatch.setText(MyApp.sportsManager.getNextMatch());
        // A tapped game alert (AlarmReceiver) opens the alert screen with its event.
        if (getIntent().hasExtra("alertEvent")) {
            startActivity(new Intent(this, Notification.class).putExtras(getIntent()));
        }
    }

    private void show(MyRecyclerAdapter adapter) {
        // Every adapter gets this activity as its callback, so taps at all levels arrive in
        // onClick.
        adapter.setCallback(this);
        list.setAdapter(adapter);
    }

    @Override
    public void onClick(Bundle bundle) {
        // A country's Bundle also holds its branch, and a league's holds only the league.
        if (bundle.containsKey("type")) {
            // The keys are checked in this order so a Bundle carrying several of them is routed to
            // the deepest level; a type of "preview" shows the games first, and any other type
            // adds them at once.
            loadGames(bundle.getString("id"), bundle.getString("team"), "preview".equals(bundle.getString("type")));
        } else if (bundle.containsKey("league")) {
            // The league is not stored, because going back from teams rebuilds the leagues from
            // branch and country alone.
            show(new TeamAdapter(branch, country, bundle.getString("league")));
        } else if (bundle.containsKey("country")) {
            country = bundle.getString("country");
            show(new LeagueAdapter(branch, country));
        } else if (bundle.containsKey("branch")) {
            branch = bundle.getString("branch");
            show(new CountriesAdapter(branch));
        }
    }

    @Override
    public void onBackPressed() {
        // The current adapter's class tells which level is showing; at the sports list, back
        // leaves the activity.
        RecyclerView.Adapter adapter = list.getAdapter();
        if (adapter instanceof TeamAdapter) {
            show(new LeagueAdapter(branch, country));
        } else if (adapter instanceof LeagueAdapter) {
            show(new CountriesAdapter(branch));
        } else if (adapter instanceof CountriesAdapter) {
            show(new SportAdapter());
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Gets the team's games from the games feed off the main thread, then adds them to My Calendar
     * or shows them first.
     */
    private void loadGames(final String id, final String team, final boolean preview) {
        new AsyncTask<Void, Void, List<SportEvent>>() {
            @Override
            protected List<SportEvent> doInBackground(Void... params) {
                try {
                    // execute() blocks, which is why it runs here; a network exception returns
                    // null, and so does an unsuccessful response, whose body() is null.
                    return ApiFeed.service.getGames(id).execute().body();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<SportEvent> games) {
                // On failure nothing changes: the single-team list and My Calendar stay as they
                // were, and no dialog appears.
                if (games == null) {
                    return;
                }
                // A team without a schedule joins the list that exportUnregisterTeamToFile writes.
                if (games.isEmpty() && !MyApp.sportsManager.getUnRegisterTeams().contains(id)) {
                    MyApp.sportsManager.getUnRegisterTeams().add(id);
                }
                // Feed games carry only event, date and branch, so each is rebuilt with the tapped
                // team's id and name; removeGamesById and the alarm groups key on that id.
                ArrayList<SportEvent> events = new ArrayList<SportEvent>();
                for (SportEvent game : games) {
                    events.add(new SportEvent(id, game.event, game.date, team, game.branch));
                }
                // Replacing the list with a new object is what Launch's waitFor watches for.
                MyApp.sportsManager.setSingleTeamSportEvents(events);
                if (preview) {
                    showPreview(team);
                } else {
                    addToMyCalendar();
                }
            }
        }.execute();
    }

    private void showPreview(String team) {
        StringBuilder games = new StringBuilder();
        // Each line reads as "time, date - Home v Away", with the feed's "@" swapped for "v"; an
        // empty list shows no_next_match instead.
        for (SportEvent event : MyApp.sportsManager.getSingleTeamSportEvents()) {
            games.append(MyApp.sportsManager.convertDateToString(event.date,
                    MyApp.sportsManager.timeFormat + ", " + MyApp.sportsManager.dateFormat));
            games.append(" - ").append(event.event.replace("@", "v")).append("\n");
        }
        new AlertDialog.Builder(this)
                .setTitle(team)
                .setMessage(games.length() > 0 ? games : getString(R.string.no_next_match))
                .setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Add uses the single-team list set in onPostExecute; cancel leaves that
                        // list set but adds nothing.
                        addToMyCalendar();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void addToMyCalendar() {
        // Saving right after adding keeps My Calendar across restarts, which StateTest checks by
        // reloading the saved JSON.
        MyApp.sportsManager.addTeamToMyCalendar();
        MyApp.sportsManager.save();
        nextMatch.setText(MyApp.sportsManager.getNextMatch());
    }
}
