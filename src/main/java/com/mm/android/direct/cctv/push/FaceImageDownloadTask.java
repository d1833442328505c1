/*
 * Fetches the three face-comparison images of one event (capture, database and original capture)
 * from a device in the background and hands their local paths and per-image status codes to a
 * callback. doInBackground builds local file names from the event time and channel, scans the face
 * folder for copies saved earlier, logs in only when any image is missing, and downloads each
 * missing one through downloadRemoteFile. The status codes and paths are fields written on the
 * worker thread and read by deliverResult after onPostExecute, so the callback sees whatever
 * doInBackground last stored.
 */
package com.mm.android.direct.cctv.push;

import android.os.AsyncTask;
import android.os.Environment;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_IN_DOWNLOAD_REMOTE_FILE;
import com.company.NetSDK.SDK_OUT_DOWNLOAD_REMOTE_FILE;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.Device;

import java.io.File;

public class FaceImageDownloadTask extends AsyncTask<String, Integer, Integer> {

    /**
     * Gets one status per image, 0 for success or an already cached file and otherwise a login or
     * download error code, plus the local path assigned to each image whether or not that file
     * exists.
     */
    public interface FaceImageDownloadCallback {
        void onFilesReady(int captureResult, int dataBaseResult, int oriCapResult,
                          String capturePath, String dataBasePath, String oriCapPath);
    }

    private final String storageDir;
    private final String faceDir;
    private Device device;
    private String dataBaseRemoteName;
    private String oriCapRemoteName;
    private String captureRemoteName;
    private String capturePath;
    private String dataBasePath;
    private String oriCapPath;
    private String timestamp;
    private boolean captureExists = false;
    private boolean dataBaseExists = false;
    private boolean oriCapExists = false;
    private int channel = -1;
    /**
     * Stay 0 unless a login or download fails for that image.
     */
    private int captureResult;
    private int dataBaseResult;
    private int oriCapResult;
    private FaceImageDownloadCallback callback;

    public FaceImageDownloadTask(Device device2,int channel, String captureRemoteName, String dataBaseRemoteName, String oriCapRemoteName, String time, FaceImageDownloadCallback callback) {
        storageDir =  Environment.getExternalStorageDirectory().getPath();
        faceDir = storageDir + "/snapshot/faceComparision";
        device =  device2;
        this.captureRemoteName = captureRemoteName;
        this.dataBaseRemoteName = dataBaseRemoteName;
        this.oriCapRemoteName = oriCapRemoteName;
        this.channel = channel;
        this.timestamp = time;
        this.callback = callback;
    }

    /**
     * Returns 0 when the SDK reports success, otherwise the SDK's last error code. The local file
     * is created first and deleted again on failure, so a later scan of the folder does not count
     * an empty leftover as a cached image.
     */
    private int downloadRemoteFile(String remoteName, String localPath, long loginHandle) {
        int retval = 0;
        SDK_IN_DOWNLOAD_REMOTE_FILE in = new SDK_IN_DOWNLOAD_REMOTE_FILE();
        in.pszFileDst = new String(localPath);
        in.pszFileName = new String(remoteName);

        File file = new File(localPath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        SDK_OUT_DOWNLOAD_REMOTE_FILE out = new SDK_OUT_DOWNLOAD_REMOTE_FILE();
        if (!INetSDK.DownloadRemoteFile(loginHandle, in, out, 20000)) {
            File file2 = new File(localPath);
            file2.delete();
            retval = INetSDK.GetLastError();
        }
        return retval;
    }

    private void createFile(String path){
        try {
            File file = new File(path);
            file.createNewFile();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Strips spaces, colons and dashes so the event time fits in a file name; for example time
        // "1 2:3-4" on channel 5 gives "12345capture.jpg", "12345dataBase.jpg" and
        // "12345oriCap.jpg".
        timestamp = timestamp.replace(" ","");
        timestamp = timestamp.replace(":","");
        timestamp = timestamp.replace("-","");
        if (captureRemoteName.contains("jpg")){
        }
        String captureName = timestamp + channel + "capture.jpg";
        String dataBaseName = timestamp + channel + "dataBase.jpg";
        String oriCapName = timestamp + channel + "oriCap.jpg";

        capturePath = faceDir + "/" + captureName;
        dataBasePath = faceDir + "/" + dataBaseName;
        oriCapPath = faceDir + "/" + oriCapName;

        File facedir = new File(faceDir);
        // mkdir creates only the final level, so this relies on the snapshot folder already
        // existing.
        if (!facedir.exists() || !facedir.isDirectory()) {
            facedir.mkdir();
        }

        // Images already cached locally need no download
        String[] files = facedir.list();
        // A file counts as cached only when its name equals one of the three expected names
        // exactly; the jpg/png test only narrows the scan.
        if (files != null && files.length > 0) {
            for (String item : files) {
                if (item.contains(".jpg") || item.contains(".png")){
                    if (item.equals(captureName) || item.equals(dataBaseName) || item.equals(oriCapName)){
                        if (item.equals(captureName)){
                            captureResult = 0;
                            captureExists = true;
                        }
                        if (item.equals(dataBaseName)){
                            dataBaseResult = 0;
                            dataBaseExists = true;
                        }
                        if (item.equals(oriCapName)){
                            oriCapResult = 0;
                            oriCapExists = true;
                        }
                    }
                }
            }
        }

        // With all three images cached there is no login and the task ends with 0.
        if (captureExists && dataBaseExists && oriCapExists){

        }else {
            LoginHandle request = LoginModule.getInstance().login(device);
            // A zero handle means login failed: each image not already cached gets the login error
            // code, which is also the task result.
            if (request.handle == 0) {
                if (!captureExists){
                    captureResult = request.errorCode;
                }
                if (!dataBaseExists){
                    dataBaseResult = request.errorCode;
                }
                if (!oriCapExists){
                    oriCapResult = request.errorCode;
                }
                return request.errorCode;
            }

            // An empty or unreadable folder means nothing is cached, so all three files are
            // created and downloaded at once and the method returns 0 whatever the per-image codes
            // are.
            if (files != null && files.length > 0){

            }else {
                try {
                    createFile(capturePath);
                    createFile(dataBasePath);
                    createFile(oriCapPath);
                    captureResult = downloadRemoteFile(captureRemoteName, capturePath, request.handle);
                    dataBaseResult = downloadRemoteFile(dataBaseRemoteName, dataBasePath, request.handle);
                    oriCapResult = downloadRemoteFile(oriCapRemoteName, oriCapPath, request.handle);
                    return 0;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Otherwise only the images the scan did not find are downloaded, so cached ones keep
            // result 0.
            if (!captureExists || !dataBaseExists || !oriCapExists){
                if (!captureExists){
                    createFile(capturePath);
                    captureResult = downloadRemoteFile(captureRemoteName, capturePath, request.handle);
                }

                if (!dataBaseExists){
                    createFile(dataBasePath);
                    dataBaseResult = downloadRemoteFile(dataBaseRemoteName, dataBasePath, request.handle);
                }

                if (!oriCapExists){
                    createFile(oriCapPath);
                    oriCapResult = downloadRemoteFile(oriCapRemoteName, oriCapPath, request.handle);
                }
            }
        }



        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The Integer result is not forwarded; callers learn the outcome only from the three
        // per-image codes.
        deliverResult(result);
    }

    protected void deliverResult(Integer integer){
        if (callback != null){
            callback.onFilesReady(captureResult,dataBaseResult,oriCapResult,capturePath,dataBasePath,oriCapPath);
        }
    }
}
