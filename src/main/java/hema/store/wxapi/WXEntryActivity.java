package hema.store.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXCallbackActivity;

/**
 * 微信回调接口规范类
 */
public class WXEntryActivity extends AbsWXCallbackActivity {
}
