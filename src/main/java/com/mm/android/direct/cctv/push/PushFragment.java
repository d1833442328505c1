/*
 * Shows one newest-first list of push messages taken from three stores: "::"-separated CCTV
 * records returned by PushMessageManager, door messages from DoorPushMessageStore, and device
 * alarm rows from MessageDao. From that list the user can open, mark read and delete messages.
 * refreshMessages checks that the fragment is visible and then calls reloadMessages, which
 * rebuilds the list under a lock, sorts it, publishes it to DataHolder and to BundleMessageEvents,
 * and passes it to the handler that swaps it into MessageAdapter. List clicks and launch arguments
 * parse the same "::" record layout, write the read flag back to the "pushMessage" preferences and
 * open a detail screen chosen by alarm type, sometimes only after an asynchronous AlarmQueryTask
 * fills linkChannelNums. The fields pushType and alarmTypeFilter decide which stores and alarm
 * types are loaded and deleted. The fragment registers with three push sources in onCreateView and
 * unregisters in onDestroy.
 */
package com.mm.android.direct.cctv.push;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.eventmanager.EventsTabActivity;
import com.mm.android.direct.alarm.eventmanager.MessageBean;
import com.mm.android.direct.alarm.facecomparision.FaceDetectDetail;
import com.mm.android.direct.alarm.facecomparision.FaceDetectStrangerDetail;
import com.mm.android.direct.commonmodule.c2dm.AlarmDataCenter;
import com.mm.android.direct.commonmodule.c2dm.DoorPushHandler;
import com.mm.android.direct.commonmodule.c2dm.PushDataCenter;
import com.mm.android.direct.commonmodule.c2dm.PushListener;
import com.mm.android.direct.commonmodule.event.BundleMessageEvent;
import com.mm.android.direct.commonmodule.utility.CommonUtils2;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.commonmodule.utility.StorageUtils;
import com.mm.android.direct.commonmodule.widget.PullToRefreshListView;
import com.mm.android.direct.config.GeneralPreferences;
import com.mm.android.direct.door.eventmassage.DoorMessageBean;
import com.mm.android.direct.door.eventmassage.DoorPushEventsTabActivity;
import com.mm.android.direct.door.eventmassage.DoorPushMessageStore;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.BusinessTask;
import com.mm.android.mobilecommon.task.TaskRunner;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.devicecontrol.ClearAlarmTask;
import com.mm.buss.cctv.alarm.AlarmQueryTask;
import com.lorvirio.db.AlarmPart;
import com.lorvirio.db.AlarmPartDao;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DataHolder;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.DoorDevice;
import com.lorvirio.db.MessageDao;
import com.lorvirio.db.Messages;
import com.mm.logic.utility.TimeUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class PushFragment extends BaseFragment implements PushListener, ClearAlarmTask.ClearAlarmListener {
    /**
     * The only what-code the background reload sends, carrying the finished item list as msg.obj;
     * the handler ignores every other code.
     */
    private static final int MESSAGE_LIST_LOAD_OVER = 10;
    private TextView modeNameView;
    private View deleteView;
    private PullToRefreshListView listView;
    private View emptyView;
    /**
     * The list that the click handler, the long-click handler and the delete dispatch index into.
     * Each reload replaces it with a new list through the handler instead of changing it in place,
     * so it always matches what the adapter was last given.
     */
    private List<Object> messages = new ArrayList<Object>();
    private MessageAdapter adapter;
    private AlarmTypePopup alarmTypePopup;
    private BitmapFactory.Options bitmapOptions;
    private ProgressDialog progressDialog;
    /**
     * Holds the last face thumbnail decoded in getView, scaled to 64 by 64; every row writes into
     * this one field, and onDestroy recycles whatever it holds last.
     */
    private Bitmap thumbBitmap;
    /**
     * Root folder of the cached face pictures, set only when CCTVMainActivity.activeInstance
     * exists during onCreateView. Thumbnails are looked up as imageDir + alarm id + "/" + stamp +
     * "thumb.jpg".
     */
    private String imageDir;
    /**
     * Message source mode: 0 all sources, 1 CCTV records, 2 door messages, 3 device alarms. It
     * picks both the stores reloadMessages loads and the delete routine that deleteByMode or the
     * delete button runs.
     */
    private int pushType;
    private Activity mActivity;
    private View contentView;
    private View alarmCancelButton;
    private PopupWindow menuPopup;
    /**
     * Addresses of type-2 devices that had at least one stored alarm row at the last load;
     * initAlarmCancelMenu uses it to limit the clear-alarm list to those devices.
     */
    private List<String> deviceIps;
    /**
     * Channel indexes sent to every detail screen as the "linkChannelNums" extra. Only the
     * AlarmLocal query path fills it, so other paths pass whatever an earlier query left, or null
     * if none has run.
     */
    private int[] linkChannelNums;
    /**
     * Key chosen in the title popup ("all", "FaceDetection", "VideoMotion" or "other");
     * PushMessageManager receives it for both loading and deleting CCTV records, and it starts as
     * "all" in onCreateView.
     */
    private String alarmTypeFilter;
    /**
     * Monitor for the list rebuild in reloadMessages, so two overlapping refreshes cannot
     * interleave their loads into the shared device list fields.
     */
    private Object lock = new Object();
    /**
     * Runs on the looper of the thread that created the fragment, where views may be touched. The
     * new list replaces both the fragment's and the adapter's reference before the redraw, then
     * the wait dialog closes and the empty view is checked against the new size.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_LIST_LOAD_OVER) {
                List<Object> msgItems = (List<Object>) msg.obj;
                messages = msgItems;
                adapter.setMessages(msgItems);
                adapter.notifyDataSetChanged();
                dismissProgressDialog();
                updateEmptyView();
            }
        }
    };

    /**
     * Result of the ClearAlarmTask started from the alarm-cancel menu: 0 means the device alarm
     * was cleared and any other value is a failure. The wait dialog shown by the menu click is
     * closed in both cases.
     */
    @Override
    public void onResult(int result) {
        dismissProgressDialog();
        if (result == 0) {
            showErrorToastById(R.string.alarmbox_message_cancel_alarm_success,
                    20000);
        } else {
            showErrorToastById(R.string.alarmbox_message_cancel_alarm_failed, 0);
        }
    }

    @Override
    public void handleMessage2(Message msg) {

    }

    /**
     * Renders three item kinds in one list: MessageBean device alarms, DoorMessageBean door events
     * and CCTVMessageBean push records. As the download callback it also receives face-picture
     * download results.
     */
    private class MessageAdapter extends ArrayAdapter<Object> implements
            FacePictureDownloadTask.DownloadCallback {
        private LayoutInflater inflater;
        /**
         * Own reference to the rows, read by getCount and getView; setMessages swaps it after each
         * reload so the adapter follows the fragment's current list.
         */
        private List<Object> messages;
        private int layoutRes;

        /**
         * The same list object goes to ArrayAdapter and to this field, so the two start out
         * identical.
         */
        public MessageAdapter(Context context, int resource, List messages) {
            super(context, resource, messages);
            inflater = LayoutInflater.from(context);
            layoutRes = resource;
            this.messages = messages;
        }

        /**
         * Only logs the outcome and does not touch any row: 0 means downloaded, -1 means the file
         * already existed, any other value is a failure code.
         */
        @Override
        public void onDownloaded(int result, String fileName, String thumbName) {
            switch (result) {
            case 0:
                // 下载成功
                LogHelper.d("DownFacePictureTask", "下载图片成功", null);
                break;
            case -1:
                // 图片已存在
                LogHelper.d("DownFacePictureTask", "图片已存在，不重复下载", null);
                break;

            default:
                // 下载失败
                LogHelper.d("DownFacePictureTask", "下载图片失败：" + result, null);
                break;
            }
        }

        public void setMessages(List<Object> messges) {
            this.messages = messges;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        /**
         * Reuses row views through MessageViewHolder, then sets the read tag, icon, text opacity,
         * labels and picture visibility for the item's kind. A recycled row may still carry
         * another kind's state, so each branch sets these again rather than relying on defaults.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            MessageViewHolder holder;
            if (convertView == null) {
                holder = new MessageViewHolder();
                convertView = inflater.inflate(layoutRes, null);
                holder.idView = (TextView) convertView
                        .findViewById(R.id.push_id);
                holder.deviceView = (TextView) convertView
                        .findViewById(R.id.push_device);
                holder.timeView = (TextView) convertView
                        .findViewById(R.id.push_time);
                holder.typeNameView = (TextView) convertView
                        .findViewById(R.id.push_type_name);
                holder.typeImageView = (ImageView) convertView
                        .findViewById(R.id.push_type);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.push_img);
                holder.readTagView = (ImageView) convertView
                        .findViewById(R.id.read_tag);
                holder.lineView = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (MessageViewHolder) convertView.getTag();
            }
            // The divider view is hidden on every row, whatever the item kind.
            holder.lineView.setVisibility(View.GONE);

            // The item kind is chosen by instanceof; an item of any other class leaves the
            // recycled row showing its old content.
            Object item = messages.get(position);
            if (item instanceof MessageBean) {
                MessageBean msg = (MessageBean) item;
                String alarmType = msg.getmMessage().getAlarmType();
                String alarmTime = msg.getmMessage().getAlarmTime();
                int channelNum = msg.getmMessage().getChannelNum();
                boolean have_read = msg.getmMessage().getChecked();
                String channelName = msg.getmChannelName();

                // Read alarms fade the three texts to half opacity and hide the unread tag. Unread
                // ones show the tag and restore full opacity, which is needed because a recycled
                // row may have been faded.
                if (have_read) {
                    holder.readTagView.setVisibility(View.INVISIBLE);
                    holder.typeImageView
                            .setImageResource(R.drawable.common_list_alrambox_d);

                    holder.deviceView.setAlpha(0.5f);
                    holder.timeView.setAlpha(0.5f);
                    holder.typeNameView.setAlpha(0.5f);
                } else {
                    holder.readTagView.setVisibility(View.VISIBLE);
                    holder.readTagView
                            .setImageResource(R.drawable.message_list_unread_n);
                    holder.typeImageView
                            .setImageResource(R.drawable.common_list_alrambox_n);
                    holder.deviceView.setAlpha(1.0f);
                    holder.timeView.setAlpha(1.0f);
                    holder.typeNameView.setAlpha(1.0f);
                }
                
                // AlarmLocal gets a fixed intrusion label, and every other type goes through
                // CommonUtils2's type-to-text lookup.
                if("AlarmLocal".equals(alarmType)) {
                    holder.typeNameView.setText(getContext().getResources().getString(
                            R.string.push_type_alarmbox_invade));
                } else {
                    holder.typeNameView.setText(CommonUtils2.getPushTypeText(
                            getContext(), alarmType));
                }

                // Without a channel name, the label depends on the channel number and the type. An
                // AreaAlarm or ZoneModuleLost on channel 0 shows "<device> <means> Area<areaNo>
                // Zone<zoneNo>"; SystemTamper or ACLoss show only the device name; a stored
                // channel 2 shows "<device>_<channel label>3", because the stored number is
                // zero-based.
                if (channelName == null) {
                    if (channelNum == 0) {
                        if ("AreaAlarm".equals(alarmType)
                                || "SystemTamper".equals(alarmType)
                                || "ZoneModuleLost".equals(alarmType)
                                || "ACLoss".equals(alarmType)) {
                            if(msg.getmMessage() != null) {
                                if ("SystemTamper".equals(alarmType)
                                        || "ACLoss".equals(alarmType)) {
                                    holder.deviceView.setText(msg.getmMessage()
                                            .getDeviceName());
                                } else {
                                    holder.deviceView
                                            .setText(msg.getmMessage()
                                                    .getDeviceName()
                                                    + " "
                                                    + msg.getmMessage()
                                                            .getMeans()
                                                    + " Area"
                                                    + msg.getmMessage()
                                                            .getAreaNo()
                                                    + " Zone"
                                                    + msg.getmMessage()
                                                            .getZoneNo());
                                }
                            } else {
                                holder.deviceView.setText(msg.getmMessage()
                                        .getDeviceName());
                            }
                        } else {
                            holder.deviceView.setText(msg.getmMessage()
                                    .getDeviceName());
                        }
                    } else {
                        holder.deviceView.setText(msg.getmMessage()
                                .getDeviceName()
                                + "_"
                                + getContext()
                                        .getResources()
                                        .getString(
                                                R.string.remote_chn_num)
                                + (channelNum + 1));
                    }
                } else {
                    // With a channel name, an RCEmergencyCall on channel 0 still shows only the
                    // device name; every other case appends "_" and the channel name.
                    if (channelNum == 0 && alarmType.equals("RCEmergencyCall")) {
                        holder.deviceView.setText(msg.getmMessage()
                                .getDeviceName());
                    } else {
                        holder.deviceView.setText(msg.getmMessage()
                                .getDeviceName() + "_" + channelName);
                    }
                }
                holder.timeView.setText(alarmTime);
                holder.imageView.setVisibility(View.GONE);
            } else if (item instanceof DoorMessageBean) {
                DoorMessageBean msg = (DoorMessageBean) item;
                // Door call events always keep the tag visible, using an answered icon once read
                // and an unanswered icon before. Other door events hide the tag once read, as
                // alarms do.
                if ("call".equals(msg.mEventType)) {
                    if (msg.mIsRead) {
                        holder.readTagView.setVisibility(View.VISIBLE);
                        holder.readTagView
                                .setImageResource(R.drawable.message_list_answering_d);
                        holder.typeImageView
                                .setImageResource(R.drawable.common_list_vto_d);
                        holder.deviceView.setAlpha(0.5f);
                        holder.timeView.setAlpha(0.5f);
                        holder.typeNameView.setAlpha(0.5f);
                    } else {
                        holder.readTagView.setVisibility(View.VISIBLE);
                        holder.readTagView
                                .setImageResource(R.drawable.message_list_no_answering_n);
                        holder.typeImageView
                                .setImageResource(R.drawable.common_list_vto_n);
                        holder.deviceView.setAlpha(1.0f);
                        holder.timeView.setAlpha(1.0f);
                        holder.typeNameView.setAlpha(1.0f);
                    }
                    holder.typeNameView.setText(R.string.push_door_call);
                    holder.deviceView.setText(msg.mDeviceName);
                    holder.timeView.setText(msg.mDateTime);
                    holder.imageView.setVisibility(View.GONE);
                } else {

                    if (msg.mIsRead) {
                        holder.readTagView.setVisibility(View.INVISIBLE);
                        holder.typeImageView
                                .setImageResource(R.drawable.common_list_vto_d);
                        holder.deviceView.setAlpha(0.5f);
                        holder.timeView.setAlpha(0.5f);
                        holder.typeNameView.setAlpha(0.5f);
                    } else {
                        holder.readTagView.setVisibility(View.VISIBLE);
                        holder.readTagView
                                .setImageResource(R.drawable.message_list_unread_n);
                        holder.typeImageView
                                .setImageResource(R.drawable.common_list_vto_n);
                        holder.deviceView.setAlpha(1.0f);
                        holder.timeView.setAlpha(1.0f);
                        holder.typeNameView.setAlpha(1.0f);
                    }
                    // Non-call door events show their raw event type string as the label, with no
                    // lookup.
                    holder.typeNameView.setText(msg.mEventType);
                    holder.deviceView.setText(msg.mDeviceName);
                    holder.timeView.setText(msg.mDateTime);
                    holder.imageView.setVisibility(View.GONE);
                }
            } else if (item instanceof CCTVMessageBean) {
            	CCTVMessageBean msg = (CCTVMessageBean) item;
                // Every field except value is turned into text with toString, so each must be
                // non-null; loadCctvMessages sets all of them on every bean it creates.
                String deviceId = msg.deviceId.toString();
                String channel = msg.channelNum.toString();
                String id = msg.alarmId.toString();
                String alarmName = msg.alarmDevice.toString();
                String alarmTime = msg.alarmTime.toString();
                String alarmType = msg.alarmType.toString();
                String alarmKeyType = msg.alarmKeyType.toString();
                String alarmRead = msg.alarmRead.toString();
                String value = StringUtils.isEmpty(msg.value) ? "" : msg.value.toString();

               
                // Only the exact text "1" counts as read. "0", an empty string or any other value
                // shows the row as unread.
                if (alarmRead.equals("1")) {
                    holder.readTagView.setVisibility(View.INVISIBLE);
                    holder.typeImageView
                            .setImageResource(R.drawable.common_list_livepreview_d);
                    holder.deviceView.setAlpha(0.5f);
                    holder.timeView.setAlpha(0.5f);
                    holder.typeNameView.setAlpha(0.5f);
                } else {
                    holder.readTagView.setVisibility(View.VISIBLE);
                    holder.readTagView
                            .setImageResource(R.drawable.message_list_unread_n);
                    holder.typeImageView
                            .setImageResource(R.drawable.common_list_livepreview_n);
                    holder.deviceView.setAlpha(1.0f);
                    holder.timeView.setAlpha(1.0f);
                    holder.typeNameView.setAlpha(1.0f);
                }

                String alarmMsg = msg.alarmMsg.toString();
                alarmTime.substring(alarmTime.indexOf("-") + 1);
                String pushType = msg.alarmPushType.toString();

                // The row view carries its own source data: the push_id hint holds the full "::"
                // record and its text holds the push type. The item-click handler reads both back
                // from the tapped view rather than from the bean.
                holder.idView.setHint(alarmMsg);
                holder.idView.setText(pushType);
                holder.deviceView.setText(alarmName);
                holder.timeView.setText(alarmTime);
                
                // Without a measured value, the label is the type text plus any labels for a zone
                // part, an object type or a motion subtype, each added only when that field is
                // non-empty. With a value, the value is added in red through HTML markup.
                if(StringUtils.isEmpty(msg.value)) {
                    holder.typeNameView.setText(alarmType 
                            + (msg.mPart != null && !msg.mPart.equals("")?CommonUtils2.getGatewayPartLabel(
                                    getContext(), msg.mPart):"")
                            + (msg.objectType!=null && !msg.objectType.equals("")?CommonUtils2.getAlarmObjectLabel(
                                    getContext(), msg.objectType):"")
    	                    + (msg.vmTYpe!=null && !msg.vmTYpe.equals("")?CommonUtils2.getAlarmObjectLabelIgnoreCase(
    	                            getContext(), msg.vmTYpe):""));
                } else {
                    holder.typeNameView.setText(Html.fromHtml(alarmType + " <font color=\"#FF0000\">" + value + "</font>"));
                }
                
                
                // Only FaceDetection and FaceOverHeating records show a picture. It starts as the
                // default face icon, then the cached thumbnail replaces it, or the download task
                // is started for the row.
                holder.imageView.setVisibility(View.GONE);
                if (!(alarmKeyType.equals("FaceDetection") || alarmKeyType
                        .equals("FaceOverHeating"))) {
                    holder.imageView.setVisibility(View.GONE);
                } else {
                    holder.imageView.setVisibility(View.VISIBLE);

                    // 默认图片
                    holder.imageView
                            .setImageResource(R.drawable.message_eventlist_face);
                    // 本地查找图片
                    String pos = String.valueOf(position);
                    // 将 ImageView 的Tag设置为当前的position
                    holder.imageView.setTag(pos);

                    // The alarm time is parsed again to build the picture file names. If parsing
                    // fails, the Calendar keeps the current time, so the names then follow the
                    // clock instead of the alarm.
                    SimpleDateFormat ft = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss", Locale.US);

                    Date time = null;
                    try {
                        time = ft.parse(alarmTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar c = Calendar.getInstance();
                    if (time != null) {
                        c.setTime(time);
                    }
                    int y = c.get(Calendar.YEAR);
                    int m = c.get(Calendar.MONTH) + 1;
                    int d = c.get(Calendar.DAY_OF_MONTH);
                    int h = c.get(Calendar.HOUR_OF_DAY);
                    int mm = c.get(Calendar.MINUTE);
                    int s = c.get(Calendar.SECOND);

                    // Builds a 14-digit stamp in yyyyMMddHHmmss order with zero padding. The full
                    // picture is <stamp>.jpg and the thumbnail <stamp>thumb.jpg, both under
                    // imageDir/<alarm id>/.
                    String time1 = String.format(
                            "%04d%02d%02d%02d%02d%02d", y, m, d, h, mm, s);
                    String f = imageDir + id + "/";
                    String cloudFileName = f + time1 + ".jpg";
                    String thumb = f + time1 + "thumb.jpg";

                    File tmp1 = new File(thumb);

                    // A cached thumbnail is decoded and scaled on the thread running getView.
                    // Without one, a new FacePictureDownloadTask starts every time the row is
                    // bound, until the thumbnail file exists.
                    if (tmp1.exists()) {
                        // 本地存在缩略图，直接显示到对应imageView上
                        thumbBitmap = BitmapFactory.decodeFile(thumb, null);

                        if (thumbBitmap != null) {
                            LogHelper.d("DownFacePictureTask", "alarmId："
                                    + id + "," + "本地缩略图已存在，直接显示"
                                    + thumbBitmap.getWidth() + ","
                                    + thumbBitmap.getHeight(), null);
                            thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap,
                                    64, 64, false);
                            holder.imageView.setImageBitmap(thumbBitmap);
                        }
                    } else {
                        // The device is looked up by the numeric id from the record. channel holds
                        // the one-based text set in loadCctvMessages, so 1 is subtracted to get
                        // back the device's zero-based channel.
                        Integer deviceId1 = Integer.parseInt(deviceId);
                        Device device = DeviceDbManager.getInstance()
                                .getDeviceById3(deviceId1);
                        FacePictureDownloadTask task = new FacePictureDownloadTask(
                                10, holder.imageView, device, Integer
                                        .parseInt(channel) - 1, pos, f,
                                cloudFileName, thumb, alarmTime, this);
                        task.execute();
                    }

                }
            }
            return convertView;
        }

        /**
         * Caches each row's child views so findViewById runs only when a row is first inflated.
         */
        class MessageViewHolder {
            TextView idView;
            TextView deviceView;
            TextView timeView;
            ImageView readTagView;
            TextView typeNameView;
            View lineView;
            ImageView typeImageView;
            ImageView imageView;

        }
    }

    /**
     * Orders items newest first by comparing their time strings in reverse text order. The result
     * is chronological only while every item uses the same zero-padded layout such as yyyy-MM-dd
     * HH:mm:ss. An item of any other class compares as an empty string and therefore sorts last.
     */
    private class MessageTimeComparator implements Comparator<Object> {

        @Override
        public int compare(Object lhs, Object rhs) {
            String time1 = "";
            String time2 = "";
            if(lhs instanceof MessageBean) {
                time1 = ((MessageBean)lhs).getmMessage().getAlarmTime();
            } else if(lhs instanceof DoorMessageBean) {
                time1 = ((DoorMessageBean)lhs).mDateTime;
            } else if(lhs instanceof CCTVMessageBean) {
                time1 = ((CCTVMessageBean)lhs).alarmTime.toString();
            }
            if(rhs instanceof MessageBean) {
                time2 = ((MessageBean)rhs).getmMessage().getAlarmTime();
            } else if(rhs instanceof DoorMessageBean) {
                time2 = ((DoorMessageBean)rhs).mDateTime;
            } else if(rhs instanceof CCTVMessageBean) {
                time2 = ((CCTVMessageBean)rhs).alarmTime.toString();
            }
            return time2.compareTo(time1);
        }

    }

    /**
     * Wires the delete button, the alarm-cancel button and the list's click and long-click
     * handlers. The adapter is built around the current messages list before the list view
     * receives it.
     */
    private void initViews(View rootView) {
        this.initTitleBar(rootView);
        deleteView = rootView.findViewById(R.id.message_delete);
        deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same dispatch as deleteByMode: an empty list only shows a toast, otherwise
                // pushType 0 to 3 picks the delete routine and any other value does nothing.
                if (messages == null || messages.size() == 0) {
                    showErrorToastById(R.string.push_no_data, 0);
                } else {
                    switch (pushType) {
                    case 0:
                        deleteAllMessages();
                        break;
                    case 1:
                        deleteCctvMessages();
                        break;
                    case 2:
                        deleteDoorMessages();
                        break;
                    case 3:
                        deleteAlarmMessages();
                        break;
                    default:
                        break;
                    }
                }
            }
        });

        adapter = new MessageAdapter(getActivity(), R.layout.push_message_item,
                messages);

        emptyView = rootView.findViewById(R.id.empty_message_lv);
        
        // The cancel menu is rebuilt on every tap, so it reflects deviceIps from the latest load
        // before it appears at the bottom of contentView.
        alarmCancelButton = rootView.findViewById(R.id.alarm_cancle);
        alarmCancelButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                initAlarmCancelMenu();
                menuPopup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            }
        });
        contentView = rootView.findViewById(R.id.content);
        listView = (PullToRefreshListView) rootView
                .findViewById(R.id.device_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The click position is one ahead of the index into messages, so 1 is subtracted
                // before indexing.
                final Object item = messages.get(position - 1);
                if (item instanceof CCTVMessageBean) {
                    // The raw record and the push type come from the tapped view's push_id hint
                    // and text, which getView set for CCTV rows.
                    final TextView pushId = (TextView) view.findViewById(R.id.push_id);
                    final String msgFromService = pushId.getHint().toString();
                    int pushType = 0;
                    try {
                        String key = null;

                        SharedPreferences pushMessagePreferences = getActivity()
                                .getSharedPreferences("pushMessage",
                                        Context.MODE_PRIVATE);

                        String rawRecord = msgFromService;

                        // Record fields as this code reads them: index 1 is the device id, 2 the
                        // zero-based channel, 3 the alarm type, 4 the time, 5 the alarm id, 6 the
                        // push type and 7 the preference key the record is saved under.
                        String[] spl = rawRecord.split("::");

                        key = spl[7];
                        // The read flag sits at a different position from the end, depending on
                        // the layout. Face comparison records with more than 17 fields, and
                        // FaceDetection records with more than 10, flip index length-9. All others
                        // flip the first of length-2, length-3 and length-5 that holds "0"; in a
                        // 10-field record that is index 8, then 7, then 5.
                        if (!((spl[3].contains("FaceComparision") && spl.length > 17) || (spl[3]
                                        .equals("FaceDetection") && spl.length > 10))) {
                            if (spl[spl.length - 2].equals("0")) {
                                spl[spl.length - 2] = "1";
                            } else if (spl[spl.length - 3].equals("0")) {
                                spl[spl.length - 3] = "1";
                            } else if (spl[spl.length - 5].equals("0")) {
                                spl[spl.length - 5] = "1";
                            }
                        } else {
                            if (spl[spl.length - 9].equals("0")) {
                                spl[spl.length - 9] = "1";
                            }
                        }

                        // Rejoins the fields with "::" and trims the trailing separator, so the
                        // saved text keeps the original layout with one flag changed.
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < spl.length; i++) {
                            sb.append(spl[i] + "::");
                        }
                        sb.delete(sb.length() - 2, sb.length());

                        rawRecord = sb.toString();

                        // commit writes the updated record under its key synchronously, before any
                        // reload below starts.
                        SharedPreferences.Editor editor = pushMessagePreferences
                                .edit();
                        editor.putString(key, rawRecord);
                        editor.commit();

                        String type = spl[3];
                        // Storage and battery records have no detail screen: they only reload the
                        // list and return, which also skips the click event posted at the end of
                        // the handler.
                        if (type.equals("StorageNotExist")
                                || type.equals("StorageLowSpace")
                                || type.equals("StorageFailure")
                                || type.equals("BatteryLowPower")) {
                            refreshMessages();
                            return;
                        }

                        // Local alarm records with at most 10 fields first need the device's
                        // alarm-input config. AlarmQueryTask fetches it, and only a successful
                        // result fills linkChannelNums and opens the detail; a failure shows the
                        // error text instead.
                        if (type.equals("AlarmLocal") && spl.length <= 10) {
                            showProgressDialog(R.string.common_msg_wait,
                                    false);
                            Device device = DeviceDbManager.getInstance()
                                    .getDeviceById3(
                                            Integer.parseInt(spl[1]));
                            AlarmQueryTask task = new AlarmQueryTask(
                                    device, Integer.valueOf(spl[2]),
                                    new AlarmQueryTask.QueryCallback() {

                                        @Override
                                        public void onResult(int result,
                                                CFG_ALARMIN_INFO info) {
                                            dismissProgressDialog();
                                            if (result != 0) {
                                                showErrorToast(
                                                        ErrorMessages
                                                                .getErrorMessage(
                                                                        result,
                                                                        getActivity()),
                                                        0);
                                            } else {
                                                // The config's record mask is converted to channel
                                                // indexes. When none are set, one fallback channel
                                                // is used: the record's channel, or the last channel
                                                // when the record's number is above the count. With
                                                // 4 channels, record channel 6 gives 3 and record
                                                // channel 2 gives 2.
                                                linkChannelNums = CommonUtils2
                                                        .bitmaskToIndexArray(info.stuEventHandler.dwRecordMask);
                                                for (int i = 0; i < linkChannelNums.length; i++) {
                                                    LogHelper.i("xyz_alarm",
                                                            "channelNum:"
                                                                    + linkChannelNums[i],
                                                            null);
                                                }
                                                if (linkChannelNums.length == 0) {
                                                    linkChannelNums = new int[1];
                                                    int channelC = ChannelManager
                                                            .getInstance()
                                                            .getChannelCount(
                                                                    device.getId());
                                                    if (Integer
                                                            .valueOf(spl[2]) > channelC) {
                                                        linkChannelNums[0] = channelC - 1;
                                                    } else {
                                                        linkChannelNums[0] = Integer
                                                                .valueOf(spl[2]);
                                                    }

                                                }
                                                // This local pushType hides the outer one and is
                                                // read from the row's text when the query result
                                                // arrives.
                                                int pushType = Integer
                                                        .parseInt(pushId
                                                                .getText()
                                                                .toString());
                                                openAlarmDetail(
                                                        msgFromService,
                                                        pushType);
                                            }
                                        }
                                    });
                            task.execute();
                            return;
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    // The push type stays 0 when the row text is not a number.
                    try {
                        pushType = Integer.parseInt(pushId.getText()
                                .toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    openAlarmDetail(msgFromService, pushType);
                } else if (item instanceof DoorMessageBean) {
                    DoorMessageBean msg = (DoorMessageBean) item;
                    // Door calls open nothing and return early. Other door events are marked read
                    // in the store by key and the list is reloaded; tapping one that is already
                    // read changes nothing.
                    if ("call".equals(msg.mEventType)) {
                        return;
                    } else {
                        if (!msg.mIsRead) {
                            msg.mIsRead = true;
                            DoorPushMessageStore.getInstance()
                                    .rewriteAsRead(getActivity(),
                                            msg.mMessageKey);
                            refreshMessages();
                        }
                    }
                } else if (item instanceof MessageBean) {
                    // A device alarm is marked checked in the database and the list reloads. It is
                    // then routed by its part's associated channel: a type-0 device opens that
                    // channel's events, and any other device type is cast to DoorDevice.
                    final MessageBean msgb = (MessageBean) item;
                    Messages m = msgb.getmMessage();
                    m.setChecked(true);
                    MessageDao.getInstance().updateChecked(m);
                    refreshMessages();
                    AlarmPart part = AlarmPartDao.getInstance()
                            .getPartByChannel(m.getDeviceSN(),
                                    m.getChannelNum());
                    Device device = DeviceDbManager.getInstance()
                            .getDeviceByChannelId(
                                    part.getAssDeviceChannelId());
                    if (device != null) {
                        if (device.getType() == 0) {
                            ChannelInfo channelInfo = ChannelManager
                                    .getInstance().getChannelById(
                                            part.getAssDeviceChannelId());
                            if (channelInfo != null) {
                                Intent it = new Intent();
                                Bundle b = new Bundle();
                                b.putSerializable("Message", m);
                                b.putInt("ChannelID",
                                        channelInfo.getId());
                                b.putInt("DeviceType", 0);
                                it.putExtras(b);
                                it.setClass(getActivity(),
                                        EventsTabActivity.class);
                                startActivity(it);
                            }
                        } else {
                            DoorDevice doorDevice = (DoorDevice) device;
                            Intent it = new Intent();
                            Bundle b = new Bundle();
                            b.putSerializable("Message", m);
                            b.putInt("DeviceType", 1);
                            b.putInt("DeviceID", doorDevice.getId());
                            it.putExtras(b);
                            it.setClass(getActivity(),
                                    EventsTabActivity.class);
                            startActivity(it);
                        }
                    } else if (msgb.getmMessage() != null) {
                        String type = msgb.getmMessage().getAlarmType();
                        Messages message = msgb.getmMessage();
                        if ("AreaAlarm".equals(type)
                                || "SystemTamper".equals(type)
                                || "ZoneModuleLost".equals(type)
                                || "ACLoss".equals(type)) {
                            String sn = message.getDeviceSN();
                            int linkChn = getWiredAlarmZoneChannel(sn,
                                    m.getZoneNo());
                            if (linkChn != -1) {
                                Intent it = new Intent();
                                Bundle b = new Bundle();
                                b.putSerializable("Message", m);
                                b.putInt("ChannelID", linkChn);
                                b.putInt("DeviceType", 0);
                                it.putExtras(b);
                                it.setClass(getActivity(),
                                        EventsTabActivity.class);
                                startActivity(it);
                            }
                        }
                    }
                }
                
                // Every click that reaches this point posts the tapped item in a
                // BundleMessageEvent. Paths that return early (storage and battery records, the
                // AlarmLocal query, door calls) do not post it.
                Bundle bundle = new Bundle();
                if (item instanceof CCTVMessageBean) {
                    bundle.putSerializable("message_item_click_flag", (CCTVMessageBean)item);
                } else if (item instanceof DoorMessageBean) {
                    bundle.putSerializable("message_item_click_flag", (DoorMessageBean)item);
                } else if (item instanceof MessageBean) {
                    bundle.putSerializable("message_item_click_flag", (MessageBean)item);
                }
                new BundleMessageEvent("message_item_click_action",bundle).postEvent();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The long press uses the row id, not the position, as the index into messages.
                final Object item = messages.get((int) id);
                if (item instanceof CCTVMessageBean) {
                    // A CCTV record is deleted by its preference key, after removing the cached
                    // pictures whose paths come from the stored record's time, alarm id and
                    // channel.
                    final String key = ((CCTVMessageBean) item).alarmKey
                            .toString();
                    new CommonAlertDialog.Builder(getActivity())
                            .setMessage(R.string.common_msg_del_confirm).setCancelable(false)
                            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {

                                @Override
                                public void onClick(CommonAlertDialog dialog,
                                        int which) {
                                    SharedPreferences sharedPreferences = getActivity()
                                            .getSharedPreferences(
                                                    "pushMessage",
                                                    Context.MODE_PRIVATE);
                                    String record = sharedPreferences
                                            .getString(key, null);
                                    if (record != null) {
                                        String[] parms = record.split("::");
                                        String time = parms[4];
                                        String id = parms[5];

                                        // Only the last package segment, dot included, goes into
                                        // the path: for a package x.y.z it is ".z", giving
                                        // sdcard/.z/pushImage/<pushId>/<alarm id>/<time>/ as the
                                        // folder removed.
                                        String packageName = getActivity()
                                                .getPackageName();
                                        String packageN = packageName
                                                .substring(packageName
                                                        .lastIndexOf("."));

                                        SharedPreferences sharedPreferences1 = getActivity()
                                                .getSharedPreferences(
                                                        "demoDevice",
                                                        Context.MODE_PRIVATE);
                                        String uid = sharedPreferences1
                                                .getString(
                                                        "pushId",
                                                        null);

                                        String formattedTime = TimeUtils
                                                .reformatDateTime(
                                                        time,
                                                        "yyyy-MM-dd HH:mm:ss");
                                        CommonUtils3
                                                .deletePath("sdcard/"
                                                        + packageN
                                                        + "/pushImage/" + uid
                                                        + "/" + id + "/"
                                                        + formattedTime + "/");

                                        // The face picture, its bp variant and its thumbnail share
                                        // the reformatted time as their name stem under
                                        // imageDir/<alarm id>/.
                                        String path1 = imageDir + id + "/";

                                        CommonUtils3.deleteFile(path1 + formattedTime
                                                + ".jpg");
                                        CommonUtils3.deleteFile(path1 + formattedTime
                                                + "bp.jpg");
                                        CommonUtils3.deleteFile(path1 + formattedTime
                                                + "thumb.jpg");

                                        // FaceComparision records also have three snapshot files.
                                        // Each name is the time with spaces, colons and dashes
                                        // removed, then the number at index 7, then capture,
                                        // dataBase or oriCap with .jpg.
                                        if (parms[3]
                                                .equals("FaceComparision")) {
                                            int channelNum = Integer
                                                    .parseInt(parms[7]);
                                            String strTime = time.replace(" ",
                                                    "");
                                            strTime = strTime.replace(":", "");
                                            strTime = strTime.replace("-", "");

                                            // 删除抓拍大图
                                            String captureImagePath = Environment
                                                    .getExternalStorageDirectory()
                                                    .getPath() + "/snapshot/faceComparision";

                                            CommonUtils3
                                                    .deleteFile(captureImagePath
                                                            + "/"
                                                            + strTime
                                                            + channelNum
                                                            + "capture.jpg");

                                            // 删除底图
                                            CommonUtils3
                                                    .deleteFile(captureImagePath
                                                            + "/"
                                                            + strTime
                                                            + channelNum
                                                            + "dataBase.jpg");

                                            // 删除抓拍小图
                                            CommonUtils3
                                                    .deleteFile(captureImagePath
                                                            + "/"
                                                            + strTime
                                                            + channelNum
                                                            + "oriCap.jpg");
                                        }
                                    }
                                    // The key is removed even when no record was stored under it.
                                    // The list then reloads with the delete flag, so listeners
                                    // also receive the delete event.
                                    SharedPreferences.Editor editor = sharedPreferences
                                            .edit();
                                    editor.remove(key);
                                    editor.commit();
                                    refreshMessages(true);
                                }
                            }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {

                                @Override
                                public void onClick(CommonAlertDialog dialog,
                                        int which) {
                                    dialog.cancel();
                                }
                            }).show();
                }  else if (item instanceof DoorMessageBean) {
                    new CommonAlertDialog.Builder(getActivity())
                            .setMessage(R.string.common_msg_del_confirm).setCancelable(false)
                            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {

                                @Override
                                public void onClick(CommonAlertDialog dialog,
                                        int which) {
                                    // The door message is removed from its store by key, and the
                                    // list reloads with the delete event.
                                    DoorMessageBean bean = (DoorMessageBean)item;
                                    DoorPushMessageStore.getInstance()
                                            .removeMessage(getActivity(), bean.mMessageKey);
                                    refreshMessages(true);
                                }
                            }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {

                                @Override
                                public void onClick(CommonAlertDialog dialog,
                                        int which) {
                                    dialog.cancel();
                                }
                            }).show();
                } else if (item instanceof MessageBean) {
                    new CommonAlertDialog.Builder(getActivity())
                            .setMessage(R.string.common_msg_del_confirm).setCancelable(false)
                            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {

                                @Override
                                public void onClick(CommonAlertDialog dialog,
                                        int which) {
                                    // The alarm row is deleted by its database id, and the list
                                    // reloads with the delete event.
                                    MessageBean bean = (MessageBean)item;
                                    MessageDao.getInstance()
                                            .deleteMessageById(
                                                    bean.getmMessage().getId());
                                    refreshMessages(true);
                                }
                            }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {

                                @Override
                                public void onClick(CommonAlertDialog dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
                // Returning true tells the list the long press was handled, so no click is
                // delivered after it.
                return true;
            }

        });
    }

    /**
     * Adds every stored door message; neither alarmTypeFilter nor read state narrows this set.
     */
    private void loadDoorMessages(List<Object> items) {
        List<DoorMessageBean> doorMsgs = DoorPushMessageStore.getInstance()
                .loadMessages(getActivity());
        items.addAll(doorMsgs);
    }

    /**
     * Adds alarm rows for type-2 and type-3 devices, each labelled with the name of its alarm
     * part. Rows are fetched with each device's getIp value as the serial key. The alarm-cancel
     * button is shown only when type-2 devices have rows.
     */
    private void loadDeviceMessages(List<Object> items) {
        List<Device> devices = DeviceDbManager.getInstance().getDevicesByType(
                2);
        if (devices.size() > 0) {
            List<MessageBean> msgBeans = new ArrayList<MessageBean>();
            MessageBean msgBean;
            // deviceIps is rebuilt only when type-2 devices exist; with none, it keeps the value
            // from the previous load.
            deviceIps = new ArrayList<String>();
            for (Device d : devices) {
                List<Messages> list = MessageDao.getInstance()
                        .getMessagesBySn(d.getIp());
                if (!list.isEmpty()) {
                    deviceIps.add(d.getIp());
                }
                for (int i = 0; i < list.size(); i++) {
                    Messages m = list.get(i);
                    AlarmPart part = AlarmPartDao.getInstance()
                            .getPartByChannel(m.getDeviceSN(),
                                    m.getChannelNum());
                    msgBean = new MessageBean();
                    msgBean.setmMessage(m);
                    msgBean.setmChannelName(part.getName());
                    msgBeans.add(msgBean);
                }
            }
            if (msgBeans.size() > 0) {
                // The button's visibility changes through runOnUiThread because this runs inside
                // the list rebuild, not in a view callback.
                getActivity().runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        alarmCancelButton.setVisibility(View.VISIBLE);
                    }
                });
               
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        alarmCancelButton.setVisibility(View.GONE);
                    }
                });
            }
            items.addAll(msgBeans);
        } else {
            getActivity().runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    alarmCancelButton.setVisibility(View.GONE);
                }
            });
        }
        
        if (devices == null) {
            devices = new ArrayList<Device>();
        }
        
        // The type-2 device list is emptied and refilled with type-3 devices. Their rows are added
        // to the items but affect neither deviceIps nor the cancel button.
        devices.clear();
        
        List<Device> doorbells = DeviceDbManager.getInstance().getDevicesByType(
                3);
        for (int i = 0; i < doorbells.size(); i++) {
            devices.add(doorbells.get(i));
        }
        
        if (devices.size() > 0) {
            List<MessageBean> msgBeans = new ArrayList<MessageBean>();
            MessageBean msgBean;
            for(Device d : devices) {
                List<Messages> list = MessageDao.getInstance()
                        .getMessagesBySn(d.getIp());
                for (int i = 0; i < list.size(); i++) {
                    Messages m = list.get(i);
                    AlarmPart part = AlarmPartDao.getInstance()
                            .getPartByChannel(m.getDeviceSN(),
                                    m.getChannelNum());
                    msgBean = new MessageBean();
                    msgBean.setmMessage(m);
                    msgBean.setmChannelName(part.getName());
                    msgBeans.add(msgBean);
                }
            }
            items.addAll(msgBeans);
        }
    }

    /**
     * Turns each "::" record into a CCTVMessageBean with ready-made display strings. Records whose
     * device no longer exists are dropped, and the rest are added sorted by alarm key, largest
     * first.
     */
    private void loadCctvMessages(List<Object> items, ArrayList<String> list) {
        List<CCTVMessageBean> cctvBeans = new ArrayList<CCTVMessageBean>();
        CCTVMessageBean cctvBean;
        for (int j = 0; j < list.size(); j++) {

            String string = list.get(j);
            String[] spl = string.split("::");

            String alarmKeyType = spl[3];
            String devName = spl[0];
            String chnName = "";

            // Device ids above 1000000 are looked up in DeviceDao after subtracting 1000000, and
            // the channel name then comes from ChannelDao by serial number and channel. Smaller
            // ids use ChannelManager. A missing device or channel leaves the name empty, and the
            // label then falls back to a numbered channel.
            if (Integer.parseInt(spl[1]) > 1000000) {
                ChannelDao instance = ChannelDao.getInstance(
                        getContext(),
                        ProviderLocator.getAccountCustomProvider()
                                .getUsername(3));
                DeviceEntity entity = DeviceDao.getInstance(
                        getContext(),
                        ProviderLocator.getAccountCustomProvider()
                                .getUsername(3))
                        .getDeviceById(
                                Integer.parseInt(spl[1]) - 1000000);
                if (entity != null) {
                    ChannelEntity channelEntity = instance
                            .getChannelBySNAndNum(entity.getSN(),
                                    Integer.parseInt(spl[2]));
                    if (channelEntity != null) {
                        chnName = channelEntity.getName();
                    }
                }
            } else {
                ChannelInfo channelInfo = ChannelManager.getInstance()
                        .getChannel(Integer.parseInt(spl[1]),
                                Integer.parseInt(spl[2]));
                if (channelInfo != null) {
                    chnName = channelInfo.getName();
                }
            }

            // 通道号+1
            String channel = String.valueOf(Integer.parseInt(spl[2]) + 1);

            String alarmType = "";

            // The label depends on the type. A FaceComparision record with index 17 equal to "1"
            // is a stranger. Any other FaceComparision record shows the check label, index 8 and
            // the name at index 13, or the no-name text when index 13 is the string "null". Long
            // AlarmLocal records get the part-switch label, and other types use the type-to-text
            // lookup. Without a context the label stays empty.
            if (getContext() != null) {
                if (alarmKeyType.equals("FaceComparision")) {
                    if (spl.length > 17 && "1".equals(spl[17])) {
                        alarmType = getString(R.string.push_stranger);
                    } else {
                        if (spl.length > 17 && "0".equals(spl[17])) {
                            alarmType = getString(R.string.push_check)
                                    + " "
                                    + spl[8]
                                    + "-"
                                    + (spl[13].equals("null") ? getString(R.string.common_no_name)
                                            : spl[13]);
                        } else {
                            alarmType = getString(R.string.push_check)
                                    + " "
                                    + spl[8]
                                    + "-"
                                    + (spl[13].equals("null") ? getString(R.string.common_no_name)
                                            : spl[13]);
                        }
                    }
                } else if (alarmKeyType.equals("FaceComparision&FaceDetection") ) {
                    alarmType = getString(R.string.push_face);
                } else if (alarmKeyType.equals("AlarmLocal")
                        && spl.length > 10) {
                    alarmType = getString(R.string.push_type_part_switch);
                } else {
                    alarmType = CommonUtils2.getPushTypeText(getContext(),
                            alarmKeyType);
                }
            }

            String alarmTime = spl[4];

            // These "0" defaults remain when the record is too short for the indexes read below.
            String id = "0";
            String pushId = "0";
            String read = "0";

            // Field positions depend on the type. Missed-call records get push type 3 and read
            // index 10 as the read flag; face comparison records read push type and flag from
            // indexes 6 and 15; all others from 6 and 8.
            try {

                id = spl[7];

                // 未接来电消息特殊处理
                if (alarmKeyType.equals("NoAnswerCall")
                        || alarmKeyType.equals("CallNoAnswered")) {
                    pushId = String.valueOf(3);
                    read = spl[10];
                } else if (alarmKeyType.contains("FaceComparision")) {
                    pushId = spl[6];
                    read = spl[15];
                } else {
                    pushId = spl[6];
                    read = spl[8];
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            cctvBean = new CCTVMessageBean();
            cctvBean.alarmKey = id;
            cctvBean.alarmType = alarmType;
            cctvBean.alarmKeyType = spl[3];

            if (spl[3].equals("StorageNotExist")
                    || spl[3].equals("StorageLowSpace")
                    || spl[3].equals("StorageFailure")) {
                cctvBean.alarmDevice = devName;
            }

            // Device label by type: battery types show only the device. Long local alarms show the
            // channel name, or a numbered channel. Short local alarms show the local-alarm label
            // with the number. AlarmNet shows the alarm-in label with the number. All others show
            // the channel name, or a numbered channel.
            if ("BatteryLowPower".equals(spl[3])) {
                cctvBean.alarmDevice = devName;
            } else if (spl[3].equalsIgnoreCase("AlarmLocal")) {
                if (spl.length > 10) {
                    cctvBean.alarmDevice = devName + " - "
                            + (chnName.equals("") ? getString(R.string.remote_chn_num)
                                    + " " + channel
                                    : chnName);
                } else {

                    cctvBean.alarmDevice = devName
                            + " - "
                            + getString(R.string.remote_type_alarm_local)
                            + " " + channel;
                }
            } else if (spl[3].equals("AlarmNet")) {
                cctvBean.alarmDevice = devName + " - "
                        + getString(R.string.remote_alarm_in) + " "
                        + channel;
            } else if (spl[3].equals("Low battery")
                    || spl[3].equals("Battery sufficiently charged")) {
                cctvBean.alarmDevice = devName;
            } else {
                cctvBean.alarmDevice = devName
                        + " - "
                        + (chnName.equals("") ? getString(R.string.remote_chn_num)
                                + " " + channel : chnName);
            }
            // channelNum stores the one-based text, which getView shows and converts back by
            // subtracting 1 for downloads.
            cctvBean.channelNum = channel;
            cctvBean.deviceId = spl[1];
            cctvBean.alarmTime = alarmTime;
            cctvBean.alarmMsg = string;
            cctvBean.alarmPushType = pushId;
            cctvBean.alarmId = spl[5];
            cctvBean.alarmRead = read;
            // cloud is taken from index 9 only for records of exactly 10 fields; every other
            // length sets the text "false".
            cctvBean.cloud = spl.length == 10 ? spl[9] : "false";
            // Fields after index 9 carry type-specific data. Line and region crossing records
            // carry the object type and two image names. Coaxial and long local alarms carry a
            // part. Coaxial temperature and humidity alarms carry a measured value. Long
            // VideoMotion records carry a motion subtype.
            if (alarmKeyType.equals("CrossLineDetection") && spl.length > 10) {
                cctvBean.objectType = spl[10];
                cctvBean.smallImage = spl[11];
                cctvBean.bigImage = spl[12];
            }
            if (alarmKeyType.equals("CrossRegionDetection")
                    && spl.length > 10) {
                cctvBean.objectType = spl[10];
                cctvBean.smallImage = spl[11];
                cctvBean.bigImage = spl[12];
            }
            if(alarmKeyType.equals("CoaxialAlarmLocal")) {
                cctvBean.mPart = spl[10];
            }
            if(alarmKeyType.equals("AlarmLocal") && spl.length > 10) {
                cctvBean.mPart = spl[10];
            }
            if(alarmKeyType.equals("CoaxialHighTemperatureAlarm") || alarmKeyType.equals("CoaxialLowTemperatureAlarm")
                    || alarmKeyType.equals("CoaxialHighHumidityAlarm")|| alarmKeyType.equals("CoaxialLowHumidityAlarm")) {
                cctvBean.value = spl[10];
            }
            if(alarmKeyType.equals("VideoMotion") && spl.length > 10 ) {
                cctvBean.vmTYpe = spl[10];
            }

            // Records are kept only while their device exists. Ids of 1000000 and above are
            // checked in DeviceDao after subtracting 1000000, and the rest in DeviceDbManager.
            int deviceId = Integer.valueOf(spl[1]);

            if (deviceId >= 1000000) {
                DeviceEntity deviceEntity = DeviceDao.getInstance(getActivity(),
                        ProviderLocator.getAccountCustomProvider()
                                .getUsername(3))
                        .getDeviceById(deviceId - 1000000);
                if (deviceEntity != null) {
                    cctvBeans.add(cctvBean);
                }
            } else {
                Device device = DeviceDbManager.getInstance().getDeviceById3(
                        deviceId);
                if (device != null) {
                    cctvBeans.add(cctvBean);
                }
            }
        }
        // Sorting by alarm key here gives an order that the later time sort, being stable, keeps
        // among items with equal timestamps.
        sortByAlarmKey(cctvBeans);

        items.addAll(cctvBeans);
    }

    /**
     * Rebuilds the whole list from the sources chosen by pushType, sorts it, publishes it and
     * sends it to the handler. The delete flag only adds the delete event for listeners.
     */
    private void reloadMessages(final boolean delete) {
        showProgressDialog(R.string.common_msg_wait, false);
        TaskRunner runner = new TaskRunner();
        runner.subscribeOnMain(new BusinessTask(handler) {

            @Override
            public void doInBackground() throws BusinessException {
                synchronized (lock) {
                    // The mode label is updated on the UI thread separately from the list handoff,
                    // so it can change before the new rows appear.
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (pushType == 0) {
                                modeNameView.setText(R.string.messgae_all_type);
                            } else if (pushType == 1) {
                                modeNameView.setText(R.string.messgae_camera_type);
                            } else if (pushType == 2) {
                                modeNameView.setText(R.string.messgae_door_type);
                            } else {
                                modeNameView.setText(R.string.messgae_alarm_type);
                            }
                        }
                    });
                    // A fresh list is built each time, so the old one stays valid for the adapter
                    // until the handler swaps it.
                    List<Object> items = new ArrayList<Object>();
                    if(pushType == 0) {
                        loadCctvMessages(
                                items,
                                PushMessageManager.getInstance(getContext())
                                        .getMessagesByType(alarmTypeFilter));
                        loadDoorMessages(items);
                        loadDeviceMessages(items);
                    } else if(pushType == 1) {
                        loadCctvMessages(
                                items,
                                PushMessageManager.getInstance(getContext())
                                        .getMessagesByType(alarmTypeFilter));
                    } else if(pushType == 2) {
                        loadDoorMessages(items);
                    } else {
                        loadDeviceMessages(items);
                    }
                    // Sorting runs after all sources are merged, so items from different stores
                    // interleave by time.
                    sortByTime(items); 
                    // DataHolder receives the items and the result of
                    // MessageListManager.hasUnreadIn. The init-over event, and the delete event
                    // when asked for, are posted before the list reaches the adapter.
                    DataHolder.getInstance().setItems(items);
                    DataHolder.getInstance().setValue(new MessageListManager().hasUnreadIn(items));
                    
                    new BundleMessageEvent("message_init_over_action").postEvent();
                    if(delete) {
                        new BundleMessageEvent("message_delete_action").postEvent();
                    }

                    handler.obtainMessage(MESSAGE_LIST_LOAD_OVER, items)
                            .sendToTarget();
                }
            }
        });
    }

    /**
     * Uses varargs so callers may leave out the flag; only the first value counts. Nothing happens
     * while the fragment is hidden or detached, so changes made then appear only at the next
     * refresh.
     */
    private void refreshMessages(boolean... delete) {
        if(!isVisible() || getContext() == null) {
            return;
        } else if(delete.length > 0) {
            reloadMessages(delete[0]);
        } else {
            reloadMessages(false);
        }

    }

    /**
     * True only when the "msg" argument names a channel that still exists, with index 1 as the
     * device id and index 2 as the channel. Ids of 1000000 and above are checked through DeviceDao
     * and ChannelDao after subtracting 1000000. A missing msg gives false, while a malformed one
     * throws.
     */
    private boolean hasValidMessage(Bundle arguments) {
        boolean result = false;
        String message = arguments.getString("msg");

        if (message != null) {
            String[] values = message.split("::");
            String sn = values[1];
            String chn = values[2];
            int deviceId = Integer.parseInt(sn);

            if (deviceId >= 1000000) {
                DeviceEntity deviceEntity = DeviceDao.getInstance(getActivity(),
                        ProviderLocator.getAccountCustomProvider()
                                .getUsername(3))
                        .getDeviceById(deviceId - 1000000);
                if (deviceEntity != null
                        && ChannelDao
                                .getInstance(
                                        getActivity(),
                                        ProviderLocator
                                                .getAccountCustomProvider()
                                                .getUsername(3))
                                .getChannelBySNAndNum(deviceEntity.getSN(),
                                        Integer.parseInt(chn)) != null) {
                    result = true;
                }
            } else {
                ChannelInfo channelInfo = ChannelManager.getInstance()
                        .getChannel(Integer.parseInt(sn), Integer.parseInt(chn));
                if (channelInfo != null) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Builds the title bar: a back button, a centre title that opens the alarm-type filter popup,
     * and a right button that deletes the CCTV records for the current filter.
     */
    private void initTitleBar(View rootView) {
        final RelativeLayout titleLayout = (RelativeLayout) rootView
                .findViewById(android.support.v4.R.id.title);
        // The title bar is hidden only when the arguments hold "hidden_title" set to true.
        if (getArguments() != null
                && getArguments().getBoolean("hidden_title")) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
        }
        ImageView left = (ImageView) titleLayout
                .findViewById(R.id.title_left_image);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CommonUtils3.stopFragmentStreams(PushFragment.this);
            }
        });

        final TextView titleCenter = (TextView) titleLayout
                .findViewById(R.id.title_center);
        titleCenter.setText(R.string.fun_event_list);
        final ImageView alarmImage = (ImageView) rootView
                .findViewById(R.id.title_center_image);
        alarmImage.setVisibility(View.GONE);

        View centerParent = rootView.findViewById(R.id.title_center_parent);
        // Tapping the centre marks the arrow image as selected, opens the filter popup under the
        // title and asks the main activity to dim its background; onDismiss2 undoes both.
        centerParent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alarmImage.setSelected(true);
                alarmTypePopup.showAsDropDown(titleLayout, 0, 0);
                CCTVMainActivity.activeInstance.showPopWindowBg();
            }
        });

        ImageView right = (ImageView) rootView
                .findViewById(R.id.title_right_image);
        right.setBackgroundResource(R.drawable.localfile_delete_s);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (messages == null || messages.size() == 0) {
                    showErrorToastById(R.string.push_no_data, 0);
                } else {
                    new CommonAlertDialog.Builder(getActivity())
                            .setMessage(R.string.common_msg_del_allpush_confirm)
                            .setCancelable(false)
                            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {

                                @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                                    // The delete runs on a plain thread behind a progress dialog
                                    // the user cannot cancel. Pictures are removed under the
                                    // package's last segment, as in the long-press delete. The
                                    // face cache is cleared only for the face or all filters, and
                                    // the face comparison snapshot folder is always cleared.
                                    progressDialog = ProgressDialog
                                            .show(getActivity(),
                                                    getString(R.string.common_msg_wait),
                                                    getString(R.string.common_msg_wait));
                                    progressDialog.setCancelable(false);
                                    new Thread() {
                                        public void run() {
                                            PushMessageManager
                                                    .getInstance(getActivity())
                                                    .deleteMessagesByType(alarmTypeFilter);

                                            String packageName = getActivity()
                                                    .getPackageName();
                                            String packageN = packageName
                                                    .substring(packageName
                                                            .lastIndexOf("."));
                                            CommonUtils3.deletePath("sdcard/"
                                                    + packageN + "/pushImage/");

                                            if (alarmTypeFilter
                                                    .equals("FaceDetection")
                                                    || alarmTypeFilter
                                                            .equals("all")) {
                                                // 删除人脸图片缓存目录

                                                CommonUtils3.deletePath(imageDir);
                                            }

                                            String captureImagePath = Environment
                                                    .getExternalStorageDirectory()
                                                    .getPath()
                                                    + "/snapshot/faceComparision";
                                            CommonUtils3
                                                    .deletePath(captureImagePath);

                                            dismissProgress();
                                            // The host activity's result is set to canceled, then
                                            // the reload is posted back to the UI thread.
                                            getActivity().setResult(Activity.RESULT_CANCELED, null);
                                            getActivity().runOnUiThread(
                                                    new Runnable() {

                                                        public void run() {
                                                            refreshMessages();
                                                        }
                                                    });
                                        };
                                    }.start();
                                }
                            }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {

                                @Override
                                public void onClick(CommonAlertDialog dialog,
                                        int which) {
                                    dialog.cancel();
                                }
                            }).show();
                }
            }
        });

        // Builds four filter entries whose keys go to PushMessageManager unchanged: "all",
        // "FaceDetection", "VideoMotion" and "other".
        ArrayList<AlarmTypeItem> alarmTypes = new ArrayList<AlarmTypeItem>();

        AlarmTypeItem alarmAll = new AlarmTypeItem();
        alarmAll.setLabel(getString(R.string.push_all_alarm));
        alarmAll.setKey("all");
        alarmTypes.add(alarmAll);

        AlarmTypeItem faceItem = new AlarmTypeItem();
        faceItem.setLabel(CommonUtils2.getPushTypeText(getActivity(),
                "FaceDetection"));
        faceItem.setKey("FaceDetection");
        alarmTypes.add(faceItem);

        AlarmTypeItem videoItem = new AlarmTypeItem();
        videoItem.setLabel(CommonUtils2.getPushTypeText(getActivity(),
                "VideoMotion"));
        videoItem.setKey("VideoMotion");
        alarmTypes.add(videoItem);

        AlarmTypeItem otherItem = new AlarmTypeItem();
        otherItem.setLabel(getString(R.string.push_other_alarm));
        otherItem.setKey("other");
        alarmTypes.add(otherItem);

        alarmTypePopup = new AlarmTypePopup(getActivity(), alarmTypes, -1,
                getResources().getDimensionPixelOffset(
                        R.dimen.alarmtype_list_height));

        alarmTypePopup
                .setListener(new AlarmTypePopup.OnAlarmTypeSelectListener() {

                    @Override
                    public void onDismiss2() {
                        alarmImage.setSelected(false);
                        CCTVMainActivity.activeInstance.hidePopWindowBg();
                    }

                    @Override
                    public void onClick(AlarmTypeItem item) {
                        // The title and alarmTypeFilter change before the reload, because the
                        // reload reads the field.
                        titleCenter.setText(item.getLabel());
                        alarmTypeFilter = item.getKey();
                        refreshMessages();
                    }
                });
    }

    /**
     * Chooses between the list and the empty view from the size of messages, so it must run after
     * messages has been replaced.
     */
    private void updateEmptyView() {
        if (messages.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the keep-screen-on flag on the host window and restores the last saved source mode
     * from preferences before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mActivity.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        pushType = GeneralPreferences.getInstance(getContext()).getLocalMessageFilterType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.push_fragment_layout,
                container, false);
        // The type filter returns to "all" every time the view is created, whatever was chosen
        // before.
        alarmTypeFilter = "all";
        bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = 1;
        // 为了进入消息事件列表页面时，把菜单栏的选择条也定位到该页面
        if (CCTVMainActivity.activeInstance != null) {
            CCTVMainActivity.activeInstance
                    .refreshMenuSelection(CCTVMainActivity.activeInstance
                            .findMenuPosition(7));
            imageDir = StorageUtils.getFacePicturePath(getActivity());
        }
        modeNameView = (TextView) rootView.findViewById(R.id.mode_name);
        initViews(rootView);
        updateEmptyView();

        // Registers with three push sources. onDestroy removes the fragment from each, so no
        // callback reaches a destroyed fragment.
        PushDataCenter.getInstance().addListener(this);
        DoorPushHandler.getInstance().addListener(this);
        AlarmDataCenter.getInstance().addListener(this);
        // Launch arguments are handled after the views and adapter exist, because the handlers may
        // reload the list or start activities.
        handleBundleOpen();
        handleSource8Intent();
        handleSource10Intent();
        handleMainArguments();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters from the push sources before super.onDestroy, closes any progress dialog and
        // recycles the last thumbnail.
        PushDataCenter.getInstance().removeListener(this);
        DoorPushHandler.getInstance().removeListener(this);
        AlarmDataCenter.getInstance().removeListener(this);
        dismissProgress();
        if (thumbBitmap != null) {
            thumbBitmap.recycle();
            thumbBitmap = null;
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Posted to the page's view, so it runs once the window shows: a page opened with a new
        // main screen (a tapped notification) resumes before that, while not yet visible.
        getView().post(new Runnable() {
            @Override
            public void run() {
                refreshMessages();
            }
        });
        super.onResume();
    }

    /**
     * For arguments that come from neither source 8 nor source 10, opens the detail screen for the
     * pushed message. This happens only when its channel still exists and both isPushEvent and
     * isGoToPushTab are true.
     */
    private void handleBundleOpen() {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getInt("source") != 10
                && arguments.getInt("source") != 8) {
            if (hasValidMessage(arguments)) {
                boolean isPushEvent = arguments.getBoolean("isPushEvent",
                        false);
                boolean isGoToPushTab = arguments.getBoolean("isGoToPushTab",
                        false);
                String msg = arguments.getString("msg");

                // The loop runs once and works as a block that can be left early: a
                // BatteryLowPower message breaks out before any detail opens.
                while (true) {
                    if (msg != null) {
                        String[] spl = msg.split("::");
                        if (spl[3].equals("BatteryLowPower")) {
                            break; // 消息列表排除 BatteryLowPower
                        }
                    }
                    if (isPushEvent && isGoToPushTab) {
                        startDetailActivity(arguments.getString("msg"),
                                arguments.getInt("pushType"));
                    }
                    break;
                }
            }
        }
    }

    /**
     * Source 8 with a 9-field "alarmPIR" message whose index 8 is "true" opens the door events
     * screen. The message is rebuilt as "<name>::<id>::0::alarmPIR::<index 6>", and the device is
     * looked up with the id at index 3 minus 1000000.
     */
    private void handleSource8Intent() {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getInt("source") == 8) {
            String[] spl = arguments.getString("msg").split("::");
            if (spl.length == 9 && spl[1].equals("alarmPIR") && spl[8].equals("true")) {
                Device device = DeviceDao
                        .getInstance(
                                getActivity(),
                                ProviderLocator
                                        .getAccountCustomProvider()
                                        .getUsername(3))
                        .getDeviceById(
                                Integer.parseInt(spl[3]) - 1000000)
                        .toDevice();
                Intent it = new Intent();
                Bundle b = new Bundle();
                b.putString("msg", device.getDeviceName() + "::" + spl[3] + "::0::" + spl[1] + "::" + spl[6]);
                it.putExtras(b);
                it.setClass(getActivity(), DoorPushEventsTabActivity.class);
                startActivity(it);
            }
        }
    }

    /**
     * Source 10 marks the alarm row with the id at index 5 as checked. The device is found by the
     * serial number at index 1, then its alarm part on the channel at index 2, and the part's
     * associated channel decides the screen.
     */
    private void handleSource10Intent() {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getInt("source") == 10) {
            String[] spl = arguments.getString("msg").split("::");
            Messages m = MessageDao.getInstance().getMessageById(
                    Integer.valueOf(spl[5]));
            if (m != null) {
                m.setChecked(true);
                MessageDao.getInstance().updateChecked(m);
            }
            Device device = DeviceDbManager.getInstance().getDeviceBySn(spl[1]);
            if (device != null) {
                AlarmPart part = AlarmPartDao.getInstance().getPartByChannel(
                        device.getIp(), Integer.valueOf(spl[2]));
                Device linkDevice = DeviceDbManager.getInstance()
                        .getDeviceByChannelId(part.getAssDeviceChannelId());
                if (linkDevice != null) {
                    // A type-0 linked device opens the events of its channel with a Message built
                    // only from name and time. Any other type opens the door device's events
                    // without a Message.
                    if (linkDevice.getType() == 0) {
                        ChannelInfo channelInfo = ChannelManager.getInstance()
                                .getChannelById(part.getAssDeviceChannelId());
                        if (channelInfo != null) {
                            Intent it = new Intent();
                            Bundle b = new Bundle();
                            Messages message = new Messages();
                            message.setDeviceName(spl[0]);
                            message.setAlarmTime(spl[4]);
                            b.putSerializable("Message", message);
                            b.putInt("ChannelID", channelInfo.getId());
                            it.putExtras(b);
                            it.setClass(getActivity(), EventsTabActivity.class);
                            startActivity(it);
                        }
                    } else {
                        DoorDevice doorDevice = (DoorDevice) linkDevice;
                        Intent it = new Intent();
                        Bundle b = new Bundle();
                        b.putInt("DeviceType", 1);
                        b.putInt("DeviceID", doorDevice.getId());
                        it.putExtras(b);
                        it.setClass(getActivity(), EventsTabActivity.class);
                        startActivity(it);
                    }
                } else if (m != null) {
                    String type = m.getAlarmType();
                    if ("AreaAlarm".equals(type)
                            || "SystemTamper".equals(type)
                            || "ZoneModuleLost".equals(type)
                            || "ACLoss".equals(type)) {
                        int linkChn = getWiredAlarmZoneChannel(m.getDeviceSN(),
                                m.getZoneNo());
                        if (linkChn != -1) {
                            Intent it = new Intent();
                            Bundle b = new Bundle();
                            b.putSerializable("Message", m);
                            b.putInt("ChannelID", linkChn);
                            b.putInt("DeviceType", 0);
                            it.putExtras(b);
                            it.setClass(getActivity(), EventsTabActivity.class);
                            startActivity(it);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles main-screen arguments through one of three paths. "alarmSpecial" reuses the
     * MessageBean held in DataHolder. The cloud flag handles door PIR and bell messages, or opens
     * a valid package message. Otherwise a non-empty msgFromMain selects the kind by index 0: 0
     * CCTV record, 1 door message, 2 device alarm.
     */
    private void handleMainArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {

            String message = bundle.getString("msgFromMain");
            String packMsg = bundle.getString("packageMsgFromMain");
            boolean cloud = bundle.getBoolean("cloud");

            if (packMsg != null && packMsg.equals("alarmSpecial")) {
                Object dataMap = DataHolder.getInstance().getValue();
                if (dataMap instanceof MessageBean) {
                    MessageBean msgb = (MessageBean) dataMap;

                    // The held alarm is marked read and the list reloaded before routing, with the
                    // same device-type and wired-zone rules as a list click.
                    final Messages m = msgb.getmMessage();

                    // 设为已读
                    m.setChecked(true);
                    MessageDao.getInstance().updateChecked(m);

                    AlarmPart part = AlarmPartDao.getInstance().getPartByChannel(
                            m.getDeviceSN(), m.getChannelNum());

                    refreshMessages();

                    Device device = DeviceDbManager.getInstance()
                            .getDeviceByChannelId(part.getAssDeviceChannelId());
                    if (device != null) {
                        if (device.getType() == 0) {
                            ChannelInfo channelInfo = ChannelManager.getInstance()
                                    .getChannelById(part.getAssDeviceChannelId());
                            if (channelInfo != null) {
                                Intent it = new Intent();
                                Bundle b = new Bundle();
                                b.putSerializable("Message", m);
                                b.putInt("ChannelID", channelInfo.getId());
                                b.putInt("DeviceType", 0);
                                it.putExtras(b);
                                it.setClass(getActivity(), EventsTabActivity.class);
                                startActivity(it);
                            }
                        } else {
                            DoorDevice doorDevice = (DoorDevice) device;
                            Intent it = new Intent();
                            Bundle b = new Bundle();
                            b.putSerializable("Message", m);
                            b.putInt("DeviceType", 1);
                            b.putInt("DeviceID", doorDevice.getId());
                            it.putExtras(b);
                            it.setClass(getActivity(), EventsTabActivity.class);
                            startActivity(it);
                        }
                    } else if (msgb.getmMessage() != null) {
                        String type = msgb.getmMessage().getAlarmType();
                        Messages message2 = msgb.getmMessage();
                        if ("AreaAlarm".equals(type)
                                || "SystemTamper".equals(type)
                                || "ZoneModuleLost".equals(type)
                                || "ACLoss".equals(type)) {
                            String sn = message2.getDeviceSN();
                            int linkChn = getWiredAlarmZoneChannel(sn,
                                    m.getZoneNo());
                            if (linkChn != -1) {
                                Intent it = new Intent();
                                Bundle b = new Bundle();
                                b.putSerializable("Message", m);
                                b.putInt("ChannelID", linkChn);
                                b.putInt("DeviceType", 0);
                                it.putExtras(b);
                                it.setClass(getActivity(), EventsTabActivity.class);
                                startActivity(it);
                            }
                        }
                    }
                }
            } else if (cloud) {

                if (packMsg != null) {

                    String[] spl = packMsg.split("::");

                    // A door PIR message with the "true" flag, or any call-bell event, opens the
                    // door events screen. It receives a rebuilt five-field message, and the device
                    // id at index 3 is reduced by 1000000 for DeviceDao.
                    if ((spl.length == 9 && spl[1].equals("alarmPIR") && spl[8]
                            .equals("true"))
                            || spl[1].equals("callBellEvent")) {
                        Device device = DeviceDao
                                .getInstance(
                                        getActivity(),
                                        ProviderLocator
                                                .getAccountCustomProvider()
                                                .getUsername(3))
                                .getDeviceById(
                                        Integer.parseInt(spl[3]) - 1000000)
                                .toDevice();

                        StringBuffer buffer = new StringBuffer();

                        buffer.append(device.getDeviceName());
                        buffer.append("::");
                        buffer.append(spl[3]);
                        buffer.append("::0");
                        buffer.append("::");
                        buffer.append(spl[1]);
                        buffer.append("::");
                        buffer.append(spl[6]);

                        Intent it = new Intent();
                        Bundle b = new Bundle();
                        b.putString("msg", buffer.toString());
                        it.putExtras(b);
                        it.setClass(getActivity(),
                                DoorPushEventsTabActivity.class);
                        startActivity(it);
                    } else if (hasValidPackageMessage(bundle)) {
                        if (bundle.getString("msg") != null) {
                            String[] msgSpl = bundle.getString("msg")
                                    .split("::");
                            if (msgSpl[3].equals("BatteryLowPower")) {
                                return;
                            }
                        }
                        startDetailActivity(
                                bundle.getString("packageMsgFromMain"),
                                2);
                    }
                }
            } else if (!TextUtils.isEmpty(message)) {

                String[] spl2 = message.split("::");

                if (packMsg != null) {

                    // Kind 0 repeats the list-click flow on the package message: write the read
                    // flag back to preferences, stop early for storage and battery types, query
                    // the config for short AlarmLocal records, and otherwise open the detail as
                    // push type 2.
                    if (spl2[0].equals("0")) {

                        try {
                            String key = null;

                            SharedPreferences pushMessagePreferences = getActivity()
                                    .getSharedPreferences("pushMessage",
                                            Context.MODE_PRIVATE);

                            String rawRecord = packMsg;

                            String[] spl = rawRecord.split("::");

                            key = spl[7];
                            if (!((spl[3].contains("FaceComparision") && spl.length > 17) || (spl[3]
                                    .equals("FaceDetection") && spl.length > 10))) {
                                if (spl[spl.length - 2].equals("0")) {
                                    spl[spl.length - 2] = "1";
                                } else if (spl[spl.length - 3].equals("0")) {
                                    spl[spl.length - 3] = "1";
                                } else if (spl[spl.length - 5].equals("0")) {
                                    spl[spl.length - 5] = "1";
                                }
                            } else {
                                if (spl[spl.length - 9].equals("0")) {
                                    spl[spl.length - 9] = "1";
                                }
                            }

                            StringBuffer sb = new StringBuffer();
                            for (int i = 0; i < spl.length; i++) {
                                sb.append(spl[i] + "::");
                            }
                            sb.delete(sb.length() - 2, sb.length());

                            rawRecord = sb.toString();

                            SharedPreferences.Editor editor = pushMessagePreferences
                                    .edit();
                            editor.putString(key, rawRecord);
                            editor.commit();

                            String type = spl[3];
                            if (type.equals("StorageNotExist")
                                    || type.equals("StorageLowSpace")
                                    || type.equals("StorageFailure")
                                    || type.equals("BatteryLowPower")) {
                                refreshMessages();
                                return;
                            }

                            if (type.equals("AlarmLocal") && spl.length <= 10) {
                                showProgressDialog(R.string.common_msg_wait,
                                        false);
                                Device device = DeviceDbManager.getInstance()
                                        .getDeviceById3(
                                                Integer.parseInt(spl[1]));
                                AlarmQueryTask task = new AlarmQueryTask(
                                        device, Integer.valueOf(spl[2]),
                                        new AlarmQueryTask.QueryCallback() {

                                            @Override
                                            public void onResult(int result,
                                                    CFG_ALARMIN_INFO info) {
                                                dismissProgressDialog();
                                                if (result != 0) {
                                                    showErrorToast(
                                                            ErrorMessages
                                                                    .getErrorMessage(
                                                                            result,
                                                                            getActivity()),
                                                            0);
                                                } else {
                                                    linkChannelNums = CommonUtils2
                                                            .bitmaskToIndexArray(info.stuEventHandler.dwRecordMask);
                                                    for (int i = 0; i < linkChannelNums.length; i++) {
                                                        LogHelper.i(
                                                                "xyz_alarm",
                                                                "channelNum:"
                                                                        + linkChannelNums[i],
                                                                null);
                                                    }
                                                    if (linkChannelNums.length == 0) {
                                                        linkChannelNums = new int[1];
                                                        int channelC = ChannelManager
                                                                .getInstance()
                                                                .getChannelCount(
                                                                        device.getId());
                                                        if (Integer.valueOf(spl[2]) > channelC) {
                                                            linkChannelNums[0] = channelC - 1;
                                                        } else {
                                                            linkChannelNums[0] = Integer
                                                                    .valueOf(spl[2]);
                                                        }

                                                    }
                                                    // In the query path the push type comes from index 6
                                                    // of msgFromMain, not from the package message.
                                                    int pushType = Integer
                                                            .parseInt(spl2[6]);
                                                    openAlarmDetail(
                                                            packMsg, pushType);
                                                }
                                            }
                                        });
                                task.execute();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            Integer.parseInt(spl2[6]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        openAlarmDetail(packMsg, 2);

                    } else if (spl2[0].equals("1")) {
                        // Kind 1 parses the door message from the package text. Only an unread
                        // non-call message is marked read, by matching its content, and triggers a
                        // reload.
                        DoorMessageBean msg = DoorPushMessageStore
                                .getInstance().parseMessage(packMsg);
                        if (!"call".equals(msg.mEventType)) {
                            if (!msg.mIsRead) {
                                msg.mIsRead = true;
                                DoorPushMessageStore
                                        .getInstance().markReadByContent(
                                                getActivity(), packMsg);
                                refreshMessages();
                            }
                        }
                    } else if (spl2[0].equals("2")) {
                        // Kind 2 loads the alarm row by the id at index 5, marks it checked,
                        // reloads, and routes it exactly like a list click on a MessageBean.
                        String[] spl = packMsg.split("::");
                        Messages m = MessageDao.getInstance().getMessageById(
                                Integer.valueOf(spl[5]));

                        AlarmPart part = AlarmPartDao.getInstance()
                                .getPartByChannel(m.getDeviceSN(),
                                        m.getChannelNum());
                        MessageBean msgb = new MessageBean();
                        msgb.setmMessage(m);
                        msgb.setmChannelName(part.getName());
                        m.setChecked(true);
                        MessageDao.getInstance().updateChecked(m);

                        refreshMessages();

                        Device device = DeviceDbManager.getInstance()
                                .getDeviceByChannelId(
                                        part.getAssDeviceChannelId());
                        if (device != null) {
                            if (device.getType() == 0) {
                                ChannelInfo channelInfo = ChannelManager
                                        .getInstance().getChannelById(
                                                part.getAssDeviceChannelId());
                                if (channelInfo != null) {
                                    Intent it = new Intent();
                                    Bundle b = new Bundle();
                                    b.putSerializable("Message", m);
                                    b.putInt("ChannelID",
                                            channelInfo.getId());
                                    b.putInt("DeviceType", 0);
                                    it.putExtras(b);
                                    it.setClass(getActivity(),
                                            EventsTabActivity.class);
                                    startActivity(it);
                                }
                            } else {
                                DoorDevice doorDevice = (DoorDevice) device;
                                Intent it = new Intent();
                                Bundle b = new Bundle();
                                b.putSerializable("Message", m);
                                b.putInt("DeviceType", 1);
                                b.putInt("DeviceID", doorDevice.getId());
                                it.putExtras(b);
                                it.setClass(getActivity(),
                                        EventsTabActivity.class);
                                startActivity(it);
                            }
                        } else if (msgb.getmMessage() != null) {
                            String type = msgb.getmMessage().getAlarmType();
                            Messages message2 = msgb.getmMessage();
                            if ("AreaAlarm".equals(type)
                                    || "SystemTamper".equals(type)
                                    || "ZoneModuleLost".equals(type)
                                    || "ACLoss".equals(type)) {
                                String sn = message2.getDeviceSN();
                                int linkChn = getWiredAlarmZoneChannel(sn,
                                        m.getZoneNo());
                                if (linkChn != -1) {
                                    Intent it = new Intent();
                                    Bundle b = new Bundle();
                                    b.putSerializable("Message", m);
                                    b.putInt("ChannelID", linkChn);
                                    b.putInt("DeviceType", 0);
                                    it.putExtras(b);
                                    it.setClass(getActivity(),
                                            EventsTabActivity.class);
                                    startActivity(it);
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Bubble sort on the integer value of alarmKey, largest first: keys 3, 7, 5 end as 7, 5, 3. A
     * key that is not a number throws NumberFormatException out of the load.
     */
    private void sortByAlarmKey(List<CCTVMessageBean> cctvBeans) {
        for (int i = 0; i < cctvBeans.size(); i++) {
            for (int j = 0; j < cctvBeans.size() - i - 1; j++) {
                if (Integer.parseInt(cctvBeans.get(j).alarmKey) < Integer
                        .parseInt(cctvBeans.get(j + 1).alarmKey)) {
                    CCTVMessageBean temp = cctvBeans.get(j);
                    cctvBeans.set(j, cctvBeans.get(j + 1));
                    cctvBeans.set(j + 1, temp);
                }
            }
        }
    }

    /**
     * Leaves a null or empty list as it is. Otherwise Collections.sort, which is stable, applies
     * MessageTimeComparator so the newest come first.
     */
    private void sortByTime(List<Object> items) {
        if(items == null || items.size() == 0) {
            return;
        }
        
        Collections.sort(items,new MessageTimeComparator());

    }

    /**
     * Same existence check as hasValidMessage, applied to the "packageMsgFromMain" argument
     * instead of "msg".
     */
    private boolean hasValidPackageMessage(Bundle arguments) {
        boolean result = false;
        String message = arguments.getString("packageMsgFromMain");

        if (message != null) {
            String[] values = message.split("::");
            String sn = values[1];
            String chn = values[2];
            int deviceId = Integer.parseInt(sn);

            if (deviceId >= 1000000) {
                DeviceEntity deviceEntity = DeviceDao.getInstance(getActivity(),
                        ProviderLocator.getAccountCustomProvider()
                                .getUsername(3))
                        .getDeviceById(deviceId - 1000000);
                if (deviceEntity != null
                        && ChannelDao
                                .getInstance(
                                        getActivity(),
                                        ProviderLocator
                                                .getAccountCustomProvider()
                                                .getUsername(3))
                                .getChannelBySNAndNum(deviceEntity.getSN(),
                                        Integer.parseInt(chn)) != null) {
                    result = true;
                }
            } else {
                ChannelInfo channelInfo = ChannelManager.getInstance()
                        .getChannel(Integer.parseInt(sn), Integer.parseInt(chn));
                if (channelInfo != null) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Picks the detail screen by the alarm type at index 3. Face comparison records with more than
     * 17 fields go to the stranger screen and shorter ones to the face detail. Combined face
     * records go to the stranger screen with the FaceDetection extra. Line and region crossing
     * records with more than 10 fields go to the perimeter screen, and all others to the events
     * tab. Each screen receives the raw message, the push type and the current linkChannelNums.
     */
    private void startDetailActivity(String msg, int msgType) {
        String[] spl = msg.split("::");
        String alarmType = spl[3];
        if (alarmType.equals("FaceComparision")) {
            Intent i = new Intent();
            i.putExtra("msg", msg);
            i.putExtra("pushType", msgType);
            i.putExtra("linkChannelNums", linkChannelNums);
            i.putExtra("isFromNotification", true);
            if (spl.length > 17) {
                i.setClass(getActivity(), FaceDetectStrangerDetail.class);
            } else {
                i.setClass(getActivity(), FaceDetectDetail.class);
            }
            startActivity(i);
        } else if (alarmType.equals("FaceComparision&FaceDetection") ) {
            Intent i = new Intent();
            i.putExtra("msg", msg);
            i.putExtra("pushType", msgType);
            i.putExtra("linkChannelNums", linkChannelNums);
            i.putExtra("isFromNotification", true);
            i.putExtra("FaceDetection", true);
            i.setClass(getActivity(), FaceDetectStrangerDetail.class);
            startActivity(i);
        } else if (alarmType.equals("CrossLineDetection") && spl.length > 10) {
            Intent i = new Intent(getActivity(),
                    PerimeterDetailActivity.class);
            i.putExtra("msg", msg);
            i.putExtra("pushType", msgType);
            i.putExtra("linkChannelNums", linkChannelNums);
            startActivity(i);
        } else if (alarmType.equals("CrossRegionDetection") && spl.length > 10) {
            Intent i = new Intent(getActivity(),
                    PerimeterDetailActivity.class);
            i.putExtra("msg", msg);
            i.putExtra("pushType", msgType);
            i.putExtra("linkChannelNums", linkChannelNums);
            startActivity(i);
        } else {
            Intent it = new Intent();
            it.putExtra("msg", msg);
            it.putExtra("pushType", msgType);
            it.putExtra("linkChannelNums", linkChannelNums);
            it.setClass(getActivity(), PushEventsTabActivity.class);
            startActivity(it);
        }
    }

    /**
     * Push types 2 and 3 open the detail without a storage check; the switch below has no case for
     * them, though a missing card still shows its toast afterwards. Type 0 needs a mounted card
     * and enough free space, type 1 only a mounted card, and other values open nothing.
     */
    private void openAlarmDetail(String msg, int pushType) {

        if (pushType == 2 || pushType == 3) {
            startDetailActivity(msg, pushType);
        }

        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            switch (pushType) {
            case 0:
                if (hasEnoughStorage()) {
                    startDetailActivity(msg, pushType);
                } else {
                    showErrorToastById(R.string.common_msg_sdcard_full, 0);
                }
                break;
            case 1:
                startDetailActivity(msg, pushType);
                break;
            default:
                break;
            }
        } else {
            showErrorToastById(R.string.pb_sdcard_not_exist, 0);
        }
    }

    /**
     * Free space is available blocks times block size, compared with 30 MiB, which is 31,457,280
     * bytes. With 4096-byte blocks, 7000 free blocks give 28,672,000 bytes, so the check fails.
     */
    private boolean hasEnoughStorage() {
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        long block_size = fs.getBlockSize();
        long available_blocks = fs.getAvailableBlocks();
        long available_memory = available_blocks * block_size;
        return available_memory > 30 * 1024 * 1024;
    }

    /**
     * Clears the field after dismissing, so a later call does nothing. It tracks only the dialog
     * created by the delete actions, not the one from showProgressDialog.
     */
    protected void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Builds a popup listing type-2 devices whose alarms can be cleared. The list is three 48dp
     * rows tall and the popup as wide as the screen's shorter side; a 1080 by 1920 display gives a
     * width of 1080.
     */
    private void initAlarmCancelMenu() {
        View view = View.inflate(mActivity, R.layout.menu_alarm_cancle,
                null);
        int height = CommonUtils3.dpToPx(mActivity, 48.0F) * 3;
        ListView favoriteList = (ListView) view
                .findViewById(R.id.favorite_list);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height);
        favoriteList.setLayoutParams(params);
        favoriteList.setHeaderDividersEnabled(false);
        // The empty header view shifts item positions by one, which is why the click handler reads
        // position - 1.
        favoriteList.addHeaderView(new View(getActivity()));
        final List<Device> list = DeviceDbManager.getInstance()
                .getDevicesByType(2);
        
        // With deviceIps from the last load, devices that had no stored alarms are removed. When
        // deviceIps is null or empty, every type-2 device stays.
        if(deviceIps != null && deviceIps.size() > 0) {
            List<Device> remove = new ArrayList<Device>();
            for (Device d : list) {
                if(!deviceIps.contains(d.getIp())) {
                    remove.add(d);
                }
            }
            list.removeAll(remove);
        }
        
        final DeviceAdapter deviceAdapter = new DeviceAdapter(mActivity, list);
        favoriteList.setAdapter(deviceAdapter);
        favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The wait dialog opens before the task starts; onResult closes it when
                // ClearAlarmTask reports back.
                showProgressDialog(R.string.common_msg_wait, false);
                Device device = (Device) deviceAdapter
                        .getItem(position - 1);
                if (device != null) {
                    ClearAlarmTask task = new ClearAlarmTask(device,
                            PushFragment.this);
                    task.execute();
                }
            }
        });

        Display display = mActivity.getWindowManager().getDefaultDisplay();
        int screenW, width;
        int screenH;
        screenW = display.getWidth();
        screenH = display.getHeight();
        width = screenW > screenH ? screenH : screenW;
        menuPopup = new PopupWindow(view, width, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable, together with outside-touchable and focusable, lets a touch
        // outside the popup dismiss it.
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(true);
    }

    /**
     * Minimal adapter showing each device's name, with the position used as the item id.
     */
    public class DeviceAdapter extends BaseAdapter {
        private Context context;
        private List<Device> devices;
        private LayoutInflater inflater;

        public DeviceAdapter(Context context, List<Device> devices) {
            super();
            this.context = context;
            this.devices = devices;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeviceViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.alarm_cancle_item,
                        null);
                holder = new DeviceViewHolder();
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.device_name);
                convertView.setTag(holder);
            } else {
                holder = (DeviceViewHolder) convertView.getTag();
            }
            holder.nameView.setText(devices.get(position).getDeviceName());
            return convertView;
        }

        class DeviceViewHolder {
            TextView nameView;
        }

    }

    /**
     * Reads the camera channel id linked to a wired alarm zone from a preferences file named per
     * device. For serial X1 and zone 3, it reads key WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_3 from
     * file WIRED_ALARM_DEVICE_ZONE_X1. It returns -1 when the fragment is detached or the key is
     * absent.
     */
    public int getWiredAlarmZoneChannel(String deviceSn, int zoneNum) {

        int channelId = -1;
        if (getActivity() == null) {
            return channelId;
        }

        String preferencesName = "WIRED_ALARM_DEVICE_ZONE_" + deviceSn;
        SharedPreferences preferences = getActivity().getSharedPreferences(
                preferencesName, Context.MODE_PRIVATE);

        if (preferences != null) {
            String key = "WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_"
                    + zoneNum;
            channelId = preferences.getInt(key, channelId);
        }

        return channelId;
    }

    /**
     * Public entry with the same dispatch as the in-page delete button. An empty list shows a
     * toast, otherwise pushType picks the routine, and values outside 0 to 3 do nothing.
     */
    public void deleteByMode() {
        if (messages == null || messages.size() == 0) {
            showErrorToastById(R.string.push_no_data, 0);
        } else {
            switch (pushType) {
            case 0:
                deleteAllMessages();
                break;
            case 1:
                deleteCctvMessages();
                break;
            case 2:
                deleteDoorMessages();
                break;
            case 3:
                deleteAlarmMessages();
                break;
            default:
                break;
            }
        }
    }

    /**
     * After confirmation, clears every device alarm row in the database on the calling thread,
     * then reloads with the delete event.
     */
    public void deleteAlarmMessages() {
        new CommonAlertDialog.Builder(getActivity())
        .setMessage(R.string.common_msg_del_allpush_confirm)
        .setCancelable(false)
        .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {

            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                
                // 删除数据库中所有报警消息
                MessageDao.getInstance().clearMessages();
                
                refreshMessages(true);
            }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }
    
    /**
     * Reloads only when the mode actually changes, so setting the current value again costs
     * nothing.
     */
    public void setPushType(int type) {
        if (pushType != type) {
            pushType = type;
            refreshMessages();
        }
    }
    
    /**
     * Push listener callback. It is ignored before the adapter exists or when the fragment is
     * detached. Otherwise the refresh runs on the UI thread, and any exception it throws is
     * dropped.
     */
    @Override
    public void onNotificationShown() {
        LogHelper.i("info", "onReceive", null);
        if(adapter == null || getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                try {
                    refreshMessages();
                } catch (Exception e) {
                    
                }
            }
        });
    }

    /**
     * After confirmation, clears the door message store on the calling thread and reloads with the
     * delete event.
     */
    public void deleteDoorMessages() {
        new CommonAlertDialog.Builder(getActivity())
        .setMessage(R.string.common_msg_del_allpush_confirm)
        .setCancelable(false)
        .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {

            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                DoorPushMessageStore.getInstance()
                .clearMessages(getActivity());
                refreshMessages(true);
            }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Deletes from all three stores after confirmation. A worker thread first removes CCTV records
     * for the current filter and the cached pictures, then door messages and device alarms, and
     * finally posts a reload with the delete event. The progress dialog closes after the CCTV and
     * file cleanup, before the door and alarm stores are cleared.
     */
    public void deleteAllMessages() {
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.common_msg_del_allpush_confirm)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {

                    @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                        progressDialog = ProgressDialog
                                .show(getActivity(),
                                        getString(R.string.common_msg_wait),
                                        getString(R.string.common_msg_wait));
                        progressDialog.setCancelable(false);
                        new Thread() {
                            public void run() {
                                // 删除本地电视消息
                                PushMessageManager
                                        .getInstance(getActivity())
                                        .deleteMessagesByType(alarmTypeFilter);

                                // 删除云消息图片缓存
                                String packageName = getActivity()
                                        .getPackageName();
                                String packageN = packageName
                                        .substring(packageName.lastIndexOf("."));
                                CommonUtils3.deletePath("sdcard/"
                                        + packageN + "/pushImage/");

                                if (alarmTypeFilter
                                        .equals("FaceDetection")
                                        || alarmTypeFilter.equals("all")) {
                                    // 删除人脸图片缓存目录

                                    CommonUtils3.deletePath(imageDir);
                                }

                                dismissProgress();
                                // RESULT_CANCELED is set on the host activity once local data has been
                                // deleted.
                                getActivity().setResult(Activity.RESULT_CANCELED, null);
                                // 删除门铃消息
                                DoorPushMessageStore.getInstance()
                                        .clearMessages(getActivity());
                                // 删除数据库中所有报警消息
                                MessageDao.getInstance().clearMessages();

                                getActivity().runOnUiThread(
                                        new Runnable() {
                                            public void run() {
                                                refreshMessages(true);
                                            }
                                        });
                            };
                        }.start();
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * Same cleanup as the title-bar delete for the current filter, except that the face comparison
     * snapshot folder is kept and the reload carries the delete event.
     */
    public void deleteCctvMessages() {
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.common_msg_del_allpush_confirm)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        progressDialog = ProgressDialog
                        .show(getActivity(),
                                getString(R.string.common_msg_wait),
                                getString(R.string.common_msg_wait));
                        progressDialog.setCancelable(false);
                        new Thread() {
                            public void run() {
                                // 删除本地电视消息
                                PushMessageManager
                                        .getInstance(getActivity())
                                        .deleteMessagesByType(alarmTypeFilter);

                                // 删除云消息图片缓存
                                String packageName = getActivity()
                                        .getPackageName();
                                String packageN = packageName
                                        .substring(packageName.lastIndexOf("."));
                                CommonUtils3.deletePath("sdcard/"
                                        + packageN + "/pushImage/");

                                if (alarmTypeFilter
                                        .equals("FaceDetection")
                                        || alarmTypeFilter.equals("all")) {
                                    // 删除人脸图片缓存目录

                                    CommonUtils3.deletePath(imageDir);
                                }

                                dismissProgress();
                                getActivity().setResult(Activity.RESULT_CANCELED, null);

                                getActivity().runOnUiThread(
                                        new Runnable() {
                                            public void run() {
                                                refreshMessages(true);
                                            }
                                        });
                            };
                        }.start();
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }
}
