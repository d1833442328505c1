/*
 * Maps numeric error codes to localized message text from the app's resources. getErrorMessage
 * starts from the login-timeout text and lets a switch replace it for known codes. Unknown codes
 * are logged and shown as the generic connect-failure text. getTalkErrorMessage follows the same
 * pattern for talk errors, with a talk-failed fallback. Several codes, negative and positive,
 * share one message.
 */
package com.mm.android.direct.commonmodule.utility;

import android.content.Context;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;

public class ErrorMessages {

    public static String getErrorMessage(int errorCode, Context context) {
        // A null context returns an empty string instead of throwing, because no resources can be
        // read without it.
        if (context == null) {
            return "";
        } else {
            // Starting value; any case that breaks without setting msgId keeps this text.
            int msgId = R.string.login_timeout;
            switch (errorCode) {
                // Example: -2147483624 and 8001 fall through to the same no-record message.
                case -2147483624:
                case 8001:
                    msgId = R.string.pb_no_record;
                    break;
                case -2147483623:
                    msgId = R.string.common_msg_no_permission;
                    break;
                case -2147483569:
                case 3001:
                    msgId = R.string.common_msg_dev_not_supported;
                    break;
                case -2147483562:
                    msgId = R.string.common_msg_pwd_modify_exceed_times;
                    break;
                case -2147483548:
                case -2147483531:
                    msgId = R.string.common_msg_pwd_modify_login_error;
                    break;
                case -2147483547:
                    msgId = R.string.common_msg_pwd_modify_login_error;
                    break;
                // These two cases leave msgId as it was, so they produce the login-timeout text.
                case -2147483546:
                case -2147483541:
                    break;
                case -2147483545:
                    msgId = R.string.login_user_logined;
                    break;
                case -2147483544:
                    msgId = R.string.login_user_locked;
                    break;
                case -2147483543:
                    msgId = R.string.login_user_in_black_list;
                    break;
                case -2147483542:
                    msgId = R.string.login_system_busy;
                    break;
                case -2147483540:
                    msgId = R.string.common_connect_failed;
                    break;
                case -2147483538:
                case 210:
                    msgId = R.string.login_out_of_max_con;
                    break;
                case -2147483499:
                    msgId = R.string.common_msg_pwd_modify_not_allowed;
                    break;
                case -2147483498:
                    msgId = R.string.common_msg_pwd_modify_pwd_error;
                    break;
                case -2147483497:
                    msgId = R.string.common_msg_pwd_modify_dif_pwd;
                    break;
                case -2147483269:
                    msgId = R.string.common_msg_no_permission;
                    break;
                case -2147483136:
                    msgId = R.string.common_msg_no_permission;
                    break;
                case -2147483135:
                    msgId = R.string.common_msg_pwd_modify_low_safe;
                    break;
                case 201:
                    msgId = R.string.common_msg_pwd_modify_login_error;
                    break;
                case 217:
                    msgId = R.string.common_msg_pwd_modify_login_error;
                    break;
                case 20001:
                    msgId = R.string.common_msg_unknow_error;
                    break;
                case 20003:
                    msgId = R.string.common_msg_get_cfg_failed;
                    break;
                case 20004:
                    msgId = R.string.common_msg_save_cfg_failed;
                    break;
                case 20005:
                    msgId = R.string.remote_no_alarm_out;
                    break;
                default:
                    // Logs the full code and then its low 16 bits (errorCode & 0xffff) before
                    // marking it unknown.
                    LogHelper.d("errorcode", errorCode + "", null);
                    LogHelper.d("errorcode", (errorCode & 0xffff) + "", null);
                    // -1 is a marker, not a resource id, and is swapped for the fallback text
                    // below.
                    msgId = -1;
                    break;
            }
            // unknown codes fall back to the generic connect failure message
            if (msgId == -1) {
                return context.getString(R.string.common_connect_failed);
            }
            return context.getString(msgId);
        }
    }

    /**
     * Codes other than 2, 3 and 4 keep the generic talk-failed text; unlike getErrorMessage there
     * is no null check, so context must not be null.
     */
    public static String getTalkErrorMessage(int errorcode, Context context) {
        int msgId = R.string.preview_talk_failed;
        switch (errorcode) {
            case 2:
                msgId = R.string.preview_talk_not_supportd;
                break;
            case 3:
                msgId = R.string.preview_talk_format_not_support;
                break;
            case 4:
                msgId = R.string.talk_session_existed;
                break;
        }
        return context.getString(msgId);
    }
}
