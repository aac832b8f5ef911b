/*
 * Tracks the most recently created, started or resumed activity in a static field and logs every
 * activity lifecycle callback with the milliseconds since the previous one. The Application
 * registers it once at startup through activate.
 */
package taltetra.mycalsports.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    /**
     * Set on create, start and resume only; the paused, stopped and destroyed callbacks just log,
     * so the field keeps the last activity that reached one of those three states.
     */
    public static Activity mCurrentActivity = null;

    /**
     * The returned object need not be kept, because the Application holds the registration made in
     * the constructor.
     */
    public static ActivityLifecycle activate(Application application) {
        return new ActivityLifecycle(application);
    }

    public ActivityLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityLifecycleLog("onActivityCreated: " + activity.getClass().getSimpleName());
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityLifecycleLog("onActivityStarted: " + activity.getClass().getSimpleName());
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activityLifecycleLog("onActivityResumed: " + activity.getClass().getSimpleName());
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        activityLifecycleLog("onActivityPaused: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityLifecycleLog("onActivityStopped: " + activity.getClass().getSimpleName());

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        activityLifecycleLog("onActivitySaveInstanceState: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityLifecycleLog("onActivityDestroyed: " + activity.getClass().getSimpleName());
    }

    private long mLogTime;

    /**
     * Prints the gap since the previous log call and then resets the mark. The first call
     * subtracts from 0, so it shows the full current epoch time rather than a gap.
     */
    public void activityLifecycleLog(String note){
        Log.i("activityLifecycleLog", " {" + (System.currentTimeMillis() - mLogTime) + "} " + note);
        mLogTime = System.currentTimeMillis();
    }

}
