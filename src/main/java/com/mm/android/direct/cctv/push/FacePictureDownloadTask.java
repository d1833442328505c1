/*
 * Downloads one event picture from a recording device on an AsyncTask worker thread and, for
 * picType 10, also writes a small thumbnail of it. doInBackground calls downloadFace, which logs
 * in, queries the device for face-detection pictures in a three-second window starting at
 * startTime, and starts a download. The SDK reports progress through invoke on this same object,
 * which wakes the waiting worker through the shared completion flag. onPostExecute then passes the
 * integer result to applyResult on the UI thread, which releases the login, informs the callback
 * and updates the image view. The bitmap field carries the decoded thumbnail from the worker to
 * applyResult.
 */
package com.mm.android.direct.cctv.push;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.company.NetSDK.CB_fDownLoadPosCallBack;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.MEDIAFILE_FACE_DETECTION_INFO;
import com.company.NetSDK.MEDIAFILE_FACE_DETECTION_PARAM;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.Component.Login.LoginManager;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.Device;
import com.mm.logic.utility.TimeUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Raw AsyncTask: the Object returned by doInBackground is the Integer from downloadFace, which
 * onPostExecute casts back.
 */
public class FacePictureDownloadTask extends AsyncTask implements CB_fDownLoadPosCallBack {

	private int picType; // 所下载图片的类型：全景图或截脸图
	private String tag; // 传递imageView的tag过来，用于在下载回调中比较，若tag变化（item被替用），则设置默认图
	private ImageView imageView;
	private Device device;
	private int channel;
	private String filePath; // 保存图片文件的文件夹路径
	private String picPath;
	private String thumbPath;
	private String startTime;
	private DownloadCallback callback;
	private Bitmap bitmap; // 截取到的缩略图
	private BitmapFactory.Options options;

	/**
	 * Shared between the worker thread waiting in downloadFace and the SDK thread running invoke.
	 * Both lock on this object, and its done field decides whether the download counts as
	 * finished.
	 */
	private CompletionFlag completion = new CompletionFlag(false);
	/**
	 * Kept as a field so the handle from DownloadByRecordFile can be stopped after the wait; a
	 * value of 0 means the download did not start.
	 */
	private long downloadHandle;

	/**
	 * 构造器
	 * 
	 * @param picType 所下载图片的类型：全景图或截脸图
	 * @param imageView
	 * @param device 设备对象
	 * @param channel 设备通道号
	 * @param tag 传递imageView的tag过来，用于在下载回调中比较，若tag变化（item被替用），则设置默认图  
	 * @param filePath 保存图片文件的父文件夹路径
	 * @param picPath 图片保存路径（全路径）
	 * @param thumbPath 缩略图保存路径（全路径）
	 * @param startTime 事件时间
	 * @param callback 下载回调
	 */
	public FacePictureDownloadTask(int picType, ImageView imageView, Device device,
			int channel, String tag, String filePath, String picPath, String thumbPath,
			String startTime, DownloadCallback callback) {
		
		this.picType = picType;
		this.imageView = imageView;
		this.device = device;
		this.channel = channel;
		this.tag = tag;
		this.filePath = filePath;
		this.picPath = picPath;
		this.thumbPath = thumbPath;
		this.startTime = startTime;
		this.callback = callback;

		// Shared by both decode passes in downloadFace: the bounds pass fills outWidth, and the
		// second pass reuses the inSampleSize set from it.
		options = new BitmapFactory.Options();
		options.inSampleSize = 1;

		// The directory is created up front so the SDK can write picPath into it; a failure is
		// only logged and the task still runs.
		if (CommonUtils3.ensureDirectory(null, this.filePath)) {
			LogHelper.d("DownFacePictureTask", "创建路径成功：" + this.filePath, null);
		} else {
			LogHelper.d("DownFacePictureTask", "创建路径失败", null);
		}
	}

	/**
	 * 异步任务的处理方法
	 * @return <0:失败
	 * <br>=0:成功
	 * <br>=-1:缩略图已经存在
	 * <br>=-2:登录、查询或下载失败
	 * <br>=-3:未查询到图片
	 */
	protected Integer downloadFace(String... srcList) {
		// Starts at -2, so any branch that does not set another code reports a login, query or
		// download failure.
		Integer result = -2;

		if (device == null) {
			result = -2;
		}
		else if (new File(thumbPath).exists()) {
			LogHelper.d("DownFacePictureTask", "已有缩略图，不重复下载，任务结束", null);
			result = -1;
		}
		else {
			
			long loginHandle = LoginModule.getInstance().login(device).handle;

			if (loginHandle == 0) {
				LogHelper.d("DownFacePictureTask", "登录设备失败", null);
				result = -2;
			}
			else {

				LogHelper.d("DownFacePictureTask", "登录设备成功", null);

				MEDIAFILE_FACE_DETECTION_PARAM param = new MEDIAFILE_FACE_DETECTION_PARAM();

				// 将事件时间作为筛选条件
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.US);
				Date date = null;

				try {
					date = dateFormat.parse(startTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				Calendar cal = Calendar.getInstance();

				// If startTime does not parse, date stays null and the window end falls back to
				// the current time plus three seconds.
				if (date != null) {
					cal.setTime(date);
				}
				// The query window runs from startTime to startTime plus 3 s, e.g. 12:00:00 to
				// 12:00:03; the start comes from TimeUtils and the end from this calendar.
				cal.add(Calendar.SECOND, 3);

				NET_TIME stuStartTime = TimeUtils.parseNetTime(startTime,
						"yyyy-MM-dd HH:mm:ss");
				NET_TIME stuEndTime = TimeUtils.calendarToNetTime(cal);

				param.stuStartTime = stuStartTime;
				param.stuEndTime = stuEndTime;
				param.nChannelID = channel;

				// Only picType 10 and 11 set emPicType; any other value leaves the param's
				// default.
				if (picType == 10) {
					param.emPicType = 2;
				} else if (picType == 11) {
					param.emPicType = 1;
				}

				param.bDetailEnable = false;

				// 开始查询
				long findHandle = INetSDK.FindFileEx(loginHandle, 6, param,
						5000);
				
				// FindFileEx returns 0 on failure, and the else branch then logs the low 16 bits
				// of the SDK error code.
				if (findHandle != 0) {

					int maxCount = 5;
					// Each of the five slots is created before FindNextFileEx fills it in.
					MEDIAFILE_FACE_DETECTION_INFO[] faceInfoLst = new MEDIAFILE_FACE_DETECTION_INFO[maxCount];
					for (int i = 0; i < faceInfoLst.length; i++) {
						faceInfoLst[i] = new MEDIAFILE_FACE_DETECTION_INFO();
					}

					int findCount = INetSDK.FindNextFileEx(findHandle, 6,
							faceInfoLst, 5000);
					LogHelper.d("DownFacePictureTask", "查询成功，查询到图片数量为" + findCount, null);
					LogHelper.d("DownFacePictureTask", "关闭查询句柄", null);
					INetSDK.FindCloseEx(findHandle);// 不管查询结果如何都需要close
					// When results exist, the last one found (index findCount - 1) is the picture
					// downloaded; zero found gives -3.
					if (findCount > 0) {
						// 将查询结果中的MEDIAFILE_FACE_DETECTION_INFO转换成NET_RECORDFILE_INFO
						MEDIAFILE_FACE_DETECTION_INFO faceInfo = faceInfoLst[findCount - 1];
						NET_RECORDFILE_INFO netFileinfo = new NET_RECORDFILE_INFO();

						netFileinfo.ch = faceInfo.ch;
						netFileinfo.nRecordFileType = 4;// 图片类型是4
						netFileinfo.starttime = faceInfo.starttime;
						netFileinfo.endtime = faceInfo.endtime;
						netFileinfo.size = faceInfo.size;
						// nPicIndex is split across two byte fields, high byte to bImportantRecID
						// and low byte to bHint, e.g. 0x0105 gives 1 and 5.
						netFileinfo.bImportantRecID = (byte) (faceInfo.nPicIndex >> 8);
						netFileinfo.bHint = (byte) faceInfo.nPicIndex;

						// Each byte of the path becomes one char in filename, so filename must
						// hold at least szFilePath.length entries.
						for (int i = 0; i < faceInfo.szFilePath.length; i++) {
							netFileinfo.filename[i] = (char) faceInfo.szFilePath[i];
						}
						netFileinfo.starttime = faceInfo.starttime;// 开始时间
						netFileinfo.driveno = faceInfo.bDriveNo;
						netFileinfo.startcluster = faceInfo.nCluster;

						LogHelper.d("DownFacePictureTask", "开始下载图片，路径为：" + picPath, null);

						// 下载
						downloadHandle = INetSDK.DownloadByRecordFile(loginHandle, netFileinfo, picPath, this);
						
						// DownloadByRecordFile was given this object as its progress callback, so
						// invoke runs as data arrives; a 0 handle means the download never
						// started.
						if (0 == downloadHandle) {
							LogHelper.d("DownFacePictureTask",
									"Download picture failed:" + (INetSDK.GetLastError() & 0xffff), null);
							// Deletes any empty or partial picture at picPath.
							File file = new File(picPath);
							if (file.exists()) {
								boolean success = file.delete();
							}
							result = -2;
						} else {
							//等待下载回调
							try {
								// Waits up to 10 s for invoke to mark completion; a timeout or
								// interrupt falls through with done still false and is treated as
								// failure.
								synchronized(completion) {
									completion.wait(10*1000);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							// 不管成功与否都要确保关闭下载句柄
							INetSDK.StopDownload(downloadHandle);

							if (completion.done) {
								LogHelper.d("DownFacePictureTask", "下载图片成功", null);
								completion.clearDone();
								LogHelper.d("DownFacePictureTask", "生成缩略图", null);

								// Only picType 10 gets a thumbnail; for other types bitmap stays
								// null and the result is still 0.
								if (picType == 10) {
									try {
										
										// The first pass decodes only the bounds; a width over 64
										// sets inSampleSize to width/64, e.g. 1920 gives 30, so
										// the second pass loads a small image that is then scaled
										// to 64x64 regardless of aspect ratio.
										options.inJustDecodeBounds = true;
										bitmap = BitmapFactory.decodeFile(picPath, options);
										if (options.outWidth > 64) {
								               options.inSampleSize = options.outWidth / 64;
										}
										options.inJustDecodeBounds = false;                              
										bitmap = BitmapFactory.decodeFile(picPath, options);

										if (bitmap != null) {
											LogHelper.d("DownFacePictureTask", "生成缩略图成功", null);
											//调节缩略图大小
											bitmap = Bitmap.createScaledBitmap(bitmap, 64, 64, false);
											CommonUtils3.saveBitmap(bitmap, this.thumbPath);
										}
									} catch (OutOfMemoryError e) {
										// On out of memory, the decode is retried with a fixed
										// sample size of 10 and saved as a 50x50 thumbnail.
										options.inSampleSize = 10;
			                            bitmap = BitmapFactory.decodeFile(picPath, options);
			                            if (bitmap != null) {
			                            	bitmap = Bitmap.createScaledBitmap(bitmap, 50, 50, false);
											CommonUtils3.saveBitmap(bitmap, this.thumbPath);
			                            }
									}
								}

								result = 0;
							} else {
								LogHelper.d("DownFacePictureTask", "等待超时，删除残缺图片：",
										null);
								// After a timeout, the partial file at picPath is removed so no
								// incomplete picture stays on disk.
								File file = new File(picPath);
								if (file.exists()) {
									boolean success = file.delete();
								}
								result = -2;
							}
						}
					} else {
						result = -3;
					}
				} else {
					LogHelper.d("DownFacePictureTask", "查询图片失败 " + (INetSDK.GetLastError() & 0xffff), null);
					result = -2;
				}
			}
		}
		return result;
	}

	/**
	 * 下载任务完成后回传下载结果
	 * 
	 * @param result
	 *            参见downloadFace的注释
	 */
	protected void applyResult(Integer result) {
		
		// A null device (result -2) was never logged in, so there is nothing to release.
		if (device != null) {
			LoginManager.instance().release(String.valueOf(device.getId()));
		}

		if (callback != null) {
			callback.onDownloaded(result, picPath, thumbPath);
		}

		// 判断当前listview的item是否已经被覆用，若未被覆用则进行以下图片设置操作
		// 否则取消图片设置
		if (imageView.getTag().equals(tag)) {
			// Result 0 shows bitmap, which is only set when picType was 10; -1 keeps the existing
			// image; any other code shows the default face icon.
			if (result == 0) { 
				imageView.setImageBitmap(bitmap);
			} else if (result != -1) { // result为-1时，说明已有缩略图文件
				imageView.setImageResource(R.drawable.message_eventlist_face);
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// Runs on the worker thread; the arguments passed to execute are not used.
		return downloadFace();
	}

	@Override
	public void invoke(long lPlayHandle, int dwTotalSize, int dwDownLoadSize) {
		
		// A download size of -1 is taken as completion; other progress reports are ignored.
		// markDone and notify run under the same lock the worker waits on.
		if (dwDownLoadSize == -1) {
			LogHelper.d("DownFacePictureTask", "下载图片完成，通知下载完成", null);
			synchronized(completion) {
				completion.markDone();
				completion.notify();
			}
		}
	}
	
	@Override
	protected void onPostExecute(Object result) {
		// Runs on the UI thread, which is why applyResult can touch the image view.
		applyResult((Integer)result);
	}

	/**
	 * 回调接口
	 * 
	 */
	public interface DownloadCallback {

		/**
		 * 下载完成/失败后回调
		 * 
		 * @param resultCode
		 *            参见downloadFace的注释
		 * @param picPath
		 *            图片保存路径（全路径）
		 * @param thumbPath
		 *            缩略图保存路径（全路径）
		 */
		public void onDownloaded(int resultCode, String picPath,
								 String thumbPath);
	}

}
