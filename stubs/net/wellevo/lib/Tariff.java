// Stand-in for the billing library: one entry of its price list.
package net.wellevo.lib;

public class Tariff {
    public final String currency;
    public final int price;
    public final int rate;

    public Tariff(String currency, int price, int rate) {
        this.currency = currency;
        this.price = price;
        this.rate = rate;
    }
}
