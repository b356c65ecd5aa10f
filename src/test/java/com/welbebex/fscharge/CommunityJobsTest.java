/*
 * Robolectric tests for the community tab against the test backend. They cover paging the feed by
 * a time cursor and refreshing on pull, publishing posts and station reviews with photos, likes,
 * comments and replies, and opening a post's station and its photos. Posts are seeded through
 * CposWebService with the backend clock moved on a second each time, and all() reads back what the
 * backend stores so the tests can check what the screens sent. The row helpers rebuild list rows
 * from the adapter on every call, so each check sees the adapter's current data.
 */
package com.welbebex.fscharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welbebex.fscharge.bbs.Article;
import com.welbebex.fscharge.bbs.BbsActivity;
import com.welbebex.fscharge.bbs.MyListAdapter;
import com.welbebex.fscharge.bbs.PublishActivity;
import com.welbebex.fscharge.bbs.StationPublishActivity;
import com.welbebex.fscharge.bbs.view.StarBar;
import com.welbebex.fscharge.entity.Overlay;
import com.welbebex.fscharge.entity.StationPics;
import com.welbebex.fscharge.map.GridViewImagesActivity;
import com.welbebex.fscharge.map.StationInfoActivity;
import com.welbebex.fscharge.my.LoginActivity;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Community (B1–B6): the Bbs tab's feed, publishing, station reviews, likes, comments, station and photos. */
public class CommunityJobsTest extends BackendTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final CposWebService ws = new CposWebService();

	@Before
	public void cosIntoTempFolder() throws Exception {
		// Each test gets a fresh folder for uploaded photos, so files written there can be counted
		// on disk; the @After clears the property again so it does not carry into other tests.
		System.setProperty("cos.dir", tmp.newFolder("cos").getPath());
	}

	@After
	public void cosBack() {
		System.clearProperty("cos.dir");
	}

	// ---------- B1 ----------

	@Test
	public void feedPagesByTimeCursorAndRefreshesOnPull() throws Exception {
		signIn("13800000001", "abc123");
		for (int i = 1; i <= 11; i++)
			post("帖子" + i);// 2 seeded + 11, one second apart
		// With 13 posts the first page holds ten, newest first, so 帖子11 comes first and 帖子1 and
		// the two seeded posts wait for the next page.
		BbsActivity bbs = feed(10);
		assertEquals("帖子11", adapter(bbs).getItem(0).getContent());
		waitFor(() -> list(bbs).getChildCount() > 2 && list(bbs).getChildAt(1).getHeight() > 0);// the rows show on the screen
		// The next page starts after the time of the last loaded post and brings the remaining
		// three, so the oldest seeded post ends up at index 12.
		footer(bbs).performClick();// 查看更多
		waitFor(() -> adapter(bbs).getCount() == 13);
		assertEquals("欢迎来到充电社区，分享您的充电体验吧！", adapter(bbs).getItem(12).getContent());
		post("新帖");
		// A pull refresh drops the loaded pages and fetches the first page again, so the count
		// falls back to ten with the new post on top.
		pull(bbs);
		waitFor(() -> adapter(bbs).getCount() == 10 && "新帖".equals(adapter(bbs).getItem(0).getContent()));
	}

	@Test
	public void pagingCursorPastTheLastPostAddsNothing() {
		BbsActivity bbs = feed(2);
		// The cursor is past the oldest post, so the request adds nothing and the footer returns
		// to its idle label.
		footer(bbs).performClick();
		waitFor(() -> text(footer(bbs), "查看更多"));
		assertEquals(2, adapter(bbs).getCount());
	}

	@Test
	public void refreshWithASignInReplacedElsewhereAsksLoginAgain() throws Exception {
		signIn("13800000001", "abc123");
		BbsActivity bbs = feed(2);
		// Signing the same account in from another device makes the held token stale; the pull
		// refresh then meets the expired login.
		ws.loginApp("13800000001", "abc123", "another-phone", "5.1.4", null);
		pull(bbs);
		waitFor(() -> shadowOf(bbs).peekNextStartedActivity() != null);
		next(bbs, LoginActivity.class);
		assertEquals("登录已失效，请重新登录", toast());
	}

	// ---------- B2 ----------

	@Test
	public void publishAPostWithPhotos() throws Exception {
		signIn("13800000001", "abc123");
		BbsActivity bbs = feed(2);
		click(bbs, R.id.bbs_xj_image_view);
		PublishActivity publish = next(bbs, PublishActivity.class);
		pickPhotos(publish, photo("a.jpg"), photo("b.jpg"));
		((EditText) publish.findViewById(R.id.editText1)).setText("今天充电很快");
		click(publish, R.id.bbs_publish_send_text_view);
		waitFor(publish::isFinishing);
		// Robolectric does not deliver the finished screen's result, so it is handed to
		// BbsActivity here, after which the feed shows the new post.
		shadowOf(bbs).receiveResult(publish.getIntent(), shadowOf(publish).getResultCode(), null);
		waitFor(() -> adapter(bbs).getCount() == 3);
		Article a = adapter(bbs).getItem(0);
		assertEquals("今天充电很快", a.getContent());
		assertEquals(2, a.getUrls().length);
		// Photo URLs point at the backend's cos/Community/ path and start with the poster's phone
		// and an underscore.
		assertTrue(a.getUrls()[0].startsWith(backend.url() + "cos/Community/13800000001_"));
		// Both uploads are on disk under cpos/Community inside the folder named by cos.dir.
		assertEquals(2, new File(System.getProperty("cos.dir"), "cpos/Community").list().length);
		AdapterView<?> grid = row(bbs, 0).findViewById(R.id.gridView);
		// The grid cell is built straight from its adapter, and its image loads asynchronously,
		// hence the wait.
		ImageView thumb = (ImageView) grid.getAdapter().getView(0, null, grid);
		waitFor(() -> thumb.getDrawable() != null);// 帖子里的照片
		// Tapping a photo opens the full-screen viewer with one pager page per photo of the post.
		grid.performItemClick(null, 0, 0);
		ViewPager pager = next(bbs, GridViewImagesActivity.class).findViewById(R.id.gridviewimages_view_pager);
		waitFor(() -> pager.getChildCount() == 2);
		assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());// 全屏查看
		assertNotNull(((ImageView) pager.getChildAt(1)).getDrawable());
	}

	@Test
	public void publishRefusesNothingWrittenAndAsksLoginWhenLoggedOut() throws Exception {
		BbsActivity bbs = feed(2);
		click(bbs, R.id.bbs_xj_image_view);
		next(bbs, LoginActivity.class);
		signIn("13800000001", "abc123");
		BbsActivity in = feed(2);
		click(in, R.id.bbs_xj_image_view);
		PublishActivity publish = next(in, PublishActivity.class);
		// With nothing written the send is refused synchronously: a toast, the screen stays open
		// and the backend still holds only the two seeded posts.
		click(publish, R.id.bbs_publish_send_text_view);
		assertEquals("说点什么吧!", toast());
		assertTrue(!publish.isFinishing());
		assertEquals(2, all().size());
	}

	// ---------- B3 ----------

	@Test
	public void reviewAStationWithStarsAndPhotos() throws Exception {
		signIn("13800000001", "abc123");
		StationInfoActivity info = station(feed(2));
		click(info, R.id.map_station_info_xj_text_view);// 评论
		StationPublishActivity review = next(info, StationPublishActivity.class);
		// Stars 2, 3 and 4 on the three bars; the first bar's label turns into 一般 (2分).
		tapStar(review, R.id.bbs_publish_star1, 2);
		tapStar(review, R.id.bbs_publish_star2, 3);
		tapStar(review, R.id.bbs_publish_star3, 4);
		assertEquals("一般 (2分)", text(review, R.id.bbs_publish_star1_text_view));
		pickPhotos(review, photo("c.jpg"));
		((EditText) review.findViewById(R.id.editText1)).setText("车位好找");
		click(review, R.id.bbs_publish_send_text_view);
		waitFor(review::isFinishing);
		// all() is newest first, so the new review is at index 0, tied to station 1, which was
		// opened from the seeded review.
		Article a = all().get(0);
		assertEquals("station", a.getType());
		assertEquals("1", a.getStationId());
		assertEquals("3", a.getMark());// (2+3+4)/3
		assertEquals(1, a.getUrls().length);
		assertTrue(a.getUrls()[0].startsWith(backend.url() + "cos/Community/"));
	}

	@Test
	public void reviewRefusesNothingWrittenAndAsksLoginWhenLoggedOut() throws Exception {
		StationInfoActivity out = station(feed(2));
		click(out, R.id.map_station_info_xj_text_view);
		next(out, LoginActivity.class);
		signIn("13800000001", "abc123");
		StationInfoActivity info = station(feed(2));
		click(info, R.id.map_station_info_xj_text_view);
		StationPublishActivity review = next(info, StationPublishActivity.class);
		// An empty review is refused the same way as an empty post and adds nothing to the
		// backend.
		click(review, R.id.bbs_publish_send_text_view);
		assertEquals("说点什么吧!", toast());
		assertEquals(2, all().size());
	}

	// ---------- B4 ----------

	@Test
	public void likeAndUnlikeAPost() throws Exception {
		signIn("13800000001", "abc123");
		BbsActivity bbs = feed(2);
		View row = row(bbs, 0);
		// This tap only reveals the action layout; the like itself is sent from bbs_zan_layout.
		row.findViewById(R.id.bbs_zan_image_view).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.bbs_zan_action_layout).getVisibility());
		row.findViewById(R.id.bbs_zan_layout).performClick();// 赞
		waitFor(() -> "取消".equals(rowText(bbs, 0, R.id.bbs_dianzan_text_view)));
		// Likers are listed by masked phone: first three digits, four asterisks, last four.
		assertEquals("138****0001", rowText(bbs, 0, R.id.bbs_zan_text_view));
		assertEquals(1, all().get(0).getZanList().size());
		row(bbs, 0).findViewById(R.id.bbs_zan_layout).performClick();// 取消
		waitFor(() -> "赞".equals(rowText(bbs, 0, R.id.bbs_dianzan_text_view)));
		assertEquals(0, all().get(0).getZanList().size());
	}

	@Test
	public void likeStateIsTheUsersOwnAndLoggedOutLikeAsksLogin() throws Exception {
		// The other account likes post 2, the first row, before this phone signs in.
		String other = token("13900000002");
		ws.likeCommunityComments("13900000002", "2", "0", other);
		BbsActivity out = feed(2);
		assertEquals("139****0002", rowText(out, 0, R.id.bbs_zan_text_view));
		// The button still reads 赞 although the post has a like, because it reflects only the
		// current user's own like.
		assertEquals("赞", rowText(out, 0, R.id.bbs_dianzan_text_view));
		row(out, 0).findViewById(R.id.bbs_zan_layout).performClick();
		waitFor(() -> shadowOf(out).peekNextStartedActivity() != null);
		next(out, LoginActivity.class);
		signIn("13800000001", "abc123");
		ws.likeCommunityComments("13800000001", "2", "0", WebServiceUtil.token);
		BbsActivity in = feed(2);
		// Likers are joined by commas in the order they liked, the other account first.
		assertEquals("139****0002,138****0001", rowText(in, 0, R.id.bbs_zan_text_view));
		assertEquals("取消", rowText(in, 0, R.id.bbs_dianzan_text_view));
	}

	// ---------- B5 ----------

	@Test
	public void commentOnAPostAndReplyToAComment() throws Exception {
		String other = token("13900000002");
		// Sent with an empty third argument, this shows as a plain line with no 回复 part.
		ws.commentCommunityComments("13900000002", "2", "", "请问有几个快充桩?", other);
		signIn("13800000001", "abc123");
		BbsActivity bbs = feed(2);// signed in, account id not loaded yet
		row(bbs, 0).findViewById(R.id.bbs_pl_layout).performClick();// 评论
		send("不错");
		waitFor(() -> commentLines(bbs, 0).size() == 2);
		comment(bbs, 0, 0).performClick();// 回复139****0002
		// Tapping a comment turns the popup into a reply to that comment's author, named in the
		// hint.
		assertEquals("回复139****0002:", popupEdit().getHint().toString());
		send("有四个");
		waitFor(() -> commentLines(bbs, 0).size() == 3);
		// A reply line reads replier, 回复, replied-to user, colon, text; a plain comment line has
		// only author, colon, text.
		assertEquals(Arrays.asList("139****0002:请问有几个快充桩?", "138****0001:不错", "138****0001回复139****0002:有四个"),
				commentLines(bbs, 0));
		Spanned line = (Spanned) ((TextView) comment(bbs, 0, 2).findViewById(R.id.bbs_comment_list_item_content_text_view)).getText();
		ForegroundColorSpan names = line.getSpans(0, line.length(), ForegroundColorSpan.class)[0];
		// The first colour span ends right after the colon: 11 + 2 + 11 + 1 = 25 characters for
		// the names part.
		assertEquals("138****0001回复139****0002:".length(), line.getSpanEnd(names));
		assertNotEquals(0, Color.alpha(names.getForegroundColor()));// the names can be read
	}

	@Test
	public void replyToOnesOwnCommentDropsToUserAndEmptyCommentIsRefused() throws Exception {
		signIn("13800000001", "abc123");
		ws.commentCommunityComments("13800000001", "2", "", "先占个座", WebServiceUtil.token);
		// The account id has to be loaded for the screen to see that the tapped comment is the
		// user's own.
		BbsActivity bbs = feedWithAccountId();
		comment(bbs, 0, 0).performClick();
		// A reply to one's own comment names nobody in the hint, and the stored comment gets
		// toUserId "0".
		assertEquals("回复:", popupEdit().getHint().toString());
		// An empty comment is refused with a toast and nothing is sent.
		send("");
		assertEquals("请输入评论内容", toast());
		send("补充一下");
		waitFor(() -> commentLines(bbs, 0).size() == 2);
		assertEquals("138****0001:补充一下", commentLines(bbs, 0).get(1));
		assertEquals("0", all().get(0).getCommentList().get(1).getToUserId());
	}

	// ---------- B6 ----------

	@Test
	public void openTheStationAPostNamesAndItsPhotosFullScreen() throws Exception {
		BbsActivity bbs = feed(2);
		StationInfoActivity info = station(bbs);
		// The station screen receives an Overlay under "overlay" with the post's station id and
		// title.
		Overlay overlay = (Overlay) info.getIntent().getSerializableExtra("overlay");
		assertEquals("1", overlay.getStationId());
		assertEquals(adapter(bbs).getItem(0).getStationTitle(), overlay.getCsName());
		AdapterView<?> grid = row(bbs, 0).findViewById(R.id.gridView);
		grid.performItemClick(null, 0, 0);
		GridViewImagesActivity photos = next(bbs, GridViewImagesActivity.class);
		@SuppressWarnings("unchecked")
		List<StationPics> pics = (List<StationPics>) photos.getIntent().getSerializableExtra("images");
		// The viewer's "images" list carries the post's photo URLs as StationPics, in the same
		// order.
		assertEquals(adapter(bbs).getItem(0).getUrls()[0], pics.get(0).getUrl());
		assertTrue(!photos.isFinishing());
		View plain = row(bbs, 1);// a post naming no station, without photos
		// Rows without a station or photos hide both the station layout and the photo grid.
		assertEquals(View.GONE, plain.findViewById(R.id.bbs_statioin_layout).getVisibility());
		assertEquals(View.GONE, plain.findViewById(R.id.gridView).getVisibility());
	}

	// ---------- helpers ----------

	/** Another user, signed in elsewhere: his token. */
	private String token(String phone) throws Exception {
		signIn(phone, "abc123");
		// Clearing the cpos preferences makes this phone count as logged out, as the logged-out
		// feed in the like test shows, while the other user's token is still returned for direct
		// calls.
		RuntimeEnvironment.getApplication().getSharedPreferences("cpos", 0).edit().clear().commit();// not on this phone
		return WebServiceUtil.token;
	}

	private void post(String content) throws Exception {
		// Moving the backend clock a second before each post gives every post its own time, so the
		// time-cursor order is fixed.
		backend.advance(1000);
		ws.publishCommunityComments(WebServiceUtil.phone, "normal", content, new ArrayList<String>(), null, null,
				WebServiceUtil.token);
	}

	/** The feed as the backend holds it, newest first. */
	private List<Article> all() {
		try {
			// A failure becomes an AssertionError, so all() can sit inside assertions without a
			// throws clause.
			return ws.getCommunityComments(null, "-1", null, null, null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private BbsActivity feed(int count) {
		BbsActivity bbs = (BbsActivity) openTab(3);
		// Waiting for an exact count hands back a feed whose first load has finished.
		waitFor(() -> adapter(bbs).getCount() == count);
		return bbs;
	}

	/** The My tab loads the account (WebServiceUtil.id), then the Bbs tab. */
	private BbsActivity feedWithAccountId() {
		// Tab 2 loads the account, which sets WebServiceUtil.id before the feed opens.
		openTab(2);
		waitFor(() -> WebServiceUtil.id != null);
		return feed(2);
	}

	private static ListView list(BbsActivity bbs) {
		return bbs.findViewById(R.id.bbs_xListView);
	}

	private static MyListAdapter adapter(BbsActivity bbs) {
		// The XListView wraps MyListAdapter in a HeaderViewListAdapter for its header and footer;
		// unwrapping gives post positions without them.
		return (MyListAdapter) ((HeaderViewListAdapter) list(bbs).getAdapter()).getWrappedAdapter();
	}

	private static View row(BbsActivity bbs, int position) {
		ListView l = list(bbs);
		// Header views come first in the wrapping adapter, so the post position is shifted by
		// their count; with no convertView each call builds a new row from current data.
		return l.getAdapter().getView(position + l.getHeaderViewsCount(), null, l);
	}

	private static String rowText(BbsActivity bbs, int position, int id) {
		return ((TextView) row(bbs, position).findViewById(id)).getText().toString();
	}

	private static View comment(BbsActivity bbs, int position, int index) {
		return ((ViewGroup) row(bbs, position).findViewById(R.id.bbs_comment_layout)).getChildAt(index);
	}

	private static List<String> commentLines(BbsActivity bbs, int position) {
		ViewGroup comments = row(bbs, position).findViewById(R.id.bbs_comment_layout);
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < comments.getChildCount(); i++)
			lines.add(((TextView) comments.getChildAt(i).findViewById(R.id.bbs_comment_list_item_content_text_view))
					.getText().toString());
		return lines;
	}

	private static View footer(BbsActivity bbs) {
		ListView l = list(bbs);
		// The footer is the last item of the wrapping adapter, after every post.
		return l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
	}

	/** A pull-down gesture on the list's top. */
	private void pull(BbsActivity bbs) {
		ListView l = list(bbs);
		long t = SystemClock.uptimeMillis();
		// Down at y 10, moves to 150 and 400, then up: a 390-pixel drag from the top that the list
		// answers with a refresh.
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 150, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 400, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	/** The post's station (the first post of the feed is the seeded review of station 1). */
	private StationInfoActivity station(BbsActivity bbs) {
		row(bbs, 0).findViewById(R.id.bbs_statioin_layout).performClick();
		// The station screen is started only after the click is handled, so the wait comes before
		// next().
		waitFor(() -> shadowOf(bbs).peekNextStartedActivity() != null);
		return next(bbs, StationInfoActivity.class);
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static EditText popupEdit() {
		// The comment popup's content holds the edit box as child 0 and the send button as child
		// 1.
		return (EditText) ((ViewGroup) popup().getContentView()).getChildAt(0);
	}

	/** Writes into the comment box and taps "发送". */
	private static void send(String content) {
		popupEdit().setText(content);
		((ViewGroup) popup().getContentView()).getChildAt(1).performClick();
	}

	private File photo(String name) throws Exception {
		File f = new File(tmp.getRoot(), name);
		// A blank 64 by 48 RGB image written as a real JPEG, so the publish screens can read and
		// upload it.
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		javax.imageio.ImageIO.write(img, "jpg", f);
		return f;
	}

	/** Taps "+" in the screen's photo grid and picks the files in the image selector. */
	private void pickPhotos(Activity screen, File... files) {
		AdapterView<?> grid = screen.findViewById(R.id.gridView1);
		// Position 0 of the photo grid is the add cell, which starts MultiImageSelectorActivity.
		grid.performItemClick(null, 0, 0);
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(MultiImageSelectorActivity.class.getName(), started.getComponent().getClassName());
		ArrayList<String> paths = new ArrayList<String>();
		for (File f : files)
			paths.add(f.getPath());
		// The chosen paths go into the selector's own intent under EXTRA_RESULT; the selector is
		// built from that intent and its result is handed back to the screen, in place of a user
		// picking in the gallery.
		started.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, paths);
		Activity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, started).setup().get();
		shadowOf(screen).receiveResult(started, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		// The grid then holds one cell per photo plus the add cell, e.g. 3 for two photos.
		assertEquals(files.length + 1, grid.getAdapter().getCount());
	}

	/** Taps star n of a StarBar. */
	private static void tapStar(Activity screen, int id, int n) {
		StarBar bar = screen.findViewById(id);
		float dp = screen.getResources().getDisplayMetrics().density;
		// The tap lands 12 dp into star n with stars 32 dp apart; for n = 3 at density 1 and no
		// padding, x = 64 + 12 = 76.
		float x = bar.getPaddingLeft() + (n - 1) * 32 * dp + 12 * dp;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
	}

	private static boolean text(View v, String s) {
		// Searches the view tree depth-first for a TextView with exactly this text, so the
		// footer's label is found wherever it sits in the layout.
		if (v instanceof TextView && s.equals(((TextView) v).getText().toString()))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (text(((ViewGroup) v).getChildAt(i), s))
					return true;
		return false;
	}
}
