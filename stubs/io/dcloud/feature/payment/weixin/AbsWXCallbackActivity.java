/*
 * Stand-in for the DCloud engine's class of this name, which no registry serves. It reads WeChat's
 * reply through the WeChat OpenSDK and, as the engine that would wait for it is not here, hands the
 * reply on inside the app as a broadcast carrying its Bundle form (BaseResp.toBundle).
 */
package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class AbsWXCallbackActivity extends Activity implements IWXAPIEventHandler {
	/** Action of the broadcast that hands WeChat's reply on. */
	public static final String ACTION_RESP = "io.dcloud.feature.payment.weixin.RESP";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the SDK calls onResp only for an intent that came from WeChat
		WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Bundle reply = new Bundle();
		resp.toBundle(reply);
		sendBroadcast(new Intent(ACTION_RESP).setPackage(getPackageName()).putExtras(reply));
	}
}
