/*
 * Backs a sticky-header grid of video recordings for one device serial, keeping public cloud,
 * private cloud and local records in a single list with a running counter per type. Callers feed
 * batches through addRecords, which sorts each batch newest first and appends it. It then updates
 * the counters, reports emptiness through RecordCallback, and flags public cloud records whose
 * derived file name already exists among downloaded .mp4 files. getView binds duration, start
 * time, a lazily loaded thumbnail and, in edit mode, check marks, while getHeaderId and
 * getHeaderView group rows under one header per start hour. Selection state (checkedUuids,
 * allChecked) only ever admits public cloud records and is reported back through the callback
 * after each change.
 */
package com.mm.android.direct.cloud.storage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.mm.android.session.ProviderLocator;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cloud.storage.bean.AdapterRecordDataInfo;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.Logger2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Rows are indexed straight into the records list, so every position-based method assumes 0 <=
 * position < getCount() once the list exists.
 */
public class VideoPlaybackAdapter extends BaseAdapter implements
    com.mm.android.mobilecommon.sticky.stickygridheaders.StickyHeaderAdapter {
  private Context context;
  private String deviceSn;
  /**
   * The device's cloud password, or its serial when none is stored; it is also stamped on public
   * thumbnails so a changed value forces a reload.
   */
  private String cloudPassword;
  private LayoutInflater inflater;
  private RecordCallback callback;
  /**
   * Stays null until the first non-empty addRecords call and is set back to null by clear and
   * clearWithoutNotify; getCount treats null as zero rows.
   */
  private List<AdapterRecordDataInfo> records;
  private DisplayImageOptions cachedThumbnailOptions;
  private DisplayImageOptions displayOptions;
  /**
   * This key and the next are resource ids used as View tag keys on the thumbnail, remembering the
   * URL and password it was last loaded with.
   */
  private final int imageUrlTagKey;
  private final int passwordTagKey;
  private boolean editMode;
  private boolean allChecked;
  private boolean selectable;
  /**
   * Keys are the UUIDs of checked public cloud records; values are only ever stored as true, so
   * the map size is the checked count.
   */
  private HashMap<String, Boolean> checkedUuids;
  /**
   * Counters grow by whole batches in addCount and are only ever brought back to zero by the reset
   * methods, never decremented per record.
   */
  private int publicCount;
  private int privateCount;
  private int localCount;
  private final int groupTagKey;

  @SuppressLint("SimpleDateFormat")
  public VideoPlaybackAdapter(Context context, String deviceSn) {
    this.imageUrlTagKey = R.id.play_module_image_url;
    this.passwordTagKey = R.id.play_module_password;
    this.editMode = false;
    this.allChecked = false;
    this.selectable = true;
    this.checkedUuids = new HashMap();
    this.publicCount = 0;
    this.privateCount = 0;
    this.localCount = 0;
    this.groupTagKey = 12345;
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.deviceSn = deviceSn;
    this.displayOptions = createDisplayOptions();
    this.cloudPassword = getCloudPassword(deviceSn);
  }

  /**
   * Null gives an empty string; otherwise the start time in the default time zone, for example a
   * start at 13:05:09 gives "13:05:09".
   */
  private String formatStartTime(RecordInfo record) {
    if (record == null)
      return "";
    Date date = new Date(record.getStartTime());
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss",
        Locale.getDefault());
    String ret = simpleDateFormat.format(date);
    return ret;
  }

  /**
   * Any type other than the three listed leaves every counter unchanged.
   */
  private void addCount(AdapterRecordDataInfo.AdapterRecordDataType type,
                        int count) {
    if (type == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord)
      this.publicCount += count;
    else if (type == AdapterRecordDataInfo.AdapterRecordDataType.PrivateCloudRecord)
      this.privateCount += count;
    else if (type == AdapterRecordDataInfo.AdapterRecordDataType.LocalRecord)
      this.localCount += count;
  }

  /**
   * True when the thumbnail has no URL tag yet or its tag differs; imageUrl must be non-null,
   * which the caller's isEmpty check ensures.
   */
  private boolean isImageUrlChanged(VideoPlaybackAdapter.GridItemHolder holder,
                                    String imageUrl) {
    return (holder.thumbnail.getTag(this.imageUrlTagKey) == null)
        || ((holder.thumbnail.getTag(this.imageUrlTagKey) != null) && !imageUrl.equals(holder.thumbnail.getTag(this.imageUrlTagKey)));
  }

  /**
   * Integer division drops sub-second time: 95,999 ms gives 95 s, so minute=1 and seconds=35,
   * formatted as 01'35"; 42 s alone gives 42".
   */
  private String formatDuration(RecordInfo record) {
    if (record == null)
      return "";
    long second = (record.getEndTime() - record.getStartTime()) / 1000L;
    long minute = second / 60L;
    long seconds = second % 60L;
    String s = "";
    if (minute > 0L)
      s = String.format(new StringBuilder().append("%02d")
          .append("'").append("%02d")
          .append("\"").toString(), new Object[]{Long.valueOf(minute), Long.valueOf(seconds)});
    else
      s = String.format(new StringBuilder().append("%02d")
          .append("\"").toString(), new Object[]{Long.valueOf(seconds)});
    return s;
  }

  /**
   * TextUtils.isEmpty covers both null and "", so either case falls back to the serial number.
   */
  private String getCloudPassword(String deviceSn) {
    String cloudPsw = DeviceDao.getInstance(this.context,
        ProviderLocator.getLogicAccountCustomProvider().getUsername(3))
        .getDeviceBySN(deviceSn).getCloudFreePwd();
    return !TextUtils.isEmpty(cloudPsw) ? cloudPsw : deviceSn;
  }

  /**
   * Same tag comparison as isImageUrlChanged, but on the password key.
   */
  private boolean isPasswordChanged(VideoPlaybackAdapter.GridItemHolder holder,
                                    String cloudPassword) {
    return (holder.thumbnail.getTag(this.passwordTagKey) == null)
        || ((holder.thumbnail.getTag(this.passwordTagKey) != null) && !cloudPassword.equals(holder.thumbnail.getTag(this.passwordTagKey)));
  }

  /**
   * Null only when no list exists; an out-of-range position throws from List.get.
   */
  private AdapterRecordDataInfo getRecordData(int position) {
    return this.records == null ? null : this.records.get(position);
  }

  /**
   * Cached in the convertView tag so the findViewById lookups run once per inflated cell.
   */
  static class GridItemHolder {
    RelativeLayout container;
    TextView durationText;
    TextView startTimeText;
    ImageView checkedIcon;
    ImageView downloadedIcon;
    CornerRectImageView thumbnail;
  }

  /**
   * Fields 12, 13 and 14 are Calendar.MINUTE, SECOND and MILLISECOND, so the start time is cut to
   * its hour: 14:37:12.500 becomes "14:00", matching the grouping in getHeaderId.
   */
  private String formatTimeLabel(int position) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(getRecordInfo(position).getStartTime());
    calendar.set(12, 0);
    calendar.set(13, 0);
    calendar.set(14, 0);
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm",
        Locale.getDefault());
    String ret = simpleDateFormat.format(calendar.getTime());
    return ret;
  }

  /**
   * RGB_565 stores 2 bytes per pixel instead of 4; the lock drawable covers loading, empty URI and
   * failure, and images are cached in memory and on disk.
   */
  private DisplayImageOptions createDisplayOptions() {
    return new DisplayImageOptions.Builder()
        .bitmapConfig(Bitmap.Config.RGB_565)
        .showImageOnLoading(R.drawable.cloudstorage_body_lock_bg)
        .showImageForEmptyUri(R.drawable.cloudstorage_body_lock_bg)
        .showImageOnFail(R.drawable.cloudstorage_body_lock_bg)
        .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
  }

  private void resetPublicCount() {
    this.publicCount = 0;
  }

  private void resetPrivateCount() {
    this.privateCount = 0;
  }

  private void resetLocalCount() {
    this.localCount = 0;
  }

  @Override
  public View getHeaderView(int position, View convertView, ViewGroup parent) {
    VideoPlaybackAdapter.HeaderHolder holder = null;
    if (convertView == null) {
      if (ProviderLocator.getDMSSCompatibleProvider().isPad())
        convertView = LayoutInflater.from(this.context).inflate(
            R.layout.play_module_query_record_list_header_item_pad, null);
      else {
        convertView = LayoutInflater.from(this.context).inflate(
            R.layout.play_module_query_record_list_header_item, null);
      }
      holder = new VideoPlaybackAdapter.HeaderHolder();
      holder.headerText = ((TextView) convertView
          .findViewById(android.support.v4.R.id.text));
      convertView.setTag(holder);
    } else {
      holder = (VideoPlaybackAdapter.HeaderHolder) convertView.getTag();
    }
    holder.headerText.setText(formatTimeLabel(position));
    return convertView;
  }

  public RecordInfo getRecordInfo(int position) {
    return this.records == null ? null : this.records.get(position)
        .getRecordInfo();
  }

  /**
   * Does nothing, callbacks included, when no list exists; callbacks fire after the reset, so they
   * report no public records and a checked count of 0.
   */
  public void clear() {
    if (this.records != null) {
      this.records.clear();
      this.records = null;
      if (this.checkedUuids != null)
        this.checkedUuids.clear();
      this.allChecked = false;
      resetPublicCount();
      resetPrivateCount();
      resetLocalCount();
      if (this.callback != null) {
        if (this.checkedUuids != null) {
          this.callback.onPublicRecordsEmpty(getPublicCount() == 0);
          this.callback.onAllRecordsEmpty(isAllEmpty());
          this.callback.onCheckedCountChanged(this.checkedUuids.size());
        }
      }
      notifyDataSetChanged();
    }
  }

  /**
   * Flags every record with a matching id rather than stopping at the first, and does not notify,
   * so the downloaded icon appears on the next rebind.
   */
  public void markRecordDownloaded(long id) {
    if ((this.records == null) || (this.records.size() == 0))
      return;
    for (AdapterRecordDataInfo r : this.records)
      if ((r != null) && (r.getRecordInfo().getId() == id))
        r.setSelected(true);
  }

  public void setCallback(RecordCallback callback) {
    this.callback = callback;
  }

  /**
   * Only the incoming batch is sorted, so after several calls the list holds each batch newest
   * first, one batch after another.
   */
  public void addRecords(List<RecordInfo> records,
                         AdapterRecordDataInfo.AdapterRecordDataType type) {
    if ((records == null) || (records.isEmpty()))
      return;
    if (this.records == null)
      this.records = new ArrayList();
    List list = new ArrayList();
    // Newest records first
    Collections.sort(records, new Comparator<RecordInfo>() {
      @Override
      public int compare(RecordInfo lhs, RecordInfo rhs) {
        // Sorts the caller's list in place, newest start time first. Records with equal start
        // times compare as equal and keep their incoming order.
        return lhs.getStartTime() > rhs.getStartTime() ? -1
            : (lhs.getStartTime() < rhs.getStartTime() ? 1 : 0);
      }
    });
    // Equals the batch size, since every input record becomes one adapter item.
    int count = 0;
    for (RecordInfo currItem : records) {
      AdapterRecordDataInfo item = new AdapterRecordDataInfo();
      item.setDataType(type);
      item.setRecordInfo(currItem);
      list.add(item);

      count++;
    }

    this.records.addAll(list);
    addCount(type, count);

    // Sent after addCount so the callback sees counters that include this batch.
    if (this.callback != null) {
      this.callback.onPublicRecordsEmpty(getPublicCount() == 0);
      this.callback.onAllRecordsEmpty(isAllEmpty());
    }

    // Collects .mp4 names found recursively under the download path, compared below against names
    // built from record data.
    ArrayList localNames = com.mm.android.direct.cloud.storage.util.RecordFileNames.listFilesRecursively(
        ProviderLocator.getAppProvider().getDownloadPath(), ".mp4");
    // Scans the whole list, not just the new batch, so earlier public records are rechecked; flags
    // are only ever set to true here.
    for (AdapterRecordDataInfo record : this.records) {
      if (record.getDataType() == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord) {
        // Builds candidate file names from the record's serial, the fixed marker "C" and its start
        // time; only the first is turned into a display name and compared.
        String names[] = com.mm.android.direct.cloud.storage.util.RecordFileNames.buildRecordFileNames(record.getRecordInfo().getDeviceSnCode(), "C", record.getRecordInfo().getStartTime());
        String name = com.mm.android.direct.cloud.storage.util.RecordFileNames.toDisplayName(names[0]);
        if ((localNames != null) && (localNames.contains(name))) {
          record.setSelected(true);
        }
      }
    }

    notifyDataSetChanged();
  }

  public void setEditMode(boolean editMode) {
    // True only when the requested value differs from the current one, so repeated calls with the
    // same value change nothing and fire no callback.
    if (((!editMode) || (!this.editMode)) && ((editMode) || (this.editMode))) {
      // Leaving edit mode drops all selections; entering it keeps any existing ones.
      if (!editMode) {
        this.checkedUuids.clear();
        this.allChecked = false;
      }
      this.editMode = editMode;
      if (this.callback != null) {
        this.callback.onEditModeChanged(this.editMode);
      }
      notifyDataSetChanged();
    }
  }

  /**
   * Unknown UUIDs, including ones from non-public records, report false.
   */
  public boolean isChecked(String uuid) {
    if ((this.checkedUuids != null) && (this.checkedUuids.containsKey(uuid))) {
      return (this.checkedUuids.get(uuid)).booleanValue();
    }
    return false;
  }

  // Records are grouped under a header per hour of their start time
  @Override
  public long getHeaderId(int position) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(getRecordInfo(position).getStartTime());
    calendar.set(12, 0);
    calendar.set(13, 0);
    calendar.set(14, 0);
    return calendar.getTime().getTime();
  }

  /**
   * Same reset as clear but skips onAllRecordsEmpty and notifyDataSetChanged, leaving the view
   * refresh to the caller.
   */
  public void clearWithoutNotify() {
    if (this.records != null) {
      this.records.clear();
      this.records = null;
      if (this.checkedUuids != null)
        this.checkedUuids.clear();
      this.allChecked = false;
      resetPublicCount();
      resetPrivateCount();
      resetLocalCount();
      if (this.callback != null) {
        this.callback.onPublicRecordsEmpty(getPublicCount() == 0);
        if (this.checkedUuids != null)
          this.callback.onCheckedCountChanged(this.checkedUuids.size());
      }
    }
  }

  public void setSelectable(boolean selectable) {
    this.selectable = selectable;
  }

  /**
   * Matches are collected first and removed afterwards, because removing while iterating the same
   * list would throw ConcurrentModificationException.
   */
  public void removeLocalRecords() {
    if (this.records != null) {
      List list = new ArrayList();
      for (AdapterRecordDataInfo record : this.records) {
        if (record.getDataType() == AdapterRecordDataInfo.AdapterRecordDataType.LocalRecord) {
          list.add(record);
        }
      }
      this.records.removeAll(list);
      resetLocalCount();
      notifyDataSetChanged();
    }
  }

  /**
   * Only public cloud rows toggle; other rows still recompute allChecked and fire both callbacks.
   */
  public void toggleChecked(int position) {
    RecordInfo info = getRecordInfo(position);
    if ((this.records == null) || (this.checkedUuids == null))
      return;
    if ((info != null)
        && (this.records.get(position).getDataType() == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord))
      if (this.checkedUuids.containsKey(info.getUuid()))
        this.checkedUuids.remove(info.getUuid());
      else {
        this.checkedUuids.put(info.getUuid(), true);
      }
    // For example, with 3 public records and 3 checked this is true; with no public records it is
    // true on any call, since 0 >= 0.
    this.allChecked = (this.checkedUuids.size() >= getPublicCount());
    if (this.callback != null) {
      this.callback.onCheckedCountChanged(this.checkedUuids.size());
      this.callback.onAllCheckedChanged(this.allChecked);
    }
    notifyDataSetChanged();
  }

  public void removePrivateRecords() {
    if (this.records != null) {
      List list = new ArrayList();
      for (AdapterRecordDataInfo record : this.records) {
        if (record.getDataType() == AdapterRecordDataInfo.AdapterRecordDataType.PrivateCloudRecord) {
          list.add(record);
        }
      }
      this.records.removeAll(list);
      resetPrivateCount();
      notifyDataSetChanged();
    }
  }

  public int getPublicCount() {
    return this.publicCount;
  }

  public int getPrivateCount() {
    return this.privateCount;
  }

  public int getLocalCount() {
    return this.localCount;
  }

  @Override
  public int getCount() {
    return this.records == null ? 0 : this.records.size();
  }

  @Override
  public Object getItem(int position) {
    return getRecordInfo(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * The data type's ordinal picks the view type; positions outside the list, or no list, give -1.
   */
  @Override
  public int getItemViewType(int position) {
    if ((this.records == null)
        || (position >= (this.records == null ? 0 : this.records.size()))
        || (position < 0)) {
      return -1;
    }
    return this.records.get(position).getDataType().ordinal();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    int type = getItemViewType(position);
    VideoPlaybackAdapter.GridItemHolder holder = null;
    if (convertView == null) {
      holder = new VideoPlaybackAdapter.GridItemHolder();
      convertView = this.inflater.inflate(
          R.layout.play_module_item_video_playback_grid, null);
      holder.container = ((RelativeLayout) convertView.findViewById(R.id.rl_parent));
      holder.durationText = ((TextView) convertView.findViewById(R.id.txt_video_duration));
      holder.startTimeText = ((TextView) convertView.findViewById(R.id.txt_video_start_time));
      holder.checkedIcon = ((ImageView) convertView.findViewById(R.id.photo_checked));
      holder.downloadedIcon = ((ImageView) convertView.findViewById(R.id.downloaded_icon));
      holder.thumbnail = ((CornerRectImageView) convertView.findViewById(R.id.img_pic));
      // The rounded thumbnail gets its own hardware layer.
      holder.thumbnail.setLayerType(View.LAYER_TYPE_HARDWARE, null);
      convertView.setTag(holder);
    } else {
      holder = (VideoPlaybackAdapter.GridItemHolder) convertView.getTag();
    }
    Logger2.debug("VideoPlaybackAdapter getView()", "position:" + position
        + "========type:" + type);
    RecordInfo recordInfo = getRecordInfo(position);
    AdapterRecordDataInfo recordData = getRecordData(position);
    // A missing record makes both texts empty through the formatters' null checks.
    holder.durationText.setText(formatDuration(recordInfo));
    holder.startTimeText.setText(formatStartTime(recordInfo));
    if ((recordData != null) && (recordInfo != null)) {
      final String imageUrl = recordInfo.getBackgroudThumbUrl();
      // A recycled cell already showing this URL under the current password skips the reload,
      // avoiding a repeated image request on each scroll.
      if ((!TextUtils.isEmpty(imageUrl))
          && ((isPasswordChanged(holder, this.cloudPassword)) || (isImageUrlChanged(
          holder, imageUrl)))) {
        holder.thumbnail.setTag(this.imageUrlTagKey, imageUrl);
        // Only this branch stamps the password tag; a view that has shown only non-public
        // thumbnails has none, so isPasswordChanged stays true and it requests again on each bind.
        if (recordInfo.getType().equals(RecordInfo.RecordType.PublicCloud)) {
          holder.thumbnail.setTag(this.passwordTagKey, this.cloudPassword);
          ImageLoaderConfiguration config = ImageLoaderConfiguration
              .createDefault(this.context);
          // ImageLoader needs a configuration before displayImage can be used, so one is supplied
          // here.
          ImageLoader.getInstance().init(config);
          ImageLoader.getInstance().displayImage(
              imageUrl,
              holder.thumbnail,
              this.displayOptions,
              new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                  // The load finishes asynchronously, so the captured position is bounds-checked
                  // against the list as it is now, which may have shrunk or been cleared.
                  if ((VideoPlaybackAdapter.this.records != null)
                      && (VideoPlaybackAdapter.this.records.size() != 0)
                      && (position < VideoPlaybackAdapter.this.records.size())
                      && (position >= 0))
                    VideoPlaybackAdapter.this.records.get(position).setEditable(true);
                  super.onLoadingComplete(imageUri, view, loadedImage);
                }
              });
        } else {
          ImageLoader.getInstance().displayImage(
              imageUrl,
              holder.thumbnail,
              getThumbnailOptions());
        }
      }

      // In edit mode only public cloud cells stay shown with a check state; cells of any other
      // type are hidden by collapsing their container.
      if (isEditMode()) {
        if (type == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord
            .ordinal()) {
          holder.checkedIcon.setAlpha(1.0F);

          // While allChecked holds, each public record bound here is added to checkedUuids, so the
          // map fills in as rows are drawn rather than all at once.
          if (this.allChecked) {
            this.checkedUuids.put(recordInfo.getUuid(), true);
            holder.checkedIcon.setVisibility(View.VISIBLE);
            holder.thumbnail.setAlpha(0.66F);
          } else {
            holder.checkedIcon
                .setVisibility(isChecked(recordInfo.getUuid()) ? View.VISIBLE
                    : View.GONE);

            holder.thumbnail.setAlpha(isChecked(recordInfo.getUuid()) ? 0.66F
                : 1.0F);
          }
        } else {
          holder.container.setVisibility(View.GONE);
        }
      } else {
        // Restores non-public cells that edit mode collapsed, since recycled views keep their GONE
        // visibility.
        if (type != AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord
            .ordinal()) {
          holder.container.setVisibility(View.VISIBLE);
        }
        holder.checkedIcon.setVisibility(View.GONE);
        holder.thumbnail.setAlpha(1.0F);
      }
      // The selected flag is the downloaded marker set by addRecords or markRecordDownloaded, not
      // the edit-mode check state.
      holder.downloadedIcon.setVisibility(recordData.isSelected() ? View.VISIBLE
          : View.GONE);
      String sn = (String) parent.getTag(this.groupTagKey);
    }

    return convertView;
  }

  @Override
  public int getViewTypeCount() {
    // One view type per record type handled by addCount.
    return 3;
  }

  public boolean isPublicEmpty() {
    return this.publicCount == 0;
  }

  public boolean isPrivateEmpty() {
    return this.privateCount == 0;
  }

  public boolean isLocalEmpty() {
    return this.localCount == 0;
  }

  public boolean hasNoPrivateOrLocal() {
    return this.privateCount + this.localCount == 0;
  }

  /**
   * Based on the counters, not the list size; the remove methods reset their counter together with
   * the list.
   */
  public boolean isAllEmpty() {
    return this.publicCount + this.privateCount + this.localCount == 0;
  }

  /**
   * The new value no longer matches the thumbnails' password tags, so public thumbnails reload
   * when next bound; this method does not notify by itself.
   */
  public void refreshCloudPassword() {
    this.cloudPassword = getCloudPassword(this.deviceSn);
  }

  public boolean hasChecked() {
    return this.checkedUuids.size() > 0;
  }

  /**
   * Always returns a non-null list, ordered by HashMap key iteration, not by the grid; UUIDs with
   * no matching public record are skipped.
   */
  public ArrayList<RecordInfo> getCheckedRecords() {
    ArrayList list;
    if ((this.records != null) && (this.checkedUuids != null)) {
      list = new ArrayList();
      for (String uuid : this.checkedUuids.keySet()) {
        for (AdapterRecordDataInfo record : this.records) {
          if ((record.getDataType() == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord)
              && (uuid.equals(record.getRecordInfo().getUuid()))) {
            list.add(record.getRecordInfo());

            break;
          }
        }
      }
    } else

      list = new ArrayList();
    return list;
  }

  public boolean isEditMode() {
    return this.editMode;
  }

  public boolean isAllChecked() {
    return this.allChecked;
  }

  public boolean isSelectable() {
    return this.selectable;
  }

  /**
   * Only the all-empty state is reported; the public-empty callback is not sent from here.
   */
  public void notifyCountChanged() {
    if (this.callback != null) {
      this.callback.onAllRecordsEmpty(isAllEmpty());
    }
    notifyDataSetChanged();
  }

  /**
   * Built once on first use and reused afterwards; getView uses it for thumbnails that are not
   * public cloud records.
   */
  public DisplayImageOptions getThumbnailOptions() {
    if (this.cachedThumbnailOptions == null) {
      this.cachedThumbnailOptions = new DisplayImageOptions.Builder()
          .bitmapConfig(Bitmap.Config.RGB_565)
          .showImageOnLoading(R.drawable.cloudstorage_body_lock_bg)
          .showImageForEmptyUri(R.drawable.cloudstorage_body_lock_bg)
          .showImageOnFail(R.drawable.cloudstorage_body_lock_bg)
          .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
          .build();
    }
    return this.cachedThumbnailOptions;
  }

  /**
   * Cached in the header view's tag so the text view is looked up once per inflated header.
   */
  static class HeaderHolder {
    TextView headerText;
  }
}
