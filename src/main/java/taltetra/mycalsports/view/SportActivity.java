package taltetra.mycalsports.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import taltetra.mycalsports.R;
import taltetra.mycalsports.application.MyApp;
import taltetra.mycalsports.view.adapters.MyRecyclerAdapter;
import taltetra.mycalsports.view.adapters.RecyclerInterface;
import taltetra.mycalsports.view.adapters.SportAdapter;

/**
 * The launcher: the sports list, with the next match of My Calendar above it.
 */
public class SportActivity extends AppCompatActivity implements RecyclerInterface {

    private RecyclerView list;
    private TextView nextMatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport);
        nextMatch = (TextView) findViewById(R.id.next_match);
        list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        show(new SportAdapter());
        nextMatch.setText(MyApp.sportsManager.getNextMatch());
    }

    private void show(MyRecyclerAdapter adapter) {
        adapter.setCallback(this);
        list.setAdapter(adapter);
    }

    @Override
    public void onClick(Bundle bundle) {
    }
}
