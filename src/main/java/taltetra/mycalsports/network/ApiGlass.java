package taltetra.mycalsports.network;

import retrofit2.Retrofit;
import taltetra.mycalsports.R;

/**
 * Client of the glass API. Its base URL is the glass_url setting.
 */
public class ApiGlass {
    public static Retrofit retrofit;

    public static void retrofitSet() {
        retrofit = Api.build(R.string.glass_url);
    }
}
