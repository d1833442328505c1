/*
 * Turns a BusinessException into a tip string for the user. getErrorMessage is the entry point and
 * needs a Context. For server code 23001 it returns the exception's own errorDescription. For
 * every other code it asks getTipResId for a string resource id, and the Context turns that id
 * into text. getTipResId is a plain lookup that keeps no state: a switch over numeric codes that
 * falls back to the generic tip resource for any code it does not list.
 */
package com.mm.android.mobilecommon.errortip;


import com.mm.android.mobilecommon.R;
import android.content.Context;

import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * Holds only static members and no fields, so callers use it without creating an instance.
 */
public class ErrorMessageMapper {
    /**
     * Package-private, so only classes in this package call it directly. It returns an R.string
     * id, not text, and the caller must resolve that id with a Context. Every case ends in break,
     * so exactly one assignment applies and no case falls through into the next.
     */
    static int getTipResId(int errorCode) {
        // This starting value is the fallback. Any code with no matching case, including negative
        // numbers, 10 or 23001, comes back as this generic tip id. For example, code 2012 matches
        // no case and returns mobile_common_bec_common_tip.
        int tipId = R.string.mobile_common_bec_common_tip;
        // The switch has no default branch, and the starting value above takes its place. Without
        // that initializer, the return below would not compile, because tipId might be unassigned.
        switch (errorCode) {
            // Code 0 maps to its own resource, mobile_common_bec_common_ok, so a zero code gives
            // different text from an unknown code.
            case 0:
                tipId = R.string.mobile_common_bec_common_ok;
                break;
            // Codes 1, 2, 5, 7, 8 and 9 assign the same id as the fallback, so their result
            // matches an unlisted code. To give one of them its own text, change only that case.
            case 1:
                tipId = R.string.mobile_common_bec_common_tip;
                break;
            case 2:
                tipId = R.string.mobile_common_bec_common_tip;
                break;
            // Codes 3, 4 and 6 each get their own text. Codes 3 and 13 use different resources
            // (auth_error and auth_expire), so they show separate messages.
            case 3:
                tipId = R.string.mobile_common_bec_common_auth_error;
                break;
            case 4:
                tipId = R.string.mobile_common_bec_common_forbidden;
                break;
            case 5:
                tipId = R.string.mobile_common_bec_common_tip;
                break;
            case 6:
                tipId = R.string.mobile_common_bec_common_precondition_failed;
                break;
            case 7:
                tipId = R.string.mobile_common_bec_common_tip;
                break;
            case 8:
                tipId = R.string.mobile_common_bec_common_tip;
                break;
            // Code 10 has no case and falls back to the generic tip. Codes 11 and 12 pick the
            // resources named timeout and network_unusual.
            case 9:
                tipId = R.string.mobile_common_bec_common_tip;
                break;
            case 11:
                tipId = R.string.mobile_common_bec_common_timeout;
                break;
            case 12:
                tipId = R.string.mobile_common_bec_common_network_unusual;
                break;
            case 13:
                tipId = R.string.mobile_common_bec_common_auth_expire;
                break;
            // The 2001–2030 run uses resources named for user accounts. Gaps such as 2012–2014,
            // 2016, 2017 and 2026 are not listed and return the generic tip.
            case 2001:
                tipId = R.string.mobile_common_bec_user_name_exist;
                break;
            case 2002:
                tipId = R.string.mobile_common_bec_user_phone_exist;
                break;
            case 2003:
                tipId = R.string.mobile_common_bec_user_valid_error;
                break;
            case 2004:
                tipId = R.string.mobile_common_bec_user_valid_send_failed;
                break;
            case 2005:
                tipId = R.string.mobile_common_bec_user_save_icon_failed;
                break;
            case 2006:
                tipId = R.string.mobile_common_bec_user_third_account_valid_failed;
                break;
            case 2007:
                tipId = R.string.mobile_common_bec_user_third_account_bind_others;
                break;
            // Code 22004 below also returns mobile_common_bec_user_freeze, so editing that string
            // changes the message for both codes.
            case 2008:
                tipId = R.string.mobile_common_bec_user_freeze;
                break;
            case 2009:
                tipId = R.string.mobile_common_bec_user_third_account_not_bind;
                break;
            case 2010:
                tipId = R.string.mobile_common_bec_common_password_error;
                break;
            case 2011:
                tipId = R.string.mobile_common_bec_user_get_valid_code_too_many;
                break;
            case 2015:
                tipId = R.string.mobile_common_bec_common_account_error;
                break;
            case 2018:
                tipId = R.string.mobile_common_bec_user_get_user_not_exist;
                break;
            case 2019:
                tipId = R.string.mobile_common_bec_user_send_validation_over_ten_times;
                break;
            // Code 2020 sits among the account codes but picks a resource whose name starts with
            // dev_manager, so the code range does not predict the resource prefix.
            case 2020:
                tipId = R.string.mobile_common_bec_dev_manager_cam_wifi_null;
                break;
            case 2021:
                tipId = R.string.mobile_common_bec_user_invalid_account;
                break;
            case 2022:
                tipId = R.string.mobile_common_bec_user_invalid_valid_code;
                break;
            case 2023:
                tipId = R.string.mobile_common_bec_user_invalid_unbind_third_account_not_the_same;
                break;
            case 2024:
                tipId = R.string.mobile_common_bec_user_valid_is_limit;
                break;
            case 2025:
                tipId = R.string.mobile_common_bec_user_valid_is_expired;
                break;
            case 2027:
                tipId = R.string.mobile_common_bec_user_single_sign_error;
                break;
            // Code 2028 also assigns the generic tip explicitly, the same id it would get with no
            // case at all.
            case 2028:
                tipId = R.string.mobile_common_bec_common_tip;
                break;
            case 2029:
                tipId = R.string.mobile_common_bec_request_frequency_limit_of_ip;
                break;
            case 2030:
                tipId = R.string.mobile_common_bec_request_frequency_limit_of_user;
                break;
            // The 3001–3046 run uses resources named for devices, cloud storage and reports. Codes
            // 3010, 3011, 3030–3032 and 3036 are not listed and fall back to the generic tip.
            case 3001:
                tipId = R.string.mobile_common_bec_device_not_exist;
                break;
            case 3002:
                tipId = R.string.mobile_common_bec_device_regcode_error;
                break;
            case 3003:
                tipId = R.string.mobile_common_bec_device_add_by_yourself;
                break;
            case 3004:
                tipId = R.string.mobile_common_bec_device_project_not_match;
                break;
            case 3005:
                tipId = R.string.mobile_common_bec_device_not_added;
                break;
            case 3006:
                tipId = R.string.mobile_common_bec_device_add_by_other;
                break;
            case 3007:
                tipId = R.string.mobile_common_bec_device_share_info_error;
                break;
            case 3008:
                tipId = R.string.mobile_common_bec_device_update_channel_fail;
                break;
            case 3009:
                tipId = R.string.mobile_common_bec_device_offline;
                break;
            // Code 3012 returns a resource whose name starts with bec_user, although it is in the
            // 3000 range. Matching is by exact code, not by range.
            case 3012:
                tipId = R.string.mobile_common_bec_user_get_user_not_lorreno_user;
                break;
            case 3013:
                tipId = R.string.mobile_common_bec_media_play_cloud_build_not_complete;
                break;
            case 3014:
                tipId = R.string.mobile_common_bec_media_play_camera_version_not_support;
                break;
            case 3015:
                tipId = R.string.mobile_common_bec_live_share_update_end_time_failed;
                break;
            case 3016:
                tipId = R.string.mobile_common_bec_device_has_deleted;
                break;
            case 3017:
                tipId = R.string.mobile_common_bec_device_share_more_than_limit;
                break;
            case 3018:
                tipId = R.string.mobile_common_bec_add_device_valid_error;
                break;
            case 3019:
                tipId = R.string.mobile_common_bec_add_bind_device_error_tip;
                break;
            case 3020:
                tipId = R.string.mobile_common_bec_device_cloud_storage_card_not_exist;
                break;
            case 3021:
                tipId = R.string.mobile_common_bec_device_cloud_storage_card_charge_already;
                break;
            case 3022:
                tipId = R.string.mobile_common_bec_device_cloud_storage_card_expired;
                break;
            case 3023:
                tipId = R.string.mobile_common_bec_device_upgrade_address_error;
                break;
            case 3024:
                tipId = R.string.mobile_common_bec_device_upgrade_not;
                break;
            case 3025:
                tipId = R.string.mobile_common_bec_ap_linkage_limit;
                break;
            case 3026:
                tipId = R.string.mobile_common_bec_device_linkage_limit;
                break;
            case 3027:
                tipId = R.string.mobile_common_bec_live_share_expire_time_invalid;
                break;
            case 3028:
                tipId = R.string.mobile_common_bec_device_no_link;
                break;
            case 3029:
                tipId = R.string.mobile_common_bec_cloud_storage_no_default;
                break;
            case 3033:
                tipId = R.string.mobile_common_bec_device_unlock_no_more;
                break;
            case 3034:
                tipId = R.string.mobile_common_bec_dev_manager_snapkey_no_more;
                break;
            case 3035:
                tipId = R.string.mobile_common_bec_dev_manager_snapkey_times_over_limit;
                break;
            case 3037:
                tipId = R.string.mobile_common_bec_report_for_bind_device_not_delete;
                break;
            case 3038:
                tipId = R.string.mobile_common_bec_report_rename_not_duplicate;
                break;
            case 3039:
                tipId = R.string.mobile_common_bec_report_third_pay_type_not_support;
                break;
            case 3040:
                tipId = R.string.mobile_common_bec_report_strategy_not_duplicate_get;
                break;
            case 3041:
                tipId = R.string.mobile_common_bec_report_strategy_not_exist;
                break;
            case 3042:
                tipId = R.string.mobile_common_bec_report_not_match;
                break;
            case 3043:
                tipId = R.string.mobile_common_bec_report_for_open_strategy_not_delete;
                break;
            case 3044:
                tipId = R.string.mobile_common_bec_report_name_not_match;
                break;
            case 3045:
                tipId = R.string.mobile_common_bec_report_not_exist;
                break;
            case 3046:
                tipId = R.string.mobile_common_bec_report_device_unbind_table;
                break;
            // In the 4000 range only 4001 and 4003 are mapped, and in the 5000 range only 5001 and
            // 5003. Codes 4002 and 5002 give the generic tip.
            case 4001:
                tipId = R.string.mobile_common_bec_message_page_size_too_big;
                break;
            case 4003:
                tipId = R.string.mobile_common_bec_message_no_more;
                break;
            case 5001:
                tipId = R.string.mobile_common_bec_record_cloud_storage_not_found;
                break;
            case 5003:
                tipId = R.string.mobile_common_bec_record_share_limit;
                break;
            // Code 8003 is the only code mapped in the 8000 range.
            case 8003:
                tipId = R.string.mobile_common_bec_ap_device_offline;
                break;
            // The 9000 run maps six codes. Codes 9002, 9003, 9006 and 9007 are absent and give the
            // generic tip.
            case 9001:
                tipId = R.string.mobile_common_bec_friend_no_found;
                break;
            case 9004:
                tipId = R.string.mobile_common_bec_friend_save_friend_failed;
                break;
            case 9005:
                tipId = R.string.mobile_common_bec_friend_already_added;
                break;
            case 9008:
                tipId = R.string.mobile_common_bec_friend_add_not_exists;
                break;
            case 9009:
                tipId = R.string.mobile_common_bec_friend_add_invalidate_add;
                break;
            case 9010:
                tipId = R.string.mobile_common_bec_friend_add_invalidate_refuse;
                break;
            // Codes 10001 to 10006 each get their own resource, with no gaps in that run.
            case 10001:
                tipId = R.string.mobile_common_bec_discovery_live_activity_un_init_error;
                break;
            case 10002:
                tipId = R.string.mobile_common_bec_discovery_live_activity_not_exist;
                break;
            case 10003:
                tipId = R.string.mobile_common_bec_discovery_live_activity_no_more;
                break;
            case 10004:
                tipId = R.string.mobile_common_bec_discovery_live_detail_comment_not_comment_info;
                break;
            case 10005:
                tipId = R.string.mobile_common_bec_discovery_live_detail_comment_no_more;
                break;
            case 10006:
                tipId = R.string.mobile_common_bec_discovery_live_activity_source_not_exist;
                break;
            // Code 12004 is missing from this run and returns the generic tip.
            case 12001:
                tipId = R.string.mobile_common_bec_request_params_format_error;
                break;
            case 12002:
                tipId = R.string.mobile_common_bec_request_method_not_support_error;
                break;
            case 12003:
                tipId = R.string.mobile_common_bec_request_illegal_content_type;
                break;
            case 12005:
                tipId = R.string.mobile_common_bec_request_content_length_not_exist;
                break;
            case 12006:
                tipId = R.string.mobile_common_bec_device_not_bind_or_channel_not_exist;
                break;
            // These four codes are spaced a hundred apart. A nearby value such as 14201 matches no
            // case and returns the generic tip.
            case 14200:
                tipId = R.string.mobile_common_bec_live_share_exist;
                break;
            case 14300:
                tipId = R.string.mobile_common_bec_device_custom_encryption;
                break;
            case 14600:
                tipId = R.string.mobile_common_bec_add_family_face_limit;
                break;
            case 14700:
                tipId = R.string.mobile_common_bec_no_such_medium_error;
                break;
            // Code 22004 reuses the resource of code 2008, so both codes show the same text.
            case 22004:
                tipId = R.string.mobile_common_bec_user_freeze;
                break;
            // Codes 23002 and 23003 share one resource. Code 23001 has no case because
            // getErrorMessage returns early for it, so calling getTipResId with 23001 directly
            // gives the generic tip.
            case 23002:
                tipId = R.string.mobile_common_bec_account_email_exist;
                break;
            case 23003:
                tipId = R.string.mobile_common_bec_account_email_exist;
                break;
            case 23004:
                tipId = R.string.mobile_common_bec_account_phone_error;
                break;
            case 23005:
                tipId = R.string.mobile_common_bec_account_email_error;
                break;
            case 23006:
                tipId = R.string.mobile_common_bec_account_password_error;
                break;
            case 23007:
                tipId = R.string.mobile_common_bec_account_phone_bind;
                break;
            case 23008:
                tipId = R.string.mobile_common_bec_account_email_bind;
                break;
            case 23009:
                tipId = R.string.mobile_common_bec_account_save_icon_fail;
                break;
            // Codes 23009, 23010, 23011 and 23017 all return save_icon_fail.
            case 23010:
                tipId = R.string.mobile_common_bec_account_save_icon_fail;
                break;
            case 23011:
                tipId = R.string.mobile_common_bec_account_save_icon_fail;
                break;
            case 23012:
                tipId = R.string.mobile_common_bec_third_not_bind_account;
                break;
            case 23013:
                tipId = R.string.mobile_common_bec_third_email_bind;
                break;
            // Codes 23013 and 23014 share third_email_bind.
            case 23014:
                tipId = R.string.mobile_common_bec_third_email_bind;
                break;
            case 23015:
                tipId = R.string.mobile_common_bec_third_phone_exist;
                break;
            case 23016:
                tipId = R.string.mobile_common_bec_third_email_exist;
                break;
            case 23017:
                tipId = R.string.mobile_common_bec_account_save_icon_fail;
                break;
            case 23018:
                tipId = R.string.mobile_common_bec_third_exist;
                break;
            // From here several 23000 codes reuse resources from the 2000 run: 23019 matches 2023,
            // 23021 matches 2022, 23022 matches 2024, and 23024 matches 2004.
            case 23019:
                tipId = R.string.mobile_common_bec_user_invalid_unbind_third_account_not_the_same;
                break;
            case 23020:
                // Code 23020 uses a resource with the mobile_common_media_play prefix instead of
                // mobile_common_bec. It is the only case here with that prefix.
                tipId = R.string.mobile_common_media_play_common_image_valid_error;
                break;
            case 23021:
                tipId = R.string.mobile_common_bec_user_invalid_valid_code;
                break;
            case 23022:
                tipId = R.string.mobile_common_bec_user_valid_is_limit;
                break;
            case 23023:
                tipId = R.string.mobile_common_bec_common_get_valid_code_too_often;
                break;
            case 23024:
                tipId = R.string.mobile_common_bec_user_valid_send_failed;
                break;
            case 23025:
                tipId = R.string.mobile_common_bec_common_send_valid_upper_limit;
                break;
            // Codes 23026 and 23027 return the same resource.
            case 23026:
                tipId = R.string.mobile_common_bec_account_email_is_none;
                break;
            case 23027:
                tipId = R.string.mobile_common_bec_account_email_is_none;
                break;
            case 23028:
                tipId = R.string.mobile_common_bec_account_single_account;
                break;
            // Code 100001 is the largest code listed. The switch matches exact values only, so
            // there is no range test anywhere in the lookup.
            case 100001:
                tipId = R.string.mobile_common_bec_common_account_freeze;
                break;
        }
        // The result is always one of the R.string ids assigned above, either the starting value
        // or a case's value, so callers can pass it straight to Context.getString.
        return tipId;
    }


    /**
     * When context is not null, e must not be null, because e.errorCode is read after the context
     * check. When context is null, the method returns before it touches e.
     */
    public static String getErrorMessage(BusinessException e, Context context) {
        // The context check runs first, so a null context gives an empty string for every code.
        // That includes 23001, even though that branch does not use the context.
        if (context == null) {
            return "";
        }

        // 23001 carries a ready-made message from the server
        if (e.errorCode == 23001) {
            // The server's errorDescription is returned as it is, without localization, so
            // whatever the exception holds reaches the caller unchanged.
            return e.errorDescription;
        } else {
            // Resolves the id against the context's current resources, so the same code can give
            // different text under a different locale configuration. For example, code 3009 gives
            // the text of mobile_common_bec_device_offline, and code 2012 gives the generic tip
            // text.
            return context.getString(getTipResId(e.errorCode));
        }
    }
}
