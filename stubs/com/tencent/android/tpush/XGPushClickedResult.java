// Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushClickedResult): the notification the user
// opened, with the custom content (JSON text) it carried.
package com.tencent.android.tpush;

public class XGPushClickedResult {
	private final String customContent;

	public XGPushClickedResult(String customContent) {
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}
}
