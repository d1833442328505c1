/*
 * Shows a dialog of four duration choices whose labels come from a map supplied by the caller,
 * each followed by a minute suffix. Clicking a choice passes its index, 0 to 3, to `setTime` on
 * the host `SearchlightConfigActivity` and closes the dialog. `setTimeOptions` has to run before
 * the view is built, because `initViews` reads the map to fill the labels.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;


import com.mm.android.devicemodule.R;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.mobilecommon.mvp.BaseMvpDialogFragment;

import java.util.TreeMap;

public class SearchlightTimeDialogFragment extends BaseMvpDialogFragment implements View.OnClickListener {
    private TextView level1View;
    private TextView level2View;
    private TextView level3View;
    private TextView level4View;
    private SearchlightConfigActivity activity;
    /**
     * Keys are choice indices and values are the label text. For example, key 2 mapped to "30"
     * makes the third row show "30" followed by the `common_minute` string.
     */
    private TreeMap<Integer, String> timeOptions;

    /**
     * Stores the caller's map reference as is. Labels are filled only once, in `initViews`, so
     * changes made to the map after that are not shown.
     */
    public void setTimeOptions(TreeMap<Integer, String> timeOptions) {
        this.timeOptions = timeOptions;
    }

    @Override
    protected void initViews(View view) {
        level1View = (TextView) view.findViewById(R.id.level1);
        level2View = (TextView) view.findViewById(R.id.level2);
        level3View = (TextView) view.findViewById(R.id.level3);
        level4View = (TextView) view.findViewById(R.id.level4);
        level1View.setOnClickListener(this);
        level2View.setOnClickListener(this);
        level3View.setOnClickListener(this);
        level4View.setOnClickListener(this);
        // timeOptions must be set (setTimeOptions) before the dialog is shown and should hold keys 0
        // to 3. A missing key is concatenated as the text "null" followed by the minute suffix.
        level1View.setText(timeOptions.get(0)+getString(R.string.common_minute));
        level2View.setText(timeOptions.get(1)+getString(R.string.common_minute));
        level3View.setText(timeOptions.get(2)+getString(R.string.common_minute));
        level4View.setText(timeOptions.get(3)+getString(R.string.common_minute));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {

    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Each row sends its own position, which is the same key used to build its label. The
        // index passed to `setTime` therefore matches the text the user tapped.
        activity = (SearchlightConfigActivity) getActivity();
        if (i == R.id.level1) {
            activity.setTime(0);
            this.dismiss();

        } else if (i == R.id.level2) {
            activity.setTime(1);
            this.dismiss();

        } else if (i == R.id.level3) {
            activity.setTime(2);
            this.dismiss();
        } else if (i == R.id.level4) {
            activity.setTime(3);
            this.dismiss();
        }
        // Set to null after the click so the fragment keeps no reference to the activity.
        activity = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requires the fragment to be shown as a dialog. The transparent background leaves only
        // the inflated layout visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return inflater.inflate(R.layout.device_module_time_dailog_fragment, container, false);
    }
}
