/*
 * Renders a battery-related alarm message. onCreate reads a UniAlarmMessageInfo from the
 * "MESSAGE_INFO" argument, onCreateView inflates the layout and finds the image and text views,
 * and onViewCreated fills them. The text is picked by comparing the alarm type, ignoring case,
 * against three battery enum names, and the message's remark is inserted with a percent sign
 * appended.
 */
package com.mm.android.messagemodule.ui.activity;


import com.mm.android.messagemodule.R;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;

/**
 * 普通通关消息
 */

public class GeneralMessageContentFragment extends BaseFragment {
    private ImageView imageView;
    private TextView textView;
    private UniAlarmMessageInfo messageInfo;

    private void initViews(View content) {
        bindContentView(content);
    }

    private void readArguments() {
        if (getArguments() != null) {
            // Same key that DetailActivity uses for general alarm messages; with no arguments,
            // messageInfo stays null and nothing is shown.
            messageInfo = (UniAlarmMessageInfo) getArguments().getSerializable("MESSAGE_INFO");
        }
    }

    private void bindContentView(View content) {
         imageView=((ImageView) content.findViewById(R.id.iv_content));
         textView=((TextView) content.findViewById(R.id.tv_content));
    }

    /**
     * For example, type "litelec" with remark "15" formats the lithium low-power string with
     * "15%". A type matching none of the three branches sets the text to an empty string. The
     * image is shown only for the electricity type; otherwise it keeps the visibility set in the
     * layout.
     */
    private void bindContent() {
        if (messageInfo != null) {
            String showContent="";
            if(UniAlarmMessageType.alkElec.name().equalsIgnoreCase(messageInfo.getAlarmMessageType())){
                showContent=getResources().getString(R.string.message_content_low_power_of_alkelec,messageInfo.getRemark()+"%");
            }else if(UniAlarmMessageType.litElec.name().equalsIgnoreCase(messageInfo.getAlarmMessageType())){
                showContent=getResources().getString(R.string.message_content_low_power_of_litelec,messageInfo.getRemark()+"%");
            }else if(UniAlarmMessageType.electricity.name().equalsIgnoreCase(messageInfo.getAlarmMessageType())){
                showContent=getResources().getString(R.string.message_content_db10_low_power,messageInfo.getRemark()+"%");
                imageView.setVisibility(View.VISIBLE);
                imageView.setBackgroundResource(R.drawable.message_module_massage_alarm_lowquantity);
            }
            textView.setText(showContent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView and onViewCreated, so messageInfo is ready
        // when bindContent runs.
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_module_activity_general_message_content, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound imageView and textView, which bindContent needs.
        bindContent();
    }

}
