/*
 * Static helpers shared by the app's screens: dp-to-pixel conversion, build-variant switches,
 * external storage and recursive deletion, view enabling, repeat-tap guards, and a menu list
 * parsed from an XML resource. The variant methods compare two string constants, so each one takes
 * a single fixed branch for the build. getMainMenuList uses getAlarmTypes to decide which menu
 * entries to keep, and initAppEnvironment runs ensureDirectory before configureOemModule. Static
 * fields carry state between calls: two tap timestamps, the product type and the alarm type list.
 * The fragment helpers act on the host activity, and most of them first check its type.
 */
package com.mm.android.direct.commonmodule.utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.sax.Element;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.session.ProviderLocator;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.AlarmActivity;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils3 {
	/**
	 * Holds the time of the last call to isRapidClick, which overwrites it on every call.
	 */
	private static long lastClickTime;
    /**
     * Holds the time of the last tap that isRapidTap let through. It is kept apart from
     * lastClickTime so the two guards don't affect each other.
     */
    private static long lastTouchTime ;
	
	/**
	 * Public and mutable. getUsernamePrefix returns whatever value it holds at the time of the
	 * call.
	 */
	public static String usernamePrefix = "username=";
	
	
	
	/**
	 * Scales by screen density and adds 0.5 before truncating, which rounds positive values. For
	 * example, density 2.0 and 10.3 dp give 20.6 + 0.5 = 21.1, so the result is 21. A null context
	 * gives 0.
	 */
	public static int dpToPx(Context context, float dp){
	    if(context == null){
	        return 0;
	    }

	    float scale = context.getResources().getDisplayMetrics().density;
	    return (int)(dp * scale + 0.5f);
	}
	public static int dp2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	/** The phone's language and country, e.g. "en_US". */
	public static String getLanguage() {
		java.util.Locale locale = java.util.Locale.getDefault();
		return locale.getLanguage() + "_" + locale.getCountry();
	}

	/**
	 * Returns the first child of the activity's content frame, which is the root of the layout set
	 * on it. This requires a layout to be set already.
	 */
	public static View getContentView(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content))
                .getChildAt(0);
    }
	private static String productType = null;
	/**
	 * Each comparison is between two constants, so the result is fixed. Here the second branch
	 * matches and the method returns "lite". If neither branch matched, the cached field would
	 * stay null.
	 */
	public static String getProductType(Context context){
		// The product type of this build is "EasyViewerLite"
		if("Plus".equals("EasyViewerLite") || "EasyViewerPlus".equals("EasyViewerLite") || "Pad".equals("EasyViewerLite")) {
			productType = "plus";
		} else if("Lite".equals("EasyViewerLite") || "EasyViewerLite".equals("EasyViewerLite")) {
			productType = "lite";
		}
		return productType;
	}
	/**
	 * Returns false when the fragment's host is not a CCTVMainActivity, including when the
	 * fragment is detached and getActivity returns null.
	 */
	public static boolean isCctvEnabled(Fragment fragment) {
		FragmentActivity activity = fragment.getActivity();
		if(activity instanceof CCTVMainActivity) {
			return ((CCTVMainActivity)activity).isModuleEnabled();
		}
		return false;
	}
	/**
	 * There is no type check here. The host must be a CCTVMainActivity, or the cast throws
	 * ClassCastException.
	 */
	public static void setCctvMainState(Fragment fragment, boolean movetofront) {
		((CCTVMainActivity)fragment.getActivity()).setInstanceState(movetofront);
	}
	public static boolean isDoorFeatureEnabled(Fragment fragment) {
		FragmentActivity activity = fragment.getActivity();
		if(activity instanceof DoorActivity) {
			return ((DoorActivity)activity).isModuleEnabled();
		}
		return false;
	}
	/**
	 * Like setCctvMainState, this requires the host to be a DoorActivity, or the cast throws.
	 */
	public static void setDoorState(Fragment fragment, boolean movetofront) {
		((DoorActivity)fragment.getActivity()).setInstanceState(movetofront);
	}
	/**
	 * The CCTV host is called with an empty boolean array, which passes no flags. Any other host
	 * type is ignored.
	 */
	public static void stopFragmentStreams(Fragment fragment) {
		FragmentActivity activity = fragment.getActivity();
		if(activity instanceof CCTVMainActivity) {
			((CCTVMainActivity) activity).stopStreams(new boolean[0]);
		} else if(activity instanceof DoorActivity) {
			((DoorActivity) activity).stopStreams();
		}
	}
	/**
	 * With the fixed constants, this build sets the OS-version flag to "true" and turns off the
	 * cloud account requirement. Cloud storage is then turned off only when the first selected
	 * country is "CA" or "US". A null or any other country turns it on.
	 */
	public static void configureOemModule(Context context) {
		if("Lite".equals("EasyViewerLite")) {
			OEMMoudle.instance().setIsOSVersion("false");
		} else if("Plus".equals("EasyViewerLite")) {
			OEMMoudle.instance().setIsOSVersion("false");
		} else if("Pad".equals("EasyViewerLite")) {
			OEMMoudle.instance().setIsOSVersion("false");
		} else if("EasyViewerLite".equals("EasyViewerLite")) {
			OEMMoudle.instance().setIsOSVersion("true");
		} else if("EasyViewerPlus".equals("EasyViewerLite")) {
			OEMMoudle.instance().setIsOSVersion("true");
		}
		if("EasyViewerPlus".equals("EasyViewerLite") || "EasyViewerLite".equals("EasyViewerLite")) {
			OEMMoudle.instance().setNeedCloudAccount(false);
		} else {
			OEMMoudle.instance().setNeedCloudAccount(true);
		}
		String country = AppPreferences.getFirstSelectCountry(context);
		if(country != null && (country.equals("CA") || country.equals("US"))) {
			OEMMoudle.instance().setNeedCloudStorage(false);
		} else {
			OEMMoudle.instance().setNeedCloudStorage(true);
		}
	}
	
	public static String getVersionName(Context context) {

		// This fallback is returned only when the package lookup throws NameNotFoundException.
		String versionName = "2.60";
		try {
			versionName = context.getPackageManager().getPackageInfo(
												context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}
	
	public static String getAppName(Context context){
		String appName = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);  
			
			// Reads the "app_name" key from the application's manifest meta-data. The result stays
			// an empty string if the lookup throws.
			appName = appInfo.metaData.getString("app_name");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return appName;
		
	}
	
	/**
	 * The snapshot video folder is created before the OEM module is configured. The folder path
	 * ends in '/', which ensureDirectory needs for its last segment.
	 */
	public static void initAppEnvironment(Context context) {
		String strSnapshot = Environment.getExternalStorageDirectory()
				.getPath() + "/snapshot/video/";
		ensureDirectory(null, strSnapshot);
		
		configureOemModule(context);
	}

	public static boolean hasEnoughStorage() {
		String path = Environment.getExternalStorageDirectory().getPath();
		StatFs fs = new StatFs(path);
		// Both factors are cast to long before multiplying, so large volumes can't overflow int.
		// The threshold is 30 × 1024 × 1024 = 31,457,280 bytes of free space.
		return (long) fs.getAvailableBlocks() * (long) fs.getBlockSize() > 30 * 1024 * 1024;
	}

	/**
	 * Returns false without writing anything unless external storage is mounted. The bitmap is
	 * written as JPEG at quality 100.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String strPath) {
		boolean success = false;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = null;
			FileOutputStream fileOutputStream = null;
			try {
				// Takes the path up to and including the last '/'. For example, "/x/y/a.jpg" gives
				// "/x/y/".
				String fileDirectory = strPath.substring(0,
						strPath.lastIndexOf('/') + 1);
				if (!ensureDirectory(null, fileDirectory)) {
				}
				file = new File(strPath);
				fileOutputStream = new FileOutputStream(file);
				if (null != bitmap
						&& bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
								fileOutputStream)) {
					success = true;
				} else {
					// Opening the stream has already created the file, so a null bitmap or a
					// failed compress would otherwise leave an empty or partial file behind.
					if (null != file) {
						file.delete();
					}
				}
			} catch (FileNotFoundException e) {

				if (file != null && !file.delete()) {

				}
				e.printStackTrace();
			}catch (Exception e) {
				if (file != null && !file.delete()) {

				}
				e.printStackTrace();
			} finally {
				// The stream is closed in every case, including after an exception.
				try {
                    if (null != fileOutputStream) {
						fileOutputStream.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return success;
	}

	/**
	 * Creates one path segment per call and then recurses on the rest under the new directory. For
	 * example, "/a/b/" drops its leading slash, creates "a", and then recurses with "b/" under
	 * "a". It returns false when the string has no slash or when this level's directory can't be
	 * made.
	 */
	public static boolean ensureDirectory(File rootDir, String strDirectory) {
		boolean success = false;

		int index = strDirectory.indexOf("/");
		if (index == -1) {
			return success;
		} else if (index == 0) {
			String subStrDictory = strDirectory.substring(index + 1,
					strDirectory.length());
			index = subStrDictory.indexOf("/");
			strDirectory = subStrDictory;
		}
		String dirName = strDirectory.substring(0, index);
		File dirCur = null;
		if (rootDir == null) {
			dirCur = new File(dirName);
		} else {
			dirCur = new File(rootDir.getPath() + "/" + dirName);
		}
		if (!dirCur.exists() && !dirCur.mkdir()) {
			return success;
		}
		// The recursion continues only while text follows the current slash. This is why a
		// trailing '/' ends the chain cleanly.
		if (index < strDirectory.length() - 1) {
			ensureDirectory(dirCur, strDirectory.substring(index + 1,
					strDirectory.length()));
		}
		return true;
	}

	/**
	 * fillAfter keeps the view at half opacity once the 100 ms fade ends.
	 */
	public static Animation createFadeAnimation() {
		Animation anim = new AlphaAnimation(1, 0.5f);
		anim.setDuration(100);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.setFillEnabled(true);
		anim.setFillAfter(true);
		return anim;
	}

	/**
	 * The disabled branch uses a zero-duration alpha animation with fillAfter, which sets the view
	 * to half opacity at once. The enabled branch clears the animation to restore full opacity.
	 */
	public static void setViewEnabledAnimated(View v, boolean pressed) {
		if (pressed) {
			v.setEnabled(pressed);
			v.clearAnimation();
		} else {// disabled
			Animation anim = new AlphaAnimation(1, .5f);
			anim.setDuration(0);
			anim.setInterpolator(new AccelerateDecelerateInterpolator());
			anim.setFillEnabled(true);
			anim.setFillAfter(true);
			v.startAnimation(anim);
			v.setEnabled(pressed);
		}
	}

	public static void setViewsSelected(boolean isSel, View... views) {
		for (View v : views) {
			v.setSelected(isSel);
		}
	}

	/**
	 * The timestamp changes only on accepted taps, so it measures the time since the last accepted
	 * tap. For example, with an accepted tap at 0 ms, a tap at 300 ms is rapid and a tap at 600 ms
	 * is accepted.
	 */
	public static boolean isRapidTap() {
		long temp = System.currentTimeMillis();
		if (temp - lastTouchTime < 500) {
			return true;
		} else {
			lastTouchTime = temp;
			return false;
		}
	}

	/**
	 * Returns false if the name contains any character in the class. The class includes ASCII
	 * symbols and their full-width forms.
	 */
	public static boolean isValidName(String name) {
		String regEx = "[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(name);
		return !m.find();
	}

	private static String[] alarmTypes = null;

	/**
	 * The active branch gives the shorter list, and drops "10" when door alarms are enabled. The
	 * array is also stored in the static field.
	 */
	public static String[] getAlarmTypes(Context context) {
		if("Plus".equals("EasyViewerLite") || "EasyViewerPlus".equals("EasyViewerLite") || "Pad".equals("EasyViewerLite")) {
			if(OEMMoudle.instance().isEnableDoorAlarm()) {
				alarmTypes= new String[] { "1", "2", "3", "4", "5", "6", "7",
						"8", "9", "101", "102" };
			} else {
				alarmTypes= new String[] { "1", "2", "3", "4", "5", "6", "7",
						"8", "9", "10", "101", "102" };
			}
		} else if("Lite".equals("EasyViewerLite") || "EasyViewerLite".equals("EasyViewerLite")) {
			if(OEMMoudle.instance().isEnableDoorAlarm()) {
				alarmTypes= new String[] { "1", "2", "3", "4", "6", "8",
						"9", "101", "102" };
			} else {
				alarmTypes= new String[] { "1", "2", "3", "4", "6", "8",
						"9", "10", "101", "102" };
			}
		}
		return alarmTypes;
	}
	
	private static Toast toast = null;
	

	/**
	 * The SAX listeners all write into one shared entry map. At the end of each item, a copy of
	 * that map is added to the result if the item's id appears in the alarm type list; a null list
	 * keeps every item. An item without a child element keeps that child's value from the previous
	 * item. Parse or lookup errors are rethrown as RuntimeException.
	 */
	public static List<Map<String, Object>> getMainMenuList(Context context) {
		final Context ctx = context;
		final List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		final Map<String, Object> entry = new HashMap<String, Object>();
		final String[] filterIds = getAlarmTypes(context.getApplicationContext());
		@SuppressWarnings("deprecation")
		android.sax.RootElement root = new android.sax.RootElement("items");
		Element group_item = root.getChild("item");
		group_item.setEndElementListener(new android.sax.EndElementListener() {

			
			public void end() {
				boolean isFilter = false;
				if (filterIds != null) {
					for (int i = 0; i < filterIds.length; i++) {
						// The id is stored as an Integer, so it is converted to a string before
						// comparing it with the string filter values.
						if (filterIds[i].equals(entry.get("id").toString())) {
							isFilter = true;
							break;
						}
					}
					if (isFilter == false) {
						return;
					}
				}
				result.add(new HashMap<String, Object>(entry));
			}

		});
		group_item.getChild("image").setEndTextElementListener(
				new android.sax.EndTextElementListener() {
					
					public void end(String image) {
						// The text is looked up as a resource name in the app package with no
						// default type. A name that matches nothing gives id 0.
						int imageId = ctx.getResources().getIdentifier(image,
								null, ctx.getPackageName());
						entry.put("image", imageId);
					}
				});
		group_item.getChild("title").setEndTextElementListener(
				new android.sax.EndTextElementListener() {
					
					public void end(String item) {
						int titleId = ctx.getResources().getIdentifier(item, null,
								ctx.getPackageName());
						String title = ctx.getString(titleId);
						entry.put("title", title);
					}
				});
		group_item.getChild("id").setEndTextElementListener(
				new android.sax.EndTextElementListener() {
					
					public void end(String body) {
						entry.put("id", Integer.parseInt(body));
					}
				});
		try {
			@SuppressWarnings("static-access")
			int id = ProviderLocator.getDMSSCompatibleProvider().getItemsResId();
			boolean bSupportWiFi = ProviderLocator.getDMSSCompatibleProvider().isSelectedImageSupported();
			
			// The listener for the selected image is registered only when the provider supports
			// it. It must be registered before parsing starts, or those values are never captured.
			if (bSupportWiFi) {
				group_item.getChild("selectedimg").setEndTextElementListener(
						new android.sax.EndTextElementListener() {
							
							public void end(String selectedimg) {
								int imageId = ctx.getResources().getIdentifier(
										selectedimg, null, ctx.getPackageName());
								entry.put("selectedimg", imageId);
							}
						});
			}
			InputStream in = context.getResources().openRawResource(id);
			try {
				Xml.parse(in, Xml.Encoding.UTF_8,
						root.getContentHandler());
			} finally {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return result;
	}

	/**
	 * The timestamp is updated on every call, unlike isRapidTap. For example, taps at 0, 300 and
	 * 600 ms make the second and third rapid, because each is within 500 ms of the one before.
	 */
	public static boolean isRapidClick() {
		long nowTime = System.currentTimeMillis();
		if (nowTime - lastClickTime < 500) {
			lastClickTime = nowTime;
			String uiHint = "快速点击";
			LogHelper.d("fast", uiHint, null);
			return true;
		} else {
			String uiHint = "正常点击";
			LogHelper.d("fast", uiHint, null);
			lastClickTime = nowTime;
			return false;
		}
	}
	
	/**
	 * With the fixed constants, the third branch is the one that supplies the string resource id.
	 */
	public static int getNotificationId(Context context) {
		int resId = 0;
		if("Lite".equals("EasyViewerLite")) {
			resId = R.string.gDMSSLite;
		} else if("Plus".equals("EasyViewerLite")) {
			resId = R.string.gDMSSPlus;
		} else if("EasyViewerLite".equals("EasyViewerLite")) {
			resId = R.string.EasyviewerLite;
		} else if("EasyViewerPlus".equals("EasyViewerLite")) {
			resId = R.string.EasyViewerPro;
		} else if("Pad".equals("EasyViewerLite")) {
			resId = R.string.gDMSSHD;
		}
		return resId;
	}
	/**
	 * Produces a comma-separated list with no trailing comma. Both branches give the same list.
	 */
	public static String getCctvFeatures() {
		StringBuilder sb = new StringBuilder();
		if("Plus".equals("EasyViewerLite") || "EasyViewerPlus".equals("EasyViewerLite") || "Pad".equals("EasyViewerLite")) {
			sb.append("SmartTrack,")
					.append("PTZ,")
					.append("Zoom,")
					.append("Focus,")
					.append("Rotate,")
					.append("Playback,")
					.append("FishEye,")
					.append("ColorSetting,")
					.append("AlarmOut,")
					.append("NetAdapt,")
					.append("Wiper,")
					.append("LightSound");
		} else if("Lite".equals("EasyViewerLite") || "EasyViewerLite".equals("EasyViewerLite")) {
			sb.append("SmartTrack,")
			.append("PTZ,")
			.append("Zoom,")
			.append("Focus,")
			.append("Rotate,")
			.append("Playback,")
			.append("FishEye,")
			.append("ColorSetting,")
			.append("AlarmOut,")
			.append("NetAdapt,")
			.append("Wiper,")
			.append("LightSound");
		}
		return sb.toString();
	}
	/**
	 * Unlike getCctvFeatures, this list ends with a comma. The active branch leaves out
	 * "SolarAlarm".
	 */
	public static String getIntelligentFeatures() {
		StringBuilder sb = new StringBuilder();
		if("Plus".equals("EasyViewerLite") || "EasyViewerPlus".equals("EasyViewerLite") || "Pad".equals("EasyViewerLite")) {
			sb.append("IVS,")
					.append("ThermalImage,")
					.append("CamMasking,")
					.append("Defocus,")
					.append("FaceDetect,")
					.append("AudioDetect,")
					.append("HddAlarm,")
					.append("VoltageTest,")
					.append("NetworkAlarm,")
					.append("SensorAlarm,")
					.append("LowPowerAlarm,")
					.append("SolarAlarm,")
					.append("SBA,");
		} else if("Lite".equals("EasyViewerLite") || "EasyViewerLite".equals("EasyViewerLite")) {
			sb.append("IVS,")
				.append("ThermalImage,")
				.append("CamMasking,")
				.append("Defocus,")
				.append("FaceDetect,")
				.append("AudioDetect,")
				.append("HddAlarm,")
				.append("VoltageTest,")
				.append("NetworkAlarm,")
				.append("SensorAlarm,")
				.append("LowPowerAlarm,")
				.append("SBA,");
		}
		return sb.toString();
	}
	/**
	 * Returns false for a path that doesn't exist. Directories are removed recursively, contents
	 * first.
	 */
	public static boolean deletePath(String path) {
		File file = new File(path);
		if (file.exists()) {
			if (file.isFile()) {
				return deleteFile(path);
			} else {
				return deleteDirectory(path);
			}
		}

		return false;
	}

	public static boolean deleteFile(String filePath) {
		boolean bRet = false;
		File file = new File(filePath);
		if (file.isFile() && file.exists()) {
			bRet = file.delete();
		}

		return bRet;
	}

	/**
	 * Deletes files and subdirectories one at a time and stops at the first failure, so the result
	 * is false and some entries may remain. An empty directory, or a listing that returns null,
	 * counts as success.
	 */
	public static boolean deleteDirectoryContents(String directoryPath) {
		boolean bRet = false;

		String dirPath = directoryPath;
		if (!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separator;
		}

		File file = new File(dirPath);
		if (!(file.exists() && file.isDirectory())) {
			return bRet;
		}

		File[] files = file.listFiles();

		bRet = true;
		if (null != files)
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					bRet = deleteFile(files[i].getAbsolutePath());
					if (!bRet) {
						break;
					}
				} else {
					bRet = deleteDirectory(files[i].getAbsolutePath());
					if (!bRet) {
						break;
					}
				}
			}

		return bRet;
	}

	/**
	 * The directory is deleted only after deleteDirectoryContents has emptied it, because deleting
	 * a directory fails while it still has entries. The two methods call each other to handle
	 * nested folders.
	 */
	private static boolean deleteDirectory(String directoryPath) {
		boolean bRet = false;

		if (!directoryPath.endsWith(File.separator)) {
			directoryPath = directoryPath + File.separator;
		}
		File file = new File(directoryPath);

		if (!deleteDirectoryContents(directoryPath)) {
			return bRet;
		}

		bRet = file.delete();
		return bRet;
	}
	
	 public static String getUsernamePrefix(){
        return usernamePrefix;
    }
    /**
     * Does nothing unless the host activity is an AlarmActivity.
     */
    public static void refreshAlarmActivity(Fragment fragment){
        FragmentActivity ctx = fragment.getActivity();
        if(ctx instanceof AlarmActivity){
            ((AlarmActivity)ctx).refreshAlarms();
        }
    }
}
