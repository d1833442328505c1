package com.mm.android.direct.commonmodule.widget.tableItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;

/**
 * One row of a settings table: a title on the left and a "next" arrow on the right. The whole row
 * takes the click.
 */
public class TableItem extends LinearLayout {
    private final TextView titleView;

    public TableItem(Context context) {
        this(context, null);
    }

    public TableItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        inflate(context, R.layout.table_item, this);
        titleView = (TextView) findViewById(R.id.table_item_title);
    }

    public void setTitleText(int resId) {
        titleView.setText(resId);
    }
}
