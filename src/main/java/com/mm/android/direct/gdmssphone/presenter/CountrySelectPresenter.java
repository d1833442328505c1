/*
 * Connects the country picker's view to CountrySelectModel: loadCountries hands the model's list
 * straight to the view, getCountryName looks a name up by code, and selectCountry passes the
 * choice to the model's logout handling.
 */
package com.mm.android.direct.gdmssphone.presenter;

import com.mm.android.direct.gdmssphone.contract.CountrySelectMvp;
import com.mm.android.direct.gdmssphone.model.CountrySelectApi;
import com.mm.android.direct.gdmssphone.model.CountrySelectModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class CountrySelectPresenter<T extends CountrySelectMvp.CountrySelectView> extends BasePresenter<T>
        implements CountrySelectMvp.CountrySelectContract {
    private final CountrySelectApi model;

    public CountrySelectPresenter(T view) {
        super(view);
        // The model is built from the view's context, so the view must supply getContext2 when the
        // presenter is created.
        model = new CountrySelectModel(view.getContext2());
    }

    @Override
    public void loadCountries() {
        viewRef.get().setCountries(model.loadCountryList());
    }

    @Override
    public String getCountryName(String code) {
        return model.findNameByValue(code);
    }

    /**
     * A changed country is stored and the devices and cloud data of the old one are dropped.
     */
    @Override
    public void selectCountry(String code) {
        model.handleLogout(code);
    }
}
