// Stand-in for the billing library: it keeps each purchase in memory, unpaid, and reports it.
package net.wellevo.lib;

import android.app.Activity;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.wellevo.lib.exception.PurchaseException;

public class Monetization {
    static final List<Tariff> tariffs = new ArrayList<>();

    private final List<TransactionInfo> transactions = new ArrayList<>();
    private final Activity activity;
    private PurchaseListener listener;

    public Monetization(PurchaseListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    public Monetization(String publicKey, PurchaseListener listener, Activity activity) throws PurchaseException {
        this(listener, activity);
        checkKey(publicKey);
    }

    static void checkKey(String publicKey) throws PurchaseException {
        try {
            KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        } catch (Exception e) {
            throw new PurchaseException("not a Base64 RSA public key");
        }
    }

    public String googleInAppPay(String itemId, String packageName, String meta, Activity activity) throws PurchaseException {
        if (itemId == null || itemId.isEmpty()) {
            throw new PurchaseException("no item id");
        }
        TransactionInfo transaction = new TransactionInfo(UUID.randomUUID().toString(), itemId, meta);
        transactions.add(transaction);
        if (listener != null) {
            transaction.reported = true;
            listener.onPurchaseEventReceive(PaymentMethod.GOOGLE_IN_APP, transaction.state, meta, null);
        }
        return transaction.id;
    }

    public String googleAppInPay(String itemId, String meta) throws PurchaseException {
        return googleAppInPay(itemId, activity.getPackageName(), meta);
    }

    public String googleAppInPay(String itemId, String packageName, String meta) throws PurchaseException {
        return googleInAppPay(itemId, packageName, meta, activity);
    }

    public boolean hasTariffs() {
        return !tariffs.isEmpty();
    }

    public Tariff findNearestTariff(String currency, int price) {
        return findNearestTariffWithRate(currency, price, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public Tariff findNearestTariffWithRate(String currency, int price, int rateMin, int rateMax) {
        return tariffs.stream().filter(t -> t.currency.equals(currency) && t.rate >= rateMin && t.rate <= rateMax)
                .min(Comparator.comparingInt(t -> Math.abs(t.price - price))).orElse(null);
    }

    public Set<PaymentMethod> getAvailablePaymentMethods() {
        return Set.of(PaymentMethod.GOOGLE_IN_APP);
    }

    public boolean isPaymentMethodAvailable(PaymentMethod paymentMethod) {
        return getAvailablePaymentMethods().contains(paymentMethod);
    }

    private TransactionInfo find(String id, String meta) throws PurchaseException {
        for (TransactionInfo transaction : transactions) {
            if (transaction.id.equals(id) || meta != null && meta.equals(transaction.meta)) {
                return transaction;
            }
        }
        throw new PurchaseException("no such transaction");
    }

    public boolean checkTransaction(String transactionId) throws PurchaseException {
        return find(transactionId, null).state == PaymentState.PAID;
    }

    public boolean checkTransactionByMetaInfo(String meta) throws PurchaseException {
        return find(null, meta).state == PaymentState.PAID;
    }

    public boolean checkTransactionLocallyByMetaInfo(String meta) {
        try {
            return checkTransactionByMetaInfo(meta);
        } catch (PurchaseException e) {
            return false;
        }
    }

    public List<TransactionInfo> getAllTransactions() {
        return new ArrayList<>(transactions);
    }

    public List<TransactionInfo> getLostConfirmations() {
        return paid(true);
    }

    public List<TransactionInfo> getLostMoneyCharged() {
        return paid(false);
    }

    private List<TransactionInfo> paid(boolean reported) {
        return transactions.stream().filter(t -> t.state == PaymentState.PAID && t.reported == reported && !t.confirmed)
                .collect(Collectors.toList());
    }

    public boolean confirmTransaction(String meta) {
        for (TransactionInfo transaction : transactions) {
            if (transaction.state == PaymentState.PAID && !transaction.confirmed && meta != null && meta.equals(transaction.meta)) {
                transaction.confirmed = true;
                return true;
            }
        }
        return false;
    }

    public void unregisterListener(PurchaseListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }
}
