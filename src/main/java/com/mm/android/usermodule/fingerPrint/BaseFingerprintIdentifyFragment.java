/*
 * Shared body of the fingerprint identify dialog. Subclasses supply only the prompt text through
 * canShowProgress; this base class inflates the layout, shows that text and wires the cancel
 * button. The cancel button posts stopAuthenticate on the EventBus and closes the hosting
 * activity. The host calls playShakeAnimation to jiggle the prompt when a match fails again.
 */
package com.mm.android.usermodule.fingerPrint;


import com.mm.android.usermodule.R;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.eventbus.event.fingerprint.FingerprintActionEvent;
import org.greenrobot.eventbus.EventBus;

public abstract class BaseFingerprintIdentifyFragment extends BaseFragment {

    // Text shown in the content view of the dialog
    abstract String canShowProgress();
    private TextView fp_btn;
    private TextView fp_content;

    public BaseFingerprintIdentifyFragment() {

    }

    private void initViews(View view) {
        fp_btn = (TextView) view.findViewById(R.id.fp_btn);
        fp_content = (TextView) view.findViewById(R.id.fp_content);
        // canShowProgress runs during onCreateView, so the fragment is attached and subclasses can
        // read resources.
        fp_content.setText(canShowProgress());

        fp_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LoginFingerprintActivity handles this event by calling a() on its
                // FingerprintIdentify instance.
                EventBus.getDefault().post(new FingerprintActionEvent(FingerprintActionEvent.stopAuthenticate));
                getActivity().finish();
            }
        });
    }

    public void playShakeAnimation() {
        // Slides the prompt from 10 px right to 10 px left. With two reversing repeats that makes
        // three 100 ms passes, 300 ms in all.
        TranslateAnimation shakeAnimation = new TranslateAnimation(10f, -10f, 0f, 0f);
        shakeAnimation.setInterpolator(new OvershootInterpolator());
        shakeAnimation.setDuration(100);
        shakeAnimation.setRepeatCount(2);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        fp_content.startAnimation(shakeAnimation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        ViewGroup view = (ViewGroup)inflater.inflate(R.layout.user_module_fragment_fingerprint_identify, container, false);
        initViews(view);
        return view;
    }

}
