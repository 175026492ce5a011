// The start: does Unity's part, as the game's scripts do, and prints what Unity receives.
package com.cx.td.egame;

import android.app.Activity;

import com.sponsorpay.sdk.android.unity.SPUnityPlugin;
import com.unity3d.player.UnityPlayer;

import net.wellevo.lib.googleinapp.MonetizationPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void play() {
        // setup() takes the activity through create, start and resume; it goes into
        // UnityPlayer.currentActivity before any plugin call, the same order
        // MonetizationPluginTest's setUp keeps.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        System.out.println(activity.getString(R.string.app_name) + " (" + activity.getPackageName() + ")");
        // From here on every android.util.Log line prints to standard output, including the
        // SponsorPay parameter lines and each message UnityPlayer logs for Unity.
        ShadowLog.stream = System.out;
        new SPUnityPlugin().setPluginVersion(System.getProperty("pluginVersion", "1.0"));

        MonetizationPlugin plugin = MonetizationPlugin.GetInstance();
        plugin.Initialize(System.getProperty("publicKey", ""), 1);
        // One meta serves both the purchase and the paid check, so the check finds this purchase;
        // since it is left unpaid, it prints false, as transactionChecks expects.
        String meta = System.getProperty("meta", "order-1");
        System.out.println("pay: " + plugin.googleInAppPay(System.getProperty("item", "coins"), activity.getPackageName(), meta));
        System.out.println("methods: " + plugin.getAvailablePaymentMethods());
        System.out.println("paid: " + plugin.checkTransactionByMetaInfo(meta));
        plugin.getAllTransactions();
    }
}
