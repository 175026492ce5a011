// Stand-in for the billing library: a transaction's state.
package net.wellevo.lib;

public enum PaymentState {
    PAID, UNPAID
}
