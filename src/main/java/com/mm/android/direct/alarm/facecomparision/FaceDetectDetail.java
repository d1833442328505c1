/*
 * Shows the details of one face-comparison push message, which arrives as a single "::"-separated
 * string in the "msg" extra. onCreate binds the views, then bindMessage fills the text fields from
 * fixed positions in that string and starts a FaceImageDownloadTask for the capture, database and
 * original pictures. The task reports back through onFilesReady. It shows each picture that
 * arrived and records where that picture sits in a shared path list, so tapping a picture opens
 * ImageActivity on the whole list at that index. When the screen is opened from a notification,
 * bindMessage also rewrites the stored copy of the message with its read flag set.
 */
package com.mm.android.direct.alarm.facecomparision;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.localfile.ImageActivity;
import com.mm.android.direct.cctv.push.FaceImageDownloadTask;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.lorvirio.db.Device;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DeviceDbManager;

import java.io.File;
import java.util.ArrayList;

public class FaceDetectDetail extends BaseActivity implements FaceImageDownloadTask.FaceImageDownloadCallback{
    private ImageView capturePicView;
    private ImageView dataBasePicView;
    private ImageView originalPicView;
    private TextView deviceNameView;
    private TextView timeView;
    private TextView databaseNameView;
    private TextView similarityView;
    private TextView lossView;
    private TextView personNameView;
    private Device device;
    /**
     * Channel number parsed from field 7. It stays -1 if parsing fails and is passed to the
     * download task either way.
     */
    private int channel = -1;
    /**
     * True when field 12 is empty or "null". onFilesReady then shows neither a placeholder nor an
     * error for the missing original picture.
     */
    private boolean noOriginalPic = false;
    
    /**
     * Local paths of the pictures that loaded, in the order onFilesReady handled them; null until
     * the first one succeeds.
     */
    private ArrayList<String> imagePaths;
    /**
     * Each picture's position in imagePaths, or -1 while it has not loaded. A value of -1 also
     * stops that picture's click listener from opening the viewer.
     */
    private int captureIndex = -1;
    private int dataBaseIndex = -1;
    private int originalIndex = -1;
    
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
        ((TextView)findViewById(R.id.title_center)).setText(getString(R.string.push_detail));
        
        dataBasePicView = (ImageView) findViewById(R.id.dataBase_pic);
        capturePicView = (ImageView) findViewById(R.id.capture_pic);
        
        deviceNameView = (TextView) findViewById(R.id.device_name);
        similarityView = (TextView) findViewById(R.id.similarity);
        databaseNameView = (TextView) findViewById(R.id.database_name);
        timeView = (TextView) findViewById(R.id.time);
        lossView = (TextView) findViewById(R.id.ori_loss);
        originalPicView = (ImageView) findViewById(R.id.original_pic);
        personNameView= (TextView) findViewById(R.id.person_name);
        
        // Every picture opens the viewer with the complete path list, starting at its own entry,
        // so the viewer receives all loaded pictures rather than just one.
        capturePicView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (captureIndex != -1) {
                    Intent i = new Intent();
                    i.putExtra("index", captureIndex);
                    i.putExtra("paths", imagePaths);
                    i.setClass(FaceDetectDetail.this, ImageActivity.class);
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
                    i.setClass(FaceDetectDetail.this, ImageActivity.class);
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
                    i.setClass(FaceDetectDetail.this, ImageActivity.class);
                    startActivityForResult(i, 0);
                    overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
                }
            }
        });
        
        
    }
    
    private void bindMessage() {
        String msg = getIntent().getStringExtra("msg");
        // Fields read below: 1 device id, 2 and 7 channel numbers, 3 message type, 4 time, 8
        // database name, 9 similarity, 13 person name and 14 device name; 10 to 12 go to the
        // download task.
        String [] msgs = msg.split("::");
        // Only the channel and device-name lookup is guarded. A malformed number leaves channel at
        // -1 and the device name unset, but the finally block still fills the other fields and
        // starts the download.
        try {
            channel = Integer.parseInt(msgs[7]);
            int uuid = Integer.valueOf(msgs[1]);
            int channelnum = Integer.valueOf(msgs[2]);
            if (ChannelManager.getInstance().getChannel(uuid, channelnum) != null) {
                deviceNameView.setText(getString(R.string.capture_device) + " " + msgs[14]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Keeps everything after the first '-', so "7-12:30:05" shows as "12:30:05". With no
            // '-' present, indexOf returns -1 and the whole field is shown.
            String timeStr = msgs[4].substring(msgs[4].indexOf("-") +1);
            timeView.setText(getString(R.string.capture_time) + " " + timeStr);
            databaseNameView.setText(getString(R.string.dataBase_pic) + " " +msgs[8]);  
            similarityView.setText(getString(R.string.similarity) + " " + msgs[9] + "%");
            personNameView.setText(getString(R.string.person_name) + " " + msgs[13]);
            // Field 1 is parsed again outside the try, so a non-numeric device id throws here.
            device = DeviceDbManager.getInstance().getDeviceById3(Integer.valueOf(msgs[1]));
            
            // The dialog stays up until onFilesReady dismisses it.
            showProgressDialog(R.string.common_msg_wait, false);
            // An empty or "null" reference is treated as "no original picture", so the loss notice
            // takes the place of that image view.
            if (msgs[12].isEmpty() || msgs[12].equals("null")) {
                lossView.setVisibility(View.VISIBLE);
                originalPicView.setVisibility(View.GONE);
                noOriginalPic = true;
            } else {
                lossView.setVisibility(View.GONE);
                originalPicView.setVisibility(View.VISIBLE);
                noOriginalPic = false;
            }
            // This activity is the callback, so the results come back through onFilesReady.
            FaceImageDownloadTask t = new FaceImageDownloadTask(device, channel,msgs[10], msgs[11], msgs[12], msgs[4], this);
            t.execute();
        }
        
        // Mark the stored push message as read
        if (getIntent().getBooleanExtra("isFromNotification", false)) {
            SharedPreferences sp = this.getSharedPreferences("pushMessage", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // The stored copy is keyed by field 7, the same field that is parsed as the channel.
            String key = msgs[7];
            // Face messages long enough to carry the extra fields keep their read flag nine places
            // from the end, so 24 fields give index 15. Other messages are checked at 2, 3 and
            // then 5 places from the end, and only the first "0" found becomes "1".
            if ((msgs[3].contains("FaceComparision") && msgs.length > 17) ||
                    (msgs[3].equals("FaceDetection") && msgs.length > 10)) {
                if ("0".equals(msgs[msgs.length - 9])) {
                    msgs[msgs.length - 9] = "1";
                }
            } else {
                if ("0".equals(msgs[msgs.length - 2])) {
                    msgs[msgs.length - 2] = "1";
                } else if ("0".equals(msgs[msgs.length - 3])) {
                    msgs[msgs.length - 3] = "1";
                }else if ("0".equals(msgs[msgs.length - 5])) {
                    msgs[msgs.length - 5] = "1";
                }
            }
            // Rejoins the fields with "::" and removes the trailing separator, so the stored
            // string keeps the received layout.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < msgs.length; i++) {
                sb.append(msgs[i]).append("::");
            }
            sb.delete(sb.length() -2, sb.length());
            String value =sb.toString();
            editor.putString(key, value);
            editor.commit();
        }
    }
    @Override
    public void onFilesReady(int resCapture, int resDatabase, int resOriCapture,
            String captureImg, String databaseImg, String oriCaptureImg) {
        // A result of 0 with a non-null path counts as success: the picture is shown from its
        // local file and appended to imagePaths, and otherwise the placeholder is shown. Each
        // index comes from the list size after its append, so it depends on which pictures
        // succeeded. For example, if the capture fails but the database picture loads,
        // dataBaseIndex is 0.
        dismissProgressDialog();
        if (resCapture == 0 && captureImg != null) {
            File file=new File(captureImg);
            Uri uri=Uri.fromFile(file);
            capturePicView.setImageURI(uri);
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
            dataBasePicView.setImageURI(uri);
            if (imagePaths == null) {
                imagePaths = new ArrayList<String>();
            }
            imagePaths.add(databaseImg);
            dataBaseIndex = imagePaths.size() - 1;
        } else {
            dataBasePicView.setImageResource(R.drawable.alarm_body_no_picture_n);
        }
        
        if (resOriCapture == 0 && oriCaptureImg != null) {
            File file=new File(oriCaptureImg);
            Uri uri=Uri.fromFile(file);
            originalPicView.setImageURI(uri);
            if (imagePaths == null) {
                imagePaths = new ArrayList<String>();
            }
            imagePaths.add(oriCaptureImg);
            originalIndex = imagePaths.size() - 1;
        } else if (!noOriginalPic){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) originalPicView.getLayoutParams();
            layoutParams.setMargins(45, 10, 45, 5);
            originalPicView.setImageResource(R.drawable.alarm_body_no_picture_n);
        }
        
        // One toast covers all failures; a failed original only counts when one was expected.
        if (resCapture != 0 || resDatabase != 0 || (resOriCapture != 0 &&!noOriginalPic)) {
            showErrorToast(getString(R.string.device_soft_ap_step7_confirm_error_tips1), Toast.LENGTH_SHORT);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_detect_detail);
        // initViews must run first, because bindMessage writes into the views it looks up.
        initViews();
        bindMessage();
    }
}
