/*
 * Sets up process-wide state when the app starts and holds shared maps and flags that other code
 * reaches through getInstance. onCreate runs its setup in a fixed order: the Aes256Utiles helper,
 * config parsing and the app environment, the router, a version-gated data migration, the login
 * module, Firebase, EventBus registration, and database table creation. It then sets up the image
 * loader, the network receiver, the logging mode, NetSDK parameters, stored device policies, P2P
 * pre-login and the cloud SDK, and last an activity lifecycle callback. That callback counts
 * started activities and, when the app returns from the background with the password lock on,
 * opens PwdDialogActivity. EventBus events update the query flags, and onGetPolicy stores and
 * applies P2P policies.
 */
package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.nosaas.oem.ConfigParser;
import com.cloud.nosaas.oem.OEMMoudle;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_PARAM;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.lorreno.opensdk.LCOpenSDK_Utils;
import com.mm.Component.NameSolution.IDHP2PMonitor;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.Component.NameSolution.NameSolution;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicebase.helper.DeviceListHelper;
import com.mm.android.direct.cloud.CloudConfig;
import com.mm.android.direct.cloud.CloudSdkConfig;
import com.mm.android.direct.commonmodule.utility.AppPreferences;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.FileUtils;
import com.mm.android.direct.gdmssphone.view.PwdDialogActivity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.FlagEvent;
import com.mm.android.mobilecommon.eventbus.event.ProgressEvent;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.ChannelGroup;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.DeviceStrategy;
import com.lorvirio.db.DeviceStrategyManager;
import com.lorvirio.db.GroupDao;
import com.mm.logic.utility.Aes256Utiles;
import com.mm.logic.utility.ConfigLoader;
import com.mm.logic.utility.NetworkUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyApplication extends Application implements IDHP2PMonitor {
  /**
   * Assigned in onCreate only after super.onCreate, Aes256Utiles init and MultiDex.install, so
   * getInstance returns null to code run before that point.
   */
  private static MyApplication instance;
  private static Activity currentActivity = null;

  /**
   * Incremented in onActivityStarted and decremented in onActivityStopped, so it is 0 only when no
   * activity is started, which is how a return from the background is detected.
   */
  private int startedActivityCount = 0;
  /**
   * Cleared by the first activity start that does not open the password dialog, so the first
   * launch never shows it.
   */
  private boolean firstLaunch = true;//用于判断是否程序第一次启动

  public static boolean defaultEnabled = true;
  public PwdDialogActivity pwdDialogActivity;

  /**
   * Filled by addActivity; finishAllActivities finishes each non-null entry but leaves it in the
   * list, and entries leave only through removeActivity.
   */
  private List<Activity> activityStack = new ArrayList<Activity>();

  private Map<String, Boolean> cloudStateMap = new HashMap<String, Boolean>();
  private Map<String, Boolean> deviceStateMap = new HashMap<String, Boolean>();
  /**
   * Driven by onMessageEvent from query progress events, and read by other code through the
   * getters.
   */
  private boolean cloudQueryOver = false;
  private boolean deviceQueryOver = false;
  public boolean passwordChecked = false;

  private HashMap<String, HashMap<Integer, P2PStatus>> deviceChannelMap =
      new HashMap<>();
  /**
   * deviceChannelTable is a Hashtable, whose methods are synchronized, while deviceChannelMap is a
   * plain HashMap without locking; both getters return the live maps, so callers change shared
   * state.
   */
  private Hashtable<String, HashMap<Integer, P2PStatus>> deviceChannelTable =
      new Hashtable<>();
  
  public static MyApplication getInstance() {
    return instance;
  }

  public static MyApplication getMyApplication() {
    return instance;
  }


  private void initImageLoader() {
    // Memory cache is 3 * 1024 * 1024 = 3,145,728 bytes, disk cache files are named by an MD5 hash
    // of the image URI, and queued load tasks run first in, first out.
    ImageLoaderConfiguration config =
      new ImageLoaderConfiguration.Builder(MyApplication.getInstance()).discCacheFileNameGenerator(new Md5FileNameGenerator())
                                                                .threadPriority(Thread.NORM_PRIORITY)
                                                                .memoryCacheSize(3 * 1024 * 1024)
                                                                .tasksProcessingOrder(QueueProcessingType.FIFO).build();
    ImageLoader.getInstance().init(config);
  }

  private void registerNetworkReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION);
    filter.addAction(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION);
    filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
    // The receiver object is local, so once registered here it stays registered for the life of
    // the process.
    NetworkChangeForAppReceiver nc = new NetworkChangeForAppReceiver();
    registerReceiver(nc, filter);
  }

  private void initFirebase() {
    // Builds options from only the OEMMoudle API key and sender id and registers them as the
    // default Firebase app.
    FirebaseOptions.Builder builder = new FirebaseOptions.Builder();
    builder.setApiKey(OEMMoudle.instance().getApiKey());
    builder.setGcmSenderId(OEMMoudle.instance().getSenderID());
    FirebaseApp.initializeApp(this, builder.build());
  }

  static {
    // Runs when the class is initialised, before onCreate; the three netsdk libraries are loaded
    // here only below API 19, while the rest load on every version.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      System.loadLibrary("netsdk");
      System.loadLibrary("configsdk");
      System.loadLibrary("jninetsdk");
    }

    System.loadLibrary("gnustl_shared");
    System.loadLibrary("NameSolution");
    System.loadLibrary("LoginComponent");
    System.loadLibrary("DHHTTPStream");
    System.loadLibrary("LCBusiness");
    System.loadLibrary("HlsStream");
    System.loadLibrary("NetsdkStream");
    System.loadLibrary("RtspStream");
    System.loadLibrary("CommonSDK");
  }

  public void addActivity(Activity activity) {
    if ((null == activityStack) || (null == activity)) {
      return;
    }
    activityStack.add(activity);
  }
  
  public void setCloudQueryOver(boolean over){
	  cloudQueryOver = over;
  }
  
  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public void removeActivity(Activity activity) {
    if ((null == activityStack) || (null == activity)) {
      return;
    }
    activityStack.remove(activity);
  }
  
  public void setDeviceQueryOver(boolean over){
	  this.deviceQueryOver = over;
  }
  
  public void finishAllActivities() {
    if (null == activityStack) {
      return;
    }
    for (Activity activity : activityStack) {
      if (null != activity) {
        activity.finish();
      }
    }
  }
  
  public void finishAll() {
    finishAllActivities();
  }

  public Hashtable<String, HashMap<Integer, P2PStatus>> getDeviceChannelTable() {
    return deviceChannelTable;
  }

  public HashMap<String, HashMap<Integer, P2PStatus>> getDeviceChannelMap() {
    return deviceChannelMap;
  }
  
  public Map<String, Boolean> getCloudStateMap() {
	    return cloudStateMap;
  }
  
  public Map<String, Boolean> getDeviceStateMap() {
	    return deviceStateMap;
  }

  public boolean isCloudQueryOver() {
	return cloudQueryOver;
  }
  
  public boolean isDeviceQueryOver() {
    return deviceQueryOver;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    LogHelper.d("medivh", "MyApplication OnCreate time mill:"+System.currentTimeMillis(),null);
    Aes256Utiles.getInstance().init(this);
    MultiDex.install(this);
    // From this point getInstance returns this object, so every step below may use it.
    instance = this;
    ConfigParser.parseConfigXml(this);
    CommonUtils3.initAppEnvironment(this);

    // 路由初始化
    initRouter();
    
    // Returns at once unless the installed version code is 105, and otherwise does its work on a
    // separate thread.
    migrateOldData();
    ConfigLoader.loadConfig(instance);
    LoginModule.getInstance().init();
    initFirebase();
    EventBus.getDefault().register(this);
    
    DBHelper.getInstance().setContext(getApplicationContext());
    // The database is opened only long enough to create the phone tables and is closed again
    // before the app continues.
    DBHelper.getInstance().openDatabase();
    DBHelper.getInstance().createTables(this, DBHelper.DB_TYPE.PHONE);
    DBHelper.getInstance().close();
    
    INameSolution.instance();
    LoginModule.getInstance().setContext(this);
    initImageLoader();
    registerNetworkReceiver();

    SharedPreferences configPrf = getSharedPreferences("dss_config", Context.MODE_PRIVATE);
    // The openLog flag in dss_config turns on all three LogHelper modes, saving to a log folder on
    // external storage with a startRealPlay tag filter, and sets the LCOpenSDK level to WARN;
    // otherwise both are set off.
    if (configPrf.getBoolean("openLog", false)) {
      LogHelper.setLogSavePath(Environment.getExternalStorageDirectory().getPath() + "/log/");
		ArrayList<String> list = new ArrayList<>();
		list.add("startRealPlay");
		LogHelper.setFilterTagList(list);
      LogHelper.setLogMode(true, true, true);
      LCOpenSDK_Utils.setMobileLogLevel(android.util.Log.WARN, "");
    }
    else {
      LogHelper.setLogMode(false, false, false);
      LCOpenSDK_Utils.setMobileLogLevel(0, "");
	}

    INetSDK.SetOptimizeMode(1, null);
    NET_PARAM netParam = new NET_PARAM();
    netParam.nWaittime = 10000;
    netParam.nConnectTime = 3000;
    netParam.nSubConnectSpaceTime = 50;
    netParam.nGetConnInfoTime = 10000;
    netParam.byNetType = 1;
    INetSDK.SetNetworkParam(netParam);
    // Login state and the ddnsLogined flag are reset on every process start, so each new process
    // begins logged out; commit writes the flag synchronously.
    AppPreferences.setLoginState(getApplicationContext(), false);
    SharedPreferences.Editor editor = configPrf.edit();
    editor.putBoolean("ddnsLogined", false);
    editor.commit();
    String country = AppPreferences.getFirstSelectCountry(this);
		// The TCP relay is set only when a first-selected country has been stored.
		if(!"".equals(country)) {
			NameSolution.instance().setTcpRelayInfo(LoginModule.strategyServer, country);
		}
    // Replays the policies saved by onGetPolicy into the name solution component before pre-login
    // starts below.
    syncDevicePolicies();
    //app启动获取p2p数据
    
    if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
    	// Pre-login starts only when a network is available at launch.
    	INameSolution.instance().startPreLoginService(5);
    }
    
    // Registers this class as P2P monitor, which routes onGetPolicy and onP2PFinish calls here.
    INameSolution.instance().setP2PMonitor(this);
    CloudConfig.CloudAddressHelper.init(this);
	CloudSdkConfig.getInstance().initEasy4IpSdk(this);
	// The certificate is copied from assets into the cache directory and applied from that path
	// only when the copy succeeds.
	if (FileUtils.copyAssetToFile(this, "easy4ip_certificate.pem", getCacheDir().getPath())) {
		CloudSdkConfig.getInstance().applyCaCertificate(getCacheDir().getPath() + "/easy4ip_certificate.pem");
	}

	VkManager.getInstance().startWorker(getApplicationContext());


	registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(final Activity startedActivity) {
			// Fires when no activity was started before this one, this is not the first launch,
			// and the activity is not SplashActivity. E.g. the first start clears firstLaunch;
			// after every activity stops, the count is 0, so the next start checks the lock.
			if(startedActivityCount == 0 && !firstLaunch && !(startedActivity instanceof SplashActivity)){
				//App从后台返回前台
				SharedPreferences prf = getSharedPreferences("dss_password", Context.MODE_PRIVATE);
				final String password = prf.getString("password", null);
				final boolean isAes = prf.getBoolean("isAes", false);
				int isOpen = prf.getInt("isOpen", 0);
				// When isOpen is 1, the dialog opens 500 ms later from the started activity, with
				// type 1, the stored password, its isAes flag and flag true.
				if(isOpen == 1){
					new Handler().postDelayed(new Runnable (){   
					    public void run() {   
					    	Intent intent = new Intent();
			        		intent.putExtra("type", 1);
			        		intent.putExtra("password", password);
			        		intent.putExtra("isAes", isAes);
			        		intent.putExtra("flag", true);
							intent.setClass(MyApplication.this.getApplicationContext(), PwdDialogActivity.class);
			        		startedActivity.startActivity(intent);
					    }   
					 }, 500);

				}
			}else{
				firstLaunch = false;
			}
			// Counted after the check, so the check sees the count from before this start.
			startedActivityCount++;
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
			startedActivityCount--;
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	});
  }

  private void initRouter() {
    // 路由初始化
    ARouter.openLog();
    ARouter.openDebug();
    ARouter.init(this);
  }

  // Rewrites the stored channel list of every group, only for version code 105
  private void migrateOldData() {
    try {
      if (getPackageManager().getPackageInfo(getPackageName(), 0).versionCode != 105) {
        return;
      }
    } catch (PackageManager.NameNotFoundException e) {
      return;
    }
    new Thread(new Runnable() {
      @Override
      public void run() {
        // Runs only when a session key exists. For each of the user's groups, channel ids above
        // 1000000 get "###" and the username appended and other ids stay as they are; e.g. ids 5
        // and 2000000 for user u give "5,2000000###u".
        if (!TextUtils.isEmpty(ProviderLocator.getSessionProvider().getSessionKey())) {
          for (ChannelGroup group : GroupDao.getInstance()
              .getGroups(MyApplication.this.getApplicationContext(), ProviderLocator.getAccountProvider().getUsername(3))) {
            StringBuffer buffer = new StringBuffer();
            for (Integer channelId : group.getChannelIds()) {
              if (channelId.intValue() > 1000000) {
                buffer.append(channelId + "###" + ProviderLocator.getAccountProvider().getUsername(3));
              } else {
                buffer.append(channelId);
              }
              buffer.append(",");
            }
            // The trailing comma is removed whenever there is at least one id, e.g. "12".
            if (group.getChannelIds().size() > 0) {
              buffer.deleteCharAt(buffer.length() - 1);
            }
            GroupDao.getInstance().updateChannels(buffer.toString(), group.getGroupId());
          }
        }
      }
    }).start();
  }

  @Override
    public void onGetPolicy(String sn, int strategy) {
        LogHelper.i("nxw", "policy getsn:" + sn + "strategy:" + strategy, null);
        DeviceStrategyManager.getInstance().saveStrategy(sn, strategy);
        INameSolution.instance().setDevicePolicy(sn, strategy);
    }
  
  /**
   * Reads every stored strategy and sets it by serial number; an empty store sets nothing.
   */
  private void syncDevicePolicies(){
	  List<DeviceStrategy> list = DeviceStrategyManager.getInstance().getStrategies();
	    for (int i = 0;i<list.size();i++){
	        INameSolution.instance().setDevicePolicy(list.get(i).getSn(),list.get(i).getStrategy());
            LogHelper.i("nxw_set", "sn:" + list.get(i).getSn() + "strategy:" + list.get(i).getStrategy(), null);
	    }
  }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(BaseEvent event) {
		if (event instanceof ProgressEvent) {
			LogHelper.d("blue", "QueryDeviceCloudStateEvent", null);
			if ("CODE_QUERY_ING".equals(event.getMessage())) {
				LogHelper.d("blue", "QueryDeviceCloudStateEvent false", null);
				setCloudQueryOver(false);
			} else if ("CODE_QUERY_OVER".equals(event.getMessage())) {
				LogHelper.d("blue", "QueryDeviceCloudStateEvent true", null);
				setCloudQueryOver(true);
			}
		} else if (event instanceof FlagEvent) {
			LogHelper.d("blue", "QueryDeviceListEvent", null);
			if ("CODE_QUERY_DEVICE_ING".equals(event.getMessage())) {
				LogHelper.d("blue", "QueryDeviceListEvent false", null);
				setDeviceQueryOver(false);
				DeviceListHelper.getInstance().setDeviceListRefreshing(true);
			} else if ("CODE_QUERY_DEVICE_OVER".equals(event.getMessage())) {
				LogHelper.d("blue", "QueryDeviceListEvent true", null);
				setDeviceQueryOver(true);
				DeviceListHelper.getInstance().setDeviceListRefreshing(false);
			}
		}
	}
	
  
  @Override
	public void onTerminate() {
		EventBus.getDefault().unregister(this);
		VkManager.getInstance().release();
		super.onTerminate();
	}

    @Override
    public void onP2PFinish(String param, String ip, int port, String iccid, int errorcode, int type, int value, long bytew, long byter) {

    }
}
