/*
 * Downloads one remote snapshot file from a device into a local folder and reports the outcome to
 * a callback. The constructor derives the local path from the remote file name and makes sure the
 * folder exists. doTask creates the target file, calls INetSDK.DownloadRemoteFile with a 20 * 1000
 * timeout and returns 0 or the SDK's last error. onPostExecute passes that code, with both paths,
 * to DownloadCallback.
 */
package com.mm.buss.commonmodule.download;

import android.os.Environment;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_IN_DOWNLOAD_REMOTE_FILE;
import com.company.NetSDK.SDK_OUT_DOWNLOAD_REMOTE_FILE;
import com.mm.Component.Login.LoginHandle;
import com.lorvirio.db.Device;
import com.mm.buss.commonmodule.task.BaseDeviceTask;

import java.io.File;

public class SnapshotDownloadTask extends BaseDeviceTask {
    private final String snapshotDir = Environment.getExternalStorageDirectory().getPath() + "/snapshot/perimeter/";
    private String localPath;
    private String fileName;
    private DownloadCallback callback;

    public SnapshotDownloadTask(Device device, String fileName, DownloadCallback callback) {
        this.fileName = fileName;
        this.callback = callback;
        this.mLoginDevice = device;
        String[] segments = fileName.split("/");
        // The local name is the last '/' segment with every ".jpg" removed; for example,
        // "a/b/snap01.jpg" becomes snapshotDir + "snap01". A name without '/' is used whole.
        localPath = snapshotDir + segments[segments.length - 1].replace(".jpg", "");
        File file = new File(snapshotDir);
        if(!file.exists()) {
            // mkdirs also creates any missing parent directories. If external storage is
            // missing, this fails silently.
            file.mkdirs();
        }
    }

    protected void notifyResult(Integer result) {
        // The base onPostExecute runs before the callback, because this class overrides
        // onPostExecute to call notifyResult.
        super.onPostExecute(result);
        if(callback != null) {
            callback.onDownloadResult(result, localPath, fileName);
        }
    }


    @Override
    protected Integer doTask(LoginHandle loginer, String... params) {
        int result = 0;
        SDK_IN_DOWNLOAD_REMOTE_FILE inParam = new SDK_IN_DOWNLOAD_REMOTE_FILE();
        inParam.pszFileDst = new String(localPath);
        inParam.pszFileName = new String(fileName);
        File file = new File(localPath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SDK_OUT_DOWNLOAD_REMOTE_FILE outParam = new SDK_OUT_DOWNLOAD_REMOTE_FILE();

        if (INetSDK.DownloadRemoteFile(loginer.handle, inParam, outParam, 20 * 1000)) {
            result = 0;
        } else {
            // On failure the local file, including the empty placeholder created above, is deleted
            // before the error code is read.
            File file2 = new File(localPath);
            file2.delete();
            result = INetSDK.GetLastError();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }

    public interface DownloadCallback {
        void onDownloadResult(int result, String localPath, String remotePath);
    }
}
