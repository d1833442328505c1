/*
 * Presents a full-screen dialog for choosing the alarm box's scene: three scene buttons, a
 * settings button and a cancel button. `initViews` reads the device and its `CFG_COMMGLOBAL_INFO`
 * from the arguments and shows the current scene. When the box is enabled, it relabels the current
 * scene's button as disarm and tags it. `onCreateView` then animates the three buttons up from 0.6
 * scale. Tapping a scene button starts `syncScenes` on a background thread, dismisses the dialog,
 * and reports 0 to the listener for the tagged button or the button's number 1 to 3 otherwise. The
 * settings button instead opens `BoxModeSettingActivity` with the same device and state objects.
 */
package com.mm.android.direct.alarm.box;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.CFG_SCENE_INFO;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.lorvirio.db.AlarmBoxDevice;
import com.lorvirio.db.AlarmPart;

public class BoxModeChangeFragment extends DialogFragment implements View.OnClickListener {
    private OnModeSelectedListener listener;
    private View rootView;

    private ImageView customImage;
    /**
     * Taken from the `"alarmBoxStateInfo"` argument. `syncScenes` rewrites its scene entries in
     * place, and `openSettings` passes this same object on to the settings screen.
     */
    private CFG_COMMGLOBAL_INFO commonInfo;

    /**
     * Taken from the `"alarmBoxInfo"` argument. Its child parts supply the mode state and channel
     * ID for each scene's rebuild.
     */
    private AlarmBoxDevice device;

    private SharedPreferences preferences;

    /**
     * `volatile` so the background thread's writes are seen by the main thread. `syncScenes`
     * checks it before starting another rebuild.
     */
    private volatile boolean syncing = false;



    // Rebuilds each scene's alarm-in channel list from the parts' mode states in the background.
    private void syncScenes() {
        // Does nothing while the flag is set. The thread sets the flag itself once it starts
        // running.
        if (!syncing) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    syncing = true;
                    // Visits scene slots 0 to 2 of `stuScense`, working out which mode each slot
                    // holds from its `emName`.
                    for (int i = 0; i < 3; i++) {
                        CFG_SCENE_INFO sceneInfo = commonInfo.stuScense[i];
                        // Starts as HOME, so an `emName` other than 2, 1 or 8 is also treated as
                        // HOME.
                        AlarmBoxHelper.AlarmBoxMode mode = AlarmBoxHelper.AlarmBoxMode.HOME;
                        if (sceneInfo.emName ==  2)
                            mode = AlarmBoxHelper.AlarmBoxMode.HOME;
                        else if (sceneInfo.emName ==  1)
                            mode = AlarmBoxHelper.AlarmBoxMode.OUTSIDE;
                        else if (sceneInfo.emName ==  8)
                            mode = AlarmBoxHelper.AlarmBoxMode.CUSTOM;
                        LogHelper.d("blue","Current Mode=" + mode,null);
                        // Counts the channels written for this scene. Each matching part fills the
                        // next slot, so the channels are packed from index 0 with no gaps.
                        int index = 0;
                        for (AlarmPart part : device.getChildDevices()) {
                            int state = part.getModeState();
                            LogHelper.d("blue","partname="+part.getName() +"partModeState =" + state,null);
                            LogHelper.d("blue","partname="+part.getName() +"partType =" + part.getPartType(),null);
                            // Parts of types 10 and 11 are always added. If such a part is also
                            // enabled for the mode, its channel is still written only once.
                            if(part.getPartType() ==11 || part.getPartType() ==10){
                                LogHelper.d("blue","partname="+part.getName() +"partType is 24H type" ,null);
                                sceneInfo.pnAlarmInChannels[index] = part.getChannelID();
                                index++;
                            }
                            else if (AlarmBoxHelper.isModeEnabled(mode, state)) {
                                LogHelper.d("blue","partname="+part.getName() +"isAlarmPartEnableInMode",null);
                                sceneInfo.pnAlarmInChannels[index] = part.getChannelID();
                                index++;
                            }
                        }
                        // Records how many leading entries of `pnAlarmInChannels` are valid.
                        // Entries past this count are left as they were. For example, two matching
                        // parts give a count of 2 with channels in slots 0 and 1.
                        sceneInfo.nAlarmInChannelsCount = index;
                        commonInfo.stuScense[i] = sceneInfo;
                    }
                    syncing = false;
                }
            }).start();
        }
    }

    /**
     * Needs the `"alarmBoxInfo"` and `"alarmBoxStateInfo"` arguments to be present, since
     * `commonInfo` is dereferenced straight away.
     */
    private void initViews(View rootView) {
        device = (AlarmBoxDevice) getArguments().getSerializable("alarmBoxInfo");
        commonInfo = (CFG_COMMGLOBAL_INFO) getArguments().getSerializable("alarmBoxStateInfo");
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        View v1 = rootView.findViewById(R.id.box_state_1);
        View v2 = rootView.findViewById(R.id.box_state_2);
        View v3 = rootView.findViewById(R.id.box_state_3);
        // Starts the three buttons at 0.6 scale to match the first keyframe in `animateViews`, so
        // they do not jump when the animation begins.
        v1.setScaleX(0.6f);
        v2.setScaleX(0.6f);
        v3.setScaleX(0.6f);
        v1.setScaleY(0.6f);
        v2.setScaleY(0.6f);
        v3.setScaleY(0.6f);
        v3.setOnClickListener(this);
        v1.setOnClickListener(this);
        v2.setOnClickListener(this);
        rootView.findViewById(R.id.setting).setOnClickListener(this);
        rootView.findViewById(R.id.cancle).setOnClickListener(this);
        customImage = (ImageView) rootView.findViewById(R.id.img_3);
        customImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.alarmbox_body_model_custom_n));
        ImageView state = (ImageView) rootView.findViewById(R.id.current_state_img);
        TextView stateDesc = (TextView) rootView.findViewById(R.id.current_state_text);
        // When the box is enabled, the current scene's button is relabelled as disarm and tagged.
        // `onClick` treats any tagged button as "disarm" and reports 0. `emCurrentScene` 1 tags
        // button 2, 2 tags button 1, 8 tags button 3, and any other value is handled like 2.
        if (commonInfo.bEnable) {
            switch (commonInfo.emCurrentScene) {
                case 1:
                    state.setImageResource(R.drawable.alarmbox_body_model_goout_h);
                    stateDesc.setText(R.string.alarmbox_state_outdoor);
                    ((ImageView) rootView.findViewById(R.id.img_2)).setImageResource(R.drawable.alarmbox_body_model_disarm_n);
                    ((TextView) rootView.findViewById(R.id.text_2)).setText(R.string.alarmbox_state_disarm);
                    rootView.findViewById(R.id.box_state_2).setTag(1);
                    break;
                case 2:
                    state.setImageResource(R.drawable.alarmbox_body_model_home_h);
                    stateDesc.setText(R.string.alarmbox_state_indoor);
                    ((ImageView) rootView.findViewById(R.id.img_1)).setImageResource(R.drawable.alarmbox_body_model_disarm_n);
                    ((TextView) rootView.findViewById(R.id.text_1)).setText(R.string.alarmbox_state_disarm);
                    rootView.findViewById(R.id.box_state_1).setTag(1);
                    break;
                case 8:
                    state.setImageResource(R.drawable.alarmbox_body_model_custom_h);
                    stateDesc.setText(R.string.alarmbox_state_mystyle);
                    ((ImageView) rootView.findViewById(R.id.img_3)).setImageResource(R.drawable.alarmbox_body_model_disarm_n);
                    ((TextView) rootView.findViewById(R.id.text_3)).setText(R.string.alarmbox_state_disarm);
                    rootView.findViewById(R.id.box_state_3).setTag(1);
                    break;
                default:
                    state.setImageResource(R.drawable.alarmbox_body_model_home_h);
                    stateDesc.setText(R.string.alarmbox_state_indoor);
                    ((ImageView) rootView.findViewById(R.id.img_1)).setImageResource(R.drawable.alarmbox_body_model_disarm_n);
                    ((TextView) rootView.findViewById(R.id.text_1)).setText(R.string.alarmbox_state_disarm);
                    rootView.findViewById(R.id.box_state_1).setTag(1);
                    break;
            }
        }else {
            state.setImageResource(R.drawable.alarmbox_body_model_disarm_h);
            stateDesc.setText(R.string.alarmbox_state_disarm);
        }
    }

    /**
     * Hands the device and scene configuration to the settings screen under the same keys this
     * dialog reads its own arguments from.
     */
    private void openSettings(AlarmBoxHelper.AlarmBoxMode mode) {
        Intent intent = new Intent(getActivity(), BoxModeSettingActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("alarmBoxStateInfo", commonInfo);
        intent.putExtra("alarmBoxInfo", device);
        startActivity(intent);
    }

    /**
     * Each view gets its own animator, which scales it from 0.6 to 1, then 0.8, then 0.9 over 800
     * ms. The buttons end at 0.9 scale.
     */
    private void animateViews(View... v) {
        float time = 800;
        PropertyValuesHolder pSX = PropertyValuesHolder.ofFloat("scaleX", 0.6f, 1f, 0.8f, 0.9f);
        PropertyValuesHolder pSY = PropertyValuesHolder.ofFloat("scaleY", 0.6f, 1f, 0.8f, 0.9f);
        for (View e : v) {
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(e, pSX, pSY).setDuration((long) time);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        }
    }

    public void setListener(OnModeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Each scene button first starts the scene sync and dismisses the dialog, then reports to the
     * listener. The sync runs on its own thread, so the listener may be called before it finishes.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.box_state_1:
                syncScenes();
                dismiss();
                // The tag set in `initViews` marks the current scene's button, which now reads as
                // disarm, so tapping it reports 0 instead of 1.
                if (v.getTag() != null) {
                    if (listener != null) {
                        listener.onModeSelected(0);
                    }
                } else if (listener != null) {
                    listener.onModeSelected(1);
                }
                break;
            case R.id.box_state_2:
                syncScenes();
                dismiss();
                if (v.getTag() != null) {
                    if (listener != null) {
                        listener.onModeSelected(0);
                    }
                } else if (listener != null) {
                    listener.onModeSelected(2);
                }
                break;
            case R.id.box_state_3:
                syncScenes();
                dismiss();
                if (v.getTag() != null) {
                    if (listener != null) {
                        listener.onModeSelected(0);
                    }
                } else if (listener != null) {
                    listener.onModeSelected(3);
                }
                break;
            case R.id.cancle:
                dismiss();
                break;
            case R.id.setting:
                dismiss();
                // Always opens the settings screen on the HOME mode, whichever scene is current.
                openSettings(AlarmBoxHelper.AlarmBoxMode.HOME);
                break;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is `DialogFragment.STYLE_NORMAL`, and the theme makes the dialog full-screen
        // with no title bar.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background lets the inflated layout provide everything that is
        // drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        rootView = inflater.inflate(R.layout.alarm_choose_mode, null);
        initViews(rootView);
        // Delays the animation by 100 ms so it runs after the buttons are laid out, rather than
        // inside `onCreateView`.
        rootView.postDelayed(new Runnable() {
            public void run() {
                animateViews(rootView.findViewById(R.id.box_state_1), rootView.findViewById(R.id.box_state_2), rootView.findViewById(R.id.box_state_3));
            }
        }, 100);
        return rootView;
    }

    /**
     * Receives 0 for disarm, or the tapped scene button's number 1, 2 or 3.
     */
    public interface OnModeSelectedListener {
        void onModeSelected(int i);
    }
}
