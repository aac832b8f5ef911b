/*
 * Lists the sports branches from the string-array resource branches, sorted, with Soccer entries
 * lifted to the top. Each row shows an icon chosen by substring match. A tap passes the branch
 * under the key "branch" to the RecyclerInterface stored by setCallback, the same kind of value
 * CountriesAdapter's constructor takes.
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

public class SportAdapter extends MyRecyclerAdapter<SportAdapter.MyViewHolder> {

    private String[] branches;
    private RecyclerInterface callback;

    public SportAdapter() {
        branches = MyApp.mResources.getStringArray(R.array.branches);
        // Sorting comes before the lift, so the remaining branches stay in alphabetical order.
        Arrays.sort(branches);
        branches = manipulateArray(branches);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.branch_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void setCallback(RecyclerInterface callback) {
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        String branch = branches[position];
        // A branch that matches none of the names below keeps 0 as its image resource.
        int image = 0;
        try {
            // The first match wins, tested top to bottom and case-sensitive. "Football" is tested
            // before "Soccer", so a name containing both gets the american_football icon.
            if (branch.contains("Baseball")) {
                image = R.drawable.baseball;
            } else if (branch.contains("Basketball")) {
                image = R.drawable.basketball;
            } else if (branch.contains("Cricket")) {
                image = R.drawable.cricket;
            } else if (branch.contains("Football")) {
                image = R.drawable.american_football;
            } else if (branch.contains("Hockey")) {
                image = R.drawable.hockey;
            } else if (branch.contains("Rugby")) {
                image = R.drawable.rugby;
            } else if (branch.contains("Soccer")) {
                image = R.drawable.soccer;
            } else if (branch.contains("Boxing")) {
                image = R.drawable.boxing;
            } else if (branch.contains("F1")) {
                image = R.drawable.racing;
            } else if (branch.contains("Tennis")) {
                image = R.drawable.tennis_ball;
            }
            holder.title.setText(branch);
            holder.imageView.setImageResource(image);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("branch",branches[position]);
                    // callback is not null-checked and runs outside the try, so setCallback must
                    // be called before a tap.
                    callback.onClick(b);
                }
            });
        } catch (Exception e) {
            // Binding errors are printed and the row keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return branches.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.branch_txt);
            imageView = view.findViewById(R.id.branch_image);
        }
    }

    public static interface onitemClick {
        void onClick(String item);
    }

    // Moves Soccer to the front of the list
    public String[] manipulateArray(String[] arr) {
        // Each entry containing "Soccer" is moved to index 0. With a single such entry, it becomes
        // the first row and the rest keep their sorted order, so [Baseball, Soccer, Tennis]
        // becomes [Soccer, Baseball, Tennis].
        ArrayList<String> list = new ArrayList<>();
        for (String s : arr) {
            if (s.contains("Soccer"))
                list.add(0, s);
            else list.add(s);
        }
        return list.toArray(new String[list.size()]);
    }
}
