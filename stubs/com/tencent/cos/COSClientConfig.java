// Stand-in for Tencent COS upload (com.tencent.cos.COSClientConfig): the client's settings (its region).
package com.tencent.cos;

import com.tencent.cos.common.COSEndPoint;

public class COSClientConfig {
	private COSEndPoint endPoint;

	public void setEndPoint(COSEndPoint endPoint) {
		this.endPoint = endPoint;
	}
}
