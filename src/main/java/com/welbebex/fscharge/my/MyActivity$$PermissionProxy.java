/*
 * Routes permission results for MyActivity. A grant for request code 11 calls
 * requestCameraSuccess. Denial, rationale and any other code do nothing, and needShowRationale
 * always answers false.
 */
package com.welbebex.fscharge.my;

import com.zhy.m.permission.PermissionProxy;

public class MyActivity$$PermissionProxy implements PermissionProxy<MyActivity> {

    @Override
    public void grant(MyActivity source, int requestCode) {
        switch (requestCode) {
            case 11:
                source.requestCameraSuccess();
                break;
        }
    }

    @Override
    public void denied(MyActivity source, int requestCode) {

    }

    @Override
    public void rationale(MyActivity source, int requestCode) {

    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }

}
