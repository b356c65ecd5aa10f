// Stand-in for Tencent COS upload (com.tencent.cos.model.COSResult): code 0 = success, else msg says why.
package com.tencent.cos.model;

public class COSResult {
	public int code;
	public String msg;
}
