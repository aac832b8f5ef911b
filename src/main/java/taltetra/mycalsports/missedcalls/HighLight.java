/*
 * Gives views touch feedback by dimming them to 60% opacity while a finger is down or moving and
 * restoring full opacity on any other touch action.
 */
package taltetra.mycalsports.missedcalls;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

public class HighLight {

    public static void set(final View... views) {
        for (final View view : views) {
            // Each call replaces the view's existing touch listener.
            view.setOnTouchListener(new View.OnTouchListener() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE) {

                        view.setAlpha(0.6f);

                    } else {
                        view.setAlpha(1f);
                    }
                    // Returning false leaves the event unconsumed, so the view's normal click
                    // handling still runs.
                    return false;
                }
            });
        }
    }

}
