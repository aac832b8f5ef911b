package taltetra.mycalsports.store.managers;

import taltetra.mycalsports.purchase.Purchase;

/**
 * The user's subscription state: not subscribed, no referrer and no purchase until something sets
 * them.
 */
public class UserManager {
    private static UserManager instance = null;

    public boolean subscriber;
    /**
     * The referrer the app was installed from, "" when there is none.
     */
    public String uc = "";
    public Purchase purchase;

    public static UserManager get() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public String getUc() {
        return uc;
    }

    public Purchase getPurchase() {
        return purchase;
    }
}
