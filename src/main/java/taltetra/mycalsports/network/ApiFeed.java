package taltetra.mycalsports.network;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import taltetra.mycalsports.R;
import taltetra.mycalsports.model.SportEvent;

/**
 * Client of the games feed. Its base URL is the feed_url setting.
 */
public class ApiFeed {
    public static Feed service;

    public interface Feed {
        /**
         * The games of one team id; each carries event, date and branch.
         */
        @GET("games")
        Call<List<SportEvent>> getGames(@Query("team") String teamId);
    }

    public static void retrofitSet() {
        service = Api.build(R.string.feed_url).create(Feed.class);
    }
}
