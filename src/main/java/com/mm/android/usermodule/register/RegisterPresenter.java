/*
 * Shows a country button from its own layout; setCountry writes the given text into it and needs
 * initViews to have bound countryButton first.
 */
package com.mm.android.usermodule.register;


import com.mm.android.usermodule.R;
import android.widget.TextView;

import com.mm.android.usermodule.base.view.BaseFragment2;

public class RegisterPresenter extends BaseFragment2 {

    private TextView countryButton;

    @Override
    public int getLayoutId() {
        return R.layout.user_module_user_country_fragment;
    }

    public void setCountry(String remark){
        countryButton.setText(remark);
    }

    @Override
    public void initViews() {
        super.initViews();
        countryButton = (TextView) findView(R.id.country_button);
    }

}
