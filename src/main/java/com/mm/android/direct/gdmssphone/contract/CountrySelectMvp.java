package com.mm.android.direct.gdmssphone.contract;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

import java.util.List;
import java.util.Map;

/**
 * Country picker: the presenter reads the country list and stores the choice.
 */
public interface CountrySelectMvp {

    interface CountrySelectView extends MvpView {
        /**
         * Rows with "name" and "value" (the country code; "title" for a letter header).
         */
        void setCountries(List<Map<String, String>> countries);
    }

    interface CountrySelectContract extends PresenterLifecycle {
        void loadCountries();

        String getCountryName(String code);

        void selectCountry(String code);
    }
}
