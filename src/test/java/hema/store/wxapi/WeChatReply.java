package hema.store.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import io.dcloud.feature.payment.weixin.AbsWXCallbackActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/**
 * Plays WeChat's part, hosted by Robolectric: builds a reply from the command line, sends it to the
 * app as WeChat does, starts the entry from the intent that this produces and prints what it handed on.
 * Arguments: login ERRCODE CODE STATE | share ERRCODE | pay ERRCODE PREPAYID EXTDATA
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WeChatReply {

	public static void main(String[] args) {
		// JUnitCore creates the test itself and passes it no arguments, so they travel through a
		// system property; running under JUnit lets Robolectric supply the Android environment.
		System.setProperty("wechat.reply", String.join(" ", args));
		Result result = JUnitCore.runClasses(WeChatReply.class);
		result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
		// The exit status is 0 only when the reply test passed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void reply() throws Exception {
		// Fields are split on single spaces, so a code, state or extData containing a space shifts
		// the later fields. With no arguments a[0] is empty and the usage message is thrown.
		String[] a = System.getProperty("wechat.reply", "").split(" ");
		BaseResp resp;
		if (a[0].equals("login")) {
			SendAuth.Resp login = new SendAuth.Resp();
			login.code = a[2];
			login.state = a[3];
			resp = login;
		} else if (a[0].equals("pay")) {
			PayResp pay = new PayResp();
			pay.prepayId = a[2];
			pay.extData = a[3];
			resp = pay;
		} else if (a[0].equals("share")) {
			resp = new SendMessageToWX.Resp();
		} else {
			throw new IllegalArgumentException("login ERRCODE CODE STATE | share ERRCODE | pay ERRCODE PREPAYID EXTDATA");
		}
		// A non-numeric ERRCODE throws NumberFormatException before anything is sent.
		resp.errCode = Integer.parseInt(a[1]);
		List<Bundle> handedOn = new ArrayList<>();
		Activity entry = start(send(resp), handedOn);
		System.out.println(entry.getClass().getName() + " handed on " + handedOn.size() + " reply:");
		for (Bundle reply : handedOn) {
			// Sorting the keys keeps the printout in the same order on every run.
			for (String key : new TreeSet<>(reply.keySet())) {
				System.out.println("  " + key + " = " + reply.get(key));
			}
		}
		System.out.println("finishing: " + entry.isFinishing());
	}

	/** Sends resp to the app's entry the way WeChat does and returns the intent that starts it. */
	static Intent send(BaseResp resp) {
		Application app = RuntimeEnvironment.getApplication();
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		// Only a PayResp goes to the pay entry; every other reply goes to WXEntryActivity.
		args.targetClassName = args.targetPkgName
				+ (resp instanceof PayResp ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity");
		args.content = "weixin://sendresp";
		args.bundle = new Bundle();
		resp.toBundle(args.bundle);
		// The token marks the bundle as a message from WeChat, so removing it produces an intent
		// that does not come from WeChat.
		args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
		MMessageActV2.send(app, args);
		// Robolectric records the started activity instead of launching it, so the intent can be
		// replayed by start.
		return shadowOf(app).getNextStartedActivity();
	}

	/** Starts the entry that the manifest resolves intent to, collecting the replies it hands on. */
	static Activity start(Intent intent, List<Bundle> handedOn) throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent reply) {
				handedOn.add(reply.getExtras());
			}
		}, new IntentFilter(AbsWXCallbackActivity.ACTION_RESP));
		// Resolving through the package manager, rather than using the intent's class name, checks
		// that the manifest declares the entry.
		String entry = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		Activity activity = Robolectric.buildActivity(Class.forName(entry).asSubclass(Activity.class), intent)
				.setup().get();
		// Broadcasts are delivered on the main looper, so handedOn is filled only after the looper
		// has been idled.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}
}
