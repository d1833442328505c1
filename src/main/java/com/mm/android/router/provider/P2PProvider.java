/*
 * Declares a getter and setter pair over a list of ServerInfo entries.
 */
package com.mm.android.router.provider;

import com.mm.android.mobilecommon.base.Initializer;
import com.mm.android.mobilecommon.entity.ServerInfo;

import java.util.List;

public interface P2PProvider extends Initializer {
    List<ServerInfo> getServerList();

    void setServerList(List<ServerInfo> servers);
}
