/*
 * Keeps the latest banner view that NativeAds.start created, so onDestroy can destroy it and clear
 * the reference.
 */
package taltetra.mycalsports.store.ads;

import com.google.android.gms.ads.AdView;

/**
 * Holds the banner that NativeAds.start shows.
 */
public class BannerAds {
    static AdView banner;

    public static void onDestroy() {
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
    }
}
