/*
 * Lists the teams of one branch, country and league, each stored as a comma-separated record, and
 * shows the team name and league taken from it. Binding checks the record's id with
 * MyApp.sportsManager. Unregistered teams are greyed out and inert, while the others get add and
 * preview buttons plus a row tap. All taps report to the RecyclerInterface from setCallback with
 * the keys "type", "id" and "team", and timing lines go to the log during binding.
 */
package taltetra.mycalsports.view.adapters;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import taltetra.mycalsports.R;
import taltetra.mycalsports.application.MyApp;

public class TeamAdapter extends MyRecyclerAdapter<TeamAdapter.MyViewHolder> {

    /**
     * Each entry is a comma-separated record: field 2 is the league, field 3 the team name and
     * field 4 the id.
     */
    private String[] teams;
    private RecyclerInterface callback;
    /**
     * Holds the time of the previous log call. It starts at 0, so the first logged gap is the
     * whole current epoch time in milliseconds.
     */
    private long mLogTime;

    public TeamAdapter(String branch, String country, String league) {
        teams = MyApp.sportsManager.getTeamByBranchAndCountryAndLeague(branch, country, league);
        // The whole record is sorted, so the order follows its leading fields rather than the team
        // name in field 3.
        Arrays.sort(teams);

    }

    @Override
    public void setCallback(RecyclerInterface callback) {
        this.callback = callback;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_in_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            // For example, "a,b,L,T,42" shows the name T and the league L and gives the id 42. A
            // record with fewer than five fields throws at one of these splits; the catch prints
            // the error and the holder keeps what it showed before.
            holder.teamName.setText(teams[position].split(",")[3]);
            holder.teamLeague.setText(teams[position].split(",")[2]);
            log("startGet id...");
            final String id = teams[position].split(",")[4];

            log(" finish getting id and start check for unRegisterTeams...");
            // Unregistered teams are greyed out, with no buttons and no row clicks, unless the id
            // contains "mycalsport". Such an id falls to the else branch and is set up as a
            // registered team.
            if (MyApp.sportsManager.isUnregisterTeam(id) && !id.contains("mycalsport")) {
                holder.teamName.setTextColor(MyApp.mResources.getColor(R.color.caldroid_lighter_gray));
                holder.teamLeague.setTextColor(MyApp.mResources.getColor(R.color.caldroid_lighter_gray));
                holder.buttons.setVisibility(View.GONE);
                holder.itemView.setClickable(false);
            }
            else {
                // This test is the negation of the outer one, so it holds whenever this branch
                // runs. Every property the grey branch changes is reset here (colors, button
                // visibility, clickability), which a reused holder needs.
                if(!MyApp.sportsManager.isUnregisterTeam(id) || id.contains("mycalsport")) {
                    holder.teamName.setTextColor(Color.BLACK);
                    holder.teamLeague.setTextColor(MyApp.mResources.getColor(R.color.colorPrimaryDark));
                    holder.itemView.setClickable(true);
                    holder.buttons.setVisibility(View.VISIBLE);
                    holder.add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle b = new Bundle();
                            b.putString("type", "add");
                            b.putString("id", id);
                            b.putString("team", teams[position].split(",")[3]);
                            callback.onClick(b);
                        }
                    });
                    // A tap on the row sends the same bundle as the add button, with type "add".
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle b = new Bundle();
                            b.putString("type", "add");
                            b.putString("id", id);
                            b.putString("team", teams[position].split(",")[3]);
                            callback.onClick(b);
                        }
                    });
                    holder.preview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle b = new Bundle();
                            b.putString("type", "preview");
                            b.putString("id", id);
                            b.putString("team", teams[position].split(",")[3]);
                            callback.onClick(b);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception is printed, so one bad record does not stop the list from drawing.
            e.printStackTrace();
        }
    }

    private void log(String message) {
        // Logs the milliseconds since the previous call at warn level under the tag MY_LOG, then
        // moves the mark. Because of this order, each gap covers one step.
        Log.w("MY_LOG", " {" + (System.currentTimeMillis() - mLogTime) + "} " + message);
        mLogTime = System.currentTimeMillis();


    }

    @Override
    public int getItemCount() {
        return teams.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * preview and add are text views used as buttons, and buttons is the container that is
         * hidden for unregistered teams.
         */
        public TextView teamName, teamLeague, preview, add;
        public LinearLayout buttons;

        public MyViewHolder(View view) {
            super(view);
            teamName = view.findViewById(R.id.team_name);
            teamLeague = view.findViewById(R.id.team_league);
            preview = view.findViewById(R.id.view);
            add = view.findViewById(R.id.add);
            buttons = view.findViewById(R.id.buttons);

        }
    }

}
