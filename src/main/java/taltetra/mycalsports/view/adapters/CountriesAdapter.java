/*
 * Lists the countries of one sports branch, each with a flag or logo, and reports which row was
 * tapped. The constructor gets the names from MyApp.sportsManager, sorts them alphabetically, then
 * moves tournament entries to the top with manipulateArray. onBindViewHolder picks a drawable by
 * substring match and sets a click listener. The listener hands the country and branch to the
 * RecyclerInterface stored by setCallback, which must be set before any row is tapped.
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

public class CountriesAdapter extends MyRecyclerAdapter<CountriesAdapter.MyViewHolder> {

    /**
     * Holds the rows in display order; a position from RecyclerView indexes straight into this
     * array.
     */
    private String[] countries;
    private RecyclerInterface callback;
    /**
     * Sent with every tap so the receiver knows which branch the country belongs to.
     */
    private String branch = "";

    @Override
    public void setCallback(RecyclerInterface callback) {
        this.callback = callback;
    }

    public CountriesAdapter(String branch) {
        System.out.println("CountriesAdapter " + branch);
        this.branch = branch;
        countries = MyApp.sportsManager.getCountriesByBranch(branch);
        // Sorting happens first and fixes the order of the ordinary rows; manipulateArray keeps
        // that order and only lifts the tournament entries.
        Arrays.sort(countries);
        countries = manipulateArray(countries);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.branch_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        String country = countries[position];
        // Fallback image when none of the names below matches: the launcher icon.
        int image = R.mipmap.ic_launcher;
        // The checks run top to bottom and the first substring match wins, so a longer name must
        // sit before a shorter name it contains. "USA/CANADA" is tested before "USA" and "CANADA",
        // or the combined entry would show the US flag, and "South Korea" is tested before
        // "Korea". Matching is case-sensitive, so "CANADA" only matches the upper-case form.
        try {
            if (country.contains("Ecuador")) {
                image = R.drawable.ecuador;
            } else if (country.contains("Denmark")) {
                image = R.drawable.denmark;
            } else if (country.contains("Netherlands")) {
                image = R.drawable.netherlands;
            } else if (country.contains("Turkey")) {
                image = R.drawable.turkey;
            } else if (country.contains("Russia")) {
                image = R.drawable.russia;
            } else if (country.contains("Italy")) {
                image = R.drawable.italy;
            } else if (country.contains("Mexico")) {
                image = R.drawable.mexico;
            } else if (country.contains("Brazil")) {
                image = R.drawable.brazil;
            } else if (country.contains("France")) {
                image = R.drawable.france;
            } else if (country.contains("Austria")) {
                image = R.drawable.austria;
            } else if (country.contains("Belgium")) {
                image = R.drawable.belgium;
            } else if (country.contains("Germany")) {
                image = R.drawable.germany;
            } else if (country.contains("Spain")) {
                image = R.drawable.spain;
            } else if (country.contains("USA/CANADA")) {
                image = R.drawable.usa_canada;
            } else if (country.contains("England")) {
                image = R.drawable.england;
            } else if (country.contains("USA")) {
                image = R.drawable.united_states_of_america;
            } else if (country.contains("CANADA")) {
                image = R.drawable.canada;
            } else if (country.contains("International")) {
                image = R.drawable.un;
            } else if (country.contains("India")) {
                image = R.drawable.india;
            } else if (country.contains("United Kingdom")) {
                image = R.drawable.united_kingdom;
            } else if (country.contains("Czech Republic")) {
                image = R.drawable.czech_republic;
            } else if (country.contains("Costa Rica")) {
                image = R.drawable.costa_rica;
            } else if (country.contains("Colombia")) {
                image = R.drawable.colombia;
            } else if (country.contains("China")) {
                image = R.drawable.china;
            } else if (country.contains("Chile")) {
                image = R.drawable.chile;
            } else if (country.contains("Singapore")) {
                image = R.drawable.singapore;
            } else if (country.contains("Peru")) {
                image = R.drawable.peru;
            } else if (country.contains("Japan")) {
                image = R.drawable.japan;
            } else if (country.contains("Sweden")) {
                image = R.drawable.sweden;
            } else if (country.contains("Macedonia")) {
                image = R.drawable.macedonia;
            } else if (country.contains("Israel")) {
                image = R.drawable.israel;
            } else if (country.contains("Latvia")) {
                image = R.drawable.latvia;
            } else if (country.contains("South Korea")) {
                image = R.drawable.south_korea;
            } else if (country.contains("Norway")) {
                image = R.drawable.norway;
            } else if (country.contains("Hungary")) {
                image = R.drawable.hungary;
            } else if (country.contains("South Africa")) {
                image = R.drawable.south_africa;
            } else if (country.contains("Poland")) {
                image = R.drawable.poland;
            } else if (country.contains("Portugal")) {
                image = R.drawable.portugal;
            } else if (country.contains("Ireland")) {
                image = R.drawable.ireland;
            } else if (country.contains("Korea")) {
                image = R.drawable.korea;
            } else if (country.contains("Champions League")) {
                image = R.drawable.champions_league_logo;
            } else if (country.contains("Europa League")) {
                image = R.drawable.logo_europa_league;
            } else if (country.contains("World Cup 2018")) {
                image = R.drawable.russia_2018_logo;
            }
            holder.title.setText(country);
            holder.imageView.setImageResource(image);
            // The listener keeps the position captured at bind time and reads countries[position]
            // when tapped. It sends the keys "country" and "branch", the two values
            // LeagueAdapter's constructor takes.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("country", countries[position]);
                    bundle.putString("branch", branch);
                    // callback is used without a null check, and this runs outside the try of
                    // onBindViewHolder, so setCallback has to be called before a row is tapped.
                    callback.onClick(bundle);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return countries.length;
    }

    /**
     * Looks up the text and image views of one branch_layout row once, so binding does not search
     * the view tree again.
     */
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

    // Moves the tournament entries to the front of the list
    public String[] manipulateArray(String[] arr) {
        // Each tournament entry is inserted at index 0, so these entries end up in reverse of
        // their incoming order while the others keep theirs. For example, [Champions League,
        // Europa League, France, World Cup 2018] becomes [World Cup 2018, Europa League, Champions
        // League, France]. The result is a new array.
        ArrayList<String> list = new ArrayList<>();
        for (String s : arr) {
            if (s.contains("Champions League") || s.contains("Europa League") || s.contains("World Cup 2018"))
                list.add(0, s);
            else list.add(s);
        }
        return list.toArray(new String[list.size()]);
    }
}
