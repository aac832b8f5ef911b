package taltetra.mycalsports.store.helpers;

import taltetra.mycalsports.store.managers.UserManager;

public class SubscriptionHelper {

    /**
     * Ads are shown to users who do not subscribe.
     */
    public static boolean needBlock() {
        return !UserManager.get().subscriber;
    }
}
