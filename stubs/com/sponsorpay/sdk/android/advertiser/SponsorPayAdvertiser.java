// Stand-in for the ad SDK's advertiser side: it keeps and logs its custom parameters.
package com.sponsorpay.sdk.android.advertiser;

import android.util.Log;

import java.util.Map;

public class SponsorPayAdvertiser {
	public static Map<String, String> customParameters;

	public static void setCustomParameters(Map<String, String> parameters) {
		customParameters = parameters;
		Log.i("SponsorPayAdvertiser", "custom parameters: " + parameters);
	}
}
