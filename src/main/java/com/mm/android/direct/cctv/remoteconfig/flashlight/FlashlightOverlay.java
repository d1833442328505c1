/*
 * Shows a flash-light overlay that applies each change to the device immediately and rolls the
 * change back if it fails. A fetched config arrives through onResultWithValue, which sets up the
 * enable toggle and the brightness buttons. Every toggle or brightness step edits the held
 * CFG_FLASH_LIGHT and calls saveConfig. onResult then restores the last confirmed enable flag and
 * brightness after a failure, or records the new values as confirmed after a success. Both
 * callbacks stop early while the overlay view is not visible.
 */
package com.mm.android.direct.cctv.remoteconfig.flashlight;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.company.NetSDK.CFG_FLASH_LIGHT;
import com.lorvirio.db.Device;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.preview.LivePreviewManager;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog.OnButtonClickListener;
import com.mm.buss.commonmodule.config.ConfigEventDispatcher;
import com.mm.buss.commonmodule.config.ConfigEventDispatcher.ConfigEventListener;

public class FlashlightOverlay implements ConfigEventListener {
	/**
	 * onHide follows every hide() call. onRefresh fires on each fetched-config callback while the
	 * overlay is visible, before the result is checked.
	 */
	public interface OverlayListener {
		public void onHide();
		public void onRefresh();
	}
	private Context context;
	private AbsoluteLayout layout;
	private View controlView;
	private Device device;
	private View overlayView;
	private ImageView enableButton;
	private OverlayListener listener;
	private CFG_FLASH_LIGHT flashLightInfo;
	/**
	 * Limits saveConfig to one task in flight; it is cleared at the start of onResult.
	 */
	private boolean saving = false;
	/**
	 * Last confirmed brightness, written back into the config when a save fails.
	 */
	private int brightness;

	/**
	 * Enable value to restore if the pending save fails. A click sets it to the state before that
	 * click, and a success sets it to the current value.
	 */
	private boolean savedEnabled;
	private ProgressDialog progressDialog = null;
	
	public FlashlightOverlay(Context context, View overlayView, AbsoluteLayout layout, View controlView) {
		this.context = context;
		this.overlayView = overlayView;
		this.layout = layout;
		this.controlView = controlView;
	}
	
	/**
	 * Non-cancelable message with a single confirm button; when remove is true, confirming hides
	 * the overlay.
	 */
	private void showAlertDialog(int resId, final boolean remove) {
		new CommonAlertDialog.Builder(context)
		.setMessage(resId)
		.setCancelable4(false)
		.setConfirmButton(R.string.common_confirm,
				new OnButtonClickListener() {

					@Override
					public void onClick(CommonAlertDialog dialog,
							int which) {
						if (remove) {
							hide();
						}
					}
				})
		.show();
	}
	
	private void initControls(final View root) {
		enableButton = (ImageView) root.findViewById(R.id.enable_btn);
		if (flashLightInfo.bEnable) {
			enableButton.setSelected(true);
		} else {
			enableButton.setSelected(false);
		}
		enableButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (enableButton.isSelected()) {
					enableButton.setSelected(false);
					flashLightInfo.bEnable = false;
					savedEnabled = true;
				} else {
					enableButton.setSelected(true);
					flashLightInfo.bEnable = true;
					savedEnabled = false;
				}
				saveConfig();
			}
		});
		
		// The tag must already hold a Boolean. False means controlView is not attached yet, so it
		// is added once to the RelativeLayout that holds layout, pinned to the bottom-right with
		// the padding margin plus CELL_MARGIN_PX at the bottom. The tag is then set so later
		// fetches skip this step.
		if (!(Boolean)controlView.getTag()) {
			int margin = context.getResources().getDimensionPixelOffset(R.dimen.control_view_padding);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			params.setMargins(params.leftMargin, params.topMargin, margin, LivePreviewManager.CELL_MARGIN_PX + margin);
			((RelativeLayout) layout.getParent()).addView(controlView, params);
			controlView.setTag(true);
		}
		
		// The brightness listeners are attached again on every fetch, replacing the previous ones.
		ImageView brightnessPlus = (ImageView) controlView.findViewById(R.id.child_plus);
		ImageView brightnessMinus = (ImageView) controlView.findViewById(R.id.child_minus);
		brightnessPlus.setBackgroundResource(R.drawable.filllight_big);
		brightnessPlus.setOnClickListener(new BrightnessStepListener(true));
		brightnessMinus.setBackgroundResource(R.drawable.filllight_narrow);
		brightnessMinus.setOnClickListener(new BrightnessStepListener(false));
	}
	
	/**
	 * Works like showAlertDialog but takes an already resolved message string.
	 */
	private void showTextAlert(String errMsg, final boolean hide) {
		new CommonAlertDialog.Builder(context)
		.setMessage(errMsg)
		.setCancelable4(false)
		.setConfirmButton(R.string.common_confirm,
				new OnButtonClickListener() {

					@Override
					public void onClick(CommonAlertDialog dialog,
							int which) {
						if (hide) {
							hide();
						}
					}
				})
		.show();
	}
	
	/**
	 * While a save is pending this returns without sending, so edits made in that time stay in the
	 * local config until the next save.
	 */
	private void saveConfig() {
		if (saving) {
			return;
		}
		saving = true;
		showProgress(context.getString(R.string.common_msg_save_cfg), false);
		ConfigEventDispatcher.getInstance().startNamedTask(device, 0, "FlashLight", flashLightInfo);
	}
	
	public void hide() {
		overlayView.setVisibility(View.GONE);
		if (listener != null) {
			listener.onHide();
		}
	}
	
	@Override
	public void onResult(int result) {
		// The dialog is dismissed and saving cleared before the visibility check, so a save that
		// finishes after hiding still unblocks later saves.
		dismissProgress();
		saving = false;
		if (overlayView == null || overlayView.getVisibility() != View.VISIBLE) {
			return;
		}
		if (result != 0) {
			// For example, if brightness 50 is stepped to 60 and the save fails, nBrightness goes
			// back to 50 and bEnable back to savedEnabled. On success, 60 becomes the new
			// confirmed value.
			if (savedEnabled) {
				enableButton.setSelected(true);
				flashLightInfo.bEnable = true;
			} else {
				enableButton.setSelected(false);
				flashLightInfo.bEnable = false;
			}
			
			flashLightInfo.nBrightness = brightness;
			String errMsg = ErrorMessages.getErrorMessage(result, context);
			showTextAlert(errMsg, false);
		} else {
			brightness = flashLightInfo.nBrightness;
			savedEnabled = flashLightInfo.bEnable;
		}
	}
	
	@Override
	public void onResultWithValue(int result, int what, Object value) {
		if (overlayView == null || overlayView.getVisibility() != View.VISIBLE) {
			return;
		}
		if (listener != null) {
			listener.onRefresh();
		}
		// An error and an unsupported value type both hide the overlay once their alert is
		// confirmed.
		if (result != 0) {
			String errMsg = ErrorMessages.getErrorMessage(result,
					context);
			showTextAlert(errMsg, true);
		} else if (!(value instanceof CFG_FLASH_LIGHT)) {
			showAlertDialog(R.string.common_msg_dev_not_supported, true);
		} else {
			flashLightInfo = (CFG_FLASH_LIGHT) value;
			// These snapshots become the rollback values for the first save.
			brightness = flashLightInfo.nBrightness;
			savedEnabled = flashLightInfo.bEnable;
			initControls(overlayView);
		}
	}
	
	public void setListener(OverlayListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The dialog is created on first use. If it is already showing, the new message is ignored;
	 * dismissProgress nulls it so the next call builds a new one.
	 */
	protected void showProgress(String msg, boolean cancelable) {
		if(null == progressDialog){
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(msg);
			progressDialog.setCancelable(cancelable);
		}else{
			if(progressDialog.isShowing()){
				return;
			}else{
				progressDialog.setMessage(msg);
				progressDialog.setCancelable(cancelable);
			}
		}
		progressDialog.show();
	}
	
	protected void dismissProgress() {
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	class BrightnessStepListener implements View.OnClickListener {
		boolean increase = true;

		public BrightnessStepListener(boolean increase) {
			this.increase = increase;
		}
		@Override
		public void onClick(View v) {
			// Takes the current value as the rollback point, then moves it by 10 and clamps it to
			// 0..100. For example, 95 plus gives 105, clamped to 100, and 5 minus gives -5,
			// clamped to 0. The result is then saved.
			brightness = flashLightInfo.nBrightness;
			int newBrightness = increase ? brightness + 10 : brightness - 10;
			flashLightInfo.nBrightness = newBrightness;
			flashLightInfo.nBrightness = flashLightInfo.nBrightness > 100 ? 100 : flashLightInfo.nBrightness;
			flashLightInfo.nBrightness = flashLightInfo.nBrightness < 0 ? 0 : flashLightInfo.nBrightness;
			saveConfig();
		}
	}
}
