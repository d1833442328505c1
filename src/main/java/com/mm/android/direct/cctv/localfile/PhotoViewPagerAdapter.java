/*
 * Pager adapter that shows one zoomable PhotoView per image path and registers each page with the
 * JazzyViewPager so its transitions can find it. Pages are created and removed by position through
 * the pager's registry rather than through the object passed back by PagerAdapter.
 */
package com.mm.android.direct.cctv.localfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.widget.jazzyviewpager.JazzyViewPager;
import com.mm.android.direct.commonmodule.widget.jazzyviewpager.OutlineContainer;
import com.mm.android.direct.commonmodule.widget.photoview.PhotoTapListener;
import com.mm.android.direct.commonmodule.widget.photoview.PhotoView;
import com.mm.android.direct.commonmodule.widget.photoview.PhotoViewAttacher;
import com.mm.android.direct.gdmssphone.ImageDisplayHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class PhotoViewPagerAdapter extends PagerAdapter {
    JazzyViewPager viewPager;
    ArrayList<String> paths;
    Context context;
    DisplayImageOptions displayOptions;

    public PhotoViewPagerAdapter(Context c, ArrayList<String> paths, JazzyViewPager jazzy) {
        this.context = c;
        this.paths = paths;
        this.viewPager = jazzy;
        // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, and resetViewBeforeLoading
        // clears the old bitmap before the new one arrives.
        displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading()
                .build();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is looked up through the pager's registry, not the object argument, and its
        // registration is cleared so the position no longer points to a removed view.
        View view = viewPager.findViewFromObject(position);
        if (view != null) {
            container.removeView(view);
            viewPager.setObjectForPosition(null, position);
        }
    }

    @Override
    public int getCount() {
        // A null path list counts as zero pages.
        return paths == null ? 0 : paths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attach set to false and then added explicitly, so container.addView adds
        // the view only once.
        final PhotoView photoView=(PhotoView) LayoutInflater.from(context).inflate(R.layout.localfile_ui_photoview, container,false);
        ImageDisplayHelper.displayImage(photoView, paths.get(position), displayOptions);
        container.addView(photoView);
        final PhotoTapListener attacher = new PhotoTapListener((PhotoViewAttacher) photoView.getIPhotoViewImplementation());
        photoView.setOnDoubleTapListener(attacher);
        viewPager.setObjectForPosition(photoView, position);
        return photoView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The pager may wrap each page in an OutlineContainer, so the page matches when its first
        // child is the object.
        if (view instanceof OutlineContainer) {
            return ((OutlineContainer) view).getChildAt(0) == object;
        } else {
            return view == object;
        }
    }
}
