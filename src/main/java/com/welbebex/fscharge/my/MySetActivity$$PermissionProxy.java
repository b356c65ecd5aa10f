/*
 * Passes MPermissions results for request code 11 to MySetActivity: a grant calls
 * requestCameraSuccess, a denial calls requestcameraFailed, and other codes do nothing.
 * needShowRationale always returns false and rationale does nothing, so no explanation step runs.
 * REQUEST_CALL_PHONE must equal the code MySetActivity passes and the code in its annotations.
 */
package com.welbebex.fscharge.my;

import com.zhy.m.permission.PermissionProxy;

public class MySetActivity$$PermissionProxy implements PermissionProxy<MySetActivity> {
    private final int REQUEST_CALL_PHONE = 11;
    public void grant(MySetActivity source, int requestCode) {
        switch(requestCode)
        {
            case REQUEST_CALL_PHONE:
                source.requestCameraSuccess();
                break;
            default:
                break;
        }
    }

    public boolean needShowRationale(int requestCode) {
        switch (requestCode)
        {
            default:
                break;
        }
        return false;
    }

    public void denied(MySetActivity source, int requestCode) {
        switch(requestCode)
        {
            case REQUEST_CALL_PHONE:
                source.requestcameraFailed();
                break;
            default:
                break;
        }
    }

    public void rationale(MySetActivity source, int requestCode) {
        switch(requestCode)
        {
            default:
                break;
        }
    }

}
