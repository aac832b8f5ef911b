/*
 * Checks that SportsManager, AppSetting and MissedCallManager reload their saved state when they
 * are rebuilt, and that ActivityLifecycle tracks the newest created activity.
 */
package taltetra.mycalsports;

import org.junit.Test;
import org.robolectric.Robolectric;

import taltetra.mycalsports.application.ActivityLifecycle;
import taltetra.mycalsports.application.AppSetting;
import taltetra.mycalsports.application.MyApp;
import taltetra.mycalsports.controllers.SportsManager;
import taltetra.mycalsports.missedcalls.MissedCallManager;
import taltetra.mycalsports.view.SportActivity;
import taltetra.mycalsports.view.feedback.Feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StateTest extends AppTest {

    @Test
    public void theSingletonsComeBackFromTheirSavedJson() throws Exception {
        add(game("s10001", 3 * DAY, "Arsenal @ Chelsea"));
        MyApp.sportsManager.alertTime1 = 5 * 60000L;
        MyApp.sportsManager.save();
        MyApp.appSetting.holaActivate = true;
        MyApp.appSetting.save();
        MyApp.missedCallManager.isRinging = true;
        MyApp.missedCallManager.save();

        // Clearing the static instances makes the getInstance calls below build new objects, which
        // can only get these values from what save() wrote.
        dropSingletons();
        assertEquals("Arsenal @ Chelsea", SportsManager.getInstance().getSportEvents().get(0).event);
        // add() put the game's id into the alarm groups, and that set survives the reload too.
        assertTrue(SportsManager.getInstance().getAlarmGroups().contains("s10001"));
        assertEquals(5 * 60000L, SportsManager.getInstance().alertTime1);
        assertTrue(AppSetting.getInstance().holaActivate);
        assertTrue(MissedCallManager.getInstance().isRinging);
    }

    @Test
    public void activityLifecycleHoldsTheCurrentActivity() {
        SportActivity launcher = Robolectric.buildActivity(SportActivity.class).setup().get();
        assertSame(launcher, ActivityLifecycle.mCurrentActivity);
        // create() runs only onCreate, yet the field already points at the new activity.
        Feedback feedback = Robolectric.buildActivity(Feedback.class).create().get();
        assertSame(feedback, ActivityLifecycle.mCurrentActivity);
    }
}
