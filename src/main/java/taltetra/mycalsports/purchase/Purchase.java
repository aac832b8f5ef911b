package taltetra.mycalsports.purchase;

/**
 * A store purchase: its order id and purchase state.
 */
public class Purchase {
    private String orderId;
    private int purchaseState;

    public Purchase(String orderId, int purchaseState) {
        this.orderId = orderId;
        this.purchaseState = purchaseState;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
