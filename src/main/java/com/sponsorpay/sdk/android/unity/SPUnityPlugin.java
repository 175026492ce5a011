/*
 * Forwards a plugin version from Unity to both SponsorPay SDK sides. The outer method delegates to
 * a shared static instance, which builds one map tagging the framework as unity and gives that map
 * to both the publisher and the advertiser custom parameters.
 */
package com.sponsorpay.sdk.android.unity;

import com.sponsorpay.sdk.android.advertiser.SponsorPayAdvertiser;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.sponsorpay.sdk.android.utils.StringUtils;

import java.util.HashMap;

/**
 * Plugin support
 */
public class SPUnityPlugin {

	public static SPUnityPluginInstance INSTANCE = new SPUnityPluginInstance();

	public void setPluginVersion(String pluginVersion) {
		INSTANCE.setPluginVersion(pluginVersion);
	}

	static class SPUnityPluginInstance {
		public void setPluginVersion(String pluginVersion) {
			HashMap<String, String> pluginParameters = new HashMap<String, String>();

			pluginParameters.put("framework", "unity");
			// A null or empty version is sent as an empty string, so the plugin_version key is
			// always present.
			pluginParameters.put("plugin_version", StringUtils.notNullNorEmpty(pluginVersion) ? pluginVersion : "");

			SponsorPayPublisher.setCustomParameters(pluginParameters);
			SponsorPayAdvertiser.setCustomParameters(pluginParameters);
		}
	}
}
