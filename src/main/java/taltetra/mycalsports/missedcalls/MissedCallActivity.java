/*
 * Shows a missed-call screen for the number passed in the "MissedCall_1" extra, with the current
 * time. The number is replaced by a matching contact name when one exists. Call and SMS buttons
 * hand the number to the dialer or the messaging app, and the done button ends the process. A
 * native ad is loaded into the banner container, and the static instance is cleared on destroy.
 */
package taltetra.mycalsports.missedcalls;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import taltetra.mycalsports.R;
import taltetra.mycalsports.application.MyApp;
import taltetra.mycalsports.store.ads.BannerAds;
import taltetra.mycalsports.store.ads.NativeAds;

public class MissedCallActivity extends AppCompatActivity {

    public static MissedCallActivity instance;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_missed_call);

        // The static instance lets other code reach the open screen; onDestroy sets it back to
        // null.
        instance = this;

        if (getIntent().getExtras() != null) {
            this.phone = getIntent().getExtras().getString("MissedCall_1");


            if (this.phone != null) {
                TextView title_txt = findViewById(R.id.call_txt);
                title_txt.setText(this.phone);

                // The pattern gives an abbreviated weekday, day, abbreviated month, four-digit
                // year and 24-hour time, formatted in the device's default locale.
                DateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm");
                Date date = new Date();
                TextView date_txt = findViewById(R.id.date_txt);
                date_txt.setText(dateFormat.format(date));

            }
        }

        // This runs after phone is read, because the button listeners capture its value at this
        // point.
        handleControlButtons();

        try {
            if(this.phone!=null) {
                searchNameByPhone(this.phone);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        NativeAds.start(this, findViewById(R.id.ads_banner_container), 2, true);
    }


    /**
     * Compares the number as an exact string, so formatting differences such as spaces or a
     * country prefix prevent a match. When several contacts match, the last one's name is shown.
     * If the contact list has not loaded yet, the raw number stays.
     */
    public void searchNameByPhone(String searchKey) {


        for (PhoneContacts contact : MyApp.missedCallManager.getAllContacts()) {
            if (contact.getPhoneNumber().equals(searchKey)) {
                TextView title_txt = findViewById(R.id.call_txt);
                title_txt.setText(contact.getName());
            }
        }
    }

    public void handleControlButtons() {

        Button sms_btn = findViewById(R.id.sms);
        Button phone_btn = findViewById(R.id.phone);
        final String phoneNumber = this.phone;

        // Without a number, both action buttons are dimmed and made non-clickable, and no listener
        // is set on them.
        if (phoneNumber == null) {
            sms_btn.setAlpha(0.5f);
            sms_btn.setClickable(false);
            phone_btn.setAlpha(0.5f);
            phone_btn.setClickable(false);

        } else {

            sms_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // HighLight is attached inside the click, so the dimming feedback applies only
                    // to touches after the first click.
                    HighLight.set(v);
                    openSMSScreen(phoneNumber);
                }
            });
            phone_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HighLight.set(v);
                    openDialer(phoneNumber);

                }
            });
        }
        Button done_btn = findViewById(R.id.done);
        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HighLight.set(v);
                // This ends the whole application process, not just this screen.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    public void openDialer(String number) {

        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    public void openSMSScreen(String number) {

        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        // This MIME type asks the system for the messaging app, and the "address" extra pre-fills
        // the recipient. If no app handles it, the exception is caught and nothing opens.
        sendIntent.setType("vnd.android-dir/mms-sms");
        sendIntent.putExtra("address", number);
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    private long mLogTime;

    private void log(String note) {
        mLogTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        // BannerAds is released here, as well as the static reference.
        instance = null;
        BannerAds.onDestroy();
        super.onDestroy();
    }
}
