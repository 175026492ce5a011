/*
 * Drives the Unity-facing billing plugin under Robolectric and checks both what its calls return
 * and what it sends to Unity, read back from the log UnityPlayer writes. Each test gets a fresh
 * activity and an initialized plugin first. Billing errors show up as PurchaseException messages
 * logged to Unity rather than thrown. Purchases never turn paid by themselves, so the paid helper
 * marks the newest one, and the checks on paid, reported and confirmed purchases build on it.
 */
package net.wellevo.lib.googleinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.unity3d.player.UnityPlayer;

import java.security.KeyPairGenerator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.wellevo.lib.PaymentState;
import net.wellevo.lib.TransactionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MonetizationPluginTest {
    private static final String PACKAGE = "com.cx.td.egame";
    private MonetizationPlugin plugin = MonetizationPlugin.GetInstance();

    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.Initialize("", 1);
    }

    private static List<String> toUnity() {
        return ShadowLog.getLogsForTag("UnityPlayer").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * True when the plugin forwarded a PurchaseException with this message to Unity's
     * MonetizationListener.LogMessage.
     */
    private static boolean logged(String exception) {
        return toUnity().contains("MonetizationListener.LogMessage: Logging: PurchaseException: " + exception);
    }

    private static List<String> metas(List<TransactionInfo> transactions) {
        return transactions.stream().map(transaction -> transaction.meta).collect(Collectors.toList());
    }

    /** The test alone makes a purchase paid: the billing stand-in never does. */
    private String paid(String meta) {
        String id = plugin.googleInAppPay("coins", PACKAGE, meta);
        List<TransactionInfo> all = plugin.getAllTransactions();
        // getAllTransactions hands out the same TransactionInfo objects in purchase order, so
        // setting the last one's state changes the plugin's own record; a copy would leave the
        // purchase unpaid.
        all.get(all.size() - 1).state = PaymentState.PAID;
        return id;
    }

    @Test
    public void initializeWithAKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        plugin = new MonetizationPlugin();
        // A real 1024-bit RSA public key, X.509-encoded and Base64 without line breaks, so the key
        // check passes.
        plugin.Initialize(Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP), 0);
        assertTrue(plugin.hasTariffs());
        assertFalse(plugin.googleInAppPay("coins", PACKAGE, "m").isEmpty());
    }

    @Test
    public void aBadKeyIsLoggedAndLaterCallsReturnDefaults() {
        plugin = new MonetizationPlugin();
        // A key that does not decode is logged, not thrown, and later calls answer with an empty
        // id and false.
        plugin.Initialize("bad", 0);
        assertTrue(logged("not a Base64 RSA public key"));
        assertEquals("", plugin.googleInAppPay("coins", PACKAGE, "m"));
        assertFalse(plugin.hasTariffs());
        plugin.unregisterListener();
        assertThrows(NullPointerException.class, plugin::getAllTransactions);
    }

    @Test
    public void aPurchaseEventReachesUnityAsFourBase64Fields() {
        plugin.googleInAppPay("coins", PACKAGE, "level;3");
        // Method, state, meta and an empty signature are each Base64-encoded, then joined by ";",
        // so the ";" inside "level;3" cannot split the fields.
        String fields = Stream.of("GOOGLE_IN_APP", "UNPAID", "level;3", "")
                .map(field -> Base64.encodeToString(field.getBytes(), Base64.DEFAULT)).collect(Collectors.joining(";"));
        assertEquals("MonetizationListener.onPurchaseEventReceive: " + fields, toUnity().get(0));
    }

    @Test
    public void payInAllThreeForms() {
        // Purchases are kept in call order whichever form made them, and the returned id is the
        // stored transaction's id.
        String id = plugin.googleInAppPay("a", PACKAGE, "1");
        plugin.googleAppInPay("b", "2");
        plugin.googleAppInPay("c", PACKAGE, "3");
        assertEquals(List.of("1", "2", "3"), metas(plugin.getAllTransactions()));
        assertEquals(id, plugin.getAllTransactions().get(0).id);
        assertEquals("", plugin.googleInAppPay("", PACKAGE, "4"));
        assertTrue(logged("no item id"));
    }

    @Test
    public void tariffs() {
        assertTrue(plugin.hasTariffs());
        // Worked from the price list MonetizationInitializer loads (USD 99 at rate 1, USD 499 at
        // rate 6): 400 is 301 from 99 but only 99 from 499, so 499 wins; rates 0..3 leave only 99,
        // and 7..9 leave nothing, so null.
        assertEquals(499, plugin.findNearestTariff("USD", 400).price);
        assertEquals(99, plugin.findNearestTariffWithRate("USD", 400, 0, 3).price);
        assertNull(plugin.findNearestTariffWithRate("USD", 400, 7, 9));
    }

    @Test
    public void paymentMethods() {
        assertTrue(plugin.isPaymentMethodAvailable("GOOGLE_IN_APP"));
        // Each method name is followed by ";", even when it is the only one; an unknown name
        // throws instead of answering false.
        assertEquals("GOOGLE_IN_APP;", plugin.getAvailablePaymentMethods());
        assertThrows(IllegalArgumentException.class, () -> plugin.isPaymentMethodAvailable("CASH"));
    }

    @Test
    public void transactionChecks() {
        String id = plugin.googleInAppPay("coins", PACKAGE, "unpaid");
        assertFalse(plugin.checkTransaction(id) || plugin.checkTransactionByMetaInfo("unpaid") || plugin.checkTransactionLocallyByMetaInfo("unpaid"));
        id = paid("paid");
        assertTrue(plugin.checkTransaction(id) && plugin.checkTransactionByMetaInfo("paid") && plugin.checkTransactionLocallyByMetaInfo("paid"));
        // || runs the second call only because the first returns false; the logged message then
        // comes from at least one lookup of the unknown transaction.
        assertFalse(plugin.checkTransaction("unknown") || plugin.checkTransactionLocallyByMetaInfo("unknown"));
        assertTrue(logged("no such transaction"));
    }

    @Test
    public void transactionLists() {
        plugin.googleInAppPay("coins", PACKAGE, "unpaid");
        paid("reported");
        plugin.unregisterListener();
        paid("unreported");
        // Paid, unconfirmed purchases split by whether the listener heard them: "reported" was
        // made before unregisterListener and "unreported" after; the unpaid purchase is in neither
        // list.
        assertEquals(List.of("reported"), metas(plugin.getLostConfirmations()));
        assertEquals(List.of("unreported"), metas(plugin.getLostMoneyCharged()));
    }

    @Test
    public void confirmTransaction() {
        plugin.googleInAppPay("coins", PACKAGE, "unpaid");
        paid("paid");
        // Confirmation goes by meta and needs a paid purchase not yet confirmed, so the second try
        // on "paid" fails.
        assertFalse(plugin.confirmTransaction("unpaid"));
        assertTrue(plugin.confirmTransaction("paid"));
        assertFalse(plugin.confirmTransaction("paid"));
    }

    @Test
    public void unregisterListenerStopsPurchaseEvents() {
        plugin.unregisterListener();
        plugin.googleInAppPay("coins", PACKAGE, "m");
        assertTrue(toUnity().stream().noneMatch(message -> message.contains("onPurchaseEventReceive")));
    }
}
