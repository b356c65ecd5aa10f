/*
 * Exercises the backend through CposWebService as the app calls it, after a BackendTest signIn.
 * Later calls read WebServiceUtil.token, which a fresh login replaces. Failing calls are checked
 * by the message of the exception they raise.
 */
package com.welbebex.fscharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welbebex.fscharge.entity.TransactionRec;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

/** The backend stand-in, through the app's own calls (CposWebService). */
public class WebServiceTest extends BackendTest {
	private final CposWebService ws = new CposWebService();

	/**
	 * Returns the message of the exception the call throws. If the call returns normally, fail()
	 * ends the test, so the null return is never reached.
	 */
	private static String error(Callable<?> call) {
		try {
			call.call();
		} catch (Exception e) {
			return e.getMessage();
		}
		fail("the call did not fail");
		return null;
	}

	@Test
	public void loginWithAWrongPasswordRaisesTheServersErrorText() throws Exception {
		signIn("13800000001", "123456");
		assertEquals("密码错误", error(() -> ws.loginApp("13800000001", "654321", "dev", "5.1.4", "xg")));
	}

	@Test
	public void callsWithAStaleTokenRaise401() throws Exception {
		signIn("13800000001", "123456");
		String stale = WebServiceUtil.token;
		// Logging in again replaces WebServiceUtil.token, so the token saved above no longer
		// matches.
		ws.loginApp("13800000001", "123456", "dev", "5.1.4", "xg");
		assertEquals("401", error(() -> ws.getChgRec("13800000001", stale, "1")));
		assertEquals("401", error(() -> ws.getChargeMonitorList("13800000001", "1", stale)));
		assertEquals("401", error(() -> ws.getChargPayOrderInfo("13800000001", "C1", stale)));
	}

	@Test
	public void aPagedListGivesPageSizeItemsThenTheRest() throws Exception {
		signIn("13800000001", "123456");
		// This adds pageSize + 2 paid orders. If pageSize were 10, the twelve records would split
		// into 10 on page 1 and 2 on page 2.
		for (int i = 0; i < WebServiceUtil.pageSize + 2; i++) {
			ws.addAliPay("13800000001", "13800000001", "1", "10", WebServiceUtil.token);
			backend.markPaid(backend.lastOrderNo());
		}
		List<TransactionRec> first = ws.getChgRec("13800000001", WebServiceUtil.token, "1");
		List<TransactionRec> second = ws.getChgRec("13800000001", WebServiceUtil.token, "2");
		assertEquals(WebServiceUtil.pageSize, first.size());
		assertEquals(2, second.size());
	}
}
