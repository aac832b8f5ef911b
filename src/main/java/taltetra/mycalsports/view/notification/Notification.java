/*
 * Displays a sports event alert. onCreate sets the layout, sets up the banner ad, then fills the
 * event and date text views from the SportEvent passed as the "alertEvent" intent extra, both in
 * the bundled rockwell.ttf font. The ad is made visible and loaded only when
 * SubscriptionHelper.needBlock() returns true, and it is destroyed in onDestroy.
 */
package taltetra.mycalsports.view.notification;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import taltetra.mycalsports.R;
import taltetra.mycalsports.application.MyApp;
import taltetra.mycalsports.model.SportEvent;
import taltetra.mycalsports.store.helpers.SubscriptionHelper;

public class Notification extends AppCompatActivity {

    private AdView mAdViewAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        initAdmob();
        handleNotificationAlertMessage();
    }

    public void handleNotificationAlertMessage() {
        Bundle bundle = getIntent().getExtras();
        SportEvent sportEvent = (SportEvent)bundle.getSerializable("alertEvent");
        Typeface rockwell = Typeface.createFromAsset(getAssets(),"rockwell.ttf");
        TextView event = findViewById(R.id.event_txt);
        event.setTypeface(rockwell);
        // Every "@" in the event name becomes "v", so "A @ B" displays as "A v B".
        event.setText(sportEvent.event.replace("@", "v"));
        TextView date = findViewById(R.id.date_txt);
        date.setTypeface(rockwell);
        date.setText(MyApp.sportsManager.convertDateToString(sportEvent.date, MyApp.sportsManager.timeFormat + ", " + MyApp.sportsManager.dateFormat));
    }

    public void initData() {

    }

    public void initAdmob() {
        mAdViewAlert = findViewById(R.id.ad_view_alert);
        boolean needBlock = SubscriptionHelper.needBlock();
        if(needBlock) {
            mAdViewAlert.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();
            mAdViewAlert.loadAd(adRequest);
        }
    }

    @Override
    protected void onDestroy() {
        // The AdView is released even when no ad was loaded, because initAdmob assigns
        // mAdViewAlert whatever needBlock returns.
        mAdViewAlert.destroy();
        super.onDestroy();
    }
}
