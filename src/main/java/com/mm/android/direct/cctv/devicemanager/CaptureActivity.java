/*
 * Reads a QR code either from the live DHScannerView or from an image picked in the gallery, then
 * returns its text to the calling activity. For device-list scans the text is first passed to
 * DeviceListCodec.importDevices. The keys of the returned map decide the next step: restart the
 * camera with a message, open DeviceManagerDeviceCardDePwdActivity, or return the result. The
 * gallery path decodes on a background thread and reaches the UI through the handler's message
 * codes. Those codes are 101 (restart camera), 102 (return text and finish) and 103 (open the
 * password screen).
 */
package com.mm.android.direct.cctv.devicemanager;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.dhqrscanner.BaseScannerView;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.view.DeviceManagerDeviceCardDePwdActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.commonmodule.device.DeviceListCodec;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class CaptureActivity extends BaseActivity implements View.OnClickListener, BaseScannerView.DecodeResultListener {
	private ImageView titleLeftImage;
	private String scanType;
	private int scanModuleType;
	boolean flashlightOn = false;
	private DHScannerView scanView;
	/**
	 * Created on the thread that builds the activity, so the messages from the gallery decoding
	 * thread are handled on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				if (scanView != null)
					scanView.restartCamera();
				break;
			// Only the gallery path sends 102. It returns the decoded text as the "result" extra
			// with no "isDB" extra.
			case 102:
				String str = (String) msg.obj;
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("result", str);
				resultIntent.putExtras(bundle);
				CaptureActivity.this.setResult(RESULT_OK, resultIntent);

				CaptureActivity.this.finish();
				break;
			// Request code 99 pairs with onActivityResult, which finishes this activity when that
			// screen answers with result code 99.
			case 103:
				Intent intent = new Intent();
				intent.setClass(CaptureActivity.this, DeviceManagerDeviceCardDePwdActivity.class);
				intent.putExtra("resultString", (String) msg.obj);
				startActivityForResult(intent, 99);
				break;
			}
		}
	};

	/**
	 * Turns the bitmap's ARGB pixels into a luminance source and binarizes it, then runs the QR
	 * reader. PURE_BARCODE tells the reader the image holds only the code. A not-found, checksum
	 * or format error yields null. The bitmap is recycled here, so the caller must not draw from
	 * it afterwards.
	 */
	private Result decodeQrCode(Bitmap bitmap) {
		Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		hints.put(DecodeHintType.PURE_BARCODE, "true");

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One int per pixel: a 4000x3000 image needs 12,000,000 ints, about 48 MB.
		int[] pixels = new int[width * height];

		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

		QRCodeReader reader = new QRCodeReader();
		Result qrCodeResult = null;
		try {
			qrCodeResult = reader.decode(binaryBitmap, hints);
		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (ChecksumException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}
		bitmap.recycle();
		return qrCodeResult;
	}

	private Result decodeQrFromPath(String filePath) {
		if (TextUtils.isEmpty(filePath))
			return null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 1 loads the image at full resolution.
		options.inSampleSize = 1;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		// the file may not be a decodable image
		if (bitmap == null)
			return null;
		Result decodeResult = decodeQrCode(bitmap);
		bitmap.recycle();
		return decodeResult;
	}

	/**
	 * The "type" extra is matched with contains, not equals. "deviceScan" shows the gallery
	 * button, "resetPwd" changes the texts, and any other value, or none, shows the generic tips
	 * and image. It must run after setContentView, since it looks up views in that layout.
	 */
	protected void initViews() {
		TextView titleCenterImage = (TextView) findViewById(R.id.title_center);
		TextView scanTipsText = (TextView) findViewById(R.id.dev_qrcode_tips);
		scanView = (DHScannerView) findViewById(R.id.dh_scanview);
		scanView.setHandleDecodeResuleListener(this);
		final ImageView flashlightView = (ImageView) findViewById(R.id.title_right_image);
		if(ProviderLocator.getDMSSCompatibleProvider().isFlashlightDisabled()){
			flashlightView.setVisibility(View.GONE);
		}else{
			flashlightView.setVisibility(View.VISIBLE);
		}
		flashlightView.setBackgroundResource(R.drawable.common_nav_flashlight_close_selector);
		flashlightView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The state is kept in a field so onResume can turn the light back on after the
				// camera is reopened.
				flashlightOn = !flashlightOn;
				scanView.setFlashlight(flashlightOn);
				int resId = R.drawable.common_nav_flashlight_close_selector;
				if (flashlightOn)
					resId = R.drawable.common_nav_lighting_h;
				flashlightView.setBackgroundResource(resId);
			}
		});

		ImageView rightVisableButton = (ImageView) findViewById(R.id.title_right_image2);
		rightVisableButton.setBackgroundResource(R.drawable.common_nav_picture_selector);
		rightVisableButton.setOnClickListener(this);
		ImageView scanTipsImg = (ImageView) findViewById(R.id.scanningarea_tip_img);

		// Defaults to -1 when the caller gives no module type; it is only passed on to
		// importDevices.
		scanModuleType = getIntent().getIntExtra("scanModuleType", -1);
		scanType = getIntent().getStringExtra("type");
		if (scanType != null && scanType.contains("deviceScan")) {
			titleCenterImage.setText(R.string.dev_import_device_list);
			rightVisableButton.setVisibility(View.VISIBLE);
		} else if (scanType != null && scanType.contains("resetPwd")) {
			titleCenterImage.setText(R.string.more_reset_pwd);
			scanTipsText.setText(R.string.more_reset_pwd_tips2);
			rightVisableButton.setVisibility(View.GONE);
		} else {
			scanTipsImg.setVisibility(View.VISIBLE);
			titleCenterImage.setText(R.string.dev_scan);
			scanTipsText.setText(R.string.add_devices_capture_tips);
			rightVisableButton.setVisibility(View.GONE);
		}
		titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
		titleLeftImage.setBackgroundResource(R.drawable.title_btn_back);
	}

	/**
	 * An empty result shows a toast and then finishes with no result set, because the finish call
	 * at the end runs in both branches.
	 */
	public void handleScanResult(String strContent){
		    if (strContent.equals("")) {
			    Toast.makeText(CaptureActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
		    } else {
			    // Checked on the full text, before it is cut down to the serial number.
			    boolean isDBType = strContent.contains("DT:DB");
			    // keep only the alphanumeric serial number following "SN:"
			    if (strContent.indexOf("SN:") != -1) {
				    // Starting at the text length keeps a serial that runs to the end. For
				    // example, "DT:DB,SN:AB12CD;X" stops at ';' and yields "AB12CD", with isDB
				    // true.
				    int i = strContent.length();
				    for (int j = strContent.indexOf("SN:") + 3; j < strContent.length(); j++) {
					    char c = strContent.charAt(j);
					    if ((Character.isDigit(c)) || (Character.isLetter(c))) {
						    continue;
					    }
					    i = j;
					    break;
				    }
				    strContent = strContent.substring(strContent.indexOf("SN:") + 3, i);
			    }

			    // The early returns below leave the activity open: -11 shows a module error and
			    // restarts the camera after 2 s, and -99 opens the password screen after 200 ms.
			    if ((this.scanType != null) && (this.scanType.contains("deviceScan"))) {
				    HashMap<Integer, List<Integer>> mapsHashMap = DeviceListCodec.getInstance().importDevices(strContent, this.scanModuleType);

				    if (mapsHashMap.containsKey(-11)) {
					    onItemMoved(R.string.capture_module_error, 0);
					    Message msg = new Message();
					    msg.what = 101;
					    this.handler.sendMessageDelayed(msg, 2000L);
					    return;
				    }
				    if (mapsHashMap.containsKey(-99)) {
					    Message msg = new Message();
					    msg.what = 103;
					    msg.obj = strContent;
					    this.handler.sendMessageDelayed(msg, 200L);
					    return;
				    }

				    List<Integer> importedIds = mapsHashMap.get(Integer.valueOf(0));
				    List<Integer> failedIds = mapsHashMap.get(Integer.valueOf(-1));
				    // When both the key-0 and key--1 lists are empty, nothing was read from the
				    // list, so a wrong-list message is shown and scanning restarts after 2 s.
				    if ((importedIds.isEmpty()) && (failedIds.isEmpty())) {
					    LogHelper.i("info", "empty", null);
					    onItemMoved(R.string.dev_qrcode_wrong_list, 0);
					    Message msg = new Message();
					    msg.what = 101;
					    handler.sendMessageDelayed(msg, 2000L);
					    return;
				    }
				    if (scanView != null) {
					    // Detaches the decode callback so later frames are not imported again
					    // before the activity finishes.
					    scanView.setHandleDecodeResuleListener(null);
				    }

			    }

			    // use the last comma-separated field unless there are exactly four fields
			    if ((strContent.contains(",")) && (strContent.split(",").length != 4)) {
				    // For example, "a,b,c" becomes "c", while "a,b,c,d" is kept whole.
				    strContent = strContent.substring(strContent.lastIndexOf(",") + 1);
			    }

			    Intent resultIntent = new Intent();
			    Bundle bundle = new Bundle();
			    bundle.putString("result", strContent);
			    bundle.putBoolean("isDB", isDBType);
			    resultIntent.putExtras(bundle);

			    setResult(Activity.RESULT_OK, resultIntent);
		    }
		    finish();
	}

	/**
	 * Only the decoded text is used; the raw bytes and the size are ignored.
	 */
	@Override
	public void onDecodeResult(String result, byte[] rawResult, int width, int height){
		handleScanResult(result);
	}
	@Override
	public void onCameraError(){
		Toast.makeText(CaptureActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Request 111 is the gallery pick started in onClick. The 99/99 pair comes from the password
	 * screen and closes this one too.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if ((requestCode == 111) && (resultCode == Activity.RESULT_OK) && (data != null)) {
			showProgressDialog(R.string.common_msg_wait, false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Uri inputURI = data.getData();
					// Reads the file path from the "_data" column. If there is no row or no
					// column, the path stays empty, decodeQrFromPath returns null, and the decode
					// error message is shown.
					String[] kk_picProj = { "_data" };
					Cursor cur = getContentResolver().query(inputURI, kk_picProj, null, null, null);
					String kk_picPath = "";
					if (cur != null) {
						int idx = cur.getColumnIndex(kk_picProj[0]);
						if (cur.moveToFirst() && idx != -1)
							kk_picPath = cur.getString(idx);
						cur.close();
					}

					// Null when the file holds no readable QR code.
					String data = (decodeQrFromPath(kk_picPath) == null) ? null : decodeQrFromPath(kk_picPath).getText();

					dismissProgressDialog();
					if (data != null) {
						// Repeats the import branches of handleScanResult, but checks -99 before
						// -11 and applies no serial-number or comma trimming to the text.
						if ((scanType != null) && (scanType.contains("deviceScan"))) {
							HashMap<Integer, List<Integer>> mapsHashMap = DeviceListCodec.getInstance().importDevices(data, scanModuleType);
							if (mapsHashMap.containsKey(-99)) {
								Message msg = new Message();
								msg.what = 103;
								msg.obj = data;
								handler.sendMessageDelayed(msg, 200L);
								return;
							}
							if (mapsHashMap.containsKey(-11)) {
								onItemMoved(R.string.capture_module_error, 0);
								Message msg = new Message();
								msg.what = 101;
								handler.sendMessageDelayed(msg, 2000L);
								return;
							}

							List<Integer> importedIds = mapsHashMap.get(Integer.valueOf(0));
							List<Integer> failedIds = mapsHashMap.get(Integer.valueOf(-1));
							if ((importedIds.isEmpty()) && (failedIds.isEmpty())) {
								LogHelper.i("info", "empty", null);
								onItemMoved(R.string.dev_qrcode_wrong_list, 0);
								Message msg = new Message();
								msg.what = 101;
								handler.sendMessageDelayed(msg, 2000L);
								return;
							}
							if (scanView != null) {
								scanView.setHandleDecodeResuleListener(null);
							}

						}

						// Hands the text to the handler, which sets the result and finishes.
						Message msg = new Message();
						msg.what = 102;
						msg.obj = data;
						handler.sendMessage(msg);
					} else {
						onItemMoved(R.string.decode_qr_error, 0);
					}
				}
			}).start();
		} else if ((requestCode == 99) && (resultCode == 99)) {
			finish();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_image2:
			// Picks an image from external media storage; the result returns to onActivityResult
			// with request code 111.
			Intent intent = new Intent("android.intent.action.PICK", android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

			startActivityForResult(intent, 111);
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		initViews();
	}

	protected void onDestroy() {
		// Stops the scanner's decode thread before the activity is torn down.
		scanView.quitDecodeThread();

		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
		// Drops any pending camera restart so the camera is not reopened while paused, then frees
		// it with release.
		handler.removeMessages(101);
		scanView.release();
	}

	protected void onResume() {
		super.onResume();
		scanView.restartCamera();
		// The reopened camera's light is off; a light left on comes back on.
		scanView.setFlashlight(flashlightOn);
		// The back button's listener is set again on every resume and simply finishes the
		// activity.
		titleLeftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
