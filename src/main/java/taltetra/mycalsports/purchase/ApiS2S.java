package taltetra.mycalsports.purchase;

import retrofit2.Retrofit;
import taltetra.mycalsports.R;
import taltetra.mycalsports.network.Api;

/**
 * Client of the server-to-server purchase API. Its base URL is the s2s_url setting.
 */
public class ApiS2S {
    public static Retrofit retrofit;

    public static void retrofitSet() {
        retrofit = Api.build(R.string.s2s_url);
    }
}
