/*
 * Checks how MainActivity's WebViewClient routes a main-frame link. Pages of the site stay in the
 * WebView and return false. Phone, SMS, mail, payment and other outside links return true and
 * start an activity whose action and data each test checks. Each test calls
 * shouldOverrideUrlLoading directly with a proxied request.
 */
package com.solrenor.sky72;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The WebViewClient's shouldOverrideUrlLoading, as the WebView calls it for a link. */
public class LinkTest extends AppTestBase {

	MainActivity activity;

	@Before
	public void startApp() {
		activity = start();
		// Removing the intent that start() left queued makes each later nextStarted() return only
		// what the link under test started.
		shadowOf(app).getNextStartedActivity();
	}

	boolean open(String url) {
		// True means the client handled the link itself; false lets the WebView load it.
		return web(activity).getWebViewClient().shouldOverrideUrlLoading(activity.mWvBrowser, request(url, true));
	}

	@Test
	public void ordinaryPageStaysAndPhoneLinkDials() {
		assertFalse(open("https://m.golfresort.example/notice/notice_list.jsp"));
		assertNull(nextStarted());

		assertTrue(open("tel:0321234567"));
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0321234567", dial.getDataString());
	}

	@Test
	public void outsideLinksOpenTheirApps() {
		// Each pair is the link opened and the expected data of the ACTION_VIEW intent. Some links
		// are rewritten: the apk link becomes a market details link, and the kb-acp link gets its
		// scheme appended.
		String[][] cases = {
				{ "https://m.golfresort.example/pay.jsp?APP=Y", "https://m.golfresort.example/pay.jsp?APP=Y" },
				{ "http://m.vguard.co.kr/card/vguard_webstandard.apk", "market://details?id=kr.co.shiftworks.vguardweb" },
				{ "http://goto.example/anything", "http://goto.kakao.com/@golfresort" },
				{ "https://media.example/stream/live.m3u8", "https://media.example/stream/live.m3u8" },
				{ "hanaansim://card?x=1", "hanaansim://card?x=1" },
				{ "kb-acp://pay?srCode=77", "kb-acp://pay?srCode=77&kb-acp://" },
		};
		for (String[] c : cases) {
			assertTrue(c[0], open(c[0]));
			Intent view = nextStarted();
			assertEquals(c[0], Intent.ACTION_VIEW, view.getAction());
			assertEquals(c[0], c[1], view.getDataString());
		}
	}

	@Test
	public void smsAndMailLinksCarryTheirText() {
		// The text after ?body= is expected in the sms_body extra; for mailto, the address and
		// subject are expected as email extras.
		assertTrue(open("sms:01012345678?body=Tee time 7:30"));
		Intent sms = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("Tee time 7:30", sms.getStringExtra("sms_body"));

		assertTrue(open("mailto:desk@golfresort.example?subject=Booking&body=id#12"));
		Intent mail = nextStarted();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "desk@golfresort.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Booking", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void ispLinkFallsBackToDownloadPageWithoutApp() {
		String download = "http://mobile.vpay.co.kr/jsp/MISP/andown.jsp";
		installAppFor(new Intent(Intent.ACTION_VIEW, Uri.parse(download)));
		// checkActivities(true) makes starting an intent that no installed app answers throw, so
		// only the installed download page can open.
		shadowOf(app).checkActivities(true);

		assertTrue(open("ispmobile://TID=123"));

		assertEquals(download, nextStarted().getDataString());
	}

	@Test
	public void intentLinkWithoutAppOpensMarketSearch() {
		// With no app for the named package, the expected fallback is a market search by that
		// package name. A link carrying neither scheme nor package is left to the WebView.
		assertTrue(open("intent://pay?x=1#Intent;scheme=cardpay;package=com.example.card;end"));

		assertEquals("market://search?q=pname:com.example.card", nextStarted().getDataString());

		assertFalse(open("intent://pay#Intent;x.y=1;end"));
	}

	@Test
	public void unionPayLinkStartsPaymentWithItsTn() {
		assertTrue(open("app://upmp?m_cert_no=1&cno=2&tn=201904220001"));

		// The payment start is seen only through two log lines under this tag, the first carrying
		// the tn value.
		assertTrue(ShadowLog.getLogsForTag("UPPayAssistEx").get(0).msg.contains("tn=201904220001"));
		assertEquals(2, ShadowLog.getLogsForTag("UPPayAssistEx").size());
	}
}
