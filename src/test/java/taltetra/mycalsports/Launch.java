package taltetra.mycalsports;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import feed.FeedServer;
import taltetra.mycalsports.application.MyApp;
import taltetra.mycalsports.view.adapters.TeamAdapter;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, as Android would: Robolectric creates MyApp and opens the launcher
 * activity that the manifest names, then this prints what the screen shows. The stub games feed
 * (stubs/feed) runs meanwhile on the port of the feed_url setting. -Dtap=Soccer,England,... taps
 * those rows in turn; a team's row adds its games to My Calendar.
 * Run: mvn -q test -Dtest=Launch [-Dtap=...]
 */
public class Launch extends AppTest {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port = Uri.parse(app.getString(R.string.feed_url)).getPort();
        HttpServer feed = FeedServer.start(port, Paths.get("stubs/feed/games.tsv"));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (String text : System.getProperty("tap", "").split(",")) {
            if (!text.isEmpty()) {
                RecyclerView list = activity.findViewById(R.id.list);
                boolean team = list.getAdapter() instanceof TeamAdapter;
                Object before = MyApp.sportsManager.getSingleTeamSportEvents();
                row(list, text).performClick();
                if (team) {
                    waitFor(() -> MyApp.sportsManager.getSingleTeamSportEvents() != before);
                }
            }
        }
        feed.stop(0);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + launcher.getSimpleName());
        print(activity.getWindow().getDecorView());
        System.out.println("== My Calendar: " + MyApp.sportsManager.getSportEvents().size() + " games, "
                + alarms().getScheduledAlarms().size() + " alarms set");
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
