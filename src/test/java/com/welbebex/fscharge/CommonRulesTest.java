/*
 * Robolectric tests that drive real screens against the test backend to check behaviour several
 * screens share. They cover a login replaced on another device, which sends the user to
 * LoginActivity and empties WebServiceUtil.token, and a server message shown as a toast. They also
 * cover Find rows that open login without a session, and the community list growing by one page on
 * load-more.
 */
package com.welbebex.fscharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.welbebex.fscharge.bbs.BbsActivity;
import com.welbebex.fscharge.bbs.view.XListView;
import com.welbebex.fscharge.my.ChargeNowActivity;
import com.welbebex.fscharge.my.LoginActivity;
import com.welbebex.fscharge.my.PeccancyActivity;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The program's own helpers, as the screens that use them expect. */
public class CommonRulesTest extends BackendTest {

	@Test
	public void anExpiredLoginIsClearedAndLoginOpens() throws Exception {
		signIn("13800000001", "123456");
		// Signing the same account in again with other client values makes the token the app holds
		// stale, so ChargeNowActivity's next backend call meets the expired login.
		new CposWebService().loginApp("13800000001", "123456", "other", "5.1.4", "xg");
		ChargeNowActivity now = launch(ChargeNowActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChargeNowActivity.class));
		// LoginActivity is started only after the backend answers, so the test waits for the
		// started intent before checking it.
		waitFor(() -> shadowOf(now).peekNextStartedActivity() != null);
		next(now, LoginActivity.class);
		assertEquals("登录已失效，请重新登录", toast());
		assertEquals("", WebServiceUtil.token);
	}

	@Test
	public void anotherServerMessageIsShown() throws Exception {
		signIn("13800000001", "123456");
		PeccancyActivity p = launch(PeccancyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PeccancyActivity.class));
		((EditText) p.findViewById(R.id.my_peccancy_carcode_edit_text)).setText("A12345");
		click(p, R.id.my_peccancy_search_button);
		// Only a plate is filled in, so the search comes back with this message, which arrives
		// asynchronously as a toast.
		waitFor(() -> "请输入车架号后6位".equals(toast()));
	}

	@Test
	public void findRowsNeedALoginAndOpenLoginWithoutOne() {
		Activity find = openTab(4);
		click(find, R.id.find_sqjz_linear);
		next(find, LoginActivity.class);
		click(find, R.id.find_wzcx_linear);
		next(find, LoginActivity.class);
	}

	@Test
	public void theCommunityFeedShowsAPageThenTheNextOnLoadMore() throws Exception {
		signIn("13800000001", "123456");
		CposWebService ws = new CposWebService();
		// Posts exactly one page, each one second later on the backend clock, so they sort by
		// time.
		for (int i = 0; i < WebServiceUtil.pageSize; i++) {
			backend.advance(1000);
			ws.publishCommunityComments(WebServiceUtil.phone, "normal", "帖子" + i, null, null, null, WebServiceUtil.token);
		}
		BbsActivity bbs = (BbsActivity) openTab(3);
		XListView list = bbs.findViewById(R.id.bbs_xListView);
		waitFor(() -> posts(list) == WebServiceUtil.pageSize);
		// The load-more footer is the last item of the wrapping adapter; the next page adds the
		// two seeded posts, giving pageSize + 2 rows.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitFor(() -> posts(list) == WebServiceUtil.pageSize + 2);
	}

	/**
	 * Counts only the wrapped adapter's rows, leaving out the list's header and footer views.
	 */
	private static int posts(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}
}
