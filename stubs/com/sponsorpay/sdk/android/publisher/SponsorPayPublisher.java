// Stand-in for the ad SDK's publisher side: it keeps and logs its custom parameters.
package com.sponsorpay.sdk.android.publisher;

import android.util.Log;

import java.util.Map;

public class SponsorPayPublisher {
	public static Map<String, String> customParameters;

	public static void setCustomParameters(Map<String, String> parameters) {
		customParameters = parameters;
		Log.i("SponsorPayPublisher", "custom parameters: " + parameters);
	}
}
