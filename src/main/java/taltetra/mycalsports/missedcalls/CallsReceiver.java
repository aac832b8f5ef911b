/*
 * Watches phone-state broadcasts and detects a missed call as a ringing phase that returns to idle
 * without going off-hook. The ringing and off-hook flags and the caller's number live in the
 * shared MissedCallManager, which is saved after every handled state. Detection runs only while
 * the feature is active, no listed package is installed and the user is not a subscriber. When it
 * fires, showCall opens MissedCallActivity for the stored number.
 */
package taltetra.mycalsports.missedcalls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import taltetra.mycalsports.application.MyApp;
import taltetra.mycalsports.store.managers.UserManager;

public class CallsReceiver extends BroadcastReceiver {
    private String state = "";
    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            for (String s : bundle.keySet()) {
                bundle.get(s);
            }
        }


        try {
            // A null bundle throws here and again below; both are caught, and the state keeps its
            // previous value.
            state = bundle.getString("state");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String phone = bundle.getString("incoming_number");
            // Broadcasts without a caller number return before any state is processed, so only
            // broadcasts that carry incoming_number move the call flags.
            if (phone == null) {
                return;
            }
            if (phone.isEmpty()) {
                return;
            }

            MyApp.missedCallManager.phone = phone;

        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean subscriber = false;
        try {
            // If the user record cannot be read, subscriber stays false and detection proceeds.
            subscriber = UserManager.get().subscriber;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The flags are persisted with save so the sequence survives across separate
            // broadcasts and process restarts. Any exception in this block is swallowed.
            if (state != null && MyApp.missedCallManager.missedCallActivate && !givePriority() && !subscriber) {
                if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {//Ringing State
                    MyApp.missedCallManager.isRinging = true;
                    MyApp.missedCallManager.isOffHook = false;

                } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {  //Receiving State

                    MyApp.missedCallManager.isOffHook = true;

                } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {  //Idle State

                    // Ringing then idle (isRinging true, isOffHook false) counts as missed.
                    // Ringing, then off-hook, then idle leaves isOffHook true, so no screen is
                    // shown. Both flags are reset for the next call either way.
                    if (MyApp.missedCallManager.isOffHook == false && MyApp.missedCallManager.isRinging == true) {
                        showCall(context, bundle);
                    }

                    MyApp.missedCallManager.isOffHook = false;
                    MyApp.missedCallManager.isRinging = false;
                }
                MyApp.missedCallManager.save();

            }
        } catch (Exception ex) {
        }

    }

    /**
     * Opens MissedCallActivity by class name with the stored number under "MissedCall_1". The
     * number is cleared afterwards so a later idle state cannot show it again.
     */
    public void showCall(Context context, Bundle bundle) {
        log("showCall bundle " + MyApp.missedCallManager.phone);

        if (MyApp.missedCallManager.phone == null) {
            return;
        }
        if (MyApp.missedCallManager.phone.isEmpty()) {
            return;
        }
        String packageName = MyApp.mContext.getPackageName();
        Intent intent = new Intent();
        intent.setClassName(packageName, packageName + ".missedcalls.MissedCallActivity");
        intent.putExtra("MissedCall_1", MyApp.missedCallManager.phone);
        // NEW_TASK is needed to start an activity from a receiver context, and CLEAR_TASK replaces
        // any missed-call screen already open in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);

        MyApp.missedCallManager.phone = null;
    }

    private long mLogTime;

    /**
     * Logs the milliseconds since the previous call of this receiver instance; the first call
     * measures from 0.
     */
    private void log(String note) {
        Log.w("CallsReceiver_LOG", " {" + (System.currentTimeMillis() - mLogTime) + "} " + note);
        mLogTime = System.currentTimeMillis();
    }

    // Returns true when one of these packages is installed, so that it handles missed calls instead
    public boolean givePriority() {
        // The lookup stops at the first installed package, and null entries are skipped.
        String[] app = new String[]{
                "taltetra.silentmanager",
                "taltetra.com.ithere",
                "taltetra.com.fakegpslocation",
                "taltetra.spacelive",
                null,
                "taltetra.ViuT",
                "taltetra.horoscope",
                "taltetra.callector",
                "taltetra.nearbymapp",
                "taltetra.media",
                "taltetra.backup247",
                "taltetra.futuresms",
                "taltetra.videoeditor",
                "taltetra.wordmapp",
                "taltetra.emojisearch",
                "taltetra.freestreet",
                "taltetra.antitheftinc",
                "taltetra.video_player_inc",
                "taltetra.fastnumbers2",
                "taltetra.sokoban",
                "taltetra.mohjong_solitaire",
                "taltetra.gerdooter",
                "taltetra.funny_jump",
        };

        PackageManager pm = MyApp.mContext.getPackageManager();
        for (String packageName : app) {
            if (packageName == null) {
                continue;
            }
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // so reaching the return means one is present.
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return false;
    }
}
