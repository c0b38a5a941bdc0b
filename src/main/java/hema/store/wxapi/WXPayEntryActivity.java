/*
 * Payment-callback activity whose behaviour comes entirely from its inherited parent class.
 */
package hema.store.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

/**
 * The body is empty, so it overrides nothing.
 */
public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
