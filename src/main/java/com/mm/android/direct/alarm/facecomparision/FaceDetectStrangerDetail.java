/*
 * Shows the details of one face-detection or face-comparison push message, which arrives in the
 * intent as a single "::"-separated string. onCreate sets the layout, initViews finds the widgets
 * and attaches the click handlers, and bindMessage parses the string, fills the labels and starts
 * a FaceImageDownloadTask. The task reports back through onFilesReady, which shows each image and
 * records its position in a shared path list that the picture viewers use. When the screen is
 * opened from a notification, the stored copy of the message is rewritten in SharedPreferences
 * with its read flag set. The bottom buttons either hand the message on to the events tab screen
 * or open a dialog listing the face attributes.
 */
package com.mm.android.direct.alarm.facecomparision;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.localfile.ImageActivity;
import com.mm.android.direct.cctv.push.PushEventsTabActivity;
import com.mm.android.direct.cctv.push.FaceImageDownloadTask;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.lorvirio.db.Device;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DeviceDbManager;

import java.io.File;
import java.util.ArrayList;

public class FaceDetectStrangerDetail extends BaseActivity implements View.OnClickListener, FaceImageDownloadTask.FaceImageDownloadCallback{
    private TextView titleView;
    private TextView stateView;
    private ImageView capturePicView;
    private ImageView dataBasePicView;
    private TextView timeView;
    private TextView deviceNameView;
    private TextView similarityView;
    private TextView personNameView;
    private TextView personAgeView;
    private Device device;

    private ImageView manIconView;
    private View glassesView;
    private View smileView;
    private View maskView;
    private View beardView;
    private View personInfoView;
    private View fcPicView;
    private ImageView fdPicView;
    private boolean isFaceDetection;

    /**
     * Stays -1 unless field 7 parses as an integer, and is passed to the download task either way.
     */
    private int channel = -1;
    /**
     * Set by bindMessage from field 12 and read only in onFilesReady.
     */
    private boolean noOriginalPic = false;
    private ImageView originalPicView;
    private Dialog resultDialog;
    /**
     * The raw message is kept so that the attribute dialog can be rebuilt from it on each open.
     */
    private String message;

    /**
     * Null until the first image downloads successfully; it is created lazily in onFilesReady.
     */
    private ArrayList<String> imagePaths;
    /**
     * Each index points into imagePaths, and -1 means that image is not available, so a tap on its
     * view does nothing.
     */
    private int captureIndex = -1;
    private int dataBaseIndex = -1;
    private int originalIndex = -1;

    /**
     * Inflates a fresh attribute card on every call from fields 18 and 20 to 23 of the message, so
     * the message needs at least 24 fields. In this method glasses and smile are matched with
     * exact case, while gender ignores case.
     */
    private View buildResultView(String msg) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_face_result_intro, null);
        String [] msgs = msg.split("::");
        // Any value other than "man", including empty or "null", shows the woman icon and label.
        if ("man".equalsIgnoreCase(msgs[18])) {
            ((ImageView)view.findViewById(R.id.gender_icon)).setImageResource(R.drawable.message_body_face_contrast_man_n1);
            ((TextView)view.findViewById(R.id.gender)).setText(R.string.face_result_sex_man);
        }else {
            ((ImageView)view.findViewById(R.id.gender_icon)).setImageResource(R.drawable.message_body_face_contrast_woman_n1);
            ((TextView)view.findViewById(R.id.gender)).setText(R.string.face_result_sex_woman);
        }

        if ("WearGlasses".equals(msgs[20])) {
            ((TextView)view.findViewById(R.id.glasses)).setText(R.string.face_result_has_glasses);
        } else {
            ((TextView)view.findViewById(R.id.glasses)).setText(R.string.face_result_no_glasses);
        }

        if ("Smile".equals(msgs[21])) {
            ((TextView)view.findViewById(R.id.expression)).setText(R.string.face_result_expression_smile);
        } else {
            ((TextView)view.findViewById(R.id.expression)).setText(R.string.face_result_expression_other);
        }

        // Mask and beard use "2" to mean present; any other value shows the "none" text.
        if ("2".equals(msgs[22])) {
            ((TextView)view.findViewById(R.id.masks)).setText(R.string.face_result_masks_have);
        } else {
            ((TextView)view.findViewById(R.id.masks)).setText(R.string.face_result_masks_no);
        }

        if ("2".equals(msgs[23])) {
            ((TextView)view.findViewById(R.id.beard)).setText(R.string.face_result_beard_have);
        } else {
            ((TextView)view.findViewById(R.id.beard)).setText(R.string.face_result_beard_no);
        }

        return view;
    }
    
    /**
     * Must run before bindMessage, because bindMessage writes into the views that are looked up
     * here.
     */
    private void initViews() {
        View backButtonView = findViewById(R.id.title_left_image);
        backButtonView.setBackgroundResource(R.drawable.title_back_btn_s);
        backButtonView.setVisibility(View.VISIBLE);
        backButtonView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView)findViewById(R.id.title_center);
        titleView.setText(getString(R.string.push_detail));
        dataBasePicView = (ImageView) findViewById(R.id.dataBase_pic);
        capturePicView = (ImageView) findViewById(R.id.capture_pic);
        
        deviceNameView = (TextView) findViewById(R.id.device_name);
        stateView = (TextView) findViewById(R.id.state);
        similarityView = (TextView) findViewById(R.id.similarity);
        timeView = (TextView) findViewById(R.id.time);
        originalPicView = (ImageView) findViewById(R.id.original_pic);
        personNameView= (TextView) findViewById(R.id.person_name);
        personAgeView = (TextView) findViewById(R.id.person_age);
        manIconView = (ImageView) findViewById(R.id.activity_face_detect_man);
        glassesView = findViewById(R.id.activity_face_detect_glasses);
        smileView = findViewById(R.id.activity_face_detect_smile);
        maskView = findViewById(R.id.activity_face_detect_mask);
        beardView = findViewById(R.id.activity_face_detect_beard);
        personInfoView = findViewById(R.id.person_info);
        fcPicView = findViewById(R.id.fc_pic);
        fdPicView = (ImageView) findViewById(R.id.fd_pic);

        // The three image handlers pass the whole imagePaths list plus a start index, so
        // ImageActivity opens on the tapped image within the full set.
        capturePicView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (captureIndex != -1) {
                    Intent i = new Intent();
                    i.putExtra("index", captureIndex);
                    i.putExtra("paths", imagePaths);
                    i.setClass(FaceDetectStrangerDetail.this, ImageActivity.class);
                    startActivityForResult(i, 0);
                    overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
                }
            }
        });
        
        dataBasePicView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (dataBaseIndex != -1) {
                    Intent i = new Intent();
                    i.putExtra("index", dataBaseIndex);
                    i.putExtra("paths", imagePaths);
                    i.setClass(FaceDetectStrangerDetail.this, ImageActivity.class);
                    startActivityForResult(i, 0);
                    overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
                }
            }
        });
        
        originalPicView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (originalIndex != -1) {
                    Intent i = new Intent();
                    i.putExtra("index", originalIndex);
                    i.putExtra("paths", imagePaths);
                    i.setClass(FaceDetectStrangerDetail.this, ImageActivity.class);
                    startActivityForResult(i, 0);
                    overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
                }
            }
        });

        // These four ids are handled by this activity's onClick.
        findViewById(R.id.playback).setOnClickListener(this);
        findViewById(R.id.picture).setOnClickListener(this);
        findViewById(R.id.live).setOnClickListener(this);
        findViewById(R.id.face_detect_result).setOnClickListener(this);
        
    }
    
    /**
     * Field positions used here: 1 device id, 2 channel number, 3 event type, 4 time, 7 channel
     * and preferences key, 9 similarity, 10 to 12 image paths, 13 name, 14 device name, 17
     * stranger flag, 18 to 23 attributes.
     */
    private void bindMessage() {
        isFaceDetection = getIntent().getBooleanExtra("FaceDetection", false);
        message = getIntent().getStringExtra("msg");
        String [] msgs = message.split("::");
        titleView.setText(isFaceDetection? getString(R.string.push_type_face_detection) : getString(R.string.push_type_face_comparison));
        personInfoView.setVisibility(isFaceDetection ? View.GONE : View.VISIBLE);
        fcPicView.setVisibility(isFaceDetection ? View.GONE : View.VISIBLE);
        fdPicView.setVisibility(!isFaceDetection ? View.GONE : View.VISIBLE);
        manIconView.setImageResource("man".equalsIgnoreCase(msgs[18]) ? R.drawable.message_body_face_contrast_man_n
                : R.drawable.message_body_face_contrast_woman_n);
        glassesView.setAlpha("WearGlasses".equalsIgnoreCase(msgs[20]) ? 1.0f : 0.25f);
        smileView.setAlpha("Smile".equalsIgnoreCase(msgs[21]) ? 1.0f : 0.25f);
        maskView.setAlpha("2".equals(msgs[22]) ? 1.0f : 0.25f);
        beardView.setAlpha("2".equals(msgs[23]) ? 1.0f :0.25f);
        // The gender icon is dimmed when field 18 is empty or the literal "null", which means no
        // gender was reported.
        manIconView.setAlpha("".equals(msgs[18]) || "null".equals(msgs[18]) ? 0.25f : 1.0f);
        // The try guards only the numeric parsing. The finally block still fills the screen and
        // starts the download if parsing fails, in which case channel stays -1; an exception
        // thrown inside finally still propagates.
        try {
            channel = Integer.parseInt(msgs[7]);
            int uuid = Integer.valueOf(msgs[1]);
            int channelnum = Integer.valueOf(msgs[2]);
            // The device name is set only when ChannelManager knows this device id and channel
            // pair; otherwise the layout's default text stays.
            if (ChannelManager.getInstance().getChannel(uuid, channelnum) != null) {
                deviceNameView.setText(msgs[14]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Keeps the text after the first "-". For "A-12:30:05" this gives "12:30:05"; with no
            // "-", indexOf returns -1, the start index becomes 0, and the whole field is shown.
            String timeStr = msgs[4].substring(msgs[4].indexOf("-") +1);
            timeView.setText(timeStr);
            // A stranger ("1") hides the similarity. Otherwise it is shown only for comparisons,
            // so field 9 = "85" displays as "85%".
            if ("1".equals(msgs[17])) {
                similarityView.setVisibility(View.GONE);
            } else if (!isFaceDetection){
                similarityView.setVisibility(View.VISIBLE);
                similarityView.setText(msgs[9] + "%");
            }
            // The literal string "null" marks a missing value; a missing age is shown as "0".
            personNameView.setText(msgs[13].equals("null") ? getString(R.string.common_no_name) : msgs[13]);
            personAgeView.setText("".equals(msgs[19]) || "null".equals(msgs[19]) ? "0" : msgs[19]);
            stateView.setText("1".equals(msgs[17]) ? R.string.common_stranger : R.string.common_normal);
            device = DeviceDbManager.getInstance().getDeviceById3(Integer.valueOf(msgs[1]));

            // Field 12 is the path of the original capture image; empty or "null" means the event
            // has none.
            if (msgs[12].isEmpty() || msgs[12].equals("null")) {
                noOriginalPic = true;
            } else {
                noOriginalPic = false;
            }
            // Fields 10 to 12 are the capture, database and original image paths, and results come
            // back to this activity through onFilesReady.
            FaceImageDownloadTask t = new FaceImageDownloadTask(device, channel,msgs[10], msgs[11], msgs[12], msgs[4], this);
            t.execute();
        }
        
        // Mark the stored push message as read
        if (getIntent().getBooleanExtra("isFromNotification", false)) {
            SharedPreferences sp = this.getSharedPreferences("pushMessage", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // The key is field 7, the same value that was parsed as channel above.
            String key = msgs[7];
            // The read flag is found by counting from the end. For long enough comparison or
            // detection messages it is the ninth field from the last: a 30-field message, for
            // example, flips index 21 from "0" to "1".
            if ((msgs[3].contains("FaceComparision") && msgs.length > 17) ||
                    (msgs[3].equals("FaceDetection") && msgs.length > 10)) {
                if ("0".equals(msgs[msgs.length - 9])) {
                    msgs[msgs.length - 9] = "1";
                }
            } else {
                // Other layouts try the second, third and fifth fields from the end in that order,
                // and only the first "0" found is changed.
                if ("0".equals(msgs[msgs.length - 2])) {
                    msgs[msgs.length - 2] = "1";
                } else if ("0".equals(msgs[msgs.length - 3])) {
                    msgs[msgs.length - 3] = "1";
                }else if ("0".equals(msgs[msgs.length - 5])) {
                    msgs[msgs.length - 5] = "1";
                }
            }
            // Rejoins the fields with "::" and then deletes the two characters of the trailing
            // separator.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < msgs.length; i++) {
                sb.append(msgs[i]).append("::");
            }
            sb.delete(sb.length() -2, sb.length());
            String value =sb.toString();
            editor.putString(key, value);
            // commit writes synchronously on this thread and returns only after the store is
            // updated.
            editor.commit();
        }
    }
    
    /**
     * The dialog is created once and reused. It gets a transparent background, and the no-title
     * feature is requested before any content is set, because that feature has to be requested
     * before content is added.
     */
    private void showResultDialog() {
        if (resultDialog == null) {
            resultDialog = new Dialog(this);
            resultDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // The dialog is closed and its content is rebuilt from the message on every open.
        resultDialog.dismiss();
        View v = buildResultView(message);
        resultDialog.setContentView(v);
        resultDialog.show();
    }
    
    /**
     * A result code of 0 with a non-null path means that file is ready. Paths are added in the
     * order capture, database, original, so each index depends on which downloads succeeded. For
     * example, if the capture fails, the database image gets index 0 and the original gets index
     * 1.
     */
    @Override
    public void onFilesReady(int resCapture, int resDatabase, int oriCaptureRes,
            String captureImg, String databaseImg, String oriCaptureImg) {
        if (resCapture == 0 && captureImg != null) {
            File file=new File(captureImg);
            Uri uri= Uri.fromFile(file);
            // In detection mode the capture image goes to the single fdPicView instead of the
            // comparison pair.
            if (!isFaceDetection) {
                capturePicView.setImageURI(uri);
            } else {
                fdPicView.setImageURI(uri);
            }
            if (imagePaths == null) {
                imagePaths = new ArrayList<String>();
            }
            imagePaths.add(captureImg);
            captureIndex = imagePaths.size() - 1;
        } else {
            capturePicView.setImageResource(R.drawable.alarm_body_no_picture_n);
        }
        
        if (resDatabase == 0 && databaseImg != null) {
            File file=new File(databaseImg);
            Uri uri=Uri.fromFile(file);
            if (!isFaceDetection) {
                dataBasePicView.setImageURI(uri);
            } else if (captureImg != null) {
                fdPicView.setImageURI(Uri.fromFile(new File(captureImg)));
            }
            if (imagePaths == null) {
                imagePaths = new ArrayList<String>();
            }
            imagePaths.add(databaseImg);
            dataBaseIndex = imagePaths.size() - 1;
        } else {
            dataBasePicView.setImageResource(R.drawable.alarm_body_no_picture_n);
        }
        
        // When the original image fails, no placeholder is set and originalIndex stays -1.
        if (oriCaptureRes == 0 && oriCaptureImg != null) {
            File file=new File(oriCaptureImg);
            Uri uri=Uri.fromFile(file);
            originalPicView.setImageURI(uri);
            if (imagePaths == null) {
                imagePaths = new ArrayList<String>();
            }
            imagePaths.add(oriCaptureImg);
            originalIndex = imagePaths.size() - 1;
        }
        
        if (oriCaptureRes != 0 && resCapture == 0 && resDatabase == 0 && !noOriginalPic) {
        }
    }
    
    /**
     * The order matters: the layout is set first, then initViews finds the views, then bindMessage
     * fills them and starts the download.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_detect_stranger_detail);
        initViews();
        bindMessage();
    }

    /**
     * Playback maps to type 0, picture to 1 and live to 2. Those three forward the unchanged
     * message and linkChannelNums to PushEventsTabActivity and then close this screen; the result
     * button opens the dialog and stays on this screen.
     */
    @Override
    public void onClick(View v) {
        int type = 0;
        switch (v.getId()) {
            case R.id.picture:
                type = 1;
                break;
            case R.id.live:
                type = 2;
                break;
        }

        if (v.getId() == R.id.playback
                || v.getId() == R.id.picture
                || v.getId() == R.id.live) {
            Intent i = new Intent();
            i.putExtra("msg", getIntent().getStringExtra("msg"));
            i.putExtra("pushType", type);
            i.putExtra("linkChannelNums", getIntent().getIntArrayExtra("linkChannelNums"));
            i.setClass(this, PushEventsTabActivity.class);
            startActivity(i);
            finish();
        }
        if (v.getId() == R.id.face_detect_result) {
            showResultDialog();
        }
    }
}
