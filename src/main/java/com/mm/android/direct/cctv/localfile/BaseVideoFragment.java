/*
 * Shows video snapshots as a grid of thumbnails. Each .jpg found in the snapshot video folders
 * stands for a .dav or .mp4 video with the same base name. Tapping a cell opens that video in a
 * player. A long press or toggleEditMode starts edit mode, where taps build a selection in
 * mDeletePaths that shareFiles, confirmDelete and startExport all act on. Export runs on a worker
 * thread that copies .mp4 files directly and hands .dav files to a ConvertManager, and every
 * per-file progress report is weighted by file size into one dialog percentage. Subclasses supply
 * the bottom menu view, the export subfolder and the hooks that enable menu actions and the
 * select-all state.
 */
package com.mm.android.direct.cctv.localfile;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.ImageDisplayHelper;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.playmodule.playback.PlaybackCallbacks;
import com.mm.buss.commonmodule.convert.ConvertListenerAdapter;
import com.mm.buss.commonmodule.convert.ConvertManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Local video file grid base class, supporting multi-select, export, and delete
 */
public abstract class BaseVideoFragment extends BaseFragment implements
        CCTVMainActivity.KeyEventHandler, PlaybackCallbacks.ProgressListener, Runnable {

    /**
     * Acts as both the adapter and the click and long-click listener of mGridView. It is created
     * once in onCreateView and set to null in onDestroy.
     */
    private GridAdapter mGridAdapter;
    /**
     * Bottom action menu that initMenuWindow builds from the subclass's createMenuView.
     * setEditMode shows it and hides it.
     */
    protected PopupWindow mMenuWindow;

    /**
     * Root of every scanned folder, thumbnail folder and export folder used in this class.
     */
    private final String PATH_EXTERNAL = Environment.getExternalStorageDirectory().getPath();
    /**
     * Default export target. onCreate rebuilds it with the subclass subfolder, so this value only
     * holds until then.
     */
    private String mExportPath = PATH_EXTERNAL + "/snapshot/mp4/";
    /**
     * Maps a file's base name, without folder or extension, to a playback percentage. Scanning
     * seeds each entry with -10, which getView treats as no progress, and onProgress overwrites
     * it.
     */
    private HashMap<String, Integer> mProgressMap = new HashMap<String, Integer>();
    private View mLoginCloudDiskView;

    private GridView mGridView;
    /**
     * Full paths of the .jpg snapshots shown in the grid, sorted by NameComparator. A grid
     * position is an index into this list.
     */
    private ArrayList<String> mVideoPaths = new ArrayList<String>();
    /**
     * The edit-mode selection, holding paths taken from mVideoPaths. Share, delete and export all
     * read it.
     */
    private ArrayList<String> mDeletePaths;
    private boolean mEditStatus = false;
    /**
     * Decode options shared by every getView call. inSampleSize starts at 2 and is raised from the
     * measured snapshot width.
     */
    private BitmapFactory.Options mOptions;
    /**
     * Last thumbnail bitmap decoded in getView. onDestroy recycles it.
     */
    private Bitmap mBitmap;
    private boolean mIsVertical;
    /**
     * Thumbnail cell size in pixels, computed by initGridCellSize from the screen size.
     */
    private int mCornerPictureWidth;
    private int mCornerPictureHeight;

    // Progress dialog when deleting video
    private ProgressDialog mdeleteProgessDialog = null;

    // Posts UI updates from worker threads
    private Handler mUIHandler = new Handler();
    /**
     * Export progress dialog and its widgets. Each startExport call builds them again.
     */
    private Dialog mExportDialog;
    private ProgressBar mExportProgressBar;
    private TextView mExportProgressView;
    private Button mExportCancel;
    private TextView mExportPathView;
    /**
     * Bytes exported so far across all files. handleProgress sets it to the sum of mProgressList.
     */
    private double mTotalProgress = 0;
    /**
     * Sum of all source file sizes, computed in run. It is the denominator of the dialog
     * percentage.
     */
    private long mTotalFileSize = 0;
    private long mLastMarkTime = 0;
    /**
     * Source size in bytes for each selected file, in the same order as mDeletePaths, so a list
     * index equals the export index.
     */
    private ArrayList<Long> mSizeList = new ArrayList<Long>();

    /**
     * Text placed between snapshot/ and mp4/ in the export path. It is joined with no separator
     * added, so a non-empty value needs its own trailing slash.
     */
    protected abstract String getSubDir();

    /**
     * Parses time with the given format in Locale.US and rebuilds it as year-month-day
     * hour:minute:second, with every field after the year zero-padded to two digits. getView
     * passes each snapshot's base name with yyyyMMddHHmmss and shows the raw name when null is
     * returned.
     */
    private String formatTime(String time, String format) {
        try {
            Date d = null;
            SimpleDateFormat df = new SimpleDateFormat(format, Locale.US);
            try {
                d = df.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar gc = Calendar.getInstance();
            if (null != d)
                gc.setTime(d);
            int year, month, day, hour, minute, second;
            year = gc.get(Calendar.YEAR);
            // Calendar months are zero-based, so one is added for display.
            month = gc.get(Calendar.MONTH) + 1;
            day = gc.get(Calendar.DATE);
            hour = gc.get(Calendar.HOUR_OF_DAY);
            minute = gc.get(Calendar.MINUTE);
            second = gc.get(Calendar.SECOND);
            return String.format(Locale.US, "%4d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Activity mActivity;
    private View rootView;
    private TextView emptyView;

    @Override
    public void onProgress(final int pos, final String name) {
        System.out.println("BaseVideoFragment" + pos);

        // The map and adapter are updated inside runOnUiThread so that notifyDataSetChanged runs
        // on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mGridAdapter != null && mActivity != null) {
                    // name is a base file name, the same key that scanFolders seeds, so getView
                    // finds the value for the matching cell.
                    mProgressMap.put(name, pos);
                    mGridAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void handleMessage2(Message msg) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation changes the ratio of width to height, so cell size and column count are both
        // recomputed before the cells are redrawn.
        this.initGridCellSize();
        this.initGridColumns();
        mGridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this.getActivity();
        // Registers for playback progress so cells can show percentages. onDestroyView clears the
        // listener and onCreateView sets it again.
        PlaybackCallbacks.setProgressListener(this);
        // Tells the host activity, if it is one of these two types, that this is the current
        // fragment.
        if (mActivity instanceof CCTVMainActivity) {
            ((CCTVMainActivity) mActivity).setCurrentFragment(this);
        } else if (mActivity instanceof DoorActivity) {
            ((DoorActivity) mActivity).setCurrentFragment(this);
        }
        // For example, if getSubDir returned "door/", exports would go to the external storage
        // root followed by /snapshot/door/mp4/.
        mExportPath = PATH_EXTERNAL + "/snapshot/" + getSubDir() + "mp4/";

        // Scan all video snapshot folders
        scanFolders(PATH_EXTERNAL + "/snapshot/video/",
                PATH_EXTERNAL + "/snapshot/door/video/",
                PATH_EXTERNAL + "/snapshot/alarmbox/video/");
        // Scanning here fills the list before onCreateView, which reads it to choose between the
        // empty-list text and the grid.
        Collections.sort(mVideoPaths, new NameComparator());

        // Cell size is needed before the first getView. The column count waits for onCreateView,
        // where mGridView exists.
        this.initGridCellSize();
    }

    // Update cell size
    private void initGridCellSize() {
        // Portrait means the width does not exceed the height.
        int width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        int height = mActivity.getWindowManager().getDefaultDisplay().getHeight();
        mIsVertical = width <= height;
        // 48 pixels are subtracted before the width is split. On a 1080x1920 portrait screen,
        // cells are 1032 / 2 = 516 wide and 496 tall. In landscape they are (1920 - 48) / 3 = 624
        // wide and 604 tall.
        width -= 48;

        mCornerPictureWidth = (int)(width / (mIsVertical ? 2.0 : 3.0));

        // Thumbnails are slightly shorter than they are wide
        mCornerPictureHeight = mCornerPictureWidth - 20;
    }

    // Update the number of columns per row
    private void initGridColumns() {
        // The column count must match the divisor used in initGridCellSize: 2 in portrait, 3 in
        // landscape.
        mGridView.setNumColumns(mIsVertical ? 2 : 3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and reused on later calls, so the selection list, decode
        // options, adapter and menu are only created on the first call.
        if (rootView == null) {
            mDeletePaths = new ArrayList<String>();
            mOptions = new BitmapFactory.Options();
            mOptions.inSampleSize = 2;

            rootView = inflater.inflate(R.layout.localfile_video_grid, container, false);
            mGridView = (GridView) rootView.findViewById(R.id.video_grid);
            emptyView = (TextView) rootView.findViewById(R.id.video_grid_background);
            // Shows the empty-list text instead of the grid when the scan found no snapshot.
            if (mVideoPaths.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                mGridView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                mGridView.setVisibility(View.VISIBLE);
            }
            mGridAdapter = new GridAdapter(mActivity);
            mGridView.setAdapter(mGridAdapter);// Set adapter
            mGridView.setOnItemClickListener(mGridAdapter);// Set click listener
            mGridView.setOnItemLongClickListener(mGridAdapter);


            mLoginCloudDiskView = rootView.findViewById(R.id.login_cloud_disk_ll);
            // Hidden here. initMenuWindow still gives it the menu's height and aligns it to the
            // bottom.
            mLoginCloudDiskView.setVisibility(View.GONE);

            TextView loginCloudDisk = (TextView) rootView.findViewById(R.id.login_cloud_disk);
            loginCloudDisk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });


            initGridColumns();

            // Reads mLoginCloudDiskView and mDeletePaths, so it must run after both are set.
            this.initMenuWindow();
        }
        // Set on every call because onDestroyView clears the listener.
        PlaybackCallbacks.setProgressListener(this);
        // A reused root view may still be attached to the container of an earlier call. Android
        // refuses to add a view that already has a parent, so the view is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * The subclass supplies the content of the bottom edit menu. It is called once, from
     * initMenuWindow.
     */
    protected abstract View createMenuView();

    /**
     * Sorts paths by base name in descending order, ignoring folder and extension. For base names
     * a and b, b comes first. Each path must contain a dot after its last slash, as every scanned
     * .jpg path does.
     */
    private class NameComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            String beforStr = lhs.toString();
            beforStr = beforStr.substring(beforStr.lastIndexOf("/") + 1, beforStr.lastIndexOf("."));
            String afterStr = rhs.toString();
            afterStr = afterStr.substring(afterStr.lastIndexOf("/") + 1, afterStr.lastIndexOf("."));
            // The arguments are compared in reverse to give descending order.
            return afterStr.compareTo(beforStr);
        }
    }

    /**
     * Adds matching entries under path to mVideoPaths and seeds mProgressMap, without clearing
     * either list. scanFolders calls it for any directory its filter lets through.
     */
    private void scanFolder(String path) {
        if (path != null) {
            File[] files = new File(path).listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    // Only names ending in .jpg, in any letter case, are accepted. The grid is
                    // built from snapshots, not from the video files.
                    return pathname.getName().toLowerCase(Locale.US).endsWith(".jpg");
                }
            });
            if (files != null)
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        scanFolder(files[i].getPath());
                    } else {
                        mVideoPaths.add(files[i].getPath());
                        // The key is the base name, and -10 marks a file with no playback progress
                        // yet.
                        mProgressMap.put(
                                files[i].getPath().substring(files[i].getPath().lastIndexOf("/") + 1,
                                        files[i].getPath().lastIndexOf(".")),
                                -10);
                    }
                }
        }
    }

    /**
     * The lists are cleared before the folders are scanned, so an empty scan leaves them empty.
     * Subfolders go through scanFolder, which never clears.
     */
    private void scanFolders(String... paths) {
        // Clearing once here, and not once per folder, lets every folder add to the same list.
        if (paths != null) {
            mVideoPaths.clear();
            mProgressMap.clear();
            for (String path : paths) {
                File[] files = new File(path).listFiles(new FileFilter() {

                    @Override
                    public boolean accept(File pathname) {
                        return pathname.getName().toLowerCase(Locale.US).endsWith(".jpg");
                    }
                });
                if (files != null)
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].isDirectory()) {
                            scanFolder(files[i].getPath());
                        } else {
                            mVideoPaths.add(files[i].getPath());
                            mProgressMap.put(
                                    files[i].getPath().substring(files[i].getPath().lastIndexOf("/") + 1,
                                            files[i].getPath().lastIndexOf(".")),
                                    -10);
                        }
                    }
            }
        }
    }

    @Override
    public void onDestroy() {

        // Clears the current-fragment link on the host that onCreate set.
        if (mActivity instanceof CCTVMainActivity) {
            ((CCTVMainActivity) mActivity).setCurrentFragment((Fragment) null);
        }
        // Releases the lists, the adapter, the last decoded thumbnail and the menu popup, then
        // closes any delete dialog that is still showing.
        if (mVideoPaths != null) {
            mVideoPaths.clear();
            mVideoPaths = null;
        }
        if (mDeletePaths != null) {
            mDeletePaths.clear();
            mDeletePaths = null;
        }
        if (mGridAdapter != null) {
            mGridAdapter = null;
        }

        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (mMenuWindow != null) {
            mMenuWindow.dismiss();
            mMenuWindow = null;
        }
        dismissDeleteDialog();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops playback progress reports before the view is destroyed, because onProgress
        // notifies the adapter.
        PlaybackCallbacks.clearProgressListener();
        // Stop a running export and close its dialog
        if (mIsExporting) {
            try {
                // Clearing the flag first makes the copy loop and the export loop stop. join then
                // waits for the export thread to end before the dialog is closed.
                mIsExporting = false;
                mHasError = false;
                mExporter.stopAll();
                if (exportTask != null) {
                    exportTask.join();
                }
                if (mExportDialog != null && mExportDialog.isShowing()) {
                    mExportDialog.dismiss();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        super.onDestroyView();
    }

    /**
     * Entering edit mode shows the menu at the bottom and gives the grid a bottom margin equal to
     * the menu height, so the last row stays clear of it. Leaving hides the menu, drops the
     * selection and removes the margin. Both paths then redraw the cells and update the subclass
     * hooks.
     */
    private void setEditMode(boolean isEditMode) {
        if (isEditMode) {
            mEditStatus = true;
            if (!mMenuWindow.isShowing()) {
                mMenuWindow.showAtLocation(mGridView, Gravity.BOTTOM, 0, 0);
            }

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mGridView.getLayoutParams();
            lp.bottomMargin = mActivity.getResources().getDimensionPixelOffset(R.dimen.local_file_menu_height);
            mGridView.setLayoutParams(lp);
        } else {
            mEditStatus = false;
            if (mMenuWindow.isShowing()) {
                mMenuWindow.dismiss();
            }
            mDeletePaths.clear();

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mGridView.getLayoutParams();
            lp.bottomMargin = 0;
            mGridView.setLayoutParams(lp);
        }
        mGridAdapter.notifyDataSetChanged();

        this.setEditMenuVisible(isEditMode);
        // Whether menu items need to be disabled and select all status
        this.setActionsEnabled(!mDeletePaths.isEmpty());
        // Passes true while the selection is short of the full list. For example, 2 of 5 selected
        // gives true and 5 of 5 gives false.
        this.setSelectAllState(!(mDeletePaths.size() == mVideoPaths.size()));
    }

    /**
     * The subclass shows or hides its own edit controls here.
     */
    protected abstract void setEditMenuVisible(boolean show);

    protected abstract void setActionsEnabled(boolean enabled);

    /**
     * Receives true when not every item is selected.
     */
    protected abstract void setSelectAllState(boolean selected);

    // Dismiss the delete progress dialog if it is showing
    private void dismissDeleteDialog() {
        // If the dialog is not showing, the field keeps its value.
        if (null != mdeleteProgessDialog && mdeleteProgessDialog.isShowing()) {
            mdeleteProgessDialog.dismiss();
            mdeleteProgessDialog = null;
        }
    }

    @Override
    public void onResume() {
        //Scan all video snapshot folders
        scanFolders(PATH_EXTERNAL + "/snapshot/video/",
                PATH_EXTERNAL + "/snapshot/door/video/",
                PATH_EXTERNAL + "/snapshot/alarmbox/video/");
        // The folders are rescanned on every resume so snapshots added or removed elsewhere
        // appear. This also rebuilds the -10 seeds, which drops any stored playback percentages.
        Collections.sort(mVideoPaths, new NameComparator());
        // If there is no video at this time, the background text is displayed, otherwise, the text is hidden
        if (mVideoPaths.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
        }
        mGridAdapter.notifyDataSetChanged();
        super.onResume();
    }

    protected void toggleSelectAll() {
        // When everything is selected, the call clears the selection. Otherwise it adds only the
        // missing paths, so 2 of 5 selected becomes all 5 with no duplicates.
        if (mDeletePaths.size() == mVideoPaths.size()) {
            mDeletePaths.clear();
        } else {
            for (String path : mVideoPaths) {
                if (!mDeletePaths.contains(path)) {
                    mDeletePaths.add(path);
                }
            }
        }

        this.setSelectAllState(!(mDeletePaths.size() == mVideoPaths.size()));
        this.setActionsEnabled(!mDeletePaths.isEmpty());
        mGridAdapter.notifyDataSetChanged();
    }

    /**
     * Switches between edit mode and normal mode through setEditMode.
     */
    protected void toggleEditMode() {
        if (!mEditStatus) {
            this.setEditMode(true);
        } else {
            this.setEditMode(false);
        }
    }

    /**
     * Maps each selected snapshot to its video: the .dav file with the same base name if it
     * exists, otherwise the .mp4. If any selected file has neither, a toast is shown and nothing
     * is shared.
     */
    protected void shareFiles() {
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        String temp;
        if (Build.VERSION.SDK_INT >= 24) {
            for (int i = 0; i < mDeletePaths.size(); i++) {
                temp = mDeletePaths.get(i);
                // For a path ending in x.jpg this gives the same path ending in x.dav.
                temp = temp.substring(0, temp.lastIndexOf(".")) + ".dav";
                if (!new File(temp).exists()) {
                    temp = temp.replace(".dav", ".mp4");
                    if (!new File(temp).exists()) {
                        showErrorToast("File not exist", 0);
                        return;
                    }
                }
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                imageUris.add(Uri.parse("file://" + temp));
            }
        } else {
            for (int i = 0; i < mDeletePaths.size(); i++) {
                temp = mDeletePaths.get(i);
                temp = temp.substring(0, temp.lastIndexOf(".")) + ".dav";
                if (!new File(temp).exists()) {
                    temp = temp.replace(".dav", ".mp4");
                    if (!new File(temp).exists()) {
                        showErrorToast("File not exist", 0);
                        return;
                    }
                }
                imageUris.add(Uri.parse("file://" + temp));
            }
        }

        // One file is shared with ACTION_SEND and a single stream. More files use
        // ACTION_SEND_MULTIPLE with the whole list.
        if (imageUris.size() == 1) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
            startActivity(Intent.createChooser(shareIntent, "Share"));
        } else {
            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("*/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            startActivity(Intent.createChooser(shareIntent, "Share"));
        }
    }

    /**
     * Asks for confirmation first, then deletes on a worker thread behind a progress dialog that
     * cannot be cancelled. The list and views are updated on the UI thread afterwards.
     */
    protected void confirmDelete() {
        new CommonAlertDialog.Builder(mActivity).setMessage(R.string.common_msg_del_confirm)
                .setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        mdeleteProgessDialog = ProgressDialog.show(mActivity, mActivity.getString(R.string.common_msg_wait),
                                mActivity.getString(R.string.common_msg_wait));
                        mdeleteProgessDialog.setCancelable(false);
                        new Thread() {

                            @Override
                            public void run() {
                                // Collects only the snapshots that were actually removed, so files
                                // whose deletion failed stay in the grid.
                                final ArrayList<String> deleted = new ArrayList<String>();
                                // Delete selected files and corresponding files
                                for (int k = 0; k < mDeletePaths.size(); k++) {
                                    File mFile = new File(mDeletePaths.get(k));
                                    // A selected snapshot that no longer exists is skipped and
                                    // stays in mVideoPaths.
                                    if (mFile.exists()) {
                                        String absolutePath = mFile.getAbsolutePath();
                                        String videoPath = absolutePath.substring(0, absolutePath.lastIndexOf("."))
                                                + ".dav";
                                        File videoFile = new File(videoPath);

                                        // Delete the matching .dav video, or the .mp4 if there is none
                                        boolean videoDeleted = true;
                                        if (videoFile.exists()) {
                                            if (!videoFile.delete()) {
                                                videoDeleted = false;
                                            }
                                        } else {// Delete mp4 video file
                                            videoPath = absolutePath.substring(0, absolutePath.lastIndexOf(".")) + ".mp4";
                                            videoFile = new File(videoPath);
                                            if (videoFile.exists()) {
                                                if (!videoFile.delete()) {
                                                    videoDeleted = false;
                                                }
                                            }
                                        }
                                        // Delete the snapshot itself once its video is gone
                                        if (videoDeleted && mFile.delete()) {
                                            // A snapshot with neither video also reaches this
                                            // point, because videoDeleted starts as true. If
                                            // deleting the video failed, the snapshot is kept so
                                            // it still points at that video.
                                            deleted.add(mDeletePaths.get(k));
                                        }
                                    }
                                }

                                // Lists and views are changed on the UI thread. mDeletePaths is
                                // cleared there, after the worker has finished reading it.
                                mActivity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Delete from list
                                        mVideoPaths.removeAll(deleted);
                                        // Clear the selection
                                        mDeletePaths.clear();
                                        setActionsEnabled(!mDeletePaths.isEmpty());
                                        mGridAdapter.notifyDataSetChanged();
                                        mGridView.invalidate();
                                        mGridView.postInvalidate();

                                        // If there is no video at this time, the background text is displayed
                                        if (mVideoPaths.isEmpty()) {
                                            emptyView.setVisibility(View.VISIBLE);
                                            mGridView.setVisibility(View.GONE);
                                        } else {
                                            emptyView.setVisibility(View.GONE);
                                            mGridView.setVisibility(View.VISIBLE);
                                        }
                                        dismissDeleteDialog();
                                    }
                                });
                            }
                        }.start();
                        dialog.dismiss();
                    }
                })
                .setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The popup spans the full width and is the menu height tall. It is not dismissed by outside
     * touches, so it stays open while the user taps cells.
     */
    private void initMenuWindow() {
        int height = mActivity.getResources().getDimensionPixelOffset(R.dimen.local_file_menu_height);
        mMenuWindow = new PopupWindow(this.createMenuView(), ViewGroup.LayoutParams.MATCH_PARENT, height);
        mMenuWindow.setOutsideTouchable(false);
        mMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The hidden login bar gets the same height and bottom alignment as the menu.
        mLoginCloudDiskView.setLayoutParams(lp);

        // Actions start disabled when nothing is selected.
        this.setActionsEnabled(!mDeletePaths.isEmpty());
    }

    /**
     * The key code is not checked. In edit mode any key passed in only leaves edit mode and the
     * method returns false. Otherwise it returns true.
     */
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {

        // Leave edit mode first
        if (mEditStatus) {
            this.setEditMode(false);
            return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 replaces the list with the "paths" extra and sorts it again. Other result
        // codes change nothing in this fragment.
        if (resultCode == 1) {
            mVideoPaths = data.getStringArrayListExtra("paths");
            Collections.sort(mVideoPaths, new NameComparator());
            mGridAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Draws one cell per snapshot and handles taps and long presses on the grid.
     */
    private class GridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
            AdapterView.OnItemLongClickListener {

        private LayoutInflater mInflater;
        private DisplayImageOptions mDisplayOptions;

        public GridAdapter(Context context) {

            mInflater = LayoutInflater.from(context);// Initialize
            // Shows the placeholder drawable while an image loads and when loading fails. RGB_565
            // uses half the memory per pixel of ARGB_8888.
            mDisplayOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.localfile_body_davbg_n)
                    .showStubImage(R.drawable.localfile_body_davbg_n).cacheInMemory()
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        @Override
        public int getCount() {
            // Returns zero once onDestroy has dropped the list.
            return mVideoPaths != null ? mVideoPaths.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Items are identified by position alone. Cell data is read from mVideoPaths directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {

            CornerRectImageView cornerImageView;
            ImageView imageView;
            TextView percent;
            TextView textView;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {
                // The holder caches the child views so recycled cells do not call findViewById
                // again.
                convertView = mInflater.inflate(R.layout.video_item, null);
                holder = new ViewHolder();
                holder.cornerImageView = (CornerRectImageView) convertView.findViewById(R.id.video_image);
                holder.imageView = (ImageView) convertView.findViewById(R.id.video_checked);
                holder.percent = (TextView) convertView.findViewById(R.id.video_percent);
                holder.textView = (TextView) convertView.findViewById(R.id.video_text);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The check mark and the highlighted date background appear only in edit mode, and
            // only for selected paths.
            if (mEditStatus && mDeletePaths != null) {
                holder.imageView.setVisibility(View.VISIBLE);
                if (mDeletePaths.contains(mVideoPaths.get(position))) {
                    holder.imageView.setSelected(true);
                    holder.textView.setBackgroundResource(R.drawable.localfile_datetime_bg_8_corner_h);
                } else {
                    holder.imageView.setSelected(false);
                    holder.textView.setBackgroundResource(R.drawable.localfile_datetime_bg_8_corner);
                }
            } else {
                holder.imageView.setVisibility(View.GONE);
                holder.textView.setBackgroundResource(R.drawable.localfile_datetime_bg_8_corner);
            }
            String name = mVideoPaths.get(position);
            name = name.substring(name.lastIndexOf("/") + 1, name.lastIndexOf("."));
            // The key matches the base-name keys of mProgressMap. A value of -10 hides the label,
            // 100 hides it as finished, and any other value such as 42 shows "42%".
            int i = mProgressMap.get(name);
            if (i != -10) {
                if (i == 100) {
                    holder.percent.setVisibility(View.GONE);
                } else {
                    holder.percent.setVisibility(View.VISIBLE);
                    holder.percent.setText(i + "%");
                }
            } else {

                holder.percent.setVisibility(View.GONE);
            }

            // A base name written as yyyyMMddHHmmss is shown as a formatted date and time. A null
            // result falls back to the raw name.
            String t = formatTime(name, "yyyyMMddHHmmss");
            if (t == null) {
                holder.textView.setText(name);
            } else
                holder.textView.setText(t);

            // Thumbnail cache path: the same file name in a .thumb folder. The folder is under the
            // door or alarmbox tree when the path contains that word, otherwise directly under
            // snapshot.
            String path = "";
            int pos = mVideoPaths.get(position).lastIndexOf("/");
            path = PATH_EXTERNAL + "/snapshot/.thumb/"
                    + mVideoPaths.get(position).substring((pos + 1), mVideoPaths.get(position).length());
            if (mVideoPaths.get(position).contains("door")) {
                path = PATH_EXTERNAL + "/snapshot/door/.thumb/"
                        + mVideoPaths.get(position).substring((pos + 1), mVideoPaths.get(position).length());
            } else if (mVideoPaths.get(position).contains("alarmbox")) {
                path = PATH_EXTERNAL + "/snapshot/alarmbox/.thumb/"
                        + mVideoPaths.get(position).substring((pos + 1), mVideoPaths.get(position).length());
            }

            // A thumbnail is made only when its cache file is missing, then saved, so later calls
            // load the saved file.
            if (!new File(path).exists()) {
                try {
                    mOptions.inJustDecodeBounds = true; // Do not apply for memory for bitmap, only obtain width and height
                    mBitmap = BitmapFactory.decodeFile(mVideoPaths.get(position), mOptions);
                    // The sample size comes from the measured width. A 1920-wide snapshot with
                    // 516-wide cells gives 1920 / 516 = 3, so the image is decoded at a third of
                    // its width.
                    if (mOptions.outWidth > mCornerPictureWidth) {
                        mOptions.inSampleSize = mOptions.outWidth / mCornerPictureWidth;
                    }
                    mOptions.inJustDecodeBounds = false;
                    mBitmap = BitmapFactory.decodeFile(mVideoPaths.get(position), mOptions);
                    if (mBitmap != null) {
                        // Scaled to the exact cell size, then saved so the next getView does not
                        // decode it again.
                        mBitmap = Bitmap.createScaledBitmap(mBitmap, mCornerPictureWidth, mCornerPictureHeight, false);
                        CommonUtils3.saveBitmap(mBitmap, path);
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    // After running out of memory, the decode is retried at one sixth of the size,
                    // and that bitmap is both shown at once and saved.
                    mOptions.inSampleSize = 6;
                    mBitmap = BitmapFactory.decodeFile(mVideoPaths.get(position), mOptions);
                    if (mBitmap != null) {
                        mBitmap = Bitmap.createScaledBitmap(mBitmap, mCornerPictureWidth, mCornerPictureHeight, false);
                        holder.cornerImageView.setImageBitmap(mBitmap);
                        CommonUtils3.saveBitmap(mBitmap, path);
                    }
                }
            }
            try {
                // The tag holds the path last requested for this view, so a recycled view already
                // showing this path is not loaded again.
                if (holder.cornerImageView.getTag() == null
                        || !holder.cornerImageView.getTag().toString().equals(path)) {
                    holder.cornerImageView.setTag(path);

                    ImageDisplayHelper.displayImage(holder.cornerImageView, path, mDisplayOptions);
                }
            } catch (OutOfMemoryError error) {
                LogHelper.e("localfile", "OutOfMemoryError", null);
            }
            return convertView;

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // In edit mode a tap toggles the selection and updates this cell's views directly,
            // then refreshes the subclass hooks.
            if (mEditStatus) {
                final ImageView imageView = (ImageView) view.findViewById(R.id.video_checked);
                TextView timeTag = (TextView) view.findViewById(R.id.video_text);
                if (!mDeletePaths.contains(mVideoPaths.get(position))) {
                    mDeletePaths.add(mVideoPaths.get(position));
                    imageView.setSelected(true);
                    timeTag.setBackgroundResource(R.drawable.localfile_datetime_bg_8_corner_h);
                } else {
                    mDeletePaths.remove(mVideoPaths.get(position));
                    imageView.setSelected(false);
                    timeTag.setBackgroundResource(R.drawable.localfile_datetime_bg_8_corner);
                }

                setSelectAllState(!(mDeletePaths.size() == mVideoPaths.size()));
                setActionsEnabled(!mDeletePaths.isEmpty());
            } else {

                // When storage is low, opening a video is refused with a toast.
                if (!CommonUtils3.hasEnoughStorage()) {
                    showErrorToastById(R.string.common_msg_sdcard_full, 0);
                    return;
                }

                Intent intent = new Intent();
                String name = mVideoPaths.get(position);
                intent.putExtra("name", name.substring(name.lastIndexOf("/") + 1, name.lastIndexOf(".")));

                String filePath = mVideoPaths.get(position);
                // Plays the .dav file with the same base name if it exists, otherwise the .mp4.
                filePath = filePath.substring(0, filePath.lastIndexOf(".")) + ".dav";
                if (!new File(filePath).exists()) {
                    filePath = mVideoPaths.get(position);
                    filePath = filePath.substring(0, filePath.lastIndexOf(".")) + ".mp4";
                }

                Bundle bundle = new Bundle();
                bundle.putString("fileName", filePath);
                // Opens the player by route path and passes the video path as fileName.
                // greenChannel makes ARouter skip its interceptors.
                ARouter.getInstance().build("/DMSSPlayModule/activity/ DMSSFilePlayActivity")
                        .withString("fileName", filePath)
                        .greenChannel()
                        .navigation(BaseVideoFragment.this.getActivity());
            }
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            // Outside edit mode, a long press selects the item and starts edit mode, and returning
            // true consumes the press. In edit mode the method returns false.
            if (!mEditStatus) {

                if (!mDeletePaths.contains(mVideoPaths.get(position))) {
                    mDeletePaths.add(mVideoPaths.get(position));
                }
                setEditMode(true);
                setSelectAllState(!(mDeletePaths.size() == mVideoPaths.size()));
                setActionsEnabled(!mDeletePaths.isEmpty());

                return true;
            }

            return false;
        }

    }

    /**
     * Receives error and progress reports keyed by export index, both from mExporter for .dav
     * conversions and from copyFileWithProgress for .mp4 copies.
     */
    class ConvertCallback extends ConvertListenerAdapter {

        /**
         * Code 2 only marks an error message to add to the summary. Codes 5 and 6 count a failed
         * file and mark its share complete. Code 7 ends the export at once with a toast.
         */
        @Override
        public void handleError(final int errorcode, final int index) {
            switch (errorcode) {
                case 2:
                    mHasError = true;
                    break;
                case 5:
                case 6:
                    mFailCount++;
                    // A failed file counts toward the total and its share is marked complete, so
                    // the overall progress can still reach 100%. If it is the last index, the
                    // summary is shown at once.
                    if (currentIndex >= mDeletePaths.size() - 1) {
                        showConvertResult(0);
                    }
                    handleProgress(100, index);
                    break;
                case 7:
                    // Storage is full
                    if (mExportDialog != null && mExportDialog.isShowing()) {
                        mExportDialog.dismiss();
                    }
                    mIsExporting = false;
                    mHasError = false;
                    // The toast is posted through mUIHandler because this callback can run on the
                    // export thread.
                    mUIHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            showErrorToastById(R.string.mp4_convert_erroe_sdcard_full, 0);
                        }

                    });
                    break;
                default:
                    break;
            }
        }

        @Override
        public void handleProgress(int progress, int index) {

            // A conversion that reports 100 or more is stopped by its index.
            if (progress >= 100 && mExporter.containsIndex(index)) {
                mExporter.stopByIndex(index);
            }
            // Bytes done for this index are derived from its size: a 3000-byte file at 40% gives
            // 1200. With sizes 1000 and 3000, file 0 finished and file 1 at 40%, the sum is 2200
            // of 4000, shown as 55%.
            long len = mSizeList.get(index) * progress / 100;
            mProgressList.put(index, len);
            double readed = 0.0;
            // run puts a 0 for each index before that file's work starts, so every index below the
            // map size has an entry.
            for (int i = 0; i < mProgressList.size(); i++) {
                readed += mProgressList.get(i);
            }
            mTotalProgress = readed;
            updateConvertProgress();
        }

    }

    /**
     * Bytes done for each export index. Each run creates a new map.
     */
    private HashMap<Integer, Long> mProgressList;
    /**
     * Read by the export thread and the copy loop, and cleared on the UI thread on cancel, hence
     * volatile.
     */
    private volatile boolean mIsExporting = false; // Is exporting
    /**
     * Thread that runs run(). onDestroyView joins it when it stops an export.
     */
    private Thread exportTask;

    /**
     * Does nothing while an export is running. Otherwise it resets every counter, shows a progress
     * dialog that cannot be cancelled, and starts run() on a new thread. The widget fields are set
     * before the thread starts, so progress posts can find them.
     */
    protected void startExport() {

        if (mIsExporting) {
            return;
        }

        mIsExporting = true;
        mHasError = false;
        mIsConvertDone = false;
        mTotalProgress = 0;
        mTotalFileSize = 0;
        mLastMarkTime = 0;
        mFailCount = 0;
        mSizeList.clear();

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View progressView = inflater.inflate(R.layout.localfile_export_mp4_progress, null);
        mExportProgressBar = (ProgressBar) progressView.findViewById(R.id.progress_bar);
        mExportProgressView = (TextView) progressView.findViewById(R.id.progress);
        mExportCancel = (Button) progressView.findViewById(R.id.cancel);
        mExportPathView = (TextView) progressView.findViewById(R.id.mp4_savepath);
        mExportPathView.setText(getString(R.string.mp4_save_path) + mExportPath);

        mExportDialog = new Dialog(getActivity(), R.style.Theme_dialog);
        mExportDialog.setCancelable(false);
        mExportDialog.setCanceledOnTouchOutside(false);
        mExportDialog.show();

        mExportDialog.setContentView(progressView);
        exportTask = new Thread(this);
        exportTask.start();

        // Cancel clears the flag, which ends the copy and queue loops, and stops all conversions.
        // The selection is kept.
        mExportCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mIsExporting = false;
                mHasError = false;
                mExportDialog.dismiss();
                mExporter.stopAll();
                mFailCount = 0;
            }

        });
    }

    /**
     * Conversion queue shared by run, handleProgress and the cancel button. It is reset at the
     * start of each run.
     */
    private ConvertManager mExporter = new ConvertManager();
    private ConvertCallback mConvertCallback = new ConvertCallback();

    /**
     * Computes and draws the percentage on the UI thread. Once the summary has been scheduled,
     * mIsConvertDone stops further updates, so the summary is posted only once.
     */
    private void updateConvertProgress() {

        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    if (mIsConvertDone) {
                        return;
                    }

                    // Bytes done over total size: 2200 of 4000 gives 55. A zero total cannot give
                    // a valid ratio, so 100 is forced and the summary follows.
                    int progress = (int) (mTotalProgress * 1.0 / mTotalFileSize * 100);
                    if (0 == mTotalFileSize) {
                        progress = 100;
                    }

                    mExportProgressBar.setProgress(progress);
                    mExportProgressView.setText(getString(R.string.mp4_converting) + progress + "%");

                    if (progress >= 100) {
                        // The full bar stays visible for two seconds before the summary appears.
                        showConvertResult(2000);
                    }
                } catch (Exception e) {
                }
            }

        });
    }

    private boolean mIsConvertDone = false;

    /**
     * In the summary message, $1$ becomes the selected count and $2$ becomes that count minus
     * failures, so 3 selected with 1 failure reads 3 and 2. The selection is then cleared and the
     * export flag dropped, which allows a new export.
     */
    private void showConvertResult(int delay) {

        // Set before the post so that updateConvertProgress stops immediately.
        mIsConvertDone = true;
        mUIHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    mExportDialog.dismiss();
                    String strResult = getString(R.string.mp4_convert_result);
                    StringBuffer content = new StringBuffer(strResult.replace("$1$", "" + mDeletePaths.size())
                            .replace("$2$", "" + (mDeletePaths.size() - mFailCount)));

                    if (mHasError) {
                        content.append("\r\n").append(getString(R.string.mp4_msg_error));
                        mHasError = false;
                    }

                    Toast.makeText(mActivity, content.toString(), Toast.LENGTH_LONG).show();

                    mDeletePaths.clear();
                    mFailCount = 0;
                    setActionsEnabled(!mDeletePaths.isEmpty());
                    mGridAdapter.notifyDataSetChanged();

                    // Finished exporting
                    mIsExporting = false;
                } catch (Exception e) {
                }
            }

        }, delay);
    }

    /**
     * handleError compares it with the last selection index. run sets it to 0.
     */
    private int currentIndex = 0;
    private boolean mHasError = false;
    /**
     * The summary subtracts this count from the selected count.
     */
    private int mFailCount = 0; // Failed task count

    /**
     * Copies a file and reports the copy progress.
     *
     * @param src  Source file location
     * @param dest Target file location
     * @param what Index value
     */
    public void copyFileWithProgress(String src, String dest, int what) {
        // A missing source returns without any progress or error report.
        File file = new File(src);
        if (!file.exists())
            return;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            // Copies in 1 KB blocks and reports progress after each block.
            byte[] buffer = new byte[1024];
            float readed = 0;
            float total = file.length();
            int readLen = 0;
            // mIsExporting is checked before each read, so a cancel stops the copy within one
            // block.
            while (mIsExporting && (readLen = in.read(buffer)) != -1) {
                readed += readLen;
                out.write(buffer, 0, readLen);

                int progress = 0;
                if (total == 0) {
                    progress = 100;
                } else {
                    // Progress comes from bytes copied: 1024 of a 2048-byte file gives 50, and the
                    // value is capped at 100.
                    progress = (int) (readed / total * 100);
                    progress = progress > 100 ? 100 : progress;
                }
                mConvertCallback.handleProgress(progress, what);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any copy failure is reported as code 6 with the index of the file being copied.
            mConvertCallback.handleError(6, what);// Report the failed copy
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Runs on exportTask. It first totals the source sizes, then goes through the selection in
     * order. Index i links mSizeList, mProgressList and the callback reports to position i of
     * mDeletePaths.
     */
    @Override
    public void run() {

        File exportDir = new File(mExportPath);
        if (!exportDir.exists()) {
            if (!exportDir.mkdirs()) {

            }
        }

        // Calculate the total length of external storage files
        for (String vo : mDeletePaths) {
            // The source is the .dav file with the snapshot's name, otherwise the .mp4.
            // File.length returns 0 for a file that does not exist, so such a file adds nothing to
            // the total.
            File file = new File(vo.replace(".jpg", ".dav"));
            if (!file.exists()) {
                String mp4path = vo.replace(".jpg", ".dav").replace(".dav", ".mp4");
                File mp4File = new File(mp4path);
                mSizeList.add(mp4File.length());// mp4 file
                mTotalFileSize += mp4File.length();
                continue;

            }
            mSizeList.add(file.length());
            mTotalFileSize += file.length();
        }

        currentIndex = 0;
        mProgressList = new HashMap<Integer, Long>();
        mExporter.reset();

        // Cycle to export MP4 / copy mp4
        for (int i = 0; i < mDeletePaths.size(); i++) {
            // The entry is added before the cancel check, so the sum in handleProgress finds every
            // index up to i.
            mProgressList.put(i, 0l);
            if (!mIsExporting) {
                return;
            }
            // mp4Name is the base name, so a snapshot x.jpg is exported as x.mp4 in mExportPath.
            String f = mDeletePaths.get(i).replace(".jpg", ".dav");
            String mp4Name = f.substring(f.lastIndexOf("/") + 1, f.lastIndexOf("."));// File name
            File vFile = new File(f);
            if (!vFile.exists()) {
                // Copies run inline on this thread, one after another, before the loop continues.
                // .dav files are queued on mExporter under their index.
                copyFileWithProgress(f.replace(".dav", ".mp4"), mExportPath + mp4Name + ".mp4", i);
            } else {
                mExporter.addConvert(mConvertCallback, f, mExportPath + mp4Name + ".mp4", i);
            }
        }
        // Starts the queued conversions once the loop is done. A cancel during the loop returns
        // early and skips this call.
        mExporter.startAll();
    }
}
