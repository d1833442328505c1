/*
 * Shows a QR code for a string passed in the launching intent and lets the user save it to the
 * gallery. onCreate reads the "encodeResult" extra, binds the title bar and image view, then
 * builds the bitmap. The back button closes the screen and the right title button saves. The
 * bitmap is kept in qrBitmap, which the save step reads, so saving does nothing until encoding has
 * produced it.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.dhqrscanner.encode.QRCodeEncoder;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.FileUtils;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

public class QRCodeActivity extends BaseActivity{
	private TextView			titleCenterText;
	private ImageView			titleLeftImage;
	private ImageView			titleRightImage;
	private ImageView  			qrCodeImage;
	/**
	 * Text to encode, taken from the "encodeResult" extra; it is null when the extra is absent.
	 */
	private String	 			encodeResult;
	private Bitmap 	 			qrBitmap;
	
	
	private void initViews(){
		titleCenterText = (TextView) findViewById(R.id.title_center);
		titleCenterText.setText(R.string.dev_qrcode_title);
		titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
		titleLeftImage.setBackgroundResource(R.drawable.title_back_btn_s);
		titleLeftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRightImage = (ImageView) findViewById(R.id.title_right_image);
		titleRightImage.setBackgroundResource(R.drawable.common_nav_keep_selector);
		titleRightImage.setVisibility(View.VISIBLE);
		titleRightImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveQrCode();
			}
		});
		
		qrCodeImage = (ImageView) findViewById(R.id.qrcode_image);
	}
	
	private void readIntentData(){
		Intent i = getIntent();
		encodeResult = i.getStringExtra("encodeResult");
		setFinishOnTouchOutside(false);
	}
	
	private void createQrCode(){
		showProgressDialog(getString(R.string.common_msg_wait), false);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Encodes at 400 pixels, black on white. If this throws, qrBitmap and the
					// image view stay as they were, but the wait dialog is still dismissed below.
					qrBitmap = new QRCodeEncoder().createQRCodeBitmap(encodeResult, 400, Color.BLACK, Color.WHITE);
					qrCodeImage.setVisibility(View.VISIBLE);
					qrCodeImage.setImageBitmap(qrBitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				dismissProgressDialog();
			}
		});
	}
	
	private void saveQrCode(){
		showProgressDialog(R.string.common_msg_wait, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With no bitmap the save is skipped without a message, and only the wait dialog
				// is closed.
				if (qrBitmap != null){
					if (FileUtils.saveBitmap(QRCodeActivity.this, qrBitmap)) {
						onItemMoved(R.string.save_to_system_gallery, 20000);
					} else {
						onItemMoved(R.string.emap_save_failed, 0);
					}
				}
				dismissProgressDialog();
			}
		}).start();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_qrcode_layout);
		// The intent is read first so that encodeResult is set before createQrCode uses it.
		readIntentData();
		initViews();
		createQrCode();
	}
}
