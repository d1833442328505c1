/*
 * Resolves the app's module services through ARouter: each path getter builds one route string,
 * calls navigation() and casts the result to the interface or class the caller expects. Nothing is
 * cached here, so every call repeats the lookup, and a registration whose class does not implement
 * the cast type fails with ClassCastException at the call site. The later getters do no lookups of
 * their own; each returns one of the path getters, so several names share one route. getAccount is
 * the only member that bypasses ARouter.
 */
package com.mm.android.session;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.user.UserAccountManager;
import com.mm.android.user.UserSettingsManager;
import com.mm.android.router.channel.ChannelCacheProvider;
import com.mm.android.router.device.DeviceCacheProvider;
import com.mm.android.router.device.DeviceProvider;
import com.mm.android.message.MessageManager;
import com.mm.android.router.provider.AppProvider;
import com.mm.android.router.provider.CloudRecordDownloadProvider;
import com.mm.android.router.provider.DMSSCompatibleProvider;
import com.mm.android.router.provider.DMSSDeviceCompatibleProvider;
import com.mm.android.router.provider.DMSSDeviceFunProvider;
import com.mm.android.router.provider.DMSSLocalDataProvider;
import com.mm.android.router.provider.DMSSMainProvider;
import com.mm.android.router.provider.DMSSPlayCompatibleProvider;
import com.mm.android.router.provider.DecodeProvider;
import com.mm.android.router.provider.DeviceAddProvider;
import com.mm.android.router.provider.FuncControlProvider;
import com.mm.android.router.provider.P2PProvider;
import com.mm.android.router.provider.UserProvider;
import com.mm.android.module.record.RecordManager;
import com.mm.android.device.DeviceManager;
import com.mm.android.notice.NoticeView;
import com.mm.android.session.account.Account;

/**
 * Looks up the module service providers by their ARouter paths.
 */
public class ProviderLocator {
    /**
     * The route ends in RecordProvider but the result is cast to RecordManager, so whatever is
     * registered at that path must implement RecordManager; route names and returned types differ
     * in several getters below as well.
     */
    public static RecordManager getRecordProvider() {
        return (RecordManager)ARouter.getInstance().build("/apiModule/provider/RecordProvider").navigation();
    }

    public static P2PProvider getP2PProvider() {
        return (P2PProvider)ARouter.getInstance().build("/apiModule/provider/P2PProvider").navigation();
    }

    public static ChannelCacheProvider getChannelCacheProvider() {
        return (ChannelCacheProvider)ARouter.getInstance().build("/apiModule/provider/ChannelCacheProvider").navigation();
    }

    /**
     * Looked up under /apiModule/, while getDeviceCacheProvider uses /LogicModule/; the two device
     * services come from different paths.
     */
    public static DeviceProvider getDeviceProvider() {
        return (DeviceProvider)ARouter.getInstance().build("/apiModule/provider/DeviceProvider").navigation();
    }

    public static DeviceCacheProvider getDeviceCacheProvider() {
        return (DeviceCacheProvider)ARouter.getInstance().build("/LogicModule/provider/DeviceCacheProvider").navigation();
    }

    /**
     * The path spells APPProvider in capitals; ARouter matches path strings exactly, so a rebuilt
     * path must keep that spelling.
     */
    public static AppProvider getAppProvider() {
        return (AppProvider)ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    }

    public static FuncControlProvider getFuncControlProvider() {
        return (FuncControlProvider)ARouter.getInstance().build("/commonModule/provider/FuncControlProvider").navigation();
    }

    public static UserProvider getUserProvider() {
        return (UserProvider)ARouter.getInstance().build("/commonModule/provider/UserProvider").navigation();
    }
    /**
     * Cast to NoticeView even though the route names a StatisticsProvider.
     */
    public static NoticeView getStatisticsProvider() {
        return (NoticeView)ARouter.getInstance().build("/apiModule/provider/StatisticsProvider").navigation();
    }


    /**
     * Cast to DeviceManager; getSyncProvider and getDeviceSyncProvider below return this same
     * lookup.
     */
    public static DeviceManager getSaasProvider() {
        return (DeviceManager)ARouter.getInstance().build("/SaasModule/provider/SaasProvider").navigation();
    }

    public static UserAccountManager getAccountProvider() {
        return (UserAccountManager)ARouter.getInstance().build("/UserModule/provider/AccountProvider").navigation();
    }


    /**
     * Same UserSettingsManager type as getLogicAccountCustomProvider but a different path,
     * /apiModule/ here; getLoginProvider and getCloudUserProvider forward to this one, never to
     * the /LogicModule/ path.
     */
    public static UserSettingsManager getAccountCustomProvider() {
        return (UserSettingsManager)ARouter.getInstance().build("/apiModule/provider/AccountCustomProvider").navigation();
    }


    public static MessageManager getMessageProvider() {
        return (MessageManager)ARouter.getInstance().build("/MessageModule/provider/MessageProvider").navigation();
    }



    /**
     * Looks up /LogicModule/provider/AccountCustomProvider; no alias below forwards here, so
     * callers must name it directly.
     */
    public static UserSettingsManager getLogicAccountCustomProvider() {
        return (UserSettingsManager)ARouter.getInstance().build("/LogicModule/provider/AccountCustomProvider").navigation();
    }


    /**
     * Both play services, this and getCloudRecordDownloadProvider, live under /playModule/.
     */
    public static DecodeProvider getDecodeProvider() {
        return (DecodeProvider)ARouter.getInstance().build("/playModule/provider/DecodeProvider").navigation();
    }


    public static CloudRecordDownloadProvider getCloudRecordDownloadProvider() {
        return (CloudRecordDownloadProvider)ARouter.getInstance().build("/playModule/provider/CloudRecordDownloadProvider").navigation();
    }


    public static DMSSLocalDataProvider getDMSSLocalDataProvider() {
        return (DMSSLocalDataProvider)ARouter.getInstance().build("/MainModule/provider/DMSSLocalDataProvider").navigation();
    }

    public static DMSSMainProvider getDMSSMainProvider() {
        return (DMSSMainProvider)ARouter.getInstance().build("/MainModule/provider/DMSSMainProvider").navigation();
    }
    public static DMSSCompatibleProvider getDMSSCompatibleProvider() {
        return (DMSSCompatibleProvider)ARouter.getInstance().build("/MainModule/provider/DMSSCompatibleProvider").navigation();
    }


    /**
     * Routed under /DMSSPlayModule/, separate from the three /MainModule/ DMSS providers above.
     */
    public static DMSSPlayCompatibleProvider getDMSSPlayCompatibleProvider() {
        return (DMSSPlayCompatibleProvider)ARouter.getInstance().build("/DMSSPlayModule/provider/DMSSPlayCompatibleProvider").navigation();
    }


    public static DMSSDeviceCompatibleProvider getDMSSDeviceCompatibleProvider() {
        return (DMSSDeviceCompatibleProvider)ARouter.getInstance().build("/DMSSDeviceModule/provider/DMSSDeviceCompatibleProvider").navigation();
    }


    public static DMSSDeviceFunProvider getDMSSDeviceFunProvider() {
        return (DMSSDeviceFunProvider)ARouter.getInstance().build("/DMSSDeviceModule/provider/DMSSDeviceFunProvider").navigation();
    }


    public static DeviceAddProvider getDeviceAddProvider() {
        // The only path with an all-lowercase module segment, deviceaddmodule; it must match the
        // registration exactly.
        return (DeviceAddProvider)ARouter.getInstance().build("/deviceaddmodule/provider/DeviceAddProvider").navigation();
    }

    // Other names that callers use for the providers above: each returns the class registered for
    // that role.

    public static DMSSMainProvider getMainProvider() {
        // getMainProvider, getHelper, getCloudProvider, getGroupProvider and getMenuProvider all
        // return this same DMSSMainProvider lookup, whatever their names suggest.
        return getDMSSMainProvider();
    }

    public static DMSSMainProvider getHelper() {
        return getDMSSMainProvider();
    }

    public static DMSSMainProvider getCloudProvider() {
        return getDMSSMainProvider();
    }

    public static DMSSMainProvider getGroupProvider() {
        return getDMSSMainProvider();
    }

    public static DMSSMainProvider getMenuProvider() {
        return getDMSSMainProvider();
    }

    public static DMSSCompatibleProvider getCompatibleProvider() {
        // Three names, getCompatibleProvider, getCompatibilityProvider and getMediaProvider,
        // resolve the one DMSSCompatibleProvider path.
        return getDMSSCompatibleProvider();
    }

    public static DMSSCompatibleProvider getCompatibilityProvider() {
        return getDMSSCompatibleProvider();
    }

    public static DMSSCompatibleProvider getMediaProvider() {
        return getDMSSCompatibleProvider();
    }

    /**
     * getLocalDataProvider and getAppSettingProvider both return the /MainModule/
     * DMSSLocalDataProvider lookup.
     */
    public static DMSSLocalDataProvider getLocalDataProvider() {
        return getDMSSLocalDataProvider();
    }

    public static DMSSLocalDataProvider getAppSettingProvider() {
        return getDMSSLocalDataProvider();
    }

    /**
     * getPlayProvider is the only alias for the /DMSSPlayModule/ provider.
     */
    public static DMSSPlayCompatibleProvider getPlayProvider() {
        return getDMSSPlayCompatibleProvider();
    }

    public static AppProvider getInstance() {
        // A static method that returns the AppProvider lookup, not an instance of ProviderLocator;
        // getSecurityProvider does the same.
        return getAppProvider();
    }

    public static AppProvider getSecurityProvider() {
        return getAppProvider();
    }

    public static DeviceProvider getAlarmDeviceProvider() {
        // Returns the general DeviceProvider; this class has no separate alarm device path.
        return getDeviceProvider();
    }

    public static ChannelCacheProvider getChannelProvider() {
        return getChannelCacheProvider();
    }

    public static DeviceManager getSyncProvider() {
        return getSaasProvider();
    }

    public static DeviceManager getDeviceSyncProvider() {
        return getSaasProvider();
    }

    public static UserSettingsManager getLoginProvider() {
        return getAccountCustomProvider();
    }

    public static UserSettingsManager getCloudUserProvider() {
        return getAccountCustomProvider();
    }

    /**
     * Forwards to the /UserModule/ account path; getMessageManager below likewise forwards to
     * getMessageProvider.
     */
    public static UserAccountManager getSessionProvider() {
        return getAccountProvider();
    }

    public static MessageManager getMessageManager() {
        return getMessageProvider();
    }

    /**
     * The cloud account signed in on this phone: user name from the account service, password
     * from the account settings provider.
     */
    public static Account getAccount() {
        // Does no ARouter lookup: the account comes from Account.current(), so it follows that
        // class's state rather than any registered provider.
        return Account.current();
    }
}
