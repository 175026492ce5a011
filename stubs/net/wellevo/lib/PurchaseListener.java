// Stand-in for the billing library: who hears purchase events.
package net.wellevo.lib;

public interface PurchaseListener {
    void onPurchaseEventReceive(PaymentMethod paymentMethod, PaymentState status, String data, String signature);
}
