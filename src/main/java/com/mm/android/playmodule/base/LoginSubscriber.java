/*
 * Logs in to the device that PlayHelper finds for a play window; the work runs in call when an rx
 * Observable created with this object is subscribed. Failures are posted to a weakly held Handler
 * as message what 2. A success, or a failure when the Handler is gone, reaches the subclass
 * through onLoginResult.
 */
package com.mm.android.playmodule.base;

import android.os.Handler;

import com.mm.Component.Login.LoginHandle;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.Device;

import java.lang.ref.WeakReference;

import rx.Observable;

public abstract class LoginSubscriber implements Observable.OnSubscribe {
    /**
     * Held weakly so a pending login does not keep the Handler alive; getHandler returns null once
     * it has been collected.
     */
    private WeakReference<Handler> handlerRef;
    WindowInfo windowInfo;

    public LoginSubscriber(Handler mHandler, WindowInfo info) {
        handlerRef = new WeakReference<>(mHandler);
        windowInfo = info;
    }

    public Handler getHandler() {
        return handlerRef.get();
    }

    public abstract void onLoginResult(int resultCode, long loginHandle) throws BusinessException;

    /**
     * The subscriber argument is ignored; results leave only through the Handler or onLoginResult.
     */
    @Override
    public void call(Object o) {
        try {
            Device device = PlayHelper.getDeviceOfWindow(windowInfo);
            // Handle starts at 0. With no device, resultCode becomes 5001. A zero handle from
            // login takes the login's errorCode, and a nonzero handle gives 5002.
            long loginHandle = 0;
            int resultCode = -1;
            if (device != null) {
                LoginHandle logHandle = LoginModule.getInstance().login(device);
                loginHandle = logHandle.handle;
                if (loginHandle == 0) {//登录失败
                    resultCode = logHandle.errorCode;
                } else {
                    resultCode = 5002;
                }
            } else {
                resultCode = 5001;
            }
            // Any code other than 5002 is sent as the message obj while the Handler is alive; when
            // it is gone, onLoginResult still receives the failure code.
            if (resultCode != 5002) {
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(2, resultCode).sendToTarget();
                    return;
                }
            }
            onLoginResult(resultCode, loginHandle);
        } catch (BusinessException be) {
            Handler handler = getHandler();
            if (handler != null) {
                // Here the codes travel in arg1 and arg2 with the exception as obj, while the
                // failure above puts the code in obj.
                handler.obtainMessage(2, be.errorCode, be.expandCode, be).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Handler handler = getHandler();
            if (handler != null) {
                handler.obtainMessage(2, 1, 1, new BusinessException()).sendToTarget();
            }
        }
    }


}
