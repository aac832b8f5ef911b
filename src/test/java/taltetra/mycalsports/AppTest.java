/*
 * Shared base for the Robolectric tests. Subclasses build games timed relative to the clock and
 * push them through the same SportsManager calls the launcher makes. They then inspect the shadow
 * AlarmManager and the rendered list. The helpers that wait or look up rows drive the main looper
 * and the layout themselves, because under Robolectric neither runs until asked.
 */
package taltetra.mycalsports;

import android.app.AlarmManager;
import android.content.Context;
import android.database.MatrixCursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;

import taltetra.mycalsports.application.AppSetting;
import taltetra.mycalsports.application.MyApp;
import taltetra.mycalsports.controllers.SportsManager;
import taltetra.mycalsports.missedcalls.MissedCallManager;
import taltetra.mycalsports.model.SportEvent;
import taltetra.mycalsports.store.managers.UserManager;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test in a new application. The app's singletons are statics that outlive it, so they
 * are dropped after each test and the next MyApp.onCreate builds them again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * 24 × 60 × 60 × 1000 ms; tests add multiples of it to now, so 3 * DAY is a game three days
     * ahead.
     */
    public static final long DAY = 86400000L;

    @After
    public void dropSingletons() throws Exception {
        // Each listed class must declare a static field named exactly instance, or
        // getDeclaredField throws and teardown fails; StateTest also calls this mid-test to force
        // a reload.
        for (Class<?> type : new Class<?>[]{SportsManager.class, AppSetting.class, MissedCallManager.class, UserManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // For a static field the target object is ignored, hence null as the first argument.
            instance.set(null, null);
        }
    }

    /** Runs the main looper until done holds, as background work (AsyncTask) posts its results there. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 500 rounds of idling plus a 10 ms sleep each, so roughly five seconds before it
        // fails.
        for (int i = 0; i < 500; i++) {
            // Idling first delivers any onPostExecute already posted, so done is checked right
            // after it has run.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** A Soccer game of the team id, fromNow ms from now. */
    public static SportEvent game(String id, long fromNow, String event) {
        // Team name and branch are fixed, so games with different ids still share the team name
        // Arsenal.
        return new SportEvent(id, event, new Date(System.currentTimeMillis() + fromNow), "Arsenal", "Soccer");
    }

    /** Adds one team's games to My Calendar as the launcher does, alarms included. */
    public static void add(SportEvent... games) {
        // These are the two calls SportActivity makes after a feed load, without save() or the
        // next-match refresh, so nothing is written unless a test saves.
        MyApp.sportsManager.setSingleTeamSportEvents(new ArrayList<>(Arrays.asList(games)));
        MyApp.sportsManager.addTeamToMyCalendar();
    }

    public static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** The row of the list that shows text. */
    public static View row(RecyclerView list, String text) {
        // RecyclerView attaches child rows only during layout, so the list is measured and laid
        // out on a 1080×1920 area first; rows that fall below that height are never found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Only attached rows are searched, and the first one whose subtree shows exactly that text
        // is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Rows that the host's provider answers a query with (ShadowContentResolver.setCursor). */
    public static class Rows extends BaseCursor {
        /**
         * Each override below forwards to this MatrixCursor; any Cursor method not overridden here
         * falls back to BaseCursor.
         */
        private final MatrixCursor rows;

        public Rows(String[] columns, Object[]... values) {
            rows = new MatrixCursor(columns);
            for (Object[] row : values) {
                // Each row's values must match the column count in column order, or
                // MatrixCursor.addRow throws.
                rows.addRow(row);
            }
        }

        @Override
        public boolean moveToFirst() {
            return rows.moveToFirst();
        }

        @Override
        public boolean moveToNext() {
            return rows.moveToNext();
        }

        @Override
        public int getColumnIndex(String column) {
            return rows.getColumnIndex(column);
        }

        @Override
        public String getString(int column) {
            return rows.getString(column);
        }

        @Override
        public int getInt(int column) {
            return rows.getInt(column);
        }

        @Override
        public long getLong(int column) {
            return rows.getLong(column);
        }

        @Override
        public void close() {
            rows.close();
        }
    }

    /**
     * Depth-first over the view tree, comparing the whole text exactly, so "Soccer" does not match
     * "Soccer League".
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().equals(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
