package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.mm.android.mobilecommon.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Country names by code, from the country table (res/xml/countries.xml: item name = country name,
 * item text = its code). loadCountries must run once before getCountryName finds anything.
 */
public class CountryUtils {
    private static final Map<String, String> NAMES = new HashMap<String, String>();

    public static synchronized void loadCountries(Context context) {
        if (!NAMES.isEmpty()) {
            return;
        }
        XmlResourceParser parser = context.getResources().getXml(R.xml.countries);
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "name");
                    String code = parser.nextText();
                    if (code != null && name != null && !"title".equals(code)) {
                        NAMES.put(code.trim(), name);
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // the entries read so far stay
        } finally {
            parser.close();
        }
    }

    /** The country's name, or null when the code is unknown (or the table is not loaded). */
    public static synchronized String getCountryName(String code) {
        return code == null ? null : NAMES.get(code.trim());
    }
}
