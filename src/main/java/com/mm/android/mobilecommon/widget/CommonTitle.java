/*
 * Builds a title bar in code: a 48dp left button, a centred single-line title and a row of two
 * 48dp right buttons, each a WordImageButton whose word comes from the icon it is given. Screens
 * set icons and text through the setters, where an icon id of 0 hides a button, and register one
 * listener. Each tap on a child is turned into a position constant and passed to both methods of
 * that listener.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;

/**
 * The title bar of the screens: a left icon (back), a centred title and up to two right icons,
 * each showing the word of what a tap on it does (WordImageButton).
 * A tap is reported with the position of what was tapped: 0 left, 1 centre, 2 right,
 * 3 second right.
 */
public class CommonTitle extends RelativeLayout implements View.OnClickListener {
    public static final int ID_LEFT = 0;
    public static final int ID_CENTER = 1;
    public static final int ID_RIGHT = 2;
    public static final int ID_RIGHT_2 = 3;

    /** Implement onCommonTitleClick or onTitleClick (both are called). */
    public interface OnTitleClickListener {
        default void onCommonTitleClick(int position) {
        }

        default void onTitleClick(int position) {
        }
    }

    /** The same listener under the name some screens use. */
    public interface TitleClickListener extends OnTitleClickListener {
    }

    private final ImageView leftIcon;
    private final TextView centerText;
    private final ImageView rightIcon;
    private final ImageView right2Icon;
    private OnTitleClickListener listener;

    public CommonTitle(Context context) {
        this(context, null);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A background from the layout or style is kept; only a bar without one gets the built-in
        // colour.
        if (getBackground() == null) {
            setBackgroundColor(0xFF1F5FA0);
        }
        // 48dp converted to pixels for the screen's density, e.g. 144 px at density 3; every
        // button is this size, square.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        leftIcon = new WordImageButton(context);
        leftIcon.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(leftIcon, lp);

        LinearLayout right = new LinearLayout(context);
        right.setOrientation(LinearLayout.HORIZONTAL);
        right2Icon = new WordImageButton(context);
        right2Icon.setScaleType(ImageView.ScaleType.CENTER);
        rightIcon = new WordImageButton(context);
        rightIcon.setScaleType(ImageView.ScaleType.CENTER);
        // right2Icon is added first, so the second right button sits to the left of the right
        // button at the bar's edge.
        right.addView(right2Icon, new LinearLayout.LayoutParams(size, size));
        right.addView(rightIcon, new LinearLayout.LayoutParams(size, size));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(right, lp);

        // The title is centred on the whole bar, not on the space between the buttons, and is
        // added last so it is drawn above them.
        centerText = new TextView(context);
        centerText.setGravity(Gravity.CENTER);
        centerText.setSingleLine(true);
        centerText.setTextColor(Color.WHITE);
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(centerText, lp);

        leftIcon.setOnClickListener(this);
        centerText.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        right2Icon.setOnClickListener(this);
        // All buttons start hidden until a screen gives them an icon.
        setIcon(leftIcon, 0);
        setIcon(rightIcon, 0);
        setIcon(right2Icon, 0);
    }

    private static void setIcon(ImageView view, int resId) {
        if (resId == 0) {
            view.setImageDrawable(null);
            // INVISIBLE rather than GONE keeps the 48dp slot, so right2Icon does not shift when
            // the right icon is hidden.
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setImageResource(resId);
            // The contentDescription is the word WordImageButton draws over the icon.
            view.setContentDescription(wordFor(view.getContext(), resId));
            view.setVisibility(View.VISIBLE);
        }
    }

    /** The word of an icon the screens give their titles: what a tap on it does. */
    private static String wordFor(Context context, int resId) {
        int word;
        // Only these four icons have their own word; any other non-zero icon is labelled with the
        // back word.
        if (resId == R.drawable.common_nav_home_selector) {
            return "Home";
        } else if (resId == R.drawable.title_dev_list_btn) {
            word = R.string.devadd_row_channel_info;
        } else if (resId == R.drawable.common_nav_setting_n) {
            word = R.string.menu_settings;
        } else if (resId == R.drawable.user_module_common_title_save_selector) {
            word = R.string.devadd_save;
        } else {
            word = R.string.devadd_back;
        }
        return context.getString(word);
    }

    /** Left icon, right icon and title (0 for none). */
    public void initView(int leftResId, int rightResId, int titleResId) {
        setIcon(leftIcon, leftResId);
        setIcon(rightIcon, rightResId);
        // Unlike setTitleIcons, a titleResId of 0 clears the title here.
        if (titleResId != 0) {
            centerText.setText(titleResId);
        } else {
            centerText.setText("");
        }
    }

    public void setLeftIconAndTitle(int leftResId, int rightResId, int titleResId) {
        // Same as initView, under the name some screens call.
        initView(leftResId, rightResId, titleResId);
    }

    /** Left and right icons, and the title when titleResId is not 0. */
    public void setTitleIcons(int leftResId, int rightResId, int titleResId) {
        setIcon(leftIcon, leftResId);
        setIcon(rightIcon, rightResId);
        // A titleResId of 0 leaves the current title as it is.
        if (titleResId != 0) {
            centerText.setText(titleResId);
        }
    }

    public void setTitleCenter(int titleResId) {
        centerText.setText(titleResId);
    }

    public void setTitleTextCenter(String title) {
        centerText.setText(title);
    }

    public String getTitleText() {
        return centerText.getText().toString();
    }

    public void setIconLeft(int resId) {
        setIcon(leftIcon, resId);
    }

    public void setIconRight(int resId) {
        setIcon(rightIcon, resId);
    }

    public void setIconRight2(int resId) {
        setIcon(right2Icon, resId);
    }

    public void setVisibleRight(int visibility) {
        // Changes only visibility; the icon and word stay, and a later setIconRight(0) hides it
        // again.
        rightIcon.setVisibility(visibility);
    }

    public void setVisibleRight2(int visibility) {
        right2Icon.setVisibility(visibility);
    }

    /** Enables or disables the item at position (0 left, 1 centre, 2 right, 3 second right). */
    public void setTitleEnabled(boolean enabled, int position) {
        View v = viewAt(position);
        if (v != null) {
            v.setEnabled(enabled);
            // A disabled item is also drawn at half opacity; a position outside 0 to 3 is ignored.
            v.setAlpha(enabled ? 1f : 0.5f);
        }
    }

    private View viewAt(int position) {
        switch (position) {
            case ID_LEFT:
                return leftIcon;
            case ID_CENTER:
                return centerText;
            case ID_RIGHT:
                return rightIcon;
            case ID_RIGHT_2:
                return right2Icon;
            default:
                return null;
        }
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener taps are dropped; setting it to null stops reporting.
        if (listener == null) {
            return;
        }
        // Any child that is not one of the three icons, i.e. the title, counts as the centre.
        int position = v == leftIcon ? ID_LEFT : v == rightIcon ? ID_RIGHT : v == right2Icon ? ID_RIGHT_2 : ID_CENTER;
        // onCommonTitleClick runs before onTitleClick for the same tap.
        listener.onCommonTitleClick(position);
        listener.onTitleClick(position);
    }
}
