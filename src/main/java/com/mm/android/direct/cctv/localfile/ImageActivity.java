/*
 * Full-screen image viewer that pages through the file paths passed in its launching Intent.
 * readIntent sets the starting index and path list, then setupViewPager builds a JazzyViewPager
 * with PhotoViewPagerAdapter and jumps to that index. The title-bar back image and the hardware
 * back key both leave through exitActivity, which plays a custom exit animation.
 */
package com.mm.android.direct.cctv.localfile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.widget.jazzyviewpager.JazzyViewPager;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

import java.util.ArrayList;

public class ImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ArrayList<String> imagePaths = new ArrayList<String>();
    private JazzyViewPager viewPager;
    private int currentIndex;
    private PhotoViewPagerAdapter adapter;

    /**
     * Missing "paths" becomes an empty list so the adapter never sees null. An index past the end
     * is clamped to the last item: index 5 with 3 paths becomes 2.
     */
    private void readIntent() {
        Intent intent = getIntent();
        currentIndex = intent.getIntExtra("index", 0);
        imagePaths = intent.getStringArrayListExtra("paths");
        if (imagePaths == null) {
            imagePaths = new ArrayList<String>();
        }
        // With an empty list this sets currentIndex to -1.
        if (currentIndex >= imagePaths.size()) {
            currentIndex = imagePaths.size() - 1;
        }
    }

    private void setupViewPager() {
        setupTitleBar();
        viewPager = (JazzyViewPager) findViewById(R.id.viewpager);
        // Fade and the Stack transition are set before the adapter is attached.
        viewPager.setFadeEnabled(true);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);

        // The adapter gets the pager itself so it can register and look up each page view by
        // position.
        adapter = new PhotoViewPagerAdapter(this, imagePaths, viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        // Called after the listener is set, so onPageSelected can report the starting page too.
        viewPager.setCurrentItem(currentIndex);
    }

    private void setupTitleBar() {
        View view = findViewById(R.id.title_layout);
        ImageView leftImage = (ImageView) view.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(this);

        TextView text_title = (TextView) view.findViewById(R.id.title_center);
        text_title.setText(R.string.localfile_image_tab);
    }

    private void exitActivity() {
        this.finish();
        // Applied right after finish so the custom right and left back animations replace the
        // default exit.
        this.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.title_left_image:
            exitActivity();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loaclfile_image_layout);

        readIntent();

        setupViewPager();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it uses the same animated exit as the title button; other keys
        // go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only records the position; nothing else is updated on a page change.
        currentIndex = position;
    }
}
