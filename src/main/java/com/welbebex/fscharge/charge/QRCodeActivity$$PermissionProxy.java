/*
 * Routes permission results for QRCodeActivity by request code. When code 2 is granted it calls
 * requestCameraSuccess, and when code 2 is denied it calls requestcameraFailed; any other code is
 * ignored. needShowRationale always returns false, and rationale does nothing.
 */
package com.welbebex.fscharge.charge;

import com.zhy.m.permission.PermissionProxy;

public class QRCodeActivity$$PermissionProxy implements PermissionProxy<QRCodeActivity>
{

	@Override
	public void grant(QRCodeActivity targetActivity,int requestCode)
	{
			switch (requestCode){
					case 2:
							targetActivity.requestCameraSuccess();
							break;
					default:
			}
	}

	@Override
	public boolean needShowRationale(int requestCode)
	{
		return false;
	}

	@Override
	public void denied(QRCodeActivity targetActivity,int requestCode)
	{
			switch (requestCode){
					case 2:
							targetActivity.requestcameraFailed();
							break;
					default:
			}
	}

	@Override
	public void rationale(QRCodeActivity targetActivity,int requestCode)
	{

	}
}
