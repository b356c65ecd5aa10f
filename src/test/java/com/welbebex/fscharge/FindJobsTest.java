package com.welbebex.fscharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.ListView;

import com.welbebex.fscharge.my.ConstructionActivity;
import com.welbebex.fscharge.my.PeccancyActivity;
import com.welbebex.fscharge.my.PeccancyListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 13: the Find tab's jobs (F1–F3) and the screens that nothing opens. */
public class FindJobsTest extends BackendTest {

	private void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private String hint(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getHint().toString();
	}

	/** Opens the Find tab, signs in, and taps the row `row`. */
	private Activity findRow(int row) throws Exception {
		Activity find = openTab(4);
		signIn("13800000001", "123456");
		click(find, row);
		return find;
	}

	@Test
	public void applyToBuildAPileRefusesEachEmptyFieldThenSendsTheApplication() throws Exception {
		ConstructionActivity c = next(findRow(R.id.find_sqjz_linear), ConstructionActivity.class);
		int[] fields = { R.id.my_comstricton_name_edit_text, R.id.my_comstricton_phone_edit_text,
				R.id.my_comstricton_address_edit_text };
		for (int field : fields) {
			click(c, R.id.my_comstricton_button);
			assertEquals(hint(c, field), toast());
			type(c, field, "张三 13800000002 北京市朝阳区".split(" ")[field == fields[0] ? 0 : field == fields[1] ? 1 : 2]);
		}
		click(c, R.id.my_comstricton_button);
		assertEquals("选择建桩类型", toast());
		click(c, R.id.my_construction_select_pile_text_view);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		click(c, R.id.my_comstricton_button);
		waitFor(c::isFinishing);
		assertEquals("申请已提交，我们会尽快与您联系", toast());
	}

	@Test
	public void peccancyLookupTakesPlateRulesFromTheBackendRefusesAShortPlateAndListsTheViolations() throws Exception {
		PeccancyActivity p = next(findRow(R.id.find_wzcx_linear), PeccancyActivity.class);
		waitFor(() -> {
			type(p, R.id.my_peccancy_carcode_edit_text, "A12345");
			return hint(p, R.id.my_peccancy_frameno_edit_text).equals("请输入车架号后6位");
		});
		type(p, R.id.my_peccancy_carcode_edit_text, "A1234");
		click(p, R.id.my_peccancy_search_button);
		assertEquals("车牌号有误", toast());
		type(p, R.id.my_peccancy_carcode_edit_text, "A12345");
		type(p, R.id.my_peccancy_frameno_edit_text, "123456");
		type(p, R.id.my_peccancy_engineno_edit_text, "654321");
		click(p, R.id.my_peccancy_search_button);
		waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
		PeccancyListActivity list = next(p, PeccancyListActivity.class);
		ListView lv = list.findViewById(R.id.my_peccancy_list_view);
		assertEquals(2, lv.getAdapter().getCount());
	}

	@Test
	public void emergencyAndServiceCallsAskForThePhonePermissionAndShowARefusal() throws Exception {
		Activity find = openTab(4);
		String[] perm = { Manifest.permission.CALL_PHONE };
		click(find, R.id.find_jjjy_linear);
		assertEquals(perm[0], shadowOf(find).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(find).getNextStartedActivity();// Android's permission dialog
		find.onRequestPermissionsResult(11, perm, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("拨打电话授权失败无法使用", toast());
		assertNull(shadowOf(find).getNextStartedActivity());
		shadowOf(find).grantPermissions(perm);
		click(find, R.id.find_jjjy_linear);
		assertEquals("tel:122", shadowOf(find).getNextStartedActivity().getDataString());
		click(find, R.id.find_kfdh_linear);
		Intent call = shadowOf(find).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + find.getString(R.string.my_set_service_telephone), call.getDataString());
	}
}
