/*
 * Bridges a Unity game to the Monetization purchase library through one lazily created shared
 * object. Initialize must run first: it builds a MonetizationInitializer and then the Monetization
 * object, registering this class as the purchase listener. Most later calls forward to that object
 * inside try blocks that log failures through the private Log helper and return a default (empty
 * string, null or false) instead of throwing. Purchase events come back through
 * onPurchaseEventReceive, which Base64-encodes each field and sends one semicolon-joined message
 * to the Unity object MonetizationListener.
 */
package net.wellevo.lib.googleinapp;

import android.util.Base64;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Set;

import net.wellevo.lib.Monetization;
import net.wellevo.lib.MonetizationInitializer;
import net.wellevo.lib.PaymentMethod;
import net.wellevo.lib.PaymentState;
import net.wellevo.lib.PurchaseListener;
import net.wellevo.lib.Tariff;
import net.wellevo.lib.TransactionInfo;
import net.wellevo.lib.exception.PurchaseException;

public class MonetizationPlugin implements PurchaseListener {
    /**
     * Created on the first GetInstance call and reused by every later call.
     */
    private static MonetizationPlugin instance;

    public static MonetizationPlugin GetInstance() {
        if (instance == null) {
            instance = new MonetizationPlugin();
        }
        return instance;
    }

    /**
     * Stays null until Initialize manages to construct it; the methods that read it without a try
     * block throw if it is still null.
     */
    private Monetization monetization;
    /**
     * Set by Initialize; it only gates the logcat lines in the transaction-list, confirm and
     * unregister methods.
     */
    private boolean verboseLogEnabled;

    /**
     * The flag arrives as an int, so any nonzero value turns verbose logging on (1 gives true, 0
     * gives false). The two steps run in order, each in its own try, so a failure in the
     * initializer is only logged and the Monetization object is still attempted.
     */
    public void Initialize(String publicKey, int verboseLogEnabled) {
        this.verboseLogEnabled = verboseLogEnabled != 0;

        try {
            // A null or empty key selects the constructors that take no key; the same test is
            // repeated for the second step.
            if (publicKey == null || publicKey.equals("")) {
                new MonetizationInitializer(UnityPlayer.currentActivity.getApplicationContext());
            } else {
                new MonetizationInitializer(publicKey, UnityPlayer.currentActivity.getApplicationContext());
            }
        } catch (PurchaseException e) {
            Log("PurchaseException: " + e.getMessage());
        } catch (Exception e) {
            Log(e.getMessage());
        }

        try {
            if (publicKey == null || publicKey.equals("")) {
                monetization = new Monetization(this, UnityPlayer.currentActivity);
            } else {
                monetization = new Monetization(publicKey, this, UnityPlayer.currentActivity);
            }
        } catch (PurchaseException e) {
            Log("PurchaseException: " + e.getMessage());
        } catch (Exception e) {
            Log(e.getMessage());
        }
    }

    @Override
    public void onPurchaseEventReceive(PaymentMethod paymentMethod, PaymentState status, String data, String signature) {
        // Null data and signature become empty strings so the message always has four fields.
        if (data == null) {
            data = "";
        }
        if (signature == null) {
            signature = "";
        }
        String message;
        // Each field is turned into bytes with the platform default charset, Base64-encoded and
        // joined by ';'. Base64 output never contains ';', so Unity can split on it. With
        // Base64.DEFAULT each encoded part also ends with a line break.
        message = Base64.encodeToString(paymentMethod.toString().getBytes(), Base64.DEFAULT) + ";";
        message += Base64.encodeToString(status.toString().getBytes(), Base64.DEFAULT) + ";";
        message += Base64.encodeToString(data.getBytes(), Base64.DEFAULT) + ";";
        message += Base64.encodeToString(signature.getBytes(), Base64.DEFAULT);
        UnityPlayer.UnitySendMessage("MonetizationListener", "onPurchaseEventReceive", message);
    }

    /**
     * Returns the library's answer, or an empty string if the call throws, including when
     * Initialize did not create monetization.
     */
    public String googleInAppPay(String itemId, String packageName, String meta) {
        String answer = "";
        try {
            answer = monetization.googleInAppPay(itemId, packageName, meta, UnityPlayer.currentActivity);
        } catch (PurchaseException e) {
            Log("PurchaseException: " + e.getMessage());
        } catch (Exception e) {
            Log(e.getMessage());
        }
        return answer;
    }

    /**
     * Deprecated form without a package name, with the same empty-string fallback.
     */
    @Deprecated
    public String googleAppInPay(String itemId, String meta) {
        String answer = "";
        try {
            answer = monetization.googleAppInPay(itemId, meta);
        } catch (PurchaseException e) {
            Log("PurchaseException: " + e.getMessage());
        } catch (Exception e) {
            Log(e.getMessage());
        }
        return answer;
    }

    @Deprecated
    public String googleAppInPay(String itemId, String packageName, String meta) {
        String answer = "";
        try {
            answer = monetization.googleAppInPay(itemId, packageName, meta);
        } catch (PurchaseException e) {
            Log("PurchaseException: " + e.getMessage());
        } catch (Exception e) {
            Log(e.getMessage());
        }
        return answer;
    }

    /**
     * Returns null if the lookup throws.
     */
    public Tariff findNearestTariff(String currency, int price) {
        Tariff tariff = null;
        try {
            tariff = monetization.findNearestTariff(currency, price);
        } catch (Exception e) {
            Log(e.getMessage());
        }
        return tariff;
    }

    public Tariff findNearestTariffWithRate(String currency, int price, int rateMin, int rateMax) {
        Tariff tariff = null;
        try {
            tariff = monetization.findNearestTariffWithRate(currency, price, rateMin, rateMax);
        } catch (Exception e) {
            Log(e.getMessage());
        }
        return tariff;
    }

    public boolean hasTariffs() {
        boolean result = false;
        try {
            result = monetization.hasTariffs();
        } catch (Exception e) {
            Log(e.getMessage());
        }
        return result;
    }

    /**
     * valueOf runs outside the try, so a name that matches no PaymentMethod constant throws
     * IllegalArgumentException to the caller instead of returning false.
     */
    public boolean isPaymentMethodAvailable(String paymentMethod) {
        boolean result = false;
        PaymentMethod pm = PaymentMethod.valueOf(paymentMethod);
        try {
            result = monetization.isPaymentMethodAvailable(pm);
        } catch (Exception e) {
            Log(e.getMessage());
        }
        return result;
    }

    /**
     * Each method name is followed by ';'. For example, a set of two methods A and B gives "A;B;",
     * in the set's iteration order. An empty set gives "", and so does a failed call.
     */
    public String getAvailablePaymentMethods() {
        Set<PaymentMethod> result;
        try {
            result = monetization.getAvailablePaymentMethods();
        } catch (Exception e) {
            Log(e.getMessage());
            return "";
        }
        String txt = "";
        for (PaymentMethod pm:result) {
            txt +=pm.toString()+ ";";
        }
        return txt;
    }

    public boolean checkTransactionLocallyByMetaInfo(String metaInfo) {
        boolean result = false;
        try {
            result = monetization.checkTransactionLocallyByMetaInfo(metaInfo);
        } catch (Exception e) {
            Log(e.getMessage());
        }
        return result;
    }

    /**
     * Any exception is logged and reported as false, so the caller cannot tell a failure from a
     * negative check.
     */
    public boolean checkTransaction(String transactionId) {
        boolean answer = false;
        try {
            answer = monetization.checkTransaction(transactionId);
        } catch (PurchaseException e) {
            Log("PurchaseException: " + e.getMessage());
        } catch (Exception e) {
            Log(e.getMessage());
        }
        return answer;
    }

    public boolean checkTransactionByMetaInfo(String meta) {
        boolean answer = false;
        try {
            answer = monetization.checkTransactionByMetaInfo(meta);
        } catch (PurchaseException e) {
            Log("PurchaseException: " + e.getMessage());
        } catch (Exception e) {
            Log(e.getMessage());
        }
        return answer;
    }

    /**
     * There is no try block here, so exceptions from the library, or a null monetization, reach
     * the caller. The count is logged only when verbose logging is on.
     */
    public List<TransactionInfo> getAllTransactions() {
        List<TransactionInfo> res = monetization.getAllTransactions();

        if (verboseLogEnabled)
            Log.i("MONETIZATION:UNITY", "getAllTransactions count: " + res.size());

        return res;
    }

    public List<TransactionInfo> getLostConfirmations() {
        List<TransactionInfo> res = monetization.getLostConfirmations();

        if (verboseLogEnabled)
            Log.i("MONETIZATION:UNITY", "getLostConfirmations count: " + res.size());

        return res;
    }

    public List<TransactionInfo> getLostMoneyCharged() {
        List<TransactionInfo> res = monetization.getLostMoneyCharged();

        if (verboseLogEnabled)
            Log.i("MONETIZATION:UNITY", "getLostMoneyCharged count: " + res.size());

        return res;
    }

    /**
     * The primitive result is boxed to Boolean on return. As in the list methods, exceptions are
     * not caught.
     */
    public Boolean confirmTransaction(String metaInfo) {
        boolean res =  monetization.confirmTransaction(metaInfo);

        if (verboseLogEnabled)
            Log.i("MONETIZATION:UNITY", "Confirm transaction: " + res);

        return res;
    }

    /**
     * Does nothing if Initialize never created monetization; otherwise it detaches this object as
     * the library's listener.
     */
    public void unregisterListener() {
        if (monetization != null) {
            if (verboseLogEnabled)
                Log.i("MONETIZATION:UNITY", "Unregistering listener");

            monetization.unregisterListener(this);
        }
    }



    /**
     * Drops null messages, which e.getMessage() can return. Otherwise it sends the text with a
     * "Logging: " prefix to the Unity LogMessage handler and writes it to logcat under tag UNITY.
     * Inside this class, Log(...) calls this method while Log.i calls android.util.Log.
     */
    private static void Log(String message) {
        if (message == null) {
            return;
        }
        UnityPlayer.UnitySendMessage("MonetizationListener", "LogMessage", "Logging: " + message);
        Log.i("UNITY", message);
    }
}
