// Stand-in for the billing library: its ways to pay.
package net.wellevo.lib;

public enum PaymentMethod {
    GOOGLE_IN_APP
}
