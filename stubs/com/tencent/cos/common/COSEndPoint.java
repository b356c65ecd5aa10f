// Stand-in for Tencent COS upload (com.tencent.cos.common.COSEndPoint): the COS region.
package com.tencent.cos.common;

public enum COSEndPoint {
	COS_GZ
}
