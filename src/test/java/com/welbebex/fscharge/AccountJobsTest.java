/*
 * Runs the account and profile screens end to end under Robolectric against a backend reached
 * through CposWebService. Each test checks both what the UI shows (texts, toasts, dialogs, started
 * intents) and what the server then holds. State is seeded directly through the web service by
 * registering, logging in and topping up. Each test then opens the My tab and walks from screen to
 * screen with click, open and back. open records each child's opener and starting intent so that
 * back can deliver the child's result the way Android does. Login state travels through the "cpos"
 * preferences and the WebServiceUtil.phone and token statics.
 */
package com.welbebex.fscharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer.CircleDrawable;
import com.tencent.cos.COSClient;
import com.welbebex.fscharge.entity.Account;
import com.welbebex.fscharge.entity.News;
import com.welbebex.fscharge.home.notice.WebActivity;
import com.welbebex.fscharge.my.ForgetPhoneActivity;
import com.welbebex.fscharge.my.ForgetPwdActivity;
import com.welbebex.fscharge.my.InvitationActivity;
import com.welbebex.fscharge.my.LoginActivity;
import com.welbebex.fscharge.my.MyActivity;
import com.welbebex.fscharge.my.MyInfoActivity;
import com.welbebex.fscharge.my.MyInfoPwdActivity;
import com.welbebex.fscharge.my.MyInfoUpdateActivity;
import com.welbebex.fscharge.my.MyMsgActivity;
import com.welbebex.fscharge.my.MySetActivity;
import com.welbebex.fscharge.my.MyTickingActivity;
import com.welbebex.fscharge.my.PassActivity;
import com.welbebex.fscharge.my.PassErrorActivity;
import com.welbebex.fscharge.my.RegisterActivity;
import com.welbebex.fscharge.my.VehicleActivity;
import com.welbebex.fscharge.my.VehicleAuthActivity;
import com.welbebex.fscharge.my.VehicleImageActivity;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.isming.crop.CropImageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

/** Jobs A1–A14 (account and profile), from the My tab through the program's screens. */
@Config(shadows = LayoutTabActivity.class)
public class AccountJobsTest extends BackendTest {

	/**
	 * PWD has 7 characters, so it passes the 6–20 length rule that the tests check with the
	 * 5-character "12345".
	 */
	private static final String PHONE = "13800138000";
	private static final String PWD = "secret1";

	/**
	 * Used to set up and inspect server state directly, bypassing the screens.
	 */
	private final CposWebService ws = new CposWebService();
	/**
	 * Keyed by the child screen instance: open fills both maps, and back reads them to route the
	 * child's result.
	 */
	private final Map<Activity, Activity> openers = new HashMap<>();
	private final Map<Activity, Intent> requests = new HashMap<>();

	// ---------------- helpers ----------------

	private SharedPreferences prefs() {
		// Mode 0 is Context.MODE_PRIVATE, and "cpos" is the preference file checked for the phone,
		// token and version keys.
		return RuntimeEnvironment.getApplication().getSharedPreferences("cpos", 0);
	}

	private String deviceId() {
		return CommonUtil.getDeviceId(RuntimeEnvironment.getApplication());
	}

	private void register(String phone, String pwd) throws Exception {
		// Requests an SMS code, then registers with the code backend.lastSms reports for that
		// phone, so the account exists before any screen opens.
		ws.sendSms(phone, "0");
		ws.registerApp(phone, pwd, backend.lastSms(phone));
	}

	/** An account logged in on this phone earlier: token and phone kept where LoginActivity keeps them. */
	private void loggedIn() throws Exception {
		register(PHONE, PWD);
		// Logs in with this device's id. A later login with a different id makes the My tab show
		// the other-device dialog, as one test checks.
		String token = ws.loginApp(PHONE, PWD, deviceId(), "5.1.4", "xg").getToken();
		prefs().edit().putString("phone", PHONE).putString("token", token).commit();
		WebServiceUtil.phone = PHONE;
		WebServiceUtil.token = token;
	}

	/** The My tab of a fresh start, with the account loaded. */
	private MyActivity myTab() {
		// Tab index 2 is cast to MyActivity. When logged in, this waits until the uid text shows
		// PHONE so the account has loaded. When logged out, it returns at once.
		MyActivity my = (MyActivity) openTab(2);
		if (CommonUtil.isLogin())
			waitFor(() -> PHONE.equals(text(my, R.id.my_uid_tv)));
		return my;
	}

	private Account account() throws Exception {
		return ws.loadAccount(WebServiceUtil.phone, WebServiceUtil.token);
	}

	private void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Opens the screen that `from` started (for a result or not); back() hands its result to `from`. */
	private <T extends Activity> T open(Activity from, Class<T> type) {
		// The intent is peeked before next runs so it can be kept as the request that back later
		// answers.
		Intent started = shadowOf(from).peekNextStartedActivity();
		T a = next(from, type);
		openers.put(a, from);
		requests.put(a, started);
		return a;
	}

	private <T extends Activity> T openWhenStarted(Activity from, Class<T> type) {
		// Some screens start the next one only after a background call returns, so this waits for
		// a started intent before opening it.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return open(from, type);
	}

	private void back(Activity child) {
		// The child must have finished. Its result code and data go to the recorded opener with
		// the original intent as the request. A child not opened through open has no entry here.
		assertTrue("screen did not finish", child.isFinishing());
		shadowOf(openers.get(child)).receiveResult(requests.get(child), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/** The screen comes back to the front (after another screen or app was on top). */
	private void resume(Activity a) {
		// Pausing and then resuming re-runs the screen's onResume work, such as reloading the
		// account and checking the token.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
	}

	private void waitToast(String text) {
		// Used for toasts that appear after a background call; toasts shown synchronously are
		// asserted directly with toast().
		waitFor(() -> text.equals(toast()));
	}

	/** Takes a photo with the camera (SD card in), passes it through the crop screen, back to `from`. */
	private void photo(Activity from, int imageButton) {
		click(from, imageButton);
		VehicleImageActivity img = open(from, VehicleImageActivity.class);
		// Mounted storage is set before tapping, because with no SD card the photo button is
		// refused.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(img, R.id.my_vehicle_paizhao_text_view);
		Intent camera = shadowOf(img).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// A 64×48 bitmap returned in the "data" extra stands in for the camera result before the
		// crop screen runs.
		Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		shadowOf(img).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
		// Returns the crop result to the image screen, then the image screen's result goes to
		// from.
		back(open(img, CropImageActivity.class));
		back(img);
	}

	/** My tab (logged out) → its login text → LoginActivity. */
	private LoginActivity loginScreen(MyActivity my) {
		click(my, R.id.my_login_register_text_view);
		return open(my, LoginActivity.class);
	}

	private void topUp(double money) throws Exception {
		// Creates an Alipay order for the amount, then has the backend mark the newest order paid.
		// For example, topUp(50) makes the My tab balance read "50.00".
		ws.addAliPay(PHONE, PHONE, "1", String.valueOf(money), WebServiceUtil.token);
		assertTrue(backend.markPaid(backend.lastOrderNo()));
	}

	// ---------------- A1 log in ----------------

	@Test
	public void a1_logInFromMyTabKeepsTokenAndShowsTheAccount() throws Exception {
		register(PHONE, PWD);
		MyActivity my = myTab();
		LoginActivity login = loginScreen(my);
		type(login, R.id.user_id_et, PHONE);
		type(login, R.id.user_pwd_et, PWD);
		click(login, R.id.my_login_btn);
		// Login finishes only after the server accepts the password, so this waits for finishing.
		waitFor(login::isFinishing);
		assertEquals(PHONE, prefs().getString("phone", null));
		assertNotNull(WebServiceUtil.token);
		assertEquals(WebServiceUtil.token, prefs().getString("token", null));
		back(login);
		resume(my);
		// "未认证" means not authenticated. A balance other than "--" shows the account data arrived
		// after resuming.
		waitFor(() -> "未认证".equals(text(my, R.id.my_carstate_tv)) && !"--".equals(text(my, R.id.my_yuer_text_view)));
		assertEquals(PHONE, text(my, R.id.my_uid_tv));
		assertEquals(View.GONE, my.findViewById(R.id.my_login_register_text_view).getVisibility());
	}

	@Test
	public void loginButtonIsOffWithAnEmptyFieldAndAWrongPasswordShowsTheServerError() throws Exception {
		register(PHONE, PWD);
		MyActivity my = myTab();
		click(my, R.id.my_login_register_image_view);
		LoginActivity login = open(my, LoginActivity.class);
		type(login, R.id.user_id_et, PHONE);
		// With the password empty, the login button has no click listener at all rather than being
		// disabled.
		assertFalse(login.findViewById(R.id.my_login_btn).hasOnClickListeners());
		type(login, R.id.user_pwd_et, "wrong-pwd");
		click(login, R.id.my_login_btn);
		// The wrong-password message comes from the server, so it is awaited; login stays open and
		// no token is stored.
		waitToast("密码错误");
		assertFalse(login.isFinishing());
		assertNull(prefs().getString("token", null));
	}

	// ---------------- A2 register, A3 forgotten password ----------------

	@Test
	public void a2_registerWithTheSmsCodeThenLogIn() throws Exception {
		LoginActivity login = loginScreen(myTab());
		click(login, R.id.my_user_register_text_view);
		RegisterActivity reg = open(login, RegisterActivity.class);
		type(reg, R.id.my_register_phone_edit_text, PHONE);
		click(reg, R.id.my_register_vcode_button);
		// The code request is asynchronous, so the test waits for the backend to record the SMS.
		waitFor(() -> backend.lastSms(PHONE) != null);
		type(reg, R.id.my_register_pwd_edit_text, PWD);
		type(reg, R.id.my_register_vcode_edit_text, backend.lastSms(PHONE));
		click(reg, R.id.my_register_button);
		// A successful registration starts LoginActivity with the phone already filled in.
		LoginActivity login2 = openWhenStarted(reg, LoginActivity.class);
		assertEquals("注册成功", toast());
		assertEquals(PHONE, text(login2, R.id.user_id_et));
		type(login2, R.id.user_pwd_et, PWD);
		click(login2, R.id.my_login_btn);
		waitFor(login2::isFinishing);
		back(login2);
		// After login returns its result to the register screen, that screen starts MainActivity
		// with activityFlag "1".
		Intent main = shadowOf(reg).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("1", main.getStringExtra("activityFlag"));
		assertEquals(PHONE, prefs().getString("phone", null));
	}

	@Test
	public void registerRefusesNoPhoneAShortPasswordAndAWrongCode() throws Exception {
		LoginActivity login = loginScreen(myTab());
		click(login, R.id.my_user_register_text_view);
		RegisterActivity reg = open(login, RegisterActivity.class);
		click(reg, R.id.my_register_vcode_button);
		// An empty phone is refused locally before any SMS is sent.
		assertEquals("请输入手机号码", toast());
		type(reg, R.id.my_register_phone_edit_text, PHONE);
		click(reg, R.id.my_register_vcode_button);
		waitFor(() -> backend.lastSms(PHONE) != null);
		type(reg, R.id.my_register_pwd_edit_text, "12345");
		type(reg, R.id.my_register_vcode_edit_text, "12345");
		click(reg, R.id.my_register_button);
		// A 5-character password is refused locally, before the code is checked.
		assertEquals("请输入6~20的密码", toast());
		type(reg, R.id.my_register_pwd_edit_text, PWD);
		click(reg, R.id.my_register_button);
		// With a valid password, the wrong code reaches the server, and its error arrives as a
		// later toast.
		waitToast("验证码错误");
		assertNull(shadowOf(reg).peekNextStartedActivity());
	}

	@Test
	public void a3_resetAForgottenPasswordWithACodeThenLogInWithTheNewOne() throws Exception {
		register(PHONE, PWD);
		LoginActivity login = loginScreen(myTab());
		click(login, R.id.my_login_forgotPwd);
		ForgetPhoneActivity phone = open(login, ForgetPhoneActivity.class);
		type(phone, R.id.my_forget_phone_edit_text, PHONE);
		click(phone, R.id.my_forget_vcode_button);
		waitFor(() -> backend.lastSms(PHONE) != null);
		type(phone, R.id.my_forget_vcode_edit_text, backend.lastSms(PHONE));
		click(phone, R.id.my_forget_next_button);
		ForgetPwdActivity pwd = openWhenStarted(phone, ForgetPwdActivity.class);
		// The new password passes the same 6–20 length check as registration; "newpass9" has 8
		// characters.
		type(pwd, R.id.my_forget_pwd_edit_text, "12345");
		click(pwd, R.id.my_forget_confirm_button);
		assertEquals("请输入6~20的密码", toast());
		type(pwd, R.id.my_forget_pwd_edit_text, "newpass9");
		click(pwd, R.id.my_forget_confirm_button);
		LoginActivity login2 = openWhenStarted(pwd, LoginActivity.class);
		assertEquals("密码重置成功，请重新登录", toast());
		assertEquals(PHONE, text(login2, R.id.user_id_et));
		type(login2, R.id.user_pwd_et, "newpass9");
		click(login2, R.id.my_login_btn);
		waitFor(login2::isFinishing);
		assertEquals(PHONE, prefs().getString("phone", null));
	}

	// ---------------- A4 account summary ----------------

	@Test
	public void a4_myTabShowsBalanceCouponsCreditAndCarState() throws Exception {
		loggedIn();
		topUp(50);
		MyActivity my = myTab();
		// Read from the server so that coupon and credit texts are compared with the stored
		// values, not literals.
		Account a = account();
		waitFor(() -> "50.00".equals(text(my, R.id.my_yuer_text_view)));
		assertEquals(a.getCoupon(), text(my, R.id.my_youhuiquan_text_view));
		assertEquals(a.getCredit(), text(my, R.id.my_jifen_text_view));
		assertEquals("未认证", text(my, R.id.my_carstate_tv));
		assertEquals(PHONE, text(my, R.id.my_uid_tv));
	}

	@Test
	public void aLoginFromAnotherDeviceBringsTheDialogThenLogin() throws Exception {
		loggedIn();
		MyActivity my = myTab();
		String thisPhone = deviceId();
		// Switching the Android id makes deviceId() differ, so this login counts as another phone.
		androidId("0b5e7d2c9a1f4863"); // a second phone logs in with its own id
		ws.loginApp(PHONE, PWD, deviceId(), "5.1.4", "xg");
		// Restoring the id keeps this app instance reporting its original device.
		androidId(thisPhone);
		// Resuming triggers the session check that brings up the dialog.
		resume(my);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("您的账号在另一台设备登录，请重新登录!",
				((TextView) d.findViewById(R.id.dialog_custom_message)).getText().toString());
		// The negative button leads to LoginActivity.
		d.findViewById(R.id.dialog_custom_negative_button).performClick();
		next(my, LoginActivity.class);
	}

	@Test
	public void aStaleTokenGoesBackToLogin() throws Exception {
		loggedIn();
		MyActivity my = myTab();
		// Ends the session on the server only; the app still holds the old token until it resumes.
		ws.loginOutApp(PHONE);
		resume(my);
		waitFor(() -> shadowOf(my).peekNextStartedActivity() != null);
		next(my, LoginActivity.class);
		assertEquals("登录已失效，请重新登录", toast());
		// The app clears the stored token when it goes back to login.
		assertNull(prefs().getString("token", null));
	}

	// ---------------- A5–A8 profile ----------------

	private MyInfoActivity myInfo(MyActivity my) {
		click(my, R.id.my_uid_liner_layout);
		return open(my, MyInfoActivity.class);
	}

	@Test
	public void a5_changeTheNicknameAndRefuseAnEmptyValue() throws Exception {
		loggedIn();
		MyInfoActivity info = myInfo(myTab());
		assertEquals(PHONE, text(info, R.id.my_info_uid_text_view));
		click(info, R.id.my_info_nick_name_linear);
		MyInfoUpdateActivity upd = open(info, MyInfoUpdateActivity.class);
		// An empty nickname is refused locally with a toast, and the screen stays open.
		type(upd, R.id.my_info_update_nick_name_text_view, "");
		click(upd, R.id.my_info_update_save_text_view);
		assertEquals("不允许为空！", toast());
		type(upd, R.id.my_info_update_nick_name_text_view, "小电");
		click(upd, R.id.my_info_update_save_text_view);
		waitFor(upd::isFinishing);
		back(upd);
		assertEquals("小电", text(info, R.id.my_info_nick_name_text_view));
		assertEquals("小电", account().getNickName());
	}

	@Test
	public void a6_changeTheAvatarThroughCropAndCos() throws Exception {
		loggedIn();
		MyInfoActivity info = myInfo(myTab());
		photo(info, R.id.my_info_head_image_view);
		// Polls the server until the head image URL names this phone. The checked exception is
		// wrapped because the lambda cannot throw it.
		waitFor(() -> {
			try {
				return account().getHeadImgUrl().contains("/userHeader/" + PHONE + "_header_");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		String url = account().getHeadImgUrl();
		// The part after the last '/' is the file name, looked up under the cpos/userHeader folder
		// of the COS client's root.
		File uploaded = new File(COSClient.root(), "cpos/userHeader/" + url.substring(url.lastIndexOf('/') + 1));
		assertTrue(uploaded.isFile());
		ImageView head = (ImageView) info.findViewById(R.id.my_info_head_image_view);
		waitFor(() -> head.getDrawable() instanceof CircleDrawable);// 不再是布局里的my_header_image
		// myTab() opens a fresh My tab, which must also load the new avatar.
		ImageView myHead = (ImageView) myTab().findViewById(R.id.my_login_register_image_view);
		waitFor(() -> myHead.getDrawable() instanceof CircleDrawable);
	}

	@Test
	public void takingAPhotoWithoutAnSdCardIsRefused() throws Exception {
		loggedIn();
		MyInfoActivity info = myInfo(myTab());
		click(info, R.id.my_info_head_image_view);
		// next is used instead of open because no result is routed back in this test.
		VehicleImageActivity img = next(info, VehicleImageActivity.class);
		// Removed storage makes the photo button show the SD card message and start no camera.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(img, R.id.my_vehicle_paizhao_text_view);
		assertEquals("请确认已经插入SD卡", toast());
		assertNull(shadowOf(img).peekNextStartedActivity());
	}

	@Test
	public void a7_changeThePasswordSaveOffUntilBothFilledAndWrongCurrentRefused() throws Exception {
		loggedIn();
		MyInfoActivity info = myInfo(myTab());
		click(info, R.id.my_info_pwd_update_linear);
		MyInfoPwdActivity pwd = open(info, MyInfoPwdActivity.class);
		// Save stays disabled until both the new and current password fields have text.
		assertFalse(pwd.findViewById(R.id.my_info_save_button).isEnabled());
		type(pwd, R.id.my_info_new_pwd_edit_text, "newpass9");
		assertFalse(pwd.findViewById(R.id.my_info_save_button).isEnabled());
		type(pwd, R.id.my_info_current_pwd_edit_text, "not-mine");
		assertTrue(pwd.findViewById(R.id.my_info_save_button).isEnabled());
		click(pwd, R.id.my_info_save_button);
		// A wrong current password is rejected by the server, and its message is awaited.
		waitToast("原密码错误");
		type(pwd, R.id.my_info_current_pwd_edit_text, PWD);
		click(pwd, R.id.my_info_save_button);
		waitFor(pwd::isFinishing);
		back(pwd);
		assertEquals("操作成功", toast());
		// The new password must now give a token from a fresh login.
		assertNotNull(ws.loginApp(PHONE, "newpass9", deviceId(), "5.1.4", "xg").getToken());
	}

	@Test
	public void a8_logOutBringsMyBackToItsLoggedOutLook() throws Exception {
		loggedIn();
		String token = prefs().getString("token", null);
		MyInfoActivity info = myInfo(myTab());
		click(info, R.id.my_login_out_btn);
		MainActivity main = openWhenStarted(info, MainActivity.class);
		// The My tab is launched from the intent behind tab "tag3", which is the tab MainActivity
		// must have selected.
		MyActivity my = (MyActivity) launch(MyActivity.class,
				shadowOf(shadowOf(main.getTabHost()).getSpecByTag("tag3")).getContentAsIntent());
		assertEquals("tag3", main.getTabHost().getCurrentTabTag());
		assertNull(WebServiceUtil.phone);
		assertNull(WebServiceUtil.token);
		assertEquals(View.VISIBLE, my.findViewById(R.id.my_login_register_text_view).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.my_uid_tv).getVisibility());
		assertEquals("--", text(my, R.id.my_yuer_text_view));
		try {
			ws.loadAccount(PHONE, token);
			// AssertionError is an Error, not an Exception, so the catch below does not swallow
			// it.
			throw new AssertionError("token still valid");
		} catch (Exception e) {
			// The old token must now be rejected with the message "401".
			assertEquals("401", e.getMessage());
		}
	}

	// ---------------- A9 car owner, A10 pass ----------------

	private VehicleAuthActivity vehicleAuth(MyActivity my) {
		click(my, R.id.my_vehicle_rec_linear);
		VehicleAuthActivity auth = open(my, VehicleAuthActivity.class);
		// the upload signature is fetched behind a progress dialog
		waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		return auth;
	}

	@Test
	public void a9_authenticateAsCarOwnerWithModelPlateNumbersAndLicence() throws Exception {
		loggedIn();
		MyActivity my = myTab();
		VehicleAuthActivity auth = vehicleAuth(my);
		click(auth, R.id.my_vehicle_cx_image_view);
		VehicleActivity models = open(auth, VehicleActivity.class);
		ListView brands = (ListView) models.findViewById(R.id.classify_mainlist);
		// Position 1 and id 1 are chosen in each list. Saving must put "比亚迪秦EV" into the model
		// field.
		brands.performItemClick(null, 1, 1);
		ListView names = (ListView) models.findViewById(R.id.classify_morelist);
		names.performItemClick(null, 1, 1);
		click(models, R.id.my_vehicle_save_text_view);
		back(models);
		assertEquals("比亚迪秦EV", text(auth, R.id.my_vehicle_cx__edit_text));
		type(auth, R.id.my_vehicle_cphm__edit_text, "京A12345");
		type(auth, R.id.my_vehicle_fdjh__edit_text, "E123456");
		type(auth, R.id.my_vehicle_cjhm__edit_text, "F7654321");
		click(auth, R.id.my_vehicle_button);
		// With all text filled but no licence photo, submission is refused locally.
		assertEquals("请上传行驶证！", toast());
		photo(auth, R.id.my_vehicle_image_linear);
		click(auth, R.id.my_vehicle_button);
		waitFor(auth::isFinishing);
		assertEquals("提交车主认证信息成功", toast());
		// Car state "1" on the server means the submission was accepted, and the My tab then shows
		// "已认证".
		assertEquals("1", account().getCarState());
		resume(my);
		waitFor(() -> "已认证".equals(text(my, R.id.my_carstate_tv)));
	}

	@Test
	public void carAuthenticationRefusesAnEmptyOrBadPlate() throws Exception {
		loggedIn();
		VehicleAuthActivity auth = vehicleAuth(myTab());
		type(auth, R.id.my_vehicle_cx__edit_text, "比亚迪e6");
		type(auth, R.id.my_vehicle_fdjh__edit_text, "E123456");
		type(auth, R.id.my_vehicle_cjhm__edit_text, "F7654321");
		click(auth, R.id.my_vehicle_button);
		// An empty plate is refused before the photo check.
		assertEquals("车牌号有误！", toast());
		type(auth, R.id.my_vehicle_cphm__edit_text, "京A12");
		photo(auth, R.id.my_vehicle_image_linear);
		// The count is recorded because the expected toast text matches the earlier one, so
		// waitToast would pass on the old toast.
		int toasts = ShadowToast.shownToastCount();
		click(auth, R.id.my_vehicle_button);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("车牌号有误！", toast());
		assertFalse(auth.isFinishing());
		// The short plate "京A12" is refused as well, and car state stays "0" on the server.
		assertEquals("0", account().getCarState());
	}

	@Test
	public void a10_privatePassRefusedUntilCarOwnerThenShownAfterACharge() throws Exception {
		loggedIn();
		MyActivity my = myTab();
		click(my, R.id.my_pass_linear);
		// Before car authentication, the pass screen opens as the error screen, and its button
		// leads to VehicleAuthActivity.
		PassErrorActivity err = openWhenStarted(my, PassErrorActivity.class);
		assertEquals(View.VISIBLE, err.findViewById(R.id.pass_error_button).getVisibility());
		click(err, R.id.pass_error_button);
		next(err, VehicleAuthActivity.class);

		// Authenticates directly through the service. The error screen then shows the plate but
		// still no pass, because there has been no charge yet.
		ws.carAuthentication(PHONE, "比亚迪e6", "京A12345", "E1", "F1", "http://img/x.jpg", WebServiceUtil.token);
		click(my, R.id.my_pass_linear);
		err = openWhenStarted(my, PassErrorActivity.class);
		assertEquals("京A12345", text(err, R.id.pass_error_carnum_text_view));

		topUp(100);
		String pile = "1101000001";
		// Starts and stops a charge on pile "1101000001" and pays for it, after which the pass
		// screen itself opens.
		String orderNo = ws.getStartCharge(PHONE, pile, WebServiceUtil.token).getOrderNo();
		ws.getStopCharge(PHONE, pile, orderNo, WebServiceUtil.token);
		ws.accountChgPayment(PHONE, orderNo, "1", "", "0", "1", "0", "0", WebServiceUtil.token);
		click(my, R.id.my_pass_linear);
		PassActivity pass = openWhenStarted(my, PassActivity.class);
		assertEquals("朝阳公园充电站", text(pass, R.id.pass_stationname_text_view));
		assertEquals("京A12345", text(pass, R.id.pass_carnum_text_view));
		assertEquals("1", text(pass, R.id.pass_sortcode_text_view));
	}

	@Test
	public void privatePassWhenLoggedOutOpensLogin() {
		MyActivity my = myTab();
		click(my, R.id.my_pass_linear);
		next(my, LoginActivity.class);
	}

	// ---------------- A11–A14 ----------------

	@Test
	public void a11_noticesAndActivityMessagesArePaged() throws Exception {
		loggedIn();
		for (int i = 0; i < 7; i++)
			topUp(10 + i); // each top-up brings a message: 4 notices + 7 = 11, pages of 10
		MyActivity my = myTab();
		click(my, R.id.my_message_ly);
		MyMsgActivity msgs = open(my, MyMsgActivity.class);
		ListView list = (ListView) msgs.findViewById(R.id.my_msg_tz_list);
		waitFor(() -> list.getAdapter().getCount() == 10 + 1); // + the "load more" footer
		// Measuring 480 wide and up to 100000 tall lays out all rows and the footer before the
		// idle scroll event is sent to load the next page.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 480, 100000);
		msgs.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getAdapter().getCount() == 11 + 1);
		View first = list.getAdapter().getView(0, null, list);
		// The first row must be a top-up message ("充值成功").
		assertEquals("充值成功", ((TextView) first.findViewById(R.id.my_msg_item_title_text_view)).getText().toString());
	}

	@Test
	public void a12_settingsCallTheHotlineClearTheCacheAndShowTheVersion() throws Exception {
		loggedIn();
		// A stored version value lets the test check that clearing the cache removes it.
		prefs().edit().putString("version", "5.1.3").commit();
		MyActivity my = myTab();
		click(my, R.id.my_set_linear);
		MySetActivity set = open(my, MySetActivity.class);
		assertEquals(CommonUtil.getVersionName(set), text(set, R.id.my_set_version_text_view));
		click(set, R.id.my_set_clear_linear);
		assertEquals("缓存清理完成！", toast());
		assertNull(prefs().getString("version", null));
		click(set, R.id.my_set_tel_linear);
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(set).getLastRequestedPermission().requestedPermissions[0]);
		// A denied CALL_PHONE result for request code 11 must show the refusal toast.
		set.onRequestPermissionsResult(11, new String[] { Manifest.permission.CALL_PHONE },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("拨打电话授权失败无法使用", toast());
		// After the permission is granted, tapping again places an ACTION_CALL to the service
		// number from resources.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		click(set, R.id.my_set_tel_linear);
		Intent call = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + set.getString(R.string.my_set_service_telephone), call.getDataString());
	}

	@Test
	public void a13_sendFeedbackAndRefuseFewerThanFiveCharacters() throws Exception {
		loggedIn();
		MyActivity my = myTab();
		click(my, R.id.my_tickling_linear);
		MyTickingActivity tick = open(my, MyTickingActivity.class);
		type(tick, R.id.my_ticking_text_edit_text, "太慢了");
		click(tick, R.id.my_ticking_submit_button);
		// "太慢了" has 3 characters, so it is refused locally.
		assertEquals("输入需多于5个字", toast());
		type(tick, R.id.my_ticking_text_edit_text, "希望多建一些快充桩");
		click(tick, R.id.my_ticking_submit_button);
		waitFor(tick::isFinishing);
		// A longer text is sent, and the screen finishes with the thank-you toast.
		assertEquals("提交成功，感谢您的反馈", toast());
	}

	@Test
	public void a14_invitationPosterWithQrCodeAndShareWithoutWeChat() throws Exception {
		loggedIn();
		MyActivity my = myTab();
		click(my, R.id.my_invitation_linear);
		InvitationActivity inv = open(my, InvitationActivity.class);
		ImageView poster = (ImageView) inv.findViewById(R.id.my_invitation_code_image_view);
		// The poster, with its QR code, is set asynchronously, so the test waits for a drawable.
		waitFor(() -> poster.getDrawable() != null);
		assertEquals(View.VISIBLE, inv.findViewById(R.id.my_invitation_show_text_view).getVisibility());
		click(inv, R.id.my_invitation_show_text_view);
		Intent rules = shadowOf(inv).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), rules.getComponent().getClassName());
		// The rules link opens WebActivity with a News object whose website is the backend's
		// invite rule page.
		assertEquals(backend.url() + "html5/rule/invite_rule.html", ((News) rules.getSerializableExtra("news")).getWebsite());
		click(inv, R.id.my_invitation_show_button);
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pw.isShowing());
		pw.getContentView().findViewById(R.id.my_invitation_popup_hy_image).performClick();
		// With no supported WeChat present, sharing to Moments shows the unsupported-version
		// toast.
		assertEquals("手机上微信版本不支持分享到朋友圈！", toast());
	}
}
