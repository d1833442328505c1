package com.mm.android.direct.gdmssphone.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.more.MoreFragment;

/**
 * The settings page of the main screen: entries to local settings, general settings, help,
 * about and the More page (shown in the main screen's content). With "general_goto" = 1 in its
 * arguments it goes straight on to the general settings.
 */
public class UniSettingFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.uni_setting_fragment, container, false);
        view.findViewById(R.id.setting_local).setOnClickListener(this);
        view.findViewById(R.id.setting_general).setOnClickListener(this);
        view.findViewById(R.id.setting_help).setOnClickListener(this);
        view.findViewById(R.id.setting_about).setOnClickListener(this);
        view.findViewById(R.id.setting_more).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null && getArguments() != null && getArguments().getInt("general_goto", 0) == 1) {
            open("UniGeneralSettingActivity");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_local) {
            open("UniLocalSettingActivity");
        } else if (id == R.id.setting_general) {
            open("UniGeneralSettingActivity");
        } else if (id == R.id.setting_help) {
            open("UniHelpListActivity");
        } else if (id == R.id.setting_more) {
            ((CCTVMainActivity) getActivity()).replaceContentFragment(new MoreFragment());
        } else {
            open("UniAboutActivity");
        }
    }

    /**
     * The settings screens are written in Kotlin (same package); they are named here so that this
     * page builds apart from them.
     */
    private void open(String activity) {
        Intent intent = new Intent();
        intent.setClassName(getActivity(), getClass().getPackage().getName() + "." + activity);
        startActivity(intent);
    }
}
