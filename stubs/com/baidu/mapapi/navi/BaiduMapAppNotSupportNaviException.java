// Stand-in for the Baidu Map SDK (com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException):
// thrown when the Baidu Map app is not installed on the phone.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
	public BaiduMapAppNotSupportNaviException(String message) {
		super(message);
	}
}
