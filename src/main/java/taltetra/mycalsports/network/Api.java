package taltetra.mycalsports.network;

import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import taltetra.mycalsports.R;
import taltetra.mycalsports.application.MyApp;

/**
 * Client of the app's own API. Its base URL is the api_url setting.
 */
public class Api {
    public static Retrofit retrofit;

    public static void retrofitSet() {
        retrofit = build(R.string.api_url);
    }

    /**
     * A Retrofit client for the base URL in the given string resource. Dates travel as
     * yyyy-MM-dd'T'HH:mm:ssZ.
     */
    public static Retrofit build(int baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(MyApp.mResources.getString(baseUrl))
                .addConverterFactory(GsonConverterFactory.create(
                        new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create()))
                .build();
    }
}
