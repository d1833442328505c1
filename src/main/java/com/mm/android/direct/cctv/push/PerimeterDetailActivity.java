/*
 * Shows one perimeter alarm message and marks it read. onCreate splits the "msg" extra on "::"
 * into fields. bindMessage fills the type, device, time and object views from fixed field
 * positions, and markRead rewrites the stored copy in preferences with its read flag set. field()
 * returns an empty string for any index past the end, so a short or missing record leaves views
 * blank instead of failing.
 */
package com.mm.android.direct.cctv.push;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils2;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

/**
 * Detail of a perimeter alarm (tripwire "CrossLineDetection" or intrusion
 * "CrossRegionDetection") from the message list: alarm type, device, time and the kind of object
 * that crossed. Extras: "msg" (the stored "::"-separated record: 0 device name, 3 type, 4 time,
 * 7 storage key, 10 object type), "pushType", "linkChannelNums". Opening it marks the message read.
 */
public class PerimeterDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts empty so field() works even when the "msg" extra is absent.
     */
    private String[] fields = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.perimeter_detail);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.perimeter_detail_title);
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setOnClickListener(this);
        String msg = getIntent().getStringExtra("msg");
        if (msg != null) {
            fields = msg.split("::");
        }
        bindMessage();
        markRead();
    }

    /**
     * Bounds-checked access: for a record of three fields, field(10) returns an empty string.
     */
    String field(int index) {
        return index < fields.length ? fields[index] : "";
    }

    private void bindMessage() {
        String type = field(3);
        ((TextView) findViewById(R.id.perimeter_type)).setText(type.length() == 0 ? "" : CommonUtils2.getPushTypeText(this, type));
        ((TextView) findViewById(R.id.perimeter_device)).setText(getString(R.string.capture_device) + " " + field(0));
        // The shown time keeps only the text after the first "-", so "a-b" shows "b". With no "-",
        // indexOf gives -1 and the whole time shows.
        String time = field(4);
        ((TextView) findViewById(R.id.perimeter_time)).setText(getString(R.string.capture_time) + " " + time.substring(time.indexOf("-") + 1));
        String object = field(10);
        TextView objectView = (TextView) findViewById(R.id.perimeter_object);
        // A record may carry the literal text "null" here, which is treated like a missing object
        // type.
        if (object.length() == 0 || "null".equals(object)) {
            objectView.setVisibility(View.GONE);
        } else {
            objectView.setText(CommonUtils2.getAlarmObjectLabel(this, object));
        }
    }

    /** The stored record (preferences "pushMessage", key = field 7) gets its read flag set. */
    private void markRead() {
        String key = field(7);
        if (key.length() == 0) {
            return;
        }
        SharedPreferences sp = getSharedPreferences("pushMessage", MODE_PRIVATE);
        String stored = sp.getString(key, null);
        if (stored == null) {
            return;
        }
        // The -1 limit keeps trailing empty fields, so joining the parts again rebuilds the record
        // exactly except for field 8.
        String[] parts = stored.split("::", -1);
        // Only a stored flag of "0" is rewritten, so an already-read record or one with fewer than
        // nine fields is left untouched.
        if (parts.length > 8 && "0".equals(parts[8])) {
            parts[8] = "1";
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) {
                    sb.append("::");
                }
                sb.append(parts[i]);
            }
            sp.edit().putString(key, sb.toString()).apply();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
