/*
 * Drives the missed-call flow by broadcasting phone-state changes to the application and running
 * the main looper after each one. A call that rings and goes idle unanswered must open
 * MissedCallActivity with the caller's contact name and working text and call-back buttons. An
 * answered call, a subscriber, or an installed package that has priority must open nothing. It
 * also checks that a rebuilt MissedCallManager holds only freshly loaded contacts, not previously
 * saved ones.
 */
package taltetra.mycalsports.missedcalls;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import taltetra.mycalsports.AppTest;
import taltetra.mycalsports.R;
import taltetra.mycalsports.application.MyApp;
import taltetra.mycalsports.store.managers.UserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CallsReceiverTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anUnansweredCallOpensTheMissedCallScreenWithTheContactsName() throws Exception {
        shadowOf(app.getContentResolver()).setCursor(Phone.CONTENT_URI,
                new Rows(new String[]{Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID}, new Object[]{"1", "Dana", "+15550100", 0}));
        // checkContacts loads in the background, so the test waits until the one-row phone cursor
        // has been read into the manager.
        MyApp.missedCallManager.checkContacts();
        waitFor(() -> MyApp.missedCallManager.getAllContacts().size() == 1);

        // RINGING followed straight by IDLE, with no OFFHOOK, is the sequence treated as a missed
        // call.
        call(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MissedCallActivity.class.getName(), opened.getComponent().getClassName());
        MissedCallActivity screen = Robolectric.buildActivity(MissedCallActivity.class, opened).setup().get();
        assertEquals("Dana", ((TextView) screen.findViewById(R.id.call_txt)).getText().toString());
        // The banner container on the missed-call screen holds exactly one child view.
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.ads_banner_container)).getChildCount());

        // The SMS button starts an SMS-typed intent addressed to the caller, and the phone button
        // starts a tel: intent for the same number.
        screen.findViewById(R.id.sms).performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("+15550100", sms.getStringExtra("address"));
        screen.findViewById(R.id.phone).performClick();
        assertEquals("tel:+15550100", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void aRestoredManagerHoldsTheReloadedContactsAlone() throws Exception {
        // A stale contact is saved before the singletons are dropped. After the reload, the one
        // cursor row replaces it rather than being added, so the size is 1.
        MyApp.missedCallManager.getAllContacts().add(new PhoneContacts("2", "Old", "+15550199", "0"));
        MyApp.missedCallManager.save();
        shadowOf(app.getContentResolver()).setCursor(Phone.CONTENT_URI,
                new Rows(new String[]{Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID}, new Object[]{"1", "Dana", "+15550100", 0}));
        // Running AsyncTask work on the calling thread lets getInstance's contact reload finish
        // before the assertions run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        dropSingletons();
        MissedCallManager restored = MissedCallManager.getInstance();
        assertEquals(1, restored.getAllContacts().size());
        assertEquals("Dana", restored.getAllContacts().get(0).getName());
    }

    @Test
    public void anAnsweredCallASubscriberOrAnAppWithPriorityOpensNothing() {
        // OFFHOOK between ringing and idle means the call was answered, so no screen opens.
        call(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The subscriber flag suppresses the screen. It is reset afterwards so that the next case
        // tests only the installed package.
        UserManager.get().subscriber = true;
        call(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(shadowOf(app).getNextStartedActivity());
        UserManager.get().subscriber = false;

        // Installing a package with this name is enough to suppress the missed-call screen.
        PackageInfo priority = new PackageInfo();
        priority.packageName = "taltetra.horoscope";
        shadowOf(app.getPackageManager()).installPackage(priority);
        call(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Sends each state as its own broadcast with the same incoming number. Idling the main looper
     * after each one delivers it before the next state arrives, so the receiver sees the states in
     * order.
     */
    private void call(String... states) {
        for (String state : states) {
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, state)
                    .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+15550100"));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
