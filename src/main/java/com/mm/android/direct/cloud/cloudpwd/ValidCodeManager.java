/*
 * Sends and checks a verification code for password recovery, and turns the server's replies into
 * screen updates. The two request methods each run a HandlerTask on the shared TaskRunner, which
 * calls the SaaS provider and posts the result to the caller's Handler as message 1. The two
 * Action1 callbacks take the parsed replies and drive ForgetPwdView. The failedAttempts counter
 * links the two callbacks: a successful send resets it, and each wrong-code reply raises it.
 */
package com.mm.android.direct.cloud.cloudpwd;

import android.content.Context;
import android.os.Handler;

import com.cloud.nosaas.base.BaseResponse;
import com.cloud.utils.JsonUtil;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerTask;
import com.mm.android.mobilecommon.task.TaskRunner;
import com.mm.android.session.ProviderLocator;

import rx.functions.Action1;

public class ValidCodeManager {
    private PwdRequestHelper pwdRequestHelper;
    /**
     * Counts wrong-code replies (40220) since the last successful send, so the attempt-limit
     * message applies to each code sent.
     */
    private int failedAttempts = 0;
    private Context context;
    private ForgetPwdView view;
    private TaskRunner taskRunner;

    public ValidCodeManager(Context context, ForgetPwdView view) {
        this.context = context;
        this.pwdRequestHelper = new PwdRequestHelper();
        this.view = view;
        this.taskRunner = new TaskRunner();
    }

    /**
     * The Boolean from the provider becomes the message object. With a null handler the request
     * still runs but its result is dropped.
     */
    public void sendValidCode(UniAccountUniversalInfo info, Handler handler) {
        HandlerTask operation = new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean result = ProviderLocator.getSaasProvider().sendValidCode(info, 10000);
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
        this.taskRunner.execute(operation);
    }

    /**
     * Same flow as sendValidCode, but the String returned by checkValidCode is posted as the
     * message object.
     */
    public void verifyValidCode(UniAccountUniversalInfo info, Handler handler) {
        HandlerTask operation = new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                String result = ProviderLocator.getSaasProvider().checkValidCode(info, 10000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        this.taskRunner.execute(operation);
    }

    Action1<String> sendCodeCallback = new Action1<String>() {
        @Override
        public void call(String s) {
            ValidCodeManager.this.view.hideWaiting();
            // A reply that cannot be parsed is reported as a send failure, the same as a non-20000
            // result.
            BaseResponse baseResonse = JsonUtil.getResponseFromJson(s, BaseResponse.class);
            if (baseResonse == null) {
                ValidCodeManager.this.view.showMessage(R.string.mobile_common_bec_user_valid_send_failed, 0);
            } else if (baseResonse.getResult() == 20000) {
                // A Time of 90 starts a 90-second countdown, while zero or a negative value falls
                // back to 60.
                int sec = JsonUtil.parseJSONToInt(s, "Time");
                LogHelper.d("blue", "get count down : " + sec, null);
                failedAttempts = 0;
                view.showMessage(R.string.user_verify_valid_code_valid_code_sent, 20000);
                view.startCountDown(sec > 0 ? sec : 60);
            } else {
                view.showMessage(R.string.mobile_common_bec_user_valid_send_failed, 0);
            }
        }
    };

    Action1<Integer> verifyCodeCallback = new Action1<Integer>() {
        @Override
        public void call(Integer integer) {
            ValidCodeManager.this.view.hideWaiting();
            if (integer == 20000) {
                view.navigateToConfirm();
            } else if (integer == 40220) {
                // Wrong code: after five failures report the attempt limit instead
                ++ValidCodeManager.this.failedAttempts;
                // The first four wrong codes show the error message. The fifth and any later ones
                // show the limit message until a new send resets the count.
                if (ValidCodeManager.this.failedAttempts >= 5) {
                    view.showMessage(R.string.mobile_common_bec_user_valid_is_limit, 0);
                } else {
                    view.showMessage(R.string.mobile_common_bec_user_valid_error, 0);
                }
            } else if (integer == 40219) {
                view.showMessage(R.string.mobile_common_bec_user_valid_is_expired, 0);
            } else {
                view.showMessage(R.string.common_connect_failed, 0);
            }
        }
    };
}
