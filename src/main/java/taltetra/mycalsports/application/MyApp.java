/*
 * Application entry point that sets up crash reporting, the Facebook SDK, the lifecycle tracker
 * and the four network clients. It then publishes the application context, resources and the
 * settings, sports and missed-call singletons as static fields that receivers and activities read
 * directly.
 */
package taltetra.mycalsports.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;

import io.fabric.sdk.android.Fabric;

import taltetra.mycalsports.controllers.SportsManager;
import taltetra.mycalsports.missedcalls.MissedCallManager;
import taltetra.mycalsports.network.Api;
import taltetra.mycalsports.network.ApiFeed;
import taltetra.mycalsports.network.ApiGlass;
import taltetra.mycalsports.purchase.ApiS2S;

public class MyApp
        extends Application {

    public static Context mContext;
    public static Resources mResources;
    public static AppSetting appSetting;
    public static SportsManager sportsManager;
    public static MissedCallManager missedCallManager;
    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        FacebookSdk.sdkInitialize(this);

        // Context and resources must be assigned before the getInstance calls below, because
        // AppSetting and MissedCallManager open their SharedPreferences through MyApp.mContext.
        mContext = getApplicationContext();
        mResources = getApplicationContext().getResources();

        ActivityLifecycle.activate(this);

        Api.retrofitSet();
        ApiFeed.retrofitSet();
        ApiS2S.retrofitSet();
        ApiGlass.retrofitSet();

        // These singletons restore their persisted state here, so any component that reads these
        // static fields sees the saved values once onCreate has finished.
        appSetting = AppSetting.getInstance();
        sportsManager = SportsManager.getInstance();
        missedCallManager = MissedCallManager.getInstance();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Installing MultiDex in attachBaseContext makes secondary dex classes loadable before
        // onCreate runs any of the code above.
        MultiDex.install(this);
    }


}
