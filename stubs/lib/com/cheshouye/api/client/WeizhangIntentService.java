/*
 * Stand-in for the violation-query service's SDK (cheshouye): the service the app starts with
 * its app id ("appId", int) and key ("appKey") to set the client up. No server is reached; it
 * hands the id and key to WeizhangClient.
 */
package com.cheshouye.api.client;

import android.app.IntentService;
import android.content.Intent;

public class WeizhangIntentService extends IntentService {

	public WeizhangIntentService() {
		super("WeizhangIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		WeizhangClient.init(intent.getIntExtra("appId", 0), intent.getStringExtra("appKey"));
	}
}
