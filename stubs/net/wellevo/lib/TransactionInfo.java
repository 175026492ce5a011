// Stand-in for the billing library: one transaction, kept in memory.
package net.wellevo.lib;

public class TransactionInfo {
    public final String id;
    public final String itemId;
    public final String meta;
    public PaymentState state = PaymentState.UNPAID;
    public boolean reported;
    public boolean confirmed;

    TransactionInfo(String id, String itemId, String meta) {
        this.id = id;
        this.itemId = itemId;
        this.meta = meta;
    }
}
