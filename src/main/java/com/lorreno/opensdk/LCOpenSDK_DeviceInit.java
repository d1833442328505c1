/*
 * Finds a device on the local network by its serial number and reads its init state, then sets up
 * or checks its admin account through INetSDK. searchDeviceInitInfo records the wanted id and
 * clears a found flag, then starts an SDK device search. The search reports each device to mCb,
 * which fills the shared mDeviceInitInfo when the serial and an IPv4 address match. Meanwhile the
 * caller polls the flag under the instance lock. The int-returning methods use 0 for success, -1
 * for empty input and -2 for an SDK failure.
 */
package com.lorreno.opensdk;

import android.text.TextUtils;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_INIT_DEVICE_ACCOUNT;
import com.company.NetSDK.NET_OUT_INIT_DEVICE_ACCOUNT;
import com.lorreno.common.log.Logger;
import com.lorreno.common.login.LoginManager;
import com.lorreno.opensdk.media.DeviceInitInfo;

public class LCOpenSDK_DeviceInit
{
  private static final String TAG = "LCOpenSDK_DeviceInit";
  private String mCurSearchDeviceId;
  private DeviceInitInfo mDeviceInitInfo = new DeviceInitInfo();
  private boolean mIsCurDeviceSearched;
  /**
   * Called by the SDK for each device the search reports. All writes happen under the outer
   * instance's lock, so the polling loop in searchDeviceInitInfo never reads a half-filled result.
   */
  CB_fSearchDevicesCB mCb = new CB_fSearchDevicesCB()
  {
    @Override
    public void invoke(DEVICE_NET_INFO_EX deviceInfo)
    {
      // Only the leading part of the serial number, as long as the searched id, is compared
      byte[] bytes = new byte[LCOpenSDK_DeviceInit.this.mCurSearchDeviceId.length()];
      System.arraycopy(deviceInfo.szSerialNo, 0, bytes, 0, LCOpenSDK_DeviceInit.this.mCurSearchDeviceId.length());
      String serialNo = new String(bytes);
      bytes = new byte[deviceInfo.szIP.length];
      System.arraycopy(deviceInfo.szIP, 0, bytes, 0, deviceInfo.szIP.length);
      // trim() drops all characters up to U+0020, which removes the NUL padding of the fixed
      // buffer before the regex check.
      String ip = new String(bytes).trim();
      if ((LCOpenSDK_DeviceInit.this.mCurSearchDeviceId.equals(serialNo)) && (LCOpenSDK_DeviceInit.this.checkIPv4Address(ip)))
      {
        synchronized (LCOpenSDK_DeviceInit.this) {
        // Only the low two bits of the reported init status are kept.
        LCOpenSDK_DeviceInit.this.mDeviceInitInfo.mStatus = (deviceInfo.byInitStatus & 0x3);
        bytes = new byte[deviceInfo.szMac.length];
        System.arraycopy(deviceInfo.szMac, 0, bytes, 0, deviceInfo.szMac.length);
        LCOpenSDK_DeviceInit.this.mDeviceInitInfo.mMac = new String(bytes).trim();
        bytes = new byte[deviceInfo.szIP.length];
        System.arraycopy(deviceInfo.szIP, 0, bytes, 0, deviceInfo.szIP.length);
        LCOpenSDK_DeviceInit.this.mDeviceInitInfo.mIp = new String(bytes).trim();
        LCOpenSDK_DeviceInit.this.mDeviceInitInfo.mPort = deviceInfo.nPort;
        // Set last, inside the lock, so the flag is only seen once every field above is written.
        LCOpenSDK_DeviceInit.this.mIsCurDeviceSearched = true;
        }
      }
    }
  };
  
  /**
   * When reached through getInstance, this runs once, as the holder class is first loaded, and
   * configures the shared LoginManager.
   */
  public LCOpenSDK_DeviceInit()
  {
    LoginManager.getInstance().init("api.example", 12345, "asdfgh", "zxcvbn", false);
  }
  
  private boolean checkIPv4Address(String address)
  {
    if ((address == null) || (address.length() == 0)) {
      return false;
    }
    return address.matches("^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$");
  }
  
  /**
   * Initialization-on-demand holder: the JVM creates the instance on the first call.
   */
  public static LCOpenSDK_DeviceInit getInstance()
  {
    return LCOpenSDK_DeviceInit.Instance.instance;
  }
  
  /**
   * Only verifies the password. It returns -1 for an empty argument or port <= 0, and -2 when
   * login fails. A null argument throws NullPointerException from isEmpty.
   */
  public int checkPwdValidity(String deviceId, String ip, int port, String password)
  {
    int i = 0;
    if ((ip.isEmpty()) || (password.isEmpty()) || (deviceId.isEmpty()) || (port <= 0))
    {
      Logger.e("LCOpenSDK_DeviceInit", "checkParamValidity failed, input param is empty");
      i = -1;
    }
    else
    {
      long l = INetSDK.LoginEx2(ip, port, "admin", password, 0, null, null, new Integer(-1));
      // A zero login handle means failure. A real session is closed right away, so no login is
      // kept open.
      if (0L == l)
      {
        Logger.e("LCOpenSDK_DeviceInit", "LoginEx2 failed," + INetSDK.GetLastError());
        i = -2;
      }
      else
      {
        INetSDK.Logout(l);
      }
    }
    return i;
  }
  
  /**
   * Writes the MAC, "admin" and the password into the request's fixed byte buffers using the
   * default charset. Each byte length must fit its buffer, or arraycopy throws. The SDK call waits
   * up to 15000 ms.
   */
  public int initDevice(String mac, String password)
  {
    int i = 0;
    NET_IN_INIT_DEVICE_ACCOUNT inAccount;
    NET_OUT_INIT_DEVICE_ACCOUNT outAccount;
    if ((TextUtils.isEmpty(mac)) || (TextUtils.isEmpty(password)))
    {
      Logger.e("LCOpenSDK_DeviceInit", "initDevice failed, input param is empty");
      i = -1;
      return i;
    }
    inAccount = new NET_IN_INIT_DEVICE_ACCOUNT();
    outAccount = new NET_OUT_INIT_DEVICE_ACCOUNT();
    System.arraycopy(mac.getBytes(), 0, inAccount.szMac, 0, mac.getBytes().length);
    System.arraycopy("admin".getBytes(), 0, inAccount.szUserName, 0, "admin".getBytes().length);
    System.arraycopy(password.getBytes(), 0, inAccount.szPwd, 0, password.getBytes().length);
    if (!INetSDK.InitDevAccount(inAccount, outAccount, 15000, null))
    {
      // Masking with 0x7FFFFFFF clears the sign bit, so the logged error code is never negative.
      Logger.e("LCOpenSDK_DeviceInit", "InitDevAccount error: " + (INetSDK.GetLastError() & 0x7FFFFFFF));
      return -2;
    }
    return 0;
  }
  
  /**
   * Same as initDevice, but the request goes to the given ip.
   */
  public int initDeviceByIP(String mac, String ip, String password)
  {
    int i = 0;
    NET_IN_INIT_DEVICE_ACCOUNT inAccount;
    NET_OUT_INIT_DEVICE_ACCOUNT outAccount;
    if ((TextUtils.isEmpty(mac)) || (TextUtils.isEmpty(ip)) || (TextUtils.isEmpty(password)))
    {
      Logger.e("LCOpenSDK_DeviceInit", "initDevice failed, input param is empty");
      i = -1;
      return i;
    }
    inAccount = new NET_IN_INIT_DEVICE_ACCOUNT();
    outAccount = new NET_OUT_INIT_DEVICE_ACCOUNT();
    System.arraycopy(mac.getBytes(), 0, inAccount.szMac, 0, mac.getBytes().length);
    System.arraycopy("admin".getBytes(), 0, inAccount.szUserName, 0, "admin".getBytes().length);
    System.arraycopy(password.getBytes(), 0, inAccount.szPwd, 0, password.getBytes().length);
    if (!INetSDK.InitDevAccountByIP(inAccount, outAccount, 15000, null, ip))
    {
      Logger.e("LCOpenSDK_DeviceInit", "InitDevAccountByIP error: " + (INetSDK.GetLastError() & 0x7FFFFFFF));
      return -2;
    }
    return 0;
  }
  
  /**
   * Returns null for an empty id, an interrupt during the first pause, or a failed search start.
   * Otherwise it returns the same shared mDeviceInitInfo object on every call, and mStatus stays
   * -1 if nothing matched. The worst-case wait is about 1 s + 10 × 5 s = 51 s.
   */
  public DeviceInitInfo searchDeviceInitInfo(String deviceId, int timeout)
  {
    DeviceInitInfo result = null;
    // Reset first, so -1 tells the caller no matching device was seen in this search.
    mDeviceInitInfo.mStatus = -1;
    if (deviceId.isEmpty())
    {
      Logger.e("LCOpenSDK_DeviceInit", "searchDeviceInitInfo failed, input param is empty");
    }
    else
    {
      mCurSearchDeviceId = deviceId;
      mIsCurDeviceSearched = false;
      try
      {
        Thread.sleep(1000L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
        Thread.currentThread().interrupt();
        return result;
      }
      long handle = INetSDK.StartSearchDevices(mCb);
      if (handle != 0L)
      {
        // Poll up to 10 times, 5 seconds apart, until the search callback has found the device
        int i = 0;
        while (i < 10)
        {
          try
          {
            Thread.sleep(5000L);
          }
          catch (InterruptedException e)
          {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            break;
          }
          i++;
          // continue leaves the lock and starts the next poll. Only a found device reaches the
          // break below.
          synchronized (this)
          {
            if (!mIsCurDeviceSearched) {
              continue;
            }
            Logger.d("LCOpenSDK_DeviceInit", "device searched");
          }
          break;
        }
        // The search is stopped whether or not the device was found, and on interrupt too.
        if (!INetSDK.StopSearchDevices(handle)) {
          Logger.e("LCOpenSDK_DeviceInit", "StopSearchDevices failed,error:" + (INetSDK.GetLastError() & 0x7FFFFFFF));
        }
        return mDeviceInitInfo;
      }
      Logger.e("LCOpenSDK_DeviceInit", "StartSearchDevices failed,error:" + (INetSDK.GetLastError() & 0x7FFFFFFF));
    }
    return result;
  }
  
  /**
   * Holder class loaded lazily by getInstance.
   */
  private static class Instance
  {
    static LCOpenSDK_DeviceInit instance = new LCOpenSDK_DeviceInit();
  }
}
