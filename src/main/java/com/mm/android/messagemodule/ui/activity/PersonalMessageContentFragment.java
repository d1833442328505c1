package com.mm.android.messagemodule.ui.activity;


import com.mm.android.messagemodule.R;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.TextUtils;
import com.mm.android.session.ProviderLocator;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.TimeUtils;

/**
 * 个人消息详情
 */

public class PersonalMessageContentFragment extends BaseFragment implements View.OnClickListener {
    public static String EXTRA_USER_PUSH_MESSAGE_INFO = "userPushMessageInfo";
    public static String EXTRA_PERSONAL_MESSAGE_INFO = EXTRA_USER_PUSH_MESSAGE_INFO;
    private TextView titleView;
    private TextView timeView;
    private TextView contentView;
    private UniUserPushMessageInfo messageInfo;
    private final int routePathTagId = R.id.message_module_hyperlink_route_path;
    private final int routeParamsTagId = R.id.message_module_hyperlink_route_params;

    private void initViews(View content) {
        bindViews(content);
        bindBuyStrategy(content);
    }

    private void readArguments() {
        if (getArguments() != null) {
            messageInfo = (UniUserPushMessageInfo) getArguments().getSerializable(EXTRA_USER_PUSH_MESSAGE_INFO);
        }
    }

    private void bindViews(View content) {
        titleView = (TextView) content.findViewById(R.id.tv_content_title);
        timeView = (TextView) content.findViewById(R.id.tv_content_time);
        contentView = (TextView) content.findViewById(R.id.tv_content);
    }

    private void bindContent() {
        if (messageInfo != null) {
            titleView.setText(messageInfo.getTitle());
            timeView.setText(TimeUtils.format(messageInfo.getTime(), "yyyy/MM/dd HH:mm:ss"));
            contentView.setText(messageInfo.getContent());
        }
    }

    /**
     * 购买云存储套餐以及共享套餐的两种类型，需要做特殊处理，才可以跳转
     */
    private void bindBuyStrategy(View root) {
        if (messageInfo != null) {
            String messageType = messageInfo.getType();
            View buy_strategy_lv = root.findViewById(R.id.buy_strategy_lv);
            TextView buy_strategy_tv = (TextView) root.findViewById(R.id.buy_strategy_tv);
            if (UniAlarmMessageType.cloudStorageStrategyExpire.name().equalsIgnoreCase(messageType)) {
                buy_strategy_lv.setVisibility(View.VISIBLE);
                buy_strategy_tv.setText(Html.fromHtml(getString(R.string.message_personalpush_clickbuycloudstorage)));
                buy_strategy_tv.setVisibility(View.VISIBLE);
                buy_strategy_tv.setOnClickListener(this);
                buy_strategy_tv.setTag(routePathTagId, ProviderLocator.getAppProvider().getCloudStorageRoutePath());
                buy_strategy_tv.setTag(routeParamsTagId, buildCloudStorageParams());
            } else if (UniAlarmMessageType.shareStrategyDueExpire.name().equalsIgnoreCase(messageType)) {
                buy_strategy_lv.setVisibility(View.VISIBLE);
                buy_strategy_tv.setText(Html.fromHtml(getString(R.string.message_personalpush_clickbuyshareplan)));
                buy_strategy_tv.setVisibility(View.VISIBLE);
                buy_strategy_tv.setOnClickListener(this);
                buy_strategy_tv.setTag(routePathTagId, ProviderLocator.getAppProvider().getSharePlanRoutePath());
                buy_strategy_tv.setTag(routeParamsTagId, buildSharePlanParams());
            } else {
                buy_strategy_lv.setVisibility(View.GONE);
            }
        }
    }

    private Bundle buildCloudStorageParams() {
        Bundle target=null;
        if(messageInfo==null){
            return null;
        }
        target=new Bundle();
        String deviceId=messageInfo.getDeviceId();
        String channelId=messageInfo.getChannelId();
        try {
            UniChannelInfo channelInfo=ProviderLocator.getDeviceProvider().getChannelInfo(deviceId,channelId);
            if(channelInfo==null){
                showToastResWithDuration(R.string.message_linkage_devicenotfound, Toast.LENGTH_SHORT);
                target=null;
            }else{
                target.putInt("CHANNEL_INDEX",Integer.valueOf(channelId));
                target.putString("DEVICE_SNCODE", deviceId);
                target.putString("CHANNEL_UUID", channelInfo.getUuid());
            }
        } catch (BusinessException e) {
            e.printStackTrace();
            showToastResWithDuration(R.string.message_linkage_devicenotfound, Toast.LENGTH_SHORT);
            target=null;
        }
        return  target;
    }

    private Bundle buildSharePlanParams() {
        Bundle target=null;
        if(messageInfo==null){
            return null;
        }
        target=new Bundle();
        String deviceId=messageInfo.getDeviceId();
        target.putString("CHANNEL_INDEX", messageInfo.getChannelId());
        target.putString("DEVICE_SNCODE", deviceId);
        return target;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.buy_strategy_tv) {
            String path= (String) view.getTag(routePathTagId);
            Bundle params= (Bundle) view.getTag(routeParamsTagId);
            if(!TextUtils.isEmpty(path)&&params!=null){
                ARouter.getInstance().build(path).with(params).navigation();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_module_activity_system_message_content, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindContent();
    }


}
