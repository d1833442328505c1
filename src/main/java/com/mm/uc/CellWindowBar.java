/*
 * Builds the toolbar as a RelativeLayout: three image buttons placed from the right edge leftward,
 * the extra text to the left of the third button, and the main text filling the rest. Both texts
 * and the button images depend on the parent cell's window text, which is read through the page
 * handle. So a change of that text needs refreshToolbar, and also reLoadResource if the images
 * differ per text. Blinking uses one Timer per button that posts toggle messages to a main-looper
 * Handler, so only the UI thread touches the views. stopTimer must run before a button's state is
 * set, or a queued toggle can undo it.
 */
package com.mm.uc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.Api.WindowControlApi;
import com.mm.Common.CommonUtils;
import com.mm.UIControl.UCImageView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Toolbar of a cell window: the window's text (its channel name), an extra text (stream speed and
 * video mode) and three state buttons that can blink. Texts and images come from the window set
 * (page handle) and its resources.
 */
public class CellWindowBar extends RelativeLayout {
	/**
	 * Fixed view ids, so the LEFT_OF layout rules below can refer to these views.
	 */
	private static final int textID = 1593835521;
	private static final int button1ID = 1593835522;
	private static final int button2ID = 1593835523;
	private static final int button3ID = 1593835524;
	private static final int exTextID = 1593835525;
	/** Blink period of a shining button: one half of an on/off cycle. */
	private static final long SHINE_MS = 500;

	private final CellWindow mParentWin;
	/**
	 * Not final: reInit swaps in a new resource set.
	 */
	private IResource mResource;
	private RelativeLayout mBarBG;
	private final UCImageView[] mButtons = new UCImageView[3];
	private TextView mTextView;
	private TextView mExTextView;
	/**
	 * The extra text view is rebuilt from these three fields by showExText whenever one of them
	 * changes.
	 */
	private String mBitRateText = "";
	private String mVideoModeText = "";
	private boolean mBitRateVisible = true;
	/**
	 * One timer per button index; an entry is null while that button does not blink.
	 */
	private final Timer[] mTimer = new Timer[3];

	/** Each message flips button msg.what between its focus and normal image. */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The bounds and null check keep a stray message code from indexing outside the three
			// buttons.
			if (msg.what >= 0 && msg.what < 3 && mButtons[msg.what] != null) {
				UCImageView button = mButtons[msg.what];
				if (button.isFocus()) {
					button.setNormalState();
				} else {
					button.setFocusState();
				}
			}
		}
	};

	public CellWindowBar(Context context, CellWindow parentWin) {
		super(context);
		mParentWin = parentWin;
		mResource = parentWin.getCusResource();
		initCellWindowBar(context);
	}

	private void initCellWindowBar(Context context) {
		setPadding(1, 0, 1, 1);
		mResource.setPlayWinBackground(this);
		mBarBG = new RelativeLayout(context);
		mBarBG.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mBarBG);
		// Button 0 sits at the right edge and each next button sits left of the one before, so on
		// screen the order right to left is 0, 1, 2.
		int[] ids = {button1ID, button2ID, button3ID};
		for (int i = 0; i < 3; i++) {
			UCImageView button = new UCImageView(context);
			button.setId(ids[i]);
			RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (i == 0) {
				pl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				// Only the rightmost button gets the edge padding; the others get the gap to their
				// right-hand neighbour.
				button.setPadding(0, 0, mResource.getImageBtnPaddingRight(), 0);
			} else {
				pl.addRule(RelativeLayout.LEFT_OF, ids[i - 1]);
				button.setPadding(0, 0, mResource.getImageBtnGap(), 0);
			}
			pl.addRule(RelativeLayout.CENTER_VERTICAL);
			button.setLayoutParams(pl);
			button.setTouchEnable(false);
			mButtons[i] = button;
			mBarBG.addView(button);
		}
		mExTextView = new TextView(context);
		mExTextView.setId(exTextID);
		RelativeLayout.LayoutParams exParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Anchored to the leftmost button (index 2), so the extra text ends where the buttons
		// begin.
		exParams.addRule(RelativeLayout.LEFT_OF, button3ID);
		mExTextView.setLayoutParams(exParams);
		mExTextView.setGravity(Gravity.CENTER_VERTICAL);
		mExTextView.setSingleLine();
		mResource.setToolbarProperty(mExTextView);
		mBarBG.addView(mExTextView);

		mTextView = new TextView(context);
		mTextView.setId(textID);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// MATCH_PARENT width limited by LEFT_OF: the main text takes whatever space the extra text
		// and buttons leave.
		textParams.addRule(RelativeLayout.LEFT_OF, exTextID);
		mTextView.setLayoutParams(textParams);
		mTextView.setGravity(Gravity.CENTER_VERTICAL);
		mTextView.setPadding(mResource.getTextPaddingLeft(), 0, 0, 0);
		mTextView.setSingleLine();
		if (mResource.isToolbarTextMarquee()) {
			mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			// A repeat limit of -1 makes the marquee scroll without end.
			mTextView.setMarqueeRepeatLimit(-1);
		}
		mResource.setToolbarProperty(mTextView);
		mBarBG.addView(mTextView);
		// Runs last because the buttons must exist before their images are set.
		reLoadResource();
	}

	private String windowText() {
		WindowControlApi page = mParentWin.getPageHandle();
		// Before the cell is attached to a window set there is no page handle, so the text is
		// empty.
		if (page == null) {
			return "";
		}
		// The cell knows its position; the page handle maps it to the window index whose text is
		// stored.
		String text = page.getToolbarText(page.getWinIndexByPostion(mParentWin.getPosition()));
		return text == null ? "" : text;
	}

	private int imageId(int button, boolean normal) {
		// The image depends on the current window text, so changing the text changes which images
		// reLoadResource picks.
		return mResource.getToolbarImageID(button, windowText(), normal);
	}

	/** The window's text is read again from the window set. */
	public void refreshToolbar() {
		mResource.setToolbarProperty(mTextView);
		mTextView.setText(windowText());
	}

	public void setToolbarBitRateText(String text) {
		mBitRateText = text == null ? "" : text;
		showExText();
	}

	public void setToolbarVideoModeText(String text) {
		mVideoModeText = text == null ? "" : text;
		showExText();
	}

	/** The stream speed is not shown on this toolbar (e.g. for a local file). */
	public void hideBitRateText() {
		mBitRateVisible = false;
		showExText();
	}

	private void showExText() {
		String speed = mBitRateVisible ? mBitRateText : "";
		// Example: speed "512K" with mode "HD" gives "512K HD"; with an empty mode it gives
		// "512K"; with the speed hidden it gives " HD", which trim turns into "HD".
		mExTextView.setText(TextUtils.isEmpty(mVideoModeText) ? speed : (speed + " " + mVideoModeText).trim());
	}

	public void setToolbarImage(int icon, String name) {
		if (icon >= 0 && icon < 3) {
			int id = mResource.getToolbarImageID(icon, name, true);
			// An id of 0 means the resource has no image, so the button keeps its current one.
			if (id != 0) {
				mButtons[icon].setNormalSrc(CommonUtils.loadBitmap(getContext(), id));
			}
		}
	}

	public void setToolbarImageVisible(int icon, int visible) {
		if (icon >= 0 && icon < 3) {
			mButtons[icon].setVisibility(visible);
		}
	}

	protected void showFocus() {
		mResource.setToolbarFocusBackground(mBarBG);
	}

	protected void lostFocus() {
		mResource.setToolbarNormalBackground(mBarBG);
	}

	/** Images of the three buttons again from the resources (after the window text changed). */
	public void reLoadResource() {
		for (int i = 0; i < 3; i++) {
			int normal = imageId(i, true);
			int focus = imageId(i, false);
			if (normal != 0) {
				mButtons[i].setNormalSrc(CommonUtils.loadBitmap(getContext(), normal));
			}
			if (focus != 0) {
				mButtons[i].setFocusSrc(CommonUtils.loadBitmap(getContext(), focus));
			}
		}
	}

	protected void reInit(Context context, IResource resource) {
		mResource = resource;
		// Images are reloaded from the new resource before the text is re-read and styled.
		reLoadResource();
		refreshToolbar();
	}

	/** No button blinks, every button is in its normal image and the window's text shows. */
	public void showDefaultView() {
		for (int i = 0; i < 3; i++) {
			// Timers and queued toggles are cleared first, so no pending message flips a button
			// after it is set to normal.
			stopTimer(i);
			mButtons[i].setNormalState();
		}
		mTextView.setText(windowText());
	}

	/** Shining makes button icon blink; Normal shows it in its focus image. */
	public boolean startShining(int icon, IWindowComponent.FlashMode mode) {
		if (icon < 0 || icon >= 3) {
			return false;
		}
		// Stopping first means a second call for the same button never leaves two timers running.
		stopTimer(icon);
		if (mode == IWindowComponent.FlashMode.Shining) {
			final int index = icon;
			mTimer[icon] = new Timer();
			mTimer[icon].schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(index);
				}
			}, 0, SHINE_MS);
		} else {
			// Any mode other than Shining shows a steady focus image with no timer.
			mButtons[icon].setFocusState();
		}
		return true;
	}

	public boolean stopShining(int icon, IWindowComponent.FlashMode mode) {
		if (icon < 0 || icon >= 3) {
			return false;
		}
		stopTimer(icon);
		mButtons[icon].setNormalState();
		return true;
	}

	private void stopTimer(int icon) {
		if (mTimer[icon] != null) {
			mTimer[icon].cancel();
			mTimer[icon] = null;
		}
		// Cancelling the timer stops future ticks; removeMessages also drops toggles that are
		// already queued on the handler.
		handler.removeMessages(icon);
	}

	public void removeAllMsgHandle() {
		for (int i = 0; i < 3; i++) {
			stopTimer(i);
		}
		// Clears any other message or callback still posted to this handler as well.
		handler.removeCallbacksAndMessages(null);
	}
}
