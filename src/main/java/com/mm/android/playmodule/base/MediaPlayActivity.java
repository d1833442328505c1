/*
 * Chooses what to play from the intent. For a live view it looks the channel up in the account's
 * channel table and hands its id to a preview fragment. For a message it queries the cloud record
 * summary of the message's whole day and hands a matching record to a cloud playback fragment. A
 * message with no match ends the page with a toast.
 */
package com.mm.android.playmodule.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.CloudQueryParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.playmodule.R;
import com.mm.android.session.ProviderLocator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The play page of the messages: with IS_VIDEO_ONLINE the live view of the channel CHANNEL_UUID
 * (a cloud channel's uuid, serial and number joined by "_"), otherwise the cloud record of
 * MESSAGE_INFO: among its channel's records of that day, the one with the message's record id
 * (a video message), or, for a message without one (an alarm), the one holding its time.
 */
@Route(path = "/playModule/activity/MediaPlayActivity")
public class MediaPlayActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_file_activity);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("IS_VIDEO_ONLINE", false)) {
            String uuid = intent.getStringExtra("CHANNEL_UUID");
            // The part before the last '_' is passed as the serial and the part after it is parsed
            // as the channel number, e.g. "a_b_5" gives "a_b" and 5.
            int cut = uuid.lastIndexOf('_');
            ArrayList<Integer> ids = new ArrayList<>();
            ids.add(ChannelDao.getInstance(this, ProviderLocator.getAccountCustomProvider().getUsername(3))
                    .getChannelBySNAndNum(uuid.substring(0, cut), Integer.parseInt(uuid.substring(cut + 1))).toChannel().getId());
            Bundle bundle = new Bundle();
            bundle.putIntegerArrayList("gIds", ids);
            bundle.putBoolean("play_with_single_window", true);
            show(ProviderLocator.getDMSSPlayCompatibleProvider().createPreviewFragment(bundle));
        } else {
            playRecordOf((UniAlarmMessageInfo) intent.getSerializableExtra("MESSAGE_INFO"));
        }
    }

    private void playRecordOf(final UniAlarmMessageInfo message) {
        // The query covers the local calendar day of the message, starting at midnight of its
        // date.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(message.getTime());
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        CloudQueryParams params = new CloudQueryParams();
        params.setDeviceSn(message.getDeviceId());
        params.setChannelNo(Integer.parseInt(message.getChildId()));
        params.setStartTime(day.getTimeInMillis());
        // The end is the day's last millisecond: start + 86,400,000 - 1, so the next midnight is
        // excluded.
        params.setEndTime(day.getTimeInMillis() + 24L * 3600 * 1000 - 1);
        params.setEventType(RecordInfo.RecordEventType.All.getDescription());
        ProviderLocator.getRecordProvider().queryRecordSummary(params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A reply that arrives after the page began closing is dropped.
                if (isFinishing()) {
                    return;
                }
                // Only what == 3 is read as a record list in obj; any other reply, or a list
                // without a match, ends in the toast and finish.
                if (msg.what == 3) {
                    for (RecordInfo record : (List<RecordInfo>) msg.obj) {
                        // A non-zero record id must match exactly; with id 0, the first record
                        // whose start to end span includes the message time wins.
                        if (message.getRecordId() != 0 ? record.getId() == message.getRecordId()
                                : record.getStartTime() <= message.getTime() && message.getTime() <= record.getEndTime()) {
                            show(ProviderLocator.getDMSSPlayCompatibleProvider().createCloudFragment(record));
                            return;
                        }
                    }
                }
                showToastRes(R.string.play_module_media_play_no_record_here);
                finish();
            }
        });
    }

    private void show(Fragment fragment) {
        // The reply can come after the activity's state is saved, where a plain commit would
        // throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
    }
}
