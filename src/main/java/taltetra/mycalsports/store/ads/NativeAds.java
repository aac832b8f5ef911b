/*
 * Adds an ad banner to a given container for users who are not subscribers, and stores it in
 * BannerAds so teardown can destroy it.
 */
package taltetra.mycalsports.store.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import taltetra.mycalsports.R;
import taltetra.mycalsports.store.helpers.SubscriptionHelper;

public class NativeAds {

    /**
     * Shows a banner in the container when needBlock(). BannerAds.onDestroy() destroys it.
     */
    public static void start(Activity activity, ViewGroup container, int type, boolean banner) {
        // Subscribers get no banner, and BannerAds keeps whatever it held before.
        if (!SubscriptionHelper.needBlock()) {
            return;
        }
        // Each call replaces the held banner, so only the latest one reaches BannerAds.onDestroy.
        BannerAds.banner = new AdView(activity);
        BannerAds.banner.setAdSize(AdSize.BANNER);
        BannerAds.banner.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
        container.addView(BannerAds.banner);
        // The emulator is registered as a test device, so requests made from it get test ads.
        BannerAds.banner.loadAd(new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build());
    }
}
