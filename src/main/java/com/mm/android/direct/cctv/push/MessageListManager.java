/*
 * Gathers alarm messages from three stores into one mixed-type list for display and reports
 * whether any are unread. reload first parses stored CCTV push strings into CCTVMessageBean
 * objects, keeping only those whose device is still present. It then appends door messages and
 * messages for devices of types 2 and 3, and finally sorts the whole list by time. All these steps
 * share the messages list, and each reload appends to it without clearing it. The unread checks
 * and the time comparator each branch on the three bean classes, so a new message class must be
 * added to all of them.
 */
package com.mm.android.direct.cctv.push;

import android.content.Context;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.eventmanager.MessageBean;
import com.mm.android.direct.commonmodule.utility.CommonUtils2;
import com.mm.android.direct.door.eventmassage.DoorMessageBean;
import com.mm.android.direct.door.eventmassage.DoorPushMessageStore;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.AlarmPart;
import com.lorvirio.db.AlarmPartDao;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.MessageDao;
import com.lorvirio.db.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageListManager
{
  /**
   * Holds MessageBean, DoorMessageBean and CCTVMessageBean objects together; getMessages hands out
   * this same list.
   */
  private List<Object> messages = new ArrayList<>();

  /**
   * Field positions used below are 0 device name, 1 device id, 2 zero-based channel index, 3 event
   * type, 4 time and 5 alarm id; positions from 6 on depend on the type. A message with fewer than
   * six fields, or a non-numeric id or index, throws outside the try block and aborts the whole
   * load.
   */
  private void loadCctvMessages(ArrayList<String> rawMessages)
  {
    Context context = ProviderLocator.getAppProvider().getAppContext();
    List<CCTVMessageBean> cctvMessages = new ArrayList<>();
    for (int i = 0; i < rawMessages.size(); i++)
    {
      String rawMessage = rawMessages.get(i);
      // Fields of a stored push message are separated by "::"
      String[] fields = rawMessage.split("::");
      String keyType = fields[3];
      String deviceName = fields[0];
      String channelName = "";
      // Device ids above 1000000 refer to cloud devices
      if (Integer.parseInt(fields[1]) > 1000000)
      {
        ChannelDao channelDao = ChannelDao.getInstance(ProviderLocator.getAppProvider().getAppContext(), ProviderLocator.getAccountCustomProvider().getUsername(3));
        // The cloud store keys devices without the offset, so 1000005 looks up device 5. The
        // channel is then found by that device's SN and the channel index.
        DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderLocator.getAppProvider().getAppContext(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(Integer.parseInt(fields[1]) - 1000000);
        if (deviceEntity != null)
        {
          ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(deviceEntity.getSN(), Integer.parseInt(fields[2]));
          if (channelEntity != null)
            channelName = channelEntity.getName();
        }
      }
      else
      {
        ChannelInfo channelInfo = ChannelManager.getInstance().getChannel(Integer.parseInt(fields[1]), Integer.parseInt(fields[2]));
        if (channelInfo != null)
          channelName = channelInfo.getName();
      }
      // Shown one-based, so index 2 becomes "3".
      String channelNum = String.valueOf(Integer.parseInt(fields[2]) + 1);
      String alarmType;
      if (keyType.equals("FaceComparision"))
      {
        // Field 17 equal to "1" marks a stranger. "0", any other value or an absent field all give
        // the same check text built from fields 8 and 13, with the text "null" in field 13
        // replaced by the no-name string. These reads sit outside the try block, so a face message
        // needs at least 14 fields.
        if (fields.length > 17 && "1".equals(fields[17]))
          alarmType = context.getString(R.string.push_stranger);
        else if (fields.length > 17 && "0".equals(fields[17]))
          alarmType = context.getString(R.string.push_check) + " " + fields[8] + "-" + (fields[13].equals("null") ? context.getString(R.string.common_no_name) : fields[13]);
        else
          alarmType = context.getString(R.string.push_check) + " " + fields[8] + "-" + (fields[13].equals("null") ? context.getString(R.string.common_no_name) : fields[13]);
      }
      else if (keyType.equals("FaceComparision&FaceDetection"))
      {
        alarmType = context.getString(R.string.push_face);
      }
      else if (keyType.equals("AlarmLocal") && fields.length > 10)
      {
        alarmType = context.getString(R.string.push_type_part_switch);
      }
      else
      {
        alarmType = CommonUtils2.getPushTypeText(ProviderLocator.getAppProvider().getAppContext(), keyType);
      }
      String alarmTime = fields[4];
      String pushType = "0";
      String alarmKey = "0";
      String readFlag = "0";
      // Reads of fields 6 to 15 sit in a try block. An index past the end stops the block at that
      // point, and anything not yet set keeps its default "0". For example, an eight-field motion
      // message gets alarmKey and pushType, but readFlag stays "0".
      try
      {
        alarmKey = fields[7];
        if (!keyType.equals("NoAnswerCall") && !keyType.equals("CallNoAnswered"))
        {
          if (keyType.contains("FaceComparision"))
          {
            pushType = fields[6];
            readFlag = fields[15];
          }
          else
          {
            pushType = fields[6];
            readFlag = fields[8];
          }
        }
        else
        {
          // Missed calls get push type 3 and take their read flag from field 10.
          pushType = String.valueOf(3);
          readFlag = fields[10];
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      CCTVMessageBean bean = new CCTVMessageBean();
      bean.alarmKey = alarmKey;
      bean.alarmType = alarmType;
      bean.alarmKeyType = keyType;
      // For these three types, the chain below still reaches its last-but-one branch, which
      // replaces this value with device and channel text.
      if (fields[3].equals("StorageNotExist") || fields[3].equals("StorageLowSpace") || fields[3].equals("StorageFailure"))
        bean.alarmDevice = deviceName;
      if ("BatteryLowPower".equals(fields[3]))
      {
        bean.alarmDevice = deviceName;
      }
      else if (fields[3].equalsIgnoreCase("AlarmLocal"))
      {
        if (fields.length > 10)
        {
          if (channelName.equals(""))
            channelName = context.getString(R.string.remote_chn_num) + " " + channelNum;
          bean.alarmDevice = deviceName + " - " + channelName;
        }
        else
        {
          bean.alarmDevice = deviceName + " - " + context.getString(R.string.remote_type_alarm_local) + " " + channelNum;
        }
      }
      else if (fields[3].equals("AlarmNet"))
      {
        bean.alarmDevice = deviceName + " - " + context.getString(R.string.remote_alarm_in) + " " + channelNum;
      }
      else if (!fields[3].equals("Low battery") && !fields[3].equals("Battery sufficiently charged"))
      {
        // A channel with no stored name falls back to the channel label plus its number, for
        // example the label followed by "3".
        if (channelName.equals(""))
          channelName = context.getString(R.string.remote_chn_num) + " " + channelNum;
        bean.alarmDevice = deviceName + " - " + channelName;
      }
      else
      {
        bean.alarmDevice = deviceName;
      }
      bean.channelNum = channelNum;
      bean.deviceId = fields[1];
      bean.alarmTime = alarmTime;
      bean.alarmMsg = rawMessage;
      bean.alarmPushType = pushType;
      bean.alarmId = fields[5];
      bean.alarmRead = readFlag;
      // Only a message of exactly ten fields carries the cloud flag in field 9; any other length
      // gives "false".
      bean.cloud = fields.length == 10 ? fields[9] : "false";
      if (keyType.equals("CrossLineDetection") && fields.length > 10)
      {
        bean.objectType = fields[10];
        bean.smallImage = fields[11];
        bean.bigImage = fields[12];
      }
      if (keyType.equals("CrossRegionDetection") && fields.length > 10)
      {
        bean.objectType = fields[10];
        bean.smallImage = fields[11];
        bean.bigImage = fields[12];
      }
      if (keyType.equals("CoaxialAlarmLocal"))
        bean.mPart = fields[10];
      if (keyType.equals("AlarmLocal") && fields.length > 10)
        bean.mPart = fields[10];
      // The four temperature and humidity types store a reading from field 10 without a length
      // check. VideoMotion stores field 10 as vmTYpe only when that field is present.
      if (!keyType.equals("CoaxialHighTemperatureAlarm") && !keyType.equals("CoaxialLowTemperatureAlarm")
          && !keyType.equals("CoaxialHighHumidityAlarm") && !keyType.equals("CoaxialLowHumidityAlarm"))
      {
        if (keyType.equals("VideoMotion") && fields.length > 10)
          bean.vmTYpe = fields[10];
      }
      else
      {
        bean.value = fields[10];
      }
      // Only keep messages whose device still exists
      int deviceId = Integer.valueOf(fields[1]);
      if (deviceId >= 1000000
          ? DeviceDao.getInstance(ProviderLocator.getAppProvider().getAppContext(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(deviceId - 1000000) != null
          : DeviceDbManager.getInstance().getDeviceById(deviceId) != null)
        cctvMessages.add(bean);
    }
    // Key order ends up only as a tie-break. reload later sorts the full list by time with
    // Collections.sort, which is stable, so CCTV messages with equal times keep this order.
    sortByAlarmKey(cctvMessages);
    this.messages.addAll(cctvMessages);
  }

  // Bubble sort, highest alarm key first
  private void sortByAlarmKey(List<CCTVMessageBean> list)
  {
    for (int i = 0; i < list.size(); i++)
    {
      for (int j = 0; j < list.size() - i - 1; j++)
      {
        // Swaps only on strictly smaller, so equal keys keep their input order; keys 5, 9, 7 end
        // as 9, 7, 5. A non-numeric key throws NumberFormatException.
        if (Integer.parseInt(list.get(j).alarmKey) < Integer.parseInt(list.get(j + 1).alarmKey))
        {
          CCTVMessageBean bean = list.get(j);
          list.set(j, list.get(j + 1));
          list.set(j + 1, bean);
        }
      }
    }
  }

  private void loadDoorMessages()
  {
    List<DoorMessageBean> doorMessages = DoorPushMessageStore.getInstance().loadMessages(ProviderLocator.getAppProvider().getAppContext());
    this.messages.addAll(doorMessages);
  }

  private void loadDeviceMessages()
  {
    // Devices of type 2 and then type 3 are read the same way. Each device's getIp value is used
    // as the serial number for its message lookup, and each message is paired with the name of the
    // alarm part on its channel.
    List devices = DeviceDbManager.getInstance().getDevicesByType(2);
    if (devices.size() > 0)
    {
      List deviceMessages = new ArrayList<>();
      for (Device device : (List<Device>) devices)
      {
        List<Messages> messageList = MessageDao.getInstance().getMessagesBySn(device.getIp());
        for (int i = 0; i < messageList.size(); i++)
        {
          Messages message = messageList.get(i);
          AlarmPart alarmPart = AlarmPartDao.getInstance().getPartByChannel(message.getDeviceSN(), message.getChannelNum());
          MessageBean messageBean = new MessageBean();
          messageBean.setmMessage(message);
          messageBean.setmChannelName(alarmPart.getName());
          deviceMessages.add(messageBean);
        }
      }
      this.messages.addAll(deviceMessages);
    }
    // The type-2 list is emptied and refilled with the type-3 devices, so both passes iterate the
    // same list object.
    devices.clear();
    List otherDevices = DeviceDbManager.getInstance().getDevicesByType(3);
    for (int i = 0; i < otherDevices.size(); i++)
      devices.add(otherDevices.get(i));
    if (devices.size() > 0)
    {
      List deviceMessages = new ArrayList<>();
      for (Device device : (List<Device>) devices)
      {
        List<Messages> messageList = MessageDao.getInstance().getMessagesBySn(device.getIp());
        for (int i = 0; i < messageList.size(); i++)
        {
          Messages message = messageList.get(i);
          AlarmPart alarmPart = AlarmPartDao.getInstance().getPartByChannel(message.getDeviceSN(), message.getChannelNum());
          MessageBean messageBean = new MessageBean();
          messageBean.setmMessage(message);
          messageBean.setmChannelName(alarmPart.getName());
          deviceMessages.add(messageBean);
        }
      }
      this.messages.addAll(deviceMessages);
    }
  }

  private void sortMessages()
  {
    if (this.messages == null)
      return;
    if (this.messages.size() == 0)
      return;
    Collections.sort(this.messages, new MessageTimeComparator());
  }

  /**
   * All three sources must be appended before sortMessages runs; anything appended afterwards
   * would stay unsorted.
   */
  public void reload()
  {
    loadCctvMessages(PushMessageManager.getInstance(ProviderLocator.getAppProvider().getAppContext()).getMessagesByType("all"));
    loadDoorMessages();
    loadDeviceMessages();
    sortMessages();
  }

  /**
   * Returns true at the first unread item: a MessageBean not checked, a door message that is
   * neither a call nor read, or a CCTV message whose alarmRead is not "1". Door calls never count,
   * and an empty list gives false.
   */
  public boolean hasUnreadIn(List<Object> list)
  {
    for (int i = 0; i < list.size(); i++)
    {
      Object item = list.get(i);
      if (item instanceof MessageBean)
      {
        if (!((MessageBean) item).getmMessage().getChecked())
          return true;
      }
      else if (item instanceof DoorMessageBean)
      {
        DoorMessageBean doorMessageBean = (DoorMessageBean) item;
        if (!"call".equals(doorMessageBean.mEventType) && !doorMessageBean.mIsRead)
          return true;
      }
      else if (item instanceof CCTVMessageBean && !((CCTVMessageBean) item).alarmRead.toString().equals("1"))
      {
        return true;
      }
    }
    return false;
  }

  public List<Object> getMessages()
  {
    // Returns the live list, not a copy, so changes made by the caller show up here.
    return this.messages;
  }

  /**
   * Applies the same test as hasUnreadIn to this manager's own list.
   */
  public boolean hasUnread()
  {
    for (int i = 0; i < this.messages.size(); i++)
    {
      Object item = this.messages.get(i);
      if (item instanceof MessageBean)
      {
        if (!((MessageBean) item).getmMessage().getChecked())
          return true;
      }
      else if (item instanceof DoorMessageBean)
      {
        DoorMessageBean doorMessageBean = (DoorMessageBean) item;
        if (!"call".equals(doorMessageBean.mEventType) && !doorMessageBean.mIsRead)
          return true;
      }
      else if (item instanceof CCTVMessageBean && !((CCTVMessageBean) item).alarmRead.toString().equals("1"))
      {
        return true;
      }
    }
    return false;
  }

  // Orders messages by alarm time, newest first
  private class MessageTimeComparator
    implements Comparator
  {
    private MessageTimeComparator()
    {
    }

    @Override
    public int compare(Object first, Object second)
    {
      String firstTime = "";
      String secondTime = "";
      if (first instanceof MessageBean)
        firstTime = ((MessageBean) first).getmMessage().getAlarmTime();
      else if (first instanceof DoorMessageBean)
        firstTime = ((DoorMessageBean) first).mDateTime;
      else if (first instanceof CCTVMessageBean)
        firstTime = ((CCTVMessageBean) first).alarmTime.toString();
      if (second instanceof MessageBean)
        secondTime = ((MessageBean) second).getmMessage().getAlarmTime();
      else if (second instanceof DoorMessageBean)
        secondTime = ((DoorMessageBean) second).mDateTime;
      else if (second instanceof CCTVMessageBean)
        secondTime = ((CCTVMessageBean) second).alarmTime.toString();
      // Reversing the arguments gives descending order. First "10:05" and second "09:59" yield a
      // negative result, so first comes first.
      return secondTime.compareTo(firstTime);
    }
  }
}
