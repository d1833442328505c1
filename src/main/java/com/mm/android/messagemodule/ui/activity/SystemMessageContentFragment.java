/*
 * Displays one system message passed as a serializable argument, showing its title, formatted
 * time, content and an optional image. The message is read in onCreate and the views are bound in
 * onCreateView. onViewCreated then fills the text through registerActionReceiver and the image
 * through canShowProgress, so both rely on the earlier two steps.
 */
package com.mm.android.messagemodule.ui.activity;


import com.mm.android.messagemodule.R;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SystemMessageContentFragment extends BaseFragment {

    /**
     * Argument key under which PushDetailActivity and SystemMessageFragment also place the
     * message.
     */
    public static String EXTRA_MESSAGE_INFO = "systemMessageInfo";

    private UniSystemMessageInfo messageInfo;
    private TextView titleView;
    private TextView timeView;
    private TextView contentView;
    private ImageView imageView;

    private void setupViews(View view) {
        bindViews(view);
    }

    /**
     * Shows the image only for a non-empty URL starting with http, which also covers https, and
     * hides the view otherwise. The placeholder drawable is shown while loading and on failure,
     * and results are cached in memory.
     */
    private void canShowProgress() {
        if (messageInfo != null) {
            String imageurl = messageInfo.getImgURL();
            if (!TextUtils.isEmpty(imageurl) && (imageurl.startsWith("http") || imageurl.startsWith("https"))) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(imageurl, imageView, new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.message_module_body_picture)
                        .showImageOnFail(R.drawable.message_module_body_picture)
                        .cacheInMemory(true)
                        .build());
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_content_title);
        timeView = (TextView) view.findViewById(R.id.tv_content_time);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        imageView = (ImageView) view.findViewById(R.id.tv_content_img);
    }

    private void readArguments() {
        if (getArguments() != null) {
            messageInfo = (UniSystemMessageInfo) getArguments().getSerializable(EXTRA_MESSAGE_INFO);
        }
    }

    private void registerActionReceiver() {
        if (messageInfo != null) {
            String title = messageInfo.getTitle();
            try {
                // without a title, the start of the content is shown instead
                if (TextUtils.isEmpty(title)) {
                    if (!TextUtils.isEmpty(messageInfo.getContent())) {
                        // The preview keeps the first 15 characters and adds an ellipsis, so 40
                        // characters of content become 15 plus "...". Content shorter than 15
                        // characters throws, and the catch below shows it in full.
                        title = messageInfo.getContent().substring(0, 15) + "...";
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                title = messageInfo.getContent();
            }

            titleView.setText(title);
            // Formats the time as year/month/day with a 24-hour clock and seconds.
            timeView.setText(TimeUtils.formatTime(messageInfo.getTime(), "yyyy/MM/dd HH:mm:ss"));
            contentView.setText(messageInfo.getContent());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_module_activity_system_message_content, container, false);
        setupViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerActionReceiver();
        canShowProgress();
    }
}
