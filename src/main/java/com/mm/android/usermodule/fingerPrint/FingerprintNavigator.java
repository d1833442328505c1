/*
 * Entry points that open the two fingerprint dialogs. openIdentify starts
 * FingerprintIdentifyActivity with no extras. openGuide fills a HELP_TO_ACT bundle whose keys
 * FingerprintGuideActivity reads back: a Flag naming the case, an icon resource, a title, tips,
 * and left and right button texts. The guide's button handlers switch on the same type string, so
 * a new type needs matching cases in both places.
 */
package com.mm.android.usermodule.fingerPrint;


import com.mm.android.usermodule.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FingerprintNavigator {
    public static void openIdentify(Activity activity) {
        Intent intent = new Intent(activity, FingerprintIdentifyActivity.class);
        activity.startActivity(intent);
    }

    public static void openGuide(Activity activity, String type) {
        Intent intent = new Intent(activity, FingerprintGuideActivity.class);
        Bundle bdl = new Bundle();
        // Flag is stored before the switch, so even an unknown type reaches the guide's handlers,
        // which fall to their default case and just close.
        bdl.putString("Flag", type);
        // type must not be null, because a switch on a String throws NullPointerException on null.
        switch (type) {
            case "first":
                // Icon 0 tells the guide to show the title text instead of an icon.
                bdl.putInt("commonIcon", 0);
                bdl.putString("commonTitle", activity.getResources().getString(R.string.user_fingerprint_app_fingerprint_login));
                bdl.putString("commonTips", activity.getResources().getString(R.string.user_fingerprint_do_you_open_fingerprint_login));
                bdl.putString("commonLeftBtnText", activity.getResources().getString(R.string.common_button_cancel));
                bdl.putString("commonRightBtnText", activity.getResources().getString(R.string.common_button_open));
                break;
            case "second":
                bdl.putInt("commonIcon", 0);
                bdl.putString("commonTitle", activity.getString(R.string.common_alert_hint));
                bdl.putString("commonTips", activity.getString(R.string.user_fingerprint_open_fingerprint_login_help_hints));
                // Empty text hides the left button in the guide, leaving only the right one.
                bdl.putString("commonLeftBtnText", "");
                bdl.putString("commonRightBtnText", activity.getString(R.string.common_button_know));
                break;
            case "third":
                bdl.putInt("commonIcon", 0);
                bdl.putString("commonTitle", activity.getString(R.string.user_touch_login_not_using_touch_id));
                bdl.putString("commonTips", activity.getString(R.string.user_touch_login_please_turn_on_touch_id_in_system_settings));
                bdl.putString("commonLeftBtnText", activity.getString(R.string.common_button_cancel));
                bdl.putString("commonRightBtnText", activity.getString(R.string.common_button_setting));
                break;
            case "VERIFY_FINGERPRINT":
                // A real icon replaces the title, and the empty title keeps the title view hidden.
                // With no right text, only Cancel is shown.
                bdl.putInt("commonIcon", R.drawable.user_module_btn_fingerprint_small);
                bdl.putString("commonTitle", "");
                bdl.putString("commonTips", activity.getString(R.string.user_touch_login_please_verify_touch_id));
                bdl.putString("commonLeftBtnText", activity.getString(R.string.common_button_cancel));
                bdl.putString("commonRightBtnText", "");
                break;
            case "TRY_AGAIN":
                bdl.putInt("commonIcon", R.drawable.user_module_btn_fingerprint_small);
                bdl.putString("commonTitle", "");
                bdl.putString("commonTips", activity.getString(R.string.user_account_safe_fingerprint_try_again));
                bdl.putString("commonLeftBtnText", activity.getString(R.string.common_button_cancel));
                bdl.putString("commonRightBtnText", "");
                break;
            case "UP_TO_MAXIXUM_WRONG_TIMES":
                bdl.putInt("commonIcon", 0);
                bdl.putString("commonTitle", activity.getString(R.string.common_alert_hint));
                bdl.putString("commonTips", activity.getString(R.string.user_touch_login_please_login_using_pwd_for_too_many_failed_attempts));
                bdl.putString("commonLeftBtnText", "");
                bdl.putString("commonRightBtnText", activity.getString(R.string.common_button_confirm));
                break;
            case "FORBIT_FINGERPRINT":
                bdl.putInt("commonIcon", 0);
                bdl.putString("commonTitle", activity.getString(R.string.user_account_safe_fingerprint_login));
                bdl.putString("commonTips", activity.getString(R.string.user_account_safe_do_you_close_fingerprint_login));
                bdl.putString("commonLeftBtnText", activity.getString(R.string.common_button_cancel));
                bdl.putString("commonRightBtnText", activity.getString(R.string.common_button_confirm));
                break;
            // An unknown type gets only the Flag, so the guide hides the icon and every text view.
            default:
                break;
        }
        intent.putExtra("HELP_TO_ACT", bdl);
        activity.startActivity(intent);
    }
}
