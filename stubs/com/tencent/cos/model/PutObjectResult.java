// Stand-in for Tencent COS upload (com.tencent.cos.model.PutObjectResult): access_url is where the uploaded
// object can be read (its last path segment is the cosPath's file name).
package com.tencent.cos.model;

public class PutObjectResult extends COSResult {
	public String access_url;
}
