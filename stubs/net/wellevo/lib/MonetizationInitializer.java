// Stand-in for the billing library: it checks the key and loads the price list once.
package net.wellevo.lib;

import android.content.Context;

import net.wellevo.lib.exception.PurchaseException;

public class MonetizationInitializer {
    public MonetizationInitializer(Context context) {
        loadTariffs();
    }

    public MonetizationInitializer(String publicKey, Context context) throws PurchaseException {
        Monetization.checkKey(publicKey);
        loadTariffs();
    }

    private static void loadTariffs() {
        if (Monetization.tariffs.isEmpty()) {
            Monetization.tariffs.add(new Tariff("USD", 99, 1));
            Monetization.tariffs.add(new Tariff("USD", 499, 6));
            Monetization.tariffs.add(new Tariff("RUB", 3000, 1));
            Monetization.tariffs.add(new Tariff("RUB", 15000, 6));
        }
    }
}
