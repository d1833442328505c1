/*
 * Contract for finding a country name from its value, loading the full list, and the logout run on
 * a country change.
 */
package com.mm.android.direct.gdmssphone.model;

import java.util.List;
import java.util.Map;

public interface CountrySelectApi {

    String findNameByValue(String inValue);

    List<Map<String, String>> loadCountryList();

    void handleLogout(String inValue);
}
