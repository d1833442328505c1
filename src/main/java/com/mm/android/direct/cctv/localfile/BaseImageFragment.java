/*
 * Shows the JPEG snapshots in three folders under external storage as a grid of thumbnails, with
 * an edit mode for selecting, deleting and sharing them. onCreate and onResume scan the folders
 * into imagePaths and then sort them by bare file name, newest-looking name first. onCreateView
 * builds the grid only once and hands back the same root view on later calls. PhotoAdapter draws
 * each path and, on first display, writes a scaled thumbnail into a .thumb folder. Selection is
 * kept in selectedPaths, and every change to it is reported to subclasses through the abstract
 * title-bar, select-all and bottom-menu hooks.
 */
package com.mm.android.direct.cctv.localfile;

import android.app.Activity;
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
import android.os.Message;
import android.os.Parcelable;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.ImageDisplayHelper;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

public abstract class BaseImageFragment extends BaseFragment implements CCTVMainActivity.KeyEventHandler {
    /**
     * Root of external storage, read once when the fragment is built; every snapshot and thumbnail
     * path is made from it.
     */
    private final String storageRoot = Environment.getExternalStorageDirectory().getPath();
    /**
     * Full paths of the listed images, in display order; adapter positions index straight into
     * this list. It is set to null in onDestroy.
     */
    private ArrayList<String> imagePaths = new ArrayList();
    private GridView gridView;
    private TextView emptyView;
    /**
     * Paths chosen in edit mode. It is created in onCreateView, so selection methods need the view
     * to have been built first.
     */
    private ArrayList<String> selectedPaths;
    /**
     * One decode options object reused for every thumbnail; getView changes its fields for each
     * image.
     */
    private BitmapFactory.Options decodeOptions;
    /**
     * Pixel size of the thumbnails saved to disk, worked out by updateThumbnailSize.
     */
    private int thumbnailWidth;
    private int thumbnailHeight;
    /**
     * Whether the display is at least as tall as it is wide; this picks the thumbnail divisor and
     * the column count.
     */
    private boolean isPortrait;
    private boolean isEditMode = false;
    private Activity activity;
    private PopupWindow popupWindow;
    private View rootView;
    private BaseImageFragment.PhotoAdapter adapter;
    /**
     * Holds the thumbnail bitmap decoded most recently in getView; onDestroy recycles it.
     */
    private Bitmap bitmap;
    /**
     * Bar found under login_cloud_disk_ll; it is hidden in onCreateView and pinned to the bottom
     * in setupManageMenu.
     */
    private View cloudDiskLayout;

    /**
     * Lists the entries of one folder whose names end in .jpg, replaces imagePaths with them and
     * sorts them by full path in descending order. An entry that is a directory is scanned by a
     * nested call.
     */
    private void scanFolder(String folder) {
        if(folder != null) {
            File dir = new File(folder);
            FileFilter filter = new FileFilter() {
                public boolean accept(File file) {
                    // Lower-cases with Locale.US so that ".JPG" also matches whatever the device
                    // locale is.
                    return file.getName().toLowerCase(Locale.US).endsWith(".jpg");
                }
            };
            // listFiles returns null when the folder is missing or can't be read, and then the
            // list is left unchanged.
            File[] children = dir.listFiles(filter);
            if(children == null) {
                return;
            }

            this.imagePaths.clear();

            for(int index = 0; index < children.length; ++index) {
                File child = children[index];
                // Because of the filter, only a directory whose own name ends in .jpg reaches this
                // branch.
                if(child.isDirectory()) {
                    this.scanFolder(child.getPath());
                } else {
                    this.imagePaths.add(child.getPath());
                }
            }

            // Reverse string order, so "/s/b.jpg" comes before "/s/a.jpg".
            Comparator comparatorDesc = new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return rhs.compareTo(lhs);
                }
            };
            Collections.sort(this.imagePaths, comparatorDesc);
        }
    }

    /**
     * Scans every folder into one combined list. The list is cleared before scanning, so if no
     * folder yields a file the list ends up empty. A folder that cannot be listed is skipped.
     */
    private void scanFolders(String[] folders) {
        boolean first = true;
        if(folders != null) {
            this.imagePaths.clear();
            for(int folderIndex = 0; folderIndex < folders.length; ++folderIndex) {
                String folder = folders[folderIndex];
                File dir = new File(folder);
                FileFilter filter = new FileFilter() {
                    public boolean accept(File file) {
                        return file.getName().toLowerCase(Locale.US).endsWith(".jpg");
                    }
                };
                File[] children = dir.listFiles(filter);
                if(children == null) {
                    continue;
                }

                for(int index = 0; index < children.length; ++index) {
                    File child = children[index];
                    if(child.isDirectory()) {
                        // A directory here also passed the .jpg filter, so plain subfolders are
                        // never visited.
                        this.scanFolder(child.getPath());
                    } else {
                        // Clear the previous results only once, before the first file found
                        if(first) {
                            this.imagePaths.clear();
                            first = false;
                        }

                        this.imagePaths.add(child.getPath());
                    }
                }

                // Sorting after each folder keeps the combined list in descending full-path order
                // before the caller's name sort.
                Comparator<String> comparatorDesc = new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) {
                        return rhs.compareTo(lhs);
                    }
                };
                Collections.sort(this.imagePaths, comparatorDesc);
            }
        }

    }

    /**
     * Computes the thumbnail size from the current display. Example: 1080x1920 portrait gives
     * (1080-48)/2 = 516 wide and 496 high. 1920x1080 landscape gives (1920-48)/3 = 624 wide and
     * 604 high.
     */
    private void updateThumbnailSize() {
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        this.isPortrait = width <= height;
        width -= 48;
        // Portrait divides by 2 and landscape by 3; updateGridColumns uses its own column count of
        // 4 or 6.
        this.thumbnailWidth = width / (this.isPortrait?2:3);
        this.thumbnailHeight = this.thumbnailWidth - 20;
    }

    /**
     * Uses isPortrait, so updateThumbnailSize must run first. Stretch mode 2 is
     * GridView.STRETCH_COLUMN_WIDTH, which widens the columns to fill the row.
     */
    private void updateGridColumns() {
        this.gridView.setNumColumns(this.isPortrait?4:6);
        this.gridView.setStretchMode(2);
    }

    /**
     * Dismisses the shared progress dialog and clears the field only when the dialog is showing; a
     * dialog that is not showing stays referenced.
     */
    protected void dismissProgressDialog() {
        if(this.progressDialog != null) {
            if(this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
        }
    }
    /**
     * Supplies the content of the bottom edit-mode popup; it is called once, from setupManageMenu.
     */
    protected abstract View createPopupView();

    /**
     * Builds the edit-mode popup at full width (-1) and menu height. It needs selectedPaths and
     * cloudDiskLayout, so onCreateView calls it last.
     */
    private void setupManageMenu() {
        View forward = this.activity.getLayoutInflater().inflate(R.layout.localfile_manage_menu, null);
        forward.findViewById(R.id.localfile_manage_export).setVisibility(View.GONE);
        int menuHeight = this.activity.getResources().getDimensionPixelOffset(R.dimen.local_file_menu_height);
        this.popupWindow = new PopupWindow(this.createPopupView(), -1, menuHeight);
        this.popupWindow.setOutsideTouchable(false);
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
            }
        });
        // Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM, which pins the bar to the bottom edge at
        // the same height as the popup.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, menuHeight);
        layoutParams.addRule(12);
        this.cloudDiskLayout.setLayoutParams(layoutParams);
        // The selection is empty at this point, so the bottom menu starts in its disabled state.
        this.updateBottomMenu(!this.selectedPaths.isEmpty());
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        boolean ret = true;
        if(this.isEditMode) {
            this.setEditMode(false);
            ret = false;
        }

        return ret;
    }

    /**
     * Told whether edit mode is now on, after every setEditMode call.
     */
    protected abstract void updateTitleBar(boolean var1);

    /**
     * Switches edit mode through setEditMode, so the popup, the grid margin and the callbacks stay
     * in step.
     */
    protected void toggleEditMode() {
        if(!this.isEditMode) {
            this.setEditMode(true);
        } else {
            this.setEditMode(false);
        }

    }

    /**
     * Gets true when not every image is selected, and false when all are, including when both
     * lists are empty.
     */
    protected abstract void updateSelectAllState(boolean var1);

    /**
     * When all images are already selected this clears the selection; otherwise it adds each
     * unselected path and skips duplicates. With 0 of 0 images the sizes match, so it clears an
     * empty list.
     */
    protected void toggleSelectAll() {
        if(this.selectedPaths.size() == this.imagePaths.size()) {
            this.selectedPaths.clear();
        } else {
            Iterator imagePath = this.imagePaths.iterator();

            while(imagePath.hasNext()) {
                String path = (String)imagePath.next();
                if(!this.selectedPaths.contains(path)) {
                    this.selectedPaths.add(path);
                }
            }
        }

        // After this call the grid is redrawn so that every checkmark shows the new state.
        this.updateSelectAllState(this.selectedPaths.size() != this.imagePaths.size());
        this.updateBottomMenu(!this.selectedPaths.isEmpty());
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Gets true when at least one image is selected.
     */
    protected abstract void updateBottomMenu(boolean var1);

    /**
     * After confirmation, deletes the selected files on a worker thread while a non-cancelable
     * progress dialog is shown. Each path is removed from imagePaths, on the UI thread, only when
     * its file existed and was deleted. The UI is refreshed on the UI thread afterwards.
     */
    protected void showDeleteConfirm() {
        (new CommonAlertDialog.Builder(this.activity)).setMessage(R.string.common_msg_del_confirm).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
            public void onClick(CommonAlertDialog dialog, int id) {
                // Assigns the shared field so that dismissProgressDialog and onDestroy can close
                // this dialog.
                progressDialog = ProgressDialog.show(activity, activity.getString(R.string.common_msg_wait), activity.getString(R.string.common_msg_connecting));
                progressDialog.setCancelable(false);
                (new Thread() {
                    // Only deletes files here; changes to imagePaths and to views are posted to
                    // the UI thread.
                    public void run() {
                        final ArrayList<String> deletedPaths = new ArrayList<String>();
                        // A path whose file is already gone or could not be deleted is left out of
                        // deletedPaths, so it stays in the grid.
                        for(int index = 0; index < selectedPaths.size(); ++index) {
                            File file = new File(selectedPaths.get(index));
                            if(file.exists()) {
                                if(file.delete()) {
                                    deletedPaths.add(selectedPaths.get(index));
                                }
                            }
                        }

                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // For each deleted path, the first equal entry is removed from
                                // imagePaths; an iterator is used so that removal while walking
                                // the list is allowed.
                                for(int index = 0; index < deletedPaths.size(); ++index) {
                                    Iterator iterator = imagePaths.iterator();

                                    while(iterator.hasNext()) {
                                        String path = (String)iterator.next();
                                        if(path.equals(deletedPaths.get(index))) {
                                            iterator.remove();
                                            break;
                                        }
                                    }
                                }

                                // Clears the whole selection, including any files that were not
                                // deleted.
                                selectedPaths.clear();
                                updateBottomMenu(!selectedPaths.isEmpty());
                                adapter.notifyDataSetChanged();
                                gridView.invalidate();
                                gridView.postInvalidate();
                                // Switches to the empty-state text when the last image has been
                                // deleted.
                                if(imagePaths.isEmpty()) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    gridView.setVisibility(View.GONE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                    gridView.setVisibility(View.VISIBLE);
                                }

                                dismissProgressDialog();
                            }
                        });
                    }
                }).start();
                // The confirm dialog closes at once; the progress dialog stays up until the
                // worker's UI callback dismisses it.
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
            public void onClick(CommonAlertDialog dialog, int id) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Entering edit mode keeps the current selection, so a long-pressed item stays checked.
     * Leaving edit mode clears the selection. Both paths then redraw the grid and tell the
     * subclass hooks.
     */
    void setEditMode(boolean isEditMode) {
        if(true == isEditMode) {
            this.isEditMode = true;
            if(!this.popupWindow.isShowing()) {
                // Gravity 80 is Gravity.BOTTOM, which anchors the popup to the bottom of the
                // window.
                this.popupWindow.showAtLocation(this.gridView, 80, 0, 0);
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.gridView.getLayoutParams();
            // A bottom margin equal to the menu height keeps the last row of the grid from being
            // hidden under the popup.
            layoutParams.bottomMargin = this.activity.getResources().getDimensionPixelOffset(R.dimen.local_file_menu_height);
            this.gridView.setLayoutParams(layoutParams);
        } else {
            this.isEditMode = false;
            if(this.popupWindow.isShowing()) {
                this.popupWindow.dismiss();
            }

            this.selectedPaths.clear();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.gridView.getLayoutParams();
            layoutParams.bottomMargin = 0;
            this.gridView.setLayoutParams(layoutParams);
        }

        // The redraw makes getView show or hide the checkmarks for the new mode.
        this.adapter.notifyDataSetChanged();
        this.updateTitleBar(isEditMode);
        this.updateBottomMenu(!this.selectedPaths.isEmpty());
        this.updateSelectAllState(this.selectedPaths.size() != this.imagePaths.size());
    }

    protected void shareSelected() {
        ArrayList uris;
        Intent shareIntent;
        if(Build.VERSION.SDK_INT >= 24) {
            uris = new ArrayList();

            for(int index = 0; index < this.selectedPaths.size(); ++index) {
                // Default VM policy so that file:// URIs may be passed to other apps
                StrictMode.setVmPolicy((new StrictMode.VmPolicy.Builder()).build());
                uris.add(Uri.parse("file://" + this.selectedPaths.get(index)));
            }
        } else {
            uris = new ArrayList();

            for(int index = 0; index < this.selectedPaths.size(); ++index) {
                uris.add(Uri.parse("file://" + this.selectedPaths.get(index)));
            }
        }

        if(uris.size() == 1) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("image/*");
            // Flags 1 and 2 are FLAG_GRANT_READ_URI_PERMISSION and
            // FLAG_GRANT_WRITE_URI_PERMISSION.
            intent.addFlags(1);
            intent.addFlags(2);
            intent.putExtra("android.intent.extra.STREAM", (Parcelable)uris.get(0));
            this.startActivity(Intent.createChooser(intent, "Share"));
        } else {
            shareIntent = new Intent("android.intent.action.SEND_MULTIPLE");
            shareIntent.setType("image/*");
            shareIntent.addFlags(1);
            shareIntent.addFlags(2);
            shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
            this.startActivity(Intent.createChooser(shareIntent, "Share"));
        }

    }

    /**
     * For result code 1, replaces imagePaths with the "paths" list from the returned intent and
     * redraws the grid; the selection is left unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == 1) {
            this.imagePaths = data.getStringArrayListExtra("paths");
            this.adapter.notifyDataSetChanged();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Recomputes the thumbnail size and the column count for the new orientation. Thumbnails
     * already saved keep the size they were made with.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.updateThumbnailSize();
        this.updateGridColumns();
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Registers with the host activity and fills imagePaths before any view exists, so
     * onCreateView can choose between the grid and the empty view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this.getActivity();
        if(this.activity instanceof CCTVMainActivity) {
            ((CCTVMainActivity)this.activity).setCurrentFragment(this);
        } else if(this.activity instanceof DoorActivity) {
            ((DoorActivity)this.activity).setCurrentFragment(this);
        }

        this.scanFolders(new String[]{this.storageRoot + "/snapshot/", this.storageRoot + "/snapshot/door/", this.storageRoot + "/snapshot/alarmbox/"});
        // Orders the combined folders by bare file name, mixing entries from all three folders
        // into one sequence.
        Collections.sort(this.imagePaths, new BaseImageFragment.FileNameComparator());
        // Needs the activity's window manager, so it runs after activity is assigned above.
        this.updateThumbnailSize();
    }

    /**
     * Builds the view tree only on the first call; later calls reuse rootView and its adapter and
     * listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.localfile_photo_grid, container, false);
            // Called for each of the three folders that are scanned and that getView uses for
            // thumbnails.
            CommonUtils3.ensureDirectory((File)null, this.storageRoot + "/snapshot/");
            CommonUtils3.ensureDirectory((File)null, this.storageRoot + "/snapshot/door/");
            CommonUtils3.ensureDirectory((File)null, this.storageRoot + "/snapshot/alarmbox/");
            this.emptyView = (TextView) this.rootView.findViewById(R.id.photo_grid_background);
            // Created here and not in onCreate, so the selection methods depend on the view having
            // been created.
            this.selectedPaths = new ArrayList();
            this.decodeOptions = new BitmapFactory.Options();
            // getView resets this sample size before measuring each image.
            this.decodeOptions.inSampleSize = 5;
            this.gridView = (GridView) this.rootView.findViewById(R.id.photo_grid);
            if(this.imagePaths.isEmpty()) {
                this.emptyView.setVisibility(View.VISIBLE);
                this.gridView.setVisibility(View.GONE);
            } else {
                this.emptyView.setVisibility(View.GONE);
                this.gridView.setVisibility(View.VISIBLE);
            }

            // One adapter serves as data source, click listener and long-click listener.
            this.adapter = new BaseImageFragment.PhotoAdapter(this.activity);
            this.gridView.setAdapter(this.adapter);
            this.gridView.setOnItemClickListener(this.adapter);
            this.gridView.setOnItemLongClickListener(this.adapter);
            this.updateGridColumns();
            this.cloudDiskLayout = this.rootView.findViewById(R.id.login_cloud_disk_ll);
            this.cloudDiskLayout.setVisibility(View.GONE);
            ((TextView) this.rootView.findViewById(R.id.login_cloud_disk)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });
            // Must follow the cloudDiskLayout lookup and the selectedPaths creation above.
            this.setupManageMenu();
        }

        // A view can have only one parent, so a reused root is removed from its old container
        // before it is returned again.
        ViewGroup parent = (ViewGroup)this.rootView.getParent();
        if(parent != null) {
            parent.removeView(this.rootView);
        }

        return this.rootView;
    }

    /**
     * Releases the lists, adapter, bitmap, popup and dialog. Adapter callbacks that still run
     * afterwards see a null imagePaths, and getCount reports 0 for it.
     */
    @Override
    public void onDestroy() {
        if(this.activity instanceof CCTVMainActivity) {
            ((CCTVMainActivity)this.activity).setCurrentFragment((Fragment)null);
        }

        if(this.imagePaths != null) {
            this.imagePaths.clear();
            this.imagePaths = null;
        }

        if(this.selectedPaths != null) {
            this.selectedPaths.clear();
            this.selectedPaths = null;
        }

        if(this.adapter != null) {
            this.adapter = null;
        }

        // Recycles only the last thumbnail decoded, which is the one the field still holds.
        if(this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }

        if(this.popupWindow != null) {
            this.popupWindow.dismiss();
            this.popupWindow = null;
        }

        // Closes a delete-progress dialog that is still open before the fragment goes away.
        this.dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Rescans on every resume, so that images added or deleted while the fragment was paused show
     * up, and then updates the empty view and the grid.
     */
    @Override
    public void onResume() {
        this.scanFolders(new String[]{this.storageRoot + "/snapshot/", this.storageRoot + "/snapshot/door/", this.storageRoot + "/snapshot/alarmbox/"});
        Collections.sort(this.imagePaths, new BaseImageFragment.FileNameComparator());
        if(this.imagePaths.isEmpty()) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.gridView.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.GONE);
            this.gridView.setVisibility(View.VISIBLE);
        }

        // Needs adapter, emptyView and gridView from onCreateView, so this relies on the view
        // having been built before resume.
        this.adapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Compares by file name without folder or extension, in descending order. Example:
     * "/s/door/b.jpg" and "/s/a.jpg" become "b" and "a", so b comes first.
     */
    private class FileNameComparator implements Comparator<Object> {
        private FileNameComparator() {
        }

        @Override
        public int compare(Object object1, Object object2) {
            // Paths come from the .jpg filter, so each contains a dot after the last slash and
            // substring has a valid range.
            String name1 = object1.toString();
            name1 = name1.substring(name1.lastIndexOf("/") + 1, name1.lastIndexOf("."));
            String name2 = object2.toString();
            name2 = name2.substring(name2.lastIndexOf("/") + 1, name2.lastIndexOf("."));
            return name2.compareTo(name1);
        }
    }

    /**
     * Feeds the grid from imagePaths and handles taps and long presses on its items.
     */
    private class PhotoAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
        private LayoutInflater inflater;
        private DisplayImageOptions displayOptions;

        public PhotoAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            // Missing or loading thumbnails show a placeholder drawable; RGB_565 uses two bytes
            // per pixel and keeps memory use low.
            this.displayOptions = (new DisplayImageOptions.Builder()).showImageOnFail(R.drawable.localfile_body_picturebg_n).showStubImage(R.drawable.localfile_body_picturebg_n).cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        @Override
        public int getCount() {
            return imagePaths != null?imagePaths.size():0;
        }

        /**
         * Returns the position itself; callers look up the path in imagePaths.
         */
        @Override
        public Object getItem(int position) {
            return Integer.valueOf(position);
        }

        @Override
        public long getItemId(int position) {
            return (long)position;
        }

        /**
         * Shows the checkmark only in edit mode, builds a thumbnail file if none exists yet, and
         * loads it into the cell.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BaseImageFragment.PhotoAdapter.ViewHolder holder;
            // Reuses recycled cells through the ViewHolder stored as the view's tag, which avoids
            // repeated findViewById calls.
            if(convertView == null) {
                convertView = this.inflater.inflate(R.layout.photo_item, (ViewGroup)null);
                holder = new BaseImageFragment.PhotoAdapter.ViewHolder();
                holder.photoImage = (CornerRectImageView) convertView.findViewById(R.id.photo_image);
                holder.checkedImage = (ImageView) convertView.findViewById(R.id.photo_checked);
                convertView.setTag(holder);
            } else {
                holder = (BaseImageFragment.PhotoAdapter.ViewHolder)convertView.getTag();
            }

            if(isEditMode && selectedPaths != null) {
                holder.checkedImage.setVisibility(View.VISIBLE);
                if(selectedPaths.contains(imagePaths.get(position))) {
                    holder.checkedImage.setSelected(true);
                } else {
                    holder.checkedImage.setSelected(false);
                }
            } else {
                holder.checkedImage.setVisibility(View.GONE);
            }

            // Thumbnails are cached in a ".thumb" folder next to the originals
            int lastPathSeparator = imagePaths.get(position).lastIndexOf("/");
            // Example: "/sd/snapshot/a.jpg" maps to "/sd/snapshot/.thumb/a.jpg". A path that
            // contains "door" or "alarmbox" anywhere uses that folder's .thumb instead.
            String thumbPath = storageRoot + "/snapshot/.thumb/" + imagePaths.get(position).substring(lastPathSeparator + 1, imagePaths.get(position).length());
            if(imagePaths.get(position).contains("door")) {
                thumbPath = storageRoot + "/snapshot/door/.thumb/" + imagePaths.get(position).substring(lastPathSeparator + 1, imagePaths.get(position).length());
            } else if(imagePaths.get(position).contains("alarmbox")) {
                thumbPath = storageRoot + "/snapshot/alarmbox/.thumb/" + imagePaths.get(position).substring(lastPathSeparator + 1, imagePaths.get(position).length());
            }

            // Thumbnails are built only when missing, so each image is decoded only once across
            // visits.
            File thumbFile = new File(thumbPath);
            if(!thumbFile.exists()) {
                try {
                    // The bounds-only pass reads the image size. Example: 1920 px wide with a 516
                    // px thumbnail gives inSampleSize 3. decodeOptions is shared, so the sample
                    // size is reset for each image before measuring.
                    decodeOptions.inSampleSize = 1;
                    decodeOptions.inJustDecodeBounds = true;
                    bitmap = BitmapFactory.decodeFile(imagePaths.get(position), decodeOptions);
                    // Images no wider than the thumbnail keep sample size 1.
                    if(decodeOptions.outWidth > thumbnailWidth) {
                        decodeOptions.inSampleSize = decodeOptions.outWidth / thumbnailWidth;
                    }

                    decodeOptions.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(imagePaths.get(position), decodeOptions);
                    if(bitmap != null) {
                        // Scales to the exact thumbnail size without keeping the aspect ratio,
                        // then saves it to thumbPath so the loader below can read it.
                        bitmap = Bitmap.createScaledBitmap(bitmap, thumbnailWidth, thumbnailHeight, false);
                        CommonUtils3.saveBitmap(bitmap, thumbPath);
                    }
                } catch (OutOfMemoryError error) {
                    // On running out of memory, retries this image with a coarser sample size.
                    decodeOptions.inSampleSize = 10;
                    // inJustDecodeBounds may still be true here if the error came before it was
                    // reset.
                    bitmap = BitmapFactory.decodeFile(imagePaths.get(position), decodeOptions);
                    if(bitmap != null) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, thumbnailWidth, thumbnailHeight, false);
                        CommonUtils3.saveBitmap(bitmap, thumbPath);
                    }
                }
            }

            try {
                // The tag holds the thumbnail path last requested for this cell, so a recycled
                // cell that already shows this image is not loaded again.
                Object tag = holder.photoImage.getTag();
                if(tag == null || !tag.toString().equals(thumbPath)) {
                    holder.photoImage.setTag(thumbPath);
                    ImageDisplayHelper.displayImage(holder.photoImage, thumbPath, this.displayOptions);
                }
            } catch (OutOfMemoryError error) {
                LogHelper.e("localfile", "OutOfMemoryError", (StackTraceElement)null);
            }

            return convertView;
        }

        /**
         * In edit mode, toggles the tapped image's selection and updates its checkmark directly
         * without redrawing the grid. Otherwise opens ImageActivity at the tapped index with the
         * full path list.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(isEditMode) {
                ImageView checkedImage = (ImageView)view.findViewById(R.id.photo_checked);
                if(!selectedPaths.contains(imagePaths.get(position))) {
                    selectedPaths.add(imagePaths.get(position));
                    checkedImage.setSelected(true);
                } else {
                    selectedPaths.remove(imagePaths.get(position));
                    checkedImage.setSelected(false);
                }

                updateSelectAllState(selectedPaths.size() != imagePaths.size());
                updateBottomMenu(selectedPaths.isEmpty()?false:true);
            } else {
                Intent intent = new Intent();
                intent.putExtra("index", position);
                intent.putExtra("paths", imagePaths);
                intent.setClass(activity, ImageActivity.class);
                // Request code 0; the result comes back in onActivityResult, where only result
                // code 1 is acted on.
                startActivityForResult(intent, 0);
                activity.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
            }

        }

        /**
         * Outside edit mode, selects the pressed image, enters edit mode and returns true to
         * consume the press. In edit mode it returns false.
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if(!isEditMode) {
                if(!selectedPaths.contains(imagePaths.get(position))) {
                    selectedPaths.add(imagePaths.get(position));
                }

                // setEditMode(true) keeps the selection, so the item added just above stays
                // checked.
                setEditMode(true);
                updateSelectAllState(selectedPaths.size() != imagePaths.size());
                updateBottomMenu(!selectedPaths.isEmpty());
                return true;
            } else {
                return false;
            }
        }

        /**
         * Holds the two views of a cell so a recycled cell can be updated without looking them up
         * again.
         */
        class ViewHolder {
            CornerRectImageView photoImage;
            ImageView checkedImage;

            ViewHolder() {
            }
        }
    }

    @Override
    public void handleMessage2(Message msg) {

    }

    /**
     * Dialog shared between showDeleteConfirm and dismissProgressDialog; it is null whenever no
     * delete is in progress.
     */
    private ProgressDialog progressDialog = null;
}
