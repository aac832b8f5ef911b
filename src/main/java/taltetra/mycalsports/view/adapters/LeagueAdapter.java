/*
 * Lists the leagues of one branch and country, sorted, with any entry naming the English Premier
 * League moved to the top. A tap sends the league under the key "league" to the RecyclerInterface
 * stored by setCallback, which must be set before a row is tapped.
 */
package taltetra.mycalsports.view.adapters;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import taltetra.mycalsports.R;
import taltetra.mycalsports.application.MyApp;

public class LeagueAdapter extends MyRecyclerAdapter<LeagueAdapter.MyViewHolder> {

    private String[] leagues;
    private RecyclerInterface callback;
    private String branch;

    public LeagueAdapter(String branch, String country) {
        // The branch and country only select the data here; they are not kept for the bundle.
        leagues = MyApp.sportsManager.getLeagueByBranchAndCountry(branch, country);
        Arrays.sort(leagues);
        leagues = manipulateArray(leagues);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_league, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void setCallback(RecyclerInterface callback) {
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            holder.title.setText(leagues[position]);
            // The position is captured at bind time, and the league is read from leagues when the
            // row is tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("league", leagues[position]);
                    callback.onClick(bundle);
                }
            });
        } catch (Exception e) {
            // Binding errors are printed and the row keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return leagues.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, date;
        public ImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            // Only the title view is looked up here. date and imageView stay null, and binding
            // never uses them.
            title = view.findViewById(R.id.league_name);

        }
    }

    public static interface onitemClick {
        void onClick(String item);
    }

    // Moves the English Premier League to the front of the list
    public String[] manipulateArray(String[] arr) {
        // The loop reads the leagues field, not arr. At the constructor's call both hold the same
        // sorted array. Matching entries are inserted at index 0, which reverses the order among
        // them.
        ArrayList<String> list = new ArrayList<>();
        for (String s : leagues) {
            if (s.contains("English Premier League"))
                list.add(0, s);
            else list.add(s);
        }
        return list.toArray(new String[list.size()]);
    }
}
