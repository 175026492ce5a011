// Stand-in for the billing library: the error its calls throw.
package net.wellevo.lib.exception;

public class PurchaseException extends Exception {
    public PurchaseException(String message) {
        super(message);
    }
}
