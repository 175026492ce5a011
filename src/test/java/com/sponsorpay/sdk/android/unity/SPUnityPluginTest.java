/*
 * Checks that setPluginVersion gives the publisher and advertiser sides the same custom
 * parameters, framework "unity" plus the version, and that a null version goes out as an empty
 * string.
 */
package com.sponsorpay.sdk.android.unity;

import static org.junit.Assert.assertEquals;

import com.sponsorpay.sdk.android.advertiser.SponsorPayAdvertiser;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SPUnityPluginTest {
	@Test
	public void versionReachesBothSidesAndNullIsSentEmpty() {
		new SPUnityPlugin().setPluginVersion("2.1");
		assertEquals(Map.of("framework", "unity", "plugin_version", "2.1"), SponsorPayPublisher.customParameters);
		// A fresh instance still replaces both static maps left by the first call.
		new SPUnityPlugin().setPluginVersion(null);
		assertEquals(Map.of("framework", "unity", "plugin_version", ""), SponsorPayAdvertiser.customParameters);
		assertEquals(SponsorPayAdvertiser.customParameters, SponsorPayPublisher.customParameters);
	}
}
