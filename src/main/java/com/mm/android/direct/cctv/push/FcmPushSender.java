/*
 * Sends a device the push-registration settings for this app and builds the event-to-channel maps
 * those settings carry. The send methods fill a ServerConfig with the key, session, expiry, map,
 * device name and region. They then read the device's four pusher capability flags from
 * MobilePushManager and use those flags to pick the push address and the registration calls. The
 * subscription builders map event names to channel lists. The result of a builder is what callers
 * pass into sendPush. One shared instance is reached through getInstance.
 */
package com.mm.android.direct.cctv.push;

import android.content.Context;

import com.cloud.nosaas.oem.OEMMoudle;
import com.company.NetSDK.INetSDK;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.commonmodule.mobilepush.MobilePushManager;
import com.mm.params.ServerConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class FcmPushSender
{
  /**
   * Read once when the class loads and sent as the config account on every send.
   */
  private static final String apiKey = OEMMoudle.instance().getApiKey();
  private static FcmPushSender instance;
  private static final String[] alarmTypes = { "VideoMotion", "VideoBlind", "AlarmLocal", "NoAnswerCall", "StorageNotExist", "StorageLowSpace", "StorageFailure" };

  /**
   * Synchronized so that two threads making the first call at once still end up sharing a single
   * instance.
   */
  public static synchronized FcmPushSender getInstance()
  {
    if (instance == null)
      instance = new FcmPushSender();
    return instance;
  }

  public String getToken(Context context)
  {
    // Returns the Firebase instance's token; the context argument is unused.
    return FirebaseInstanceId.getInstance().getToken();
  }

  /**
   * Parses channel as a decimal integer, so non-numeric text throws NumberFormatException. Both
   * keys hold the same list object, so changing one key's list changes the other. For example, "3"
   * gives {CallNoAnswered:[3], IgnoreInvite:[3]}.
   */
  public HashMap<String, ArrayList<Integer>> buildAlarmSubscription(String channel)
  {
    HashMap<String, ArrayList<Integer>> subscription = new HashMap<>();
    ArrayList<Integer> channels = new ArrayList<>();
    channels.add(Integer.valueOf(Integer.parseInt(channel)));
    subscription.put("CallNoAnswered", channels);
    subscription.put("IgnoreInvite", channels);
    return subscription;
  }

  /**
   * Returns true on success. Each path depends on the flags. An empty map with caps[2] set removes
   * the registration. A non-empty map with caps[0] and caps[1] set turns push on and then adds the
   * registration. Every other case falls through to sendPushConfig, where 0 counts as success. For
   * example, caps {true,true,false,false} with a non-empty map uses the relay address, then calls
   * enablePush and then addPushNotification.
   */
  public boolean sendPush(long loginHandle, String sessionId, long expireTime, HashMap<String, ArrayList<Integer>> channelMap, String deviceName, String region)
  {
    ServerConfig config = new ServerConfig();
    config.version = 1;
    config.sessionId = sessionId;
    config.account = apiKey;
    config.password = null;
    config.pushUrl = "https://fcm.googleapis.com/fcm/send";
    config.pushFallbackUrl = "https://fcm.googleapis.com/fcm/send";
    config.expireTime = expireTime;
    config.channelMap = channelMap;
    config.deviceName = deviceName;
    config.region = region;
    boolean[] caps = MobilePushManager.getInstance().getPusherCaps(loginHandle);
    // The numbered log prefixes 1 to 4 mark which step ran, each followed by the SDK's last error
    // code.
    LogHelper.i("info", "1-" + caps[0] + "-" + caps[1] + "-" + caps[2] + "-" + caps[3] + "-" + INetSDK.GetLastError(), null);
    // Devices without direct FCM support go through a relay server
    if (!caps[3])
    {
      config.pushUrl = "https://fcm-relay.example/fcm/send";
      config.pushFallbackUrl = "https://fcm-relay.example/fcm/send";
    }
    boolean result;
    // An empty map without caps[2] is not a removal here; it goes on to sendPushConfig at the end.
    if (channelMap.isEmpty())
    {
      if (caps[2])
      {
        result = MobilePushManager.getInstance().removePushNotification(loginHandle, config);
        LogHelper.i("info", "4-" + result + "-" + INetSDK.GetLastError(), null);
        return result;
      }
    }
    else if (caps[0] && caps[1])
    {
      boolean pushEnabled = MobilePushManager.getInstance().enablePush(loginHandle, true);
      LogHelper.i("info", "2-" + pushEnabled + "-" + INetSDK.GetLastError(), null);
      if (pushEnabled)
      {
        result = MobilePushManager.getInstance().addPushNotification(loginHandle, config);
        LogHelper.i("info", "3-" + result + "-" + INetSDK.GetLastError(), null);
        return result;
      }
      // If enabling push fails, no registration is attempted.
      return false;
    }
    return MobilePushManager.getInstance().sendPushConfig(loginHandle, config) == 0;
  }

  /**
   * Version-2 form of the config. It adds clientId and a token built as sessionId, a plus sign,
   * then clientId. For example, "s1" and "c9" give "s1+c9". It always goes through sendPushConfig,
   * whatever the capability flags are, and only the address depends on caps[3].
   */
  public boolean sendTypedPush(long loginHandle, String sessionId, String clientId, long expireTime, HashMap<String, ArrayList<Integer>> channelMap, String deviceName, String region, int type)
  {
    ServerConfig config = new ServerConfig();
    config.token = (sessionId + "+" + clientId);
    config.version = 2;
    config.sessionId = sessionId;
    config.account = apiKey;
    config.password = null;
    config.pushUrl = "https://fcm.googleapis.com/fcm/send";
    config.pushFallbackUrl = "https://fcm.googleapis.com/fcm/send";
    config.expireTime = expireTime;
    config.channelMap = channelMap;
    config.deviceName = deviceName;
    config.region = region;
    config.clientId = clientId;
    config.userId = "";
    boolean[] caps = MobilePushManager.getInstance().getPusherCaps(loginHandle);
    LogHelper.i("info", "1-" + caps[0] + "-" + caps[1] + "-" + caps[2] + "-" + caps[3] + "-" + INetSDK.GetLastError(), null);
    // Devices without direct FCM support go through a relay server
    if (!caps[3])
    {
      config.pushUrl = "https://fcm-relay.example/fcm/send";
      config.pushFallbackUrl = "https://fcm-relay.example/fcm/send";
    }
    return MobilePushManager.getInstance().sendPushConfig(loginHandle, config) == 0;
  }

  /**
   * Subscribes to CallNoAnswered on channel 0 only.
   */
  public HashMap<String, ArrayList<Integer>> buildDefaultSubscription()
  {
    HashMap<String, ArrayList<Integer>> subscription = new HashMap<>();
    ArrayList<Integer> channels = new ArrayList<>();
    channels.add(Integer.valueOf(0));
    subscription.put("CallNoAnswered", channels);
    return subscription;
  }

  /**
   * ProfileAlarmTransmit is stored with a null list, unlike the channel-bound keys.
   */
  public HashMap<String, ArrayList<Integer>> buildProfileSubscription(String channel)
  {
    HashMap<String, ArrayList<Integer>> subscription = buildAlarmSubscription(channel);
    subscription.put("ProfileAlarmTransmit", null);
    return subscription;
  }

  /**
   * Starts from the default map, so CallNoAnswered keeps [0], while the two added keys carry null
   * lists.
   */
  public HashMap<String, ArrayList<Integer>> buildAllSubscription()
  {
    HashMap<String, ArrayList<Integer>> subscription = buildDefaultSubscription();
    subscription.put("ProfileAlarmTransmit", null);
    subscription.put("IgnoreInvite", null);
    return subscription;
  }
}
