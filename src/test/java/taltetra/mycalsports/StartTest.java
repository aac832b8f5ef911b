/*
 * Checks that starting the app sets up its shared managers and the feed client, and that the
 * manifest's launcher is SportActivity. It also checks that a fresh launch shows the sports list
 * with Soccer on top and no next match.
 */
package taltetra.mycalsports;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import taltetra.mycalsports.application.MyApp;
import taltetra.mycalsports.network.ApiFeed;
import taltetra.mycalsports.view.SportActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class StartTest extends AppTest {

    @Test
    public void appStartsAndTheLauncherListsTheSportsSoccerFirst() {
        assertNotNull(MyApp.appSetting);
        assertNotNull(MyApp.sportsManager);
        assertNotNull(MyApp.missedCallManager);
        assertNotNull(ApiFeed.service);

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SportActivity.class.getName(), launch.getComponent().getClassName());
        SportActivity activity = Robolectric.buildActivity(SportActivity.class, launch).setup().get();

        RecyclerView list = activity.findViewById(R.id.list);
        // row() lays the list out so its children exist, and it fails if no row shows Soccer.
        row(list, "Soccer");
        assertEquals("Soccer", ((TextView) list.getChildAt(0).findViewById(R.id.branch_txt)).getText().toString());
        // Seven sports are listed, so this breaks if SportAdapter's list changes length.
        assertEquals(7, list.getAdapter().getItemCount());
        // My Calendar starts empty because each test runs in a new application with the singletons
        // dropped.
        assertEquals(app.getString(R.string.no_next_match), ((TextView) activity.findViewById(R.id.next_match)).getText().toString());
    }
}
