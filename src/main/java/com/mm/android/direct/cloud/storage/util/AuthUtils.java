/*
 * Helpers for building server request parameters. getAuthQuery turns a signed authorization JSON,
 * generated from the current username and password, into a URL query fragment. getLanguageCode
 * maps the locale's language to a two-letter code behind an "en" prefix and falls back to US.
 */
package com.mm.android.direct.cloud.storage.util;

import android.content.Context;

import com.mm.android.session.ProviderLocator;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权相关的辅助类
 *
 *
 */
public class AuthUtils {
    /**
     * 获取授权鉴权串
     *
     * @return 授权鉴权串
     */
    public static String getAuthQuery() {
        // The library returns a JSON string; if any of the three fields read below is missing, a
        // JSONException ends the method with an empty result.
        String auth = Easy4IpComponentApi.instance().GenerateAuthorization(ProviderLocator.getAccountCustomProvider()
                .getUsername(3), ProviderLocator.getAccountProvider().getPassword());

        JSONObject jb;
        try {
            jb = new JSONObject(auth);
            String timeStamp = jb.getString("timestamp");
            String nonce = jb.getString("nonce");
            String signature = jb.getString("sign");
            // The fragment starts with "&" so it can follow existing query parameters. nonce and
            // sign are URL-encoded as UTF-8 while timestamp goes in as is; for example a nonce "a
            // b" becomes "a+b".
            String authUrl = "&timestamp=" + timeStamp
                    + "&nonce=" + URLEncoder.encode(nonce, "UTF-8")
                    + "&sign=" + URLEncoder.encode(signature, "UTF-8");

            return authUrl;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only when parsing or encoding fails; callers then get an empty string, not null.
        return "";
    }

    /**
     * 获取语言的国家码
     * @param context
     * @return 返回语言代码
     */
    public static String getLanguageCode(Context context) {
        // Takes the locale from the context's resource configuration.
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Default for any language not matched below, which gives "enUS".
        String code = "US";
        // Matching uses endsWith on the language code, not equals. For Chinese, country CN yields
        // CN and any other country yields TW.
        if (language.endsWith("zh")) {
            // 繁体:zh-rTW
            if (locale.getCountry().equalsIgnoreCase("CN")) {
                code = "CN";
            } else {
                code = "TW";
            }
        } else if (language.endsWith("es")) {
            code = "ES";
        } else if (language.endsWith("ko")) {
            code = "KO";
        } else if (language.endsWith("vi")) {
            // From here on some codes differ from the language letters: vi gives VN, cs gives CZ,
            // da gives DK, nb gives NO, sv gives SE and ja gives JP.
            code = "VN";
        } else if (language.endsWith("pt")) {
            code = "PT";
        } else if (language.endsWith("nl")) {
            code = "NL";
        } else if (language.endsWith("bg")) {
            code = "BG";
        } else if (language.endsWith("cs")) {
            code = "CZ";
        } else if (language.endsWith("de")) {
            code = "DE";
        } else if (language.endsWith("ru")) {
            code = "RU";
        } else if (language.endsWith("sr")) {
            // 塞尔维亚
            code = "SR";
        } else if (language.endsWith("it")) {

            code = "IT";
        } else if (language.endsWith("da")) {
            // 丹麦语
            code = "DK";
        } else if (language.endsWith("nb")) {
            // 挪威
            code = "NO";
        } else if (language.endsWith("sv")) {
            // 瑞典
            code = "SE";
        } else if (language.endsWith("fi")) {
            // 芬兰
            code = "FI";
        } else if (language.endsWith("tr")) {
            code = "TR";
        } else if (language.endsWith("pl")) {
            // 波兰
            code = "PL";
        } else if (language.endsWith("hu")) {
            // 匈牙利
            code = "HU";
        }else if (language.endsWith("fr")) {
            //法语
            code = "FR";
        }else if (language.endsWith("ja")) {
            //日语
            code = "JP";
        }

        // The result always starts with "en", so a French locale gives "enFR" and a Chinese locale
        // in Taiwan gives "enTW".
        return "en" + code;
    }

}
