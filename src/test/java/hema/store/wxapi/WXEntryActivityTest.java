/*
 * Checks that a WeChat reply, sent the way WeChat sends it, starts the entry the manifest resolves
 * it to, and that the entry hands the reply on unchanged as a broadcast and then closes. Each test
 * builds a reply, gets the start intent from WeChatReply.send and runs it through
 * WeChatReply.start, which collects what was broadcast into handedOn.
 */
package hema.store.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/** Starts each entry from the intent that WeChat sends, as the manifest declares it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WXEntryActivityTest {
	/**
	 * JUnit makes a new instance for each test method, so each test starts with an empty list.
	 */
	private final List<Bundle> handedOn = new ArrayList<>();

	@Test
	public void loginReplyIsHandedOnAndEntryCloses() throws Exception {
		SendAuth.Resp login = new SendAuth.Resp();
		login.errCode = -4;
		login.code = "0a1B2c";
		login.state = "login-42";
		// start idles the main looper, so the broadcast is already in handedOn when the assertions
		// run.
		Activity entry = WeChatReply.start(WeChatReply.send(login), handedOn);

		assertEquals(WXEntryActivity.class, entry.getClass());
		assertEquals(1, handedOn.size());
		// Reads the fields back out of the broadcast's Bundle, so a wrong key would show up as a
		// mismatch here.
		SendAuth.Resp reply = new SendAuth.Resp(handedOn.get(0));
		assertEquals(-4, reply.errCode);
		assertEquals("0a1B2c", reply.code);
		assertEquals("login-42", reply.state);
		assertTrue(entry.isFinishing());
	}

	@Test
	public void payResultIsHandedOnAndEntryCloses() throws Exception {
		PayResp pay = new PayResp();
		pay.errCode = -2;
		pay.prepayId = "wx1212";
		pay.extData = "order=7";
		Activity entry = WeChatReply.start(WeChatReply.send(pay), handedOn);

		// send targets pay replies at the pay entry, so this checks that the manifest routes them
		// there.
		assertEquals(WXPayEntryActivity.class, entry.getClass());
		assertEquals(1, handedOn.size());
		PayResp reply = new PayResp();
		reply.fromBundle(handedOn.get(0));
		assertEquals(-2, reply.errCode);
		assertEquals("wx1212", reply.prepayId);
		assertEquals("order=7", reply.extData);
		assertTrue(entry.isFinishing());
	}

	@Test
	public void intentNotFromWeChatHandsNothingOnAndEntryCloses() throws Exception {
		Intent noToken = WeChatReply.send(new SendAuth.Resp());
		noToken.removeExtra(ConstantsAPI.Token.WX_TOKEN_KEY);
		// The content is swapped after send built the intent, so it no longer matches what was
		// sent.
		Intent badChecksum = WeChatReply.send(new SendAuth.Resp()).putExtra("_mmessage_content", "forged");
		for (Intent intent : new Intent[] {noToken, badChecksum}) {
			// The entry calls finish whether or not the SDK accepts the intent.
			assertTrue(WeChatReply.start(intent, handedOn).isFinishing());
		}
		// Both rejected intents share one list, so zero means neither one handed anything on.
		assertEquals(0, handedOn.size());
	}
}
