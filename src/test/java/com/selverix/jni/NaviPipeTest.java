/*
 * Sends requests through NaviPipe.reqData as the phone link would, then waits for the reply
 * recorded under the same request id. It checks that the reply comes back with the kind asked for.
 * Each test uses its own request id, so a reply from one test cannot be mistaken for another's.
 */
package com.selverix.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selverix.navi.NaviTestBase;
import com.syritro.navi.stubs.ShadowNaviPipe;

import org.junit.Test;

/**
 * Requests from the phone as the link hands them to NaviPipe.reqData, each answered through
 * putResult by the library it is routed to.
 */
public class NaviPipeTest extends NaviTestBase {

	/**
	 * Polls up to 100 times, idling the main looper and sleeping 100 ms each round, which gives a
	 * reply about ten seconds to arrive.
	 */
	private ShadowNaviPipe.Sent ask(int reqId, int reqKind, int param1, String str1) throws Exception {
		NaviPipe.reqData(reqId, reqKind, param1, 0, 0, str1, "");
		for (int i = 0; i < 100 && ShadowNaviPipe.replyTo(reqId) == null; i++) {
			idle();
			Thread.sleep(100);
		}
		ShadowNaviPipe.Sent reply = ShadowNaviPipe.replyTo(reqId);
		// Fails with the request kind named when no reply came in time.
		assertNotNull("no reply to kind " + reqKind, reply);
		assertEquals(reqKind, reply.reqKind);
		return reply;
	}

	@Test
	public void newsChannels() throws Exception {
		// A length over 2 rules out an empty "[]" or "{}" reply.
		assertTrue(ask(1, NaviPipe.NIF_ROUTER_REQ_KIND_NEWS_GetNewsChannels, 0, "").json.length() > 2);
	}

	@Test
	public void weatherCities() throws Exception {
		assertTrue(ask(2, NaviPipe.NIF_ROUTER_REQ_KIND_WEATHER_GetCitys, 0, "").json.length() > 2);
	}

	@Test
	public void radioCategories() throws Exception {
		assertTrue(ask(3, NaviPipe.NIF_ROUTER_REQ_KIND_XM_GetCategoriesList, 0, "").json.length() > 2);
	}

	@Test
	public void musicNewSongs() throws Exception {
		assertTrue(ask(4, NaviPipe.NIF_ROUTER_REQ_KIND_Baidu_GetFreshMusicListAsync, 10, "").json.length() > 2);
	}

	@Test
	public void trafficPaySupport() throws Exception {
		// This check only requires a non-null json.
		assertNotNull(ask(5, NaviPipe.NIF_ROUTER_REQ_KIND_Tmcpay_GetSupport, 0, "{}").json);
	}
}
