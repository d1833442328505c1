/*
 * Hosts one of several child screens (live preview, video playback, picture playback or a door
 * screen) under a tab bar and swaps them inside a child container. newInstance stores a launch
 * mode in the arguments, and initEvents reads it to decide which tabs and title controls show and
 * which screen opens first. Tab clicks later call showContent again with the same stored
 * arguments. showContent builds each child through provider factories, marks the selected tab and
 * replaces the container, keeping the child in currentFragment so activity results reach it. The
 * push and door flags set in initEvents shape the bundle each child receives.
 */
package com.mm.android.playmodule.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.control2.PlayControlEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.session.ProviderLocator;

public class PlayParentFragment extends BaseMvpFragment implements View.OnClickListener {


    /**
     * Screen types for showContent. Any other value, for example 5, falls into its last branch and
     * opens a door fragment flagged as an alarm box push, without touching the tabs.
     */
    public static int TYPE_PREVIEW = 0;
    public static int TYPE_VIDEO_PLAYBACK = 1;
    public static int TYPE_PICTURE_PLAYBACK = 2;
    public static int TYPE_DOOR = 3;

    /**
     * Launch modes, stored under "integer_param" by newInstance. A mode other than these three
     * leaves initEvents showing no child at all.
     */
    public static int MODE_NORMAL = 0;
    public static int MODE_PUSH = 1;
    public static int MODE_DOOR = 2;
    View previewTab;
    View videoPbTab;
    View picPbTab;
    View titleView;
    ImageView deviceListImg;
    ImageView backImg;
    TextView titleTxt;
    boolean isPushEvent = false;
    boolean isDoorMode = false;
    /**
     * Push data copied from the arguments in initEvents and written again into every child bundle
     * by showContent.
     */
    int[] linkChannelNums;
    Fragment currentFragment;
    String msg;
    int pushType;
    Bundle arguments;
    int mode;

    /**
     * The mode is written into the caller's own bundle, which then becomes the fragment's
     * arguments, so the bundle must not be null.
     */
    public static PlayParentFragment newInstance(Bundle bundle, int mode) {
        PlayParentFragment playParentFragment = new PlayParentFragment();
        bundle.putInt("integer_param", mode);
        playParentFragment.setArguments(bundle);
        return playParentFragment;
    }

    private void showContent(int type, Bundle arguments) {
        Fragment fragment;
        if (type == TYPE_VIDEO_PLAYBACK) {
            // Only the video tab is guarded against reopening itself; the picture and preview tabs
            // rebuild their child on every call.
            if ((currentFragment != null) && (currentFragment instanceof BasePlaybackFragment)) {
                return;
            }
            // In push mode the child gets a fresh bundle built from the channels and message. In
            // door mode the bundle is derived from the stored one. Reassigning the parameter
            // leaves the arguments field unchanged.
            if (isPushEvent) {
                arguments = PlayHelper.buildPushEventBundle(getActivity(), linkChannelNums, msg);
            } else if (isDoorMode) {
                arguments = PlayHelper.buildAlarmBoxPushBundle(arguments);
            }
            fragment = ProviderLocator.getPlayProvider().createVideoPlaybackFragment(arguments);

            updateTabState(videoPbTab, true);
            updateTabState(picPbTab, false);
            updateTabState(previewTab, false);

            // The device list button is offered only in plain video playback.
            if (isPushEvent || isDoorMode) {
                deviceListImg.setVisibility(View.GONE);
            } else {
                deviceListImg.setVisibility(View.VISIBLE);
            }
        } else if (type == TYPE_PICTURE_PLAYBACK) {
            if (isPushEvent) {
                arguments = PlayHelper.buildPushEventBundle(getActivity(), linkChannelNums, msg);
            } else if (isDoorMode) {
                arguments = PlayHelper.buildAlarmBoxPushBundle(arguments);
            }
            fragment = ProviderLocator.getPlayProvider().createPicturePlaybackFragment(arguments);
            updateTabState(videoPbTab, false);
            updateTabState(picPbTab, true);
            updateTabState(previewTab, false);
            deviceListImg.setVisibility(View.GONE);
        } else {
            if (type != TYPE_PREVIEW && type != TYPE_DOOR) {
                // This writes into the stored arguments object itself, because callers pass the
                // field. Keys put here therefore stay set for every later tab switch.
                arguments.putBoolean("isAlarmBoxPushEvent", true);
                fragment = ProviderLocator.getAppProvider().createDoorFragment(arguments);
            } else {
                if (isPushEvent) {
                    arguments.putBoolean("isPushEvent", true);
                    arguments.putString("msg", msg);
                    // Any push type except 3 is sent as 2. For example, a push that opened on
                    // video playback (0) and then switched to the preview tab passes 2, and the
                    // field itself now holds 2.
                    if (pushType != 3) {
                        pushType = 2;
                    }
                    arguments.putInt("pushType", pushType);
                    // The channel list is added only when it has entries, so an empty or missing
                    // array leaves the key unset.
                    if (linkChannelNums != null && linkChannelNums.length > 0) {
                        arguments.putIntArray("linkChannelNums", linkChannelNums);
                    }
                } else if (isDoorMode) {
                    arguments.putBoolean("isAlarmBoxPushEvent", true);
                }
                if (type == TYPE_PREVIEW) {
                    fragment = ProviderLocator.getPlayProvider().createPreviewFragment(arguments);
                } else {
                    fragment = ProviderLocator.getAppProvider().createDoorFragment(arguments);
                }
                updateTabState(videoPbTab, false);
                updateTabState(picPbTab, false);
                updateTabState(previewTab, true);
                deviceListImg.setVisibility(View.GONE);
            }
        }
        // currentFragment is updated before the commit so onActivityResult always targets the
        // newest child. commitAllowingStateLoss lets the swap proceed after the state has been
        // saved, at the cost of losing it if that state is restored.
        currentFragment = fragment;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.child_content, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Redraws a single tab. In text mode the label and colour change and the underline shows or
     * hides. In icon mode the icon and description stay the same, and selection is shown only
     * through setSelected. Any view other than the preview and video tabs is treated as the
     * picture tab.
     */
    private void updateTabState(View view, boolean selected) {
        if (ProviderLocator.getAppProvider().isTextTabMode()) {
            TextView tabTxt = (TextView) view.findViewById(R.id.tab_txt);
            if (view == previewTab) {
                tabTxt.setText(R.string.fun_preview);
            } else if (view == videoPbTab) {
                tabTxt.setText(R.string.video_playback_title);
            } else {
                tabTxt.setText(R.string.image_playback_title);
            }
            View lineImg = view.findViewById(R.id.tab_line);
            if (selected) {
                tabTxt.setTextColor(getResources().getColor(R.color.color_common_body_main_text));
                lineImg.setVisibility(View.VISIBLE);
            } else {
                tabTxt.setTextColor(getResources().getColor(R.color.white));
                lineImg.setVisibility(View.INVISIBLE);
            }
        } else {
            ImageView tabImg = (ImageView) view.findViewById(R.id.tab_img);
            if (view == previewTab) {
                tabImg.setImageResource(R.drawable.common_drop_list_livepreview_n);
                tabImg.setContentDescription(getString(R.string.fun_preview));
            } else if (view == videoPbTab) {
                tabImg.setImageResource(R.drawable.playback_tab_video_n);
                tabImg.setContentDescription(getString(R.string.video_playback_title));
            } else {
                tabImg.setImageResource(R.drawable.playback_tab_picture_n);
                tabImg.setContentDescription(getString(R.string.image_playback_title));
            }
            view.setSelected(selected);
        }
    }

    @Override
    protected void initViews(View rootView) {
        // initEvents and showContent use these views directly, so they must be looked up before
        // either of them runs.
        titleView = rootView.findViewById(R.id.title);
        previewTab = rootView.findViewById(R.id.preview_tab);
        videoPbTab = rootView.findViewById(R.id.video_pb_tab);
        picPbTab = rootView.findViewById(R.id.pic_pb_tab);
        deviceListImg = (ImageView) rootView.findViewById(R.id.device_list_img);
        backImg = (ImageView) rootView.findViewById(R.id.back_img);
        titleTxt = (TextView) rootView.findViewById(R.id.title_txt);

        previewTab.setOnClickListener(this);
        videoPbTab.setOnClickListener(this);
        picPbTab.setOnClickListener(this);
        deviceListImg.setOnClickListener(this);
        backImg.setOnClickListener(this);
    }

    @Override
    protected void initEvents() {
        // The arguments must come from newInstance. If they are null, the next line throws.
        arguments = getArguments();

        mode = arguments.getInt("integer_param");
        if (mode == MODE_NORMAL) {
            if (!ProviderLocator.getAppProvider().isTextTabMode()) {
                backImg.setVisibility(View.VISIBLE);
                backImg.setImageResource(R.drawable.title_menu_btn);
                backImg.setContentDescription("Menu");
            } else {
                backImg.setVisibility(View.GONE);
            }
            // Plain mode hides the preview tab and always opens on video playback.
            previewTab.setVisibility(View.GONE);
            isPushEvent = false;
            showContent(TYPE_VIDEO_PLAYBACK, arguments);
        } else if (mode == MODE_PUSH) {
            backImg.setVisibility(View.VISIBLE);
            isPushEvent = true;
            previewTab.setVisibility(View.VISIBLE);
            linkChannelNums = arguments.getIntArray("linkChannelNums");
            msg = arguments.getString("msg");
            if (msg != null) {
                // the second "::" field of the message decides whether picture playback is offered
                int count = Integer.parseInt(msg.split("::")[1]);
                // A count above one million hides picture playback. For example, "a::2000000"
                // hides it and "a::5" shows it. The message needs at least one "::", otherwise
                // split leaves no second field and the index throws; a non-numeric field makes
                // parseInt throw.
                if (count > 1000000) {
                    picPbTab.setVisibility(View.GONE);
                } else {
                    picPbTab.setVisibility(View.VISIBLE);
                }
            }
            // If a push carries no message, no child is shown.
            if (msg != null) {
                // A missing pushType defaults to 2. 0 opens video playback, 1 opens picture
                // playback, and every other value opens preview.
                pushType = arguments.getInt("pushType", 2);
                switch (pushType) {
                    case 0:
                        showContent(TYPE_VIDEO_PLAYBACK, arguments);
                        break;
                    case 1:
                        showContent(TYPE_PICTURE_PLAYBACK, arguments);
                        break;
                    case 2:
                        showContent(TYPE_PREVIEW, arguments);
                        break;
                    case 3:
                        showContent(TYPE_PREVIEW, arguments);
                        break;
                    default:
                        showContent(TYPE_PREVIEW, arguments);
                        break;
                }
            }
        } else if (mode == MODE_DOOR) {
            backImg.setVisibility(View.VISIBLE);
            isDoorMode = true;
            // DeviceType 0, which is also the result when the key is missing, gets all three tabs
            // and starts on preview. Any other type shows only the title and the door screen.
            if (arguments.getInt("DeviceType") == 0) {
                videoPbTab.setVisibility(View.VISIBLE);
                picPbTab.setVisibility(View.VISIBLE);
                previewTab.setVisibility(View.VISIBLE);
                titleTxt.setVisibility(View.GONE);
                showContent(TYPE_PREVIEW, arguments);
            } else {
                videoPbTab.setVisibility(View.GONE);
                picPbTab.setVisibility(View.GONE);
                previewTab.setVisibility(View.GONE);
                titleTxt.setVisibility(View.VISIBLE);
                titleTxt.setText(R.string.mian_menu_door);
                showContent(TYPE_DOOR, arguments);
            }
        }
    }

    /**
     * Nothing is loaded here. All setup happens in initViews and initEvents.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed on to the current child, because the request may have been started
        // by a child inside this container.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each tab reuses the stored arguments, including any keys that earlier showContent calls
        // added.
        if (id == R.id.video_pb_tab) {
            showContent(TYPE_VIDEO_PLAYBACK, arguments);
        } else if (id == R.id.pic_pb_tab) {
            showContent(TYPE_PICTURE_PLAYBACK, arguments);
        } else if (id == R.id.preview_tab) {
            showContent(TYPE_PREVIEW, arguments);
        } else if (id == R.id.device_list_img) {
            // The device list is opened by sending the open-device-list action through
            // PlayHelper's player stop call.
            PlayHelper.stopPlayerByTag(PlayControlEvent.ACTION_PB_OPEN_DEVICE_LIST);
        } else if (id == R.id.back_img) {
            // In text tab mode, back opens the main page at position "4". In icon mode, only plain
            // mode opens the menu, so in push and door modes the button does nothing here.
            if (ProviderLocator.getAppProvider().isTextTabMode()) {
                Bundle bundle = new Bundle();
                bundle.putString("Position", "4");
                ProviderLocator.getAppProvider().openMainPage(getActivity(), bundle);
            } else {
                if (mode == MODE_NORMAL) {
                    ProviderLocator.getMenuProvider().openMenu(this);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only plain mode hides the title bar in landscape. Push and door modes keep it visible.
        if (mode == MODE_NORMAL) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.play_parent_fragment, container, false);
    }
}
