/*
 * Routes permission results for FindActivity by request code: code 11 calls requestCameraSuccess
 * when granted and requestcameraFailed when denied, any other code is ignored, and no rationale is
 * ever shown or requested.
 */
package com.welbebex.fscharge.my;

import com.zhy.m.permission.PermissionProxy;

public class FindActivity$$PermissionProxy implements PermissionProxy<FindActivity> {
    @Override
    public void grant(FindActivity source, int requestCode) {
        switch (requestCode) {
            case 11:
                source.requestCameraSuccess();
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(FindActivity source, int requestCode) {
        switch (requestCode) {
            case 11:
                source.requestcameraFailed();
                break;
            default:
                break;
        }
    }

    @Override
    public void rationale(FindActivity source, int requestCode) {
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
