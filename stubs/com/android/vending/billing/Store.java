/*
 * Stand-in for the app store's billing service, which is not rebuilt here. It answers unpaid;
 * only a test's own call to SetPaid makes it answer paid. It remembers a paid purchase until that
 * is consumed.
 */
package com.android.vending.billing;

public class Store {
    /** Receives the store's answer to a purchase request. */
    public interface Listener {
        void OnPurchase(String productId, boolean paid);
    }

    private static boolean paid;

    private static String owned;

    /** For tests only: whether the following purchases are paid. */
    public static void SetPaid(boolean value) {
        paid = value;
    }

    public static void Purchase(String productId, Listener listener) {
        if (paid) {
            owned = productId;
        }
        listener.OnPurchase(productId, paid);
    }

    /** The paid product not yet consumed, or null. */
    public static String GetOwned() {
        return owned;
    }

    public static void Consume(String productId) {
        if (productId.equals(owned)) {
            owned = null;
        }
    }
}
