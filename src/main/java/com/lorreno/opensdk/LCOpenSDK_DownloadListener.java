package com.lorreno.opensdk;

import com.lorreno.common.download.DownloadListener;

/**
 * 下载回调监听
 */
public class LCOpenSDK_DownloadListener implements DownloadListener {

	/**
	 * 下载状态回调函数
	 * @param id         下载任务id
	 * @param resultCode 错误码
	 * @param errState   下载状态类型
	 */
	public void onDownloadState(int id, String resultCode, int errState) {}

	/**
	 * 下载接收数据大小回调函数
	 * @param id   下载任务id
	 * @param size 接收数据大小
	 */
	public void onDownloadReceiveData(int id, int size){}
}
