/*
 * Mutable holder for a name, address, count, type, enabled and online flags, and a Device, with
 * plain getters and setters and no checks. Until set, numbers are 0, flags are false and
 * references are null.
 */
package com.mm.android.direct.cctv.push;

import com.lorvirio.db.Device;

public class PushSettings
{
  private String address;
  private int count;
  private boolean enabled;
  private Device device;
  private String name;
  private boolean online;
  private int type;

  public int getType()
  {
    return this.type;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  public void setDevice(Device device)
  {
    // Stores the given Device object itself, so later changes to it are seen through getDevice.
    this.device = device;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  public String getName()
  {
    return this.name;
  }

  public void setCount(int count)
  {
    this.count = count;
  }

  public void setAddress(String address)
  {
    this.address = address;
  }

  public void setOnline(boolean online)
  {
    this.online = online;
  }

  public boolean isEnabled()
  {
    return this.enabled;
  }

  public String getAddress()
  {
    return this.address;
  }

  public boolean isOnline()
  {
    return this.online;
  }

  public int getCount()
  {
    return this.count;
  }

  public Device getDevice()
  {
    return this.device;
  }
}
