/*
 * Turns a numeric error code into a localized message. A switch maps each known code to a string
 * resource id, often with several codes sharing one message, and the given context then resolves
 * that id. Codes with no case are logged and fall back to the connect-failed message, so a
 * non-null context always yields a string.
 */
package com.mm.android.deviceaddbase.helper;

import android.content.Context;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddphone.R;

public class ErrorCodeMapper {

    public static String getErrorString(int error_code, Context context) {
        // This check runs before any lookup: a null context gives an empty string, and the code is
        // not even logged.
        if (context == null) {
            return "";
        }

        // -1 marks that no case matched; the check after the switch replaces it with the
        // connect-failed message.
        int stringResId = -1;
        switch (error_code) {

            case 3001:
            case -2147483569:
                stringResId = R.string.common_msg_dev_not_supported;
                break;
            case 20001:
                stringResId = R.string.common_msg_unknow_error;
                break;
            // Four codes, two positive and two negative, share the password-modify login-error
            // message, which case -2147483548 below also uses.
            case 201:
            case -2147483531:
            case 217:
            case -2147483547:
                stringResId = R.string.common_msg_pwd_modify_login_error;
                break;
            case -2147483546:
            case -2147483541:
                stringResId = R.string.login_timeout;
                break;
            case -2147483545:
                stringResId = R.string.login_user_logined;
                break;
            case -2147483544:
                stringResId = R.string.login_user_locked;
                break;
            case -2147483538:
            case 210:
                stringResId = R.string.login_out_of_max_con;
                break;
            case -2147483543:
                stringResId = R.string.login_user_in_black_list;
                break;
            case -2147483542:
                stringResId = R.string.login_system_busy;
                break;
            // This is the same message as the fallback for unmatched codes, so callers cannot tell
            // this code from an unknown one by its text.
            case -2147483540:
                stringResId = R.string.common_connect_failed;
                break;
            case 8001:
            case -2147483624:
                stringResId = R.string.pb_no_record;
                break;
            case -2147483623:
            case -2147483136:
            case -2147483269:
                stringResId = R.string.common_msg_no_permission;
                break;
            case 20003:
                stringResId = R.string.common_msg_get_cfg_failed;
                break;
            case 20004:
                stringResId = R.string.common_msg_save_cfg_failed;
                break;
            case 20005:
                stringResId = R.string.remote_no_alarm_out;
                break;
            case -2147483562:
                stringResId = R.string.common_msg_pwd_modify_exceed_times;
                break;
            case -2147483497:
                stringResId = R.string.common_msg_pwd_modify_dif_pwd;
                break;
            case -2147483135:
                stringResId = R.string.common_msg_pwd_modify_low_safe;
                break;
            case -2147483498:
                stringResId = R.string.common_msg_pwd_modify_pwd_error;
                break;
            case -2147483499:
                stringResId = R.string.common_msg_pwd_modify_not_allowed;
                break;
            case -2147483548:
                stringResId = R.string.common_msg_pwd_modify_login_error;
                break;

            default:
                // Unmatched codes are logged twice, first as given and then as their low 16 bits;
                // for example, 70000 logs 70000 and then 4464. Neither logged value changes the
                // result.
                LogHelper.d("errorcode",""+error_code,null);
                int r = error_code&0xffff;
                LogHelper.d("errorcode", ""+r,null);
                break;
        }

        if (stringResId == -1) {
            return context.getString(R.string.common_connect_failed);
        } else {
            return context.getString(stringResId);
        }
    }
}
