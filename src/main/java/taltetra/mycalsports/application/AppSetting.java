/*
 * Holds app-wide settings as a lazily loaded singleton that is persisted as JSON in its own
 * SharedPreferences file. getInstance reads and restores the stored object, and save writes the
 * current fields back synchronously.
 */
package taltetra.mycalsports.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ConcurrentModificationException;

public class AppSetting {


    public static final String CLASS_NAME = "AppSetting";
    private static AppSetting instance = null;
    private static SharedPreferences sharedPref;

    public boolean holaActivate;

    public AppSetting() {
    }

    public static AppSetting getInstance() {
        // When nothing is stored yet, the stored JSON yields no object and a fresh instance with
        // default field values is used. getInstance must run before save, because it is what
        // assigns sharedPref.
        if (instance == null) {
            Gson gson = new Gson();
            sharedPref = MyApp.mContext.getSharedPreferences(CLASS_NAME, Context.MODE_PRIVATE);
            String json = sharedPref.getString(CLASS_NAME, "");
            AppSetting object = gson.fromJson(json, AppSetting.class);
            instance = object == null ? new AppSetting() : object;
        }
        return instance;
    }

    public void save() {
        Gson gson = new Gson();
        try {
            String json = gson.toJson(this);
            Log.i(CLASS_NAME, "save: " + json);
            // commit writes synchronously on the calling thread, so the value is on disk when save
            // returns.
            sharedPref.edit().putString(CLASS_NAME, json).commit();
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }
}
