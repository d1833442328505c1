/*
 * Shows the detail text of an air-quality alarm message. onCreate reads a UniAlarmMessageInfo from
 * the "MESSAGE_INFO" argument, onCreateView inflates the layout and finds the text view, and
 * onViewCreated fills it. The message remark is parsed as JSON for "value" and "qualityType", and
 * these are formatted into a template with a VOC or PM2.5 label and a localized quality word.
 */
package com.mm.android.messagemodule.ui.activity;


import com.mm.android.messagemodule.R;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;

import org.json.JSONException;
import org.json.JSONObject;

public class AD2MessageContentFragment extends BaseFragment {
    private UniAlarmMessageInfo messageInfo;
    private TextView contentView;

    /**
     * Looks up a string resource by name in the activity's package. A null or empty key gives "",
     * and a name with no resource (id 0) gives the key itself. It needs an attached activity.
     */
    private String resolveStringResource(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        int id = this.getActivity().getResources().getIdentifier(key, "string", this.getActivity().getPackageName());
        if(id > 0)
            return this.getActivity().getString(id);
        // no such resource: show the key itself
        return key;
    }

    private void initViews(View view) {
        bindContentView(view);
    }

    /**
     * Without arguments messageInfo stays null, and showMessageDetail then leaves the text view
     * untouched.
     */
    private void canShowProgress() {
        if (getArguments() != null) {
            messageInfo = (UniAlarmMessageInfo) getArguments().getSerializable("MESSAGE_INFO");
        }
    }

    private void bindContentView(View view) {
        contentView = (TextView) view.findViewById(R.id.tv_content);
    }

    private void showMessageDetail() {
        if(messageInfo != null){
            // The template takes three format arguments in order: pollutant label, measured value
            // and quality text. If the remark is null, or its JSON fails to parse, the template is
            // shown unformatted.
            String content = this.getString(R.string.ad2_abnormal_airquality_message_detail);
            if(messageInfo.getRemark() != null){
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(messageInfo.getRemark());
                    String value = jsonObject.optString("value");
                    String qualityType = jsonObject.optString("qualityType");
                    // The alarm type is compared case-insensitively with the name of vocAbnormal;
                    // any other type gets the PM2.5 label. qualityType x is looked up as resource
                    // pollution_x.
                    if(messageInfo.getAlarmMessageType().equalsIgnoreCase(UniAlarmMessageType.vocAbnormal.name())){
                        content = String.format(content, "VOC", value,  resolveStringResource("pollution_" + qualityType));
                    }else {
                        //PM
                        content = String.format(content, "PM2.5", value,  resolveStringResource("pollution_" + qualityType));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            contentView.setText(content);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        canShowProgress();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_module_fragment_ad2_message_content, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here because contentView is set in onCreateView and messageInfo in onCreate, and
        // both must exist before the text is built.
        showMessageDetail();
    }
}
