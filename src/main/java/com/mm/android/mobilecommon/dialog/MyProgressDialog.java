/*
 * Shows a centered, wrap-content dialog in the myDialog style, with the progress layout as its
 * content and its title and message views kept in fields.
 */
package com.mm.android.mobilecommon.dialog;


import com.mm.android.mobilecommon.R;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class MyProgressDialog extends Dialog {
    private TextView titleView;
    private TextView messageView;

    public MyProgressDialog(Context context) {
        super(context, R.style.myDialog);
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.common_progress_dialog_layout, null);
        setContentView(view);
        titleView = (TextView) view.findViewById(R.id.dialog_title);
        messageView = (TextView) view.findViewById(R.id.dialog_massage);
        // Gravity is written into the window attributes, and setLayout then applies the size
        // together with those updated attributes.
        if (getWindow() != null) {
            getWindow().getAttributes().gravity = Gravity.CENTER;
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
