/*
 * Builds the flat lists of devices and channels behind the favorite-group tree, and writes the
 * chosen channels back into a channel group. loadTree and loadAllTree both append cloud devices
 * (only when a cloud password is stored) and then local devices of type 0, each followed by its
 * channels, into the shared tree list, and return just the device rows. loadTree also marks the
 * channels already in the group. toggleNode expands or collapses rows of an adapter list by
 * copying children out of tree, so one of the load methods must run first. saveTree writes into
 * the group that loadTree looked up.
 */
package com.mm.android.direct.cctv.favorite.model;

import android.content.Context;
import android.text.TextUtils;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.direct.gdmssphone.ListElement;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.ChannelGroup;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.GroupDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteTreeModel implements FavoriteTreeDataSource {
    /**
     * Channel ids of the loaded group, with cloud ids already carrying the 1000000 offset; only
     * whether a key is present is checked.
     */
    private Map<Integer, String> favoriteMap = null;
    /**
     * Every device and channel row made by the load methods, in display order; toggleNode finds
     * children here by parent id. It is only ever appended to, so each load call adds rows after
     * those already present.
     */
    private ArrayList<ListElement> tree = new ArrayList<>();
    private ArrayList<ListElement> nodes = new ArrayList<>();
    private int groupId;
    /**
     * Set by loadTree; it is null when that id has no group for the current account name, and
     * saveTree writes into it.
     */
    private ChannelGroup group;
    private Context context;
    public FavoriteTreeModel(Context context) {
        this.context = context;
    }

    @Override
    public List<ListElement> getTree() {
        return tree;
    }

    @Override
    public List<ListElement> loadTree(int groupId) {
        this.groupId = groupId;
        String userName = ProviderLocator.getAccountCustomProvider().getUsername(3);
        group = GroupDao.getInstance().findById(this.groupId, context, userName);
        // If the group is missing, an empty favorite map is used.
        if (null != group) {
            favoriteMap = group.getChannelMap();
        } else {
            favoriteMap = new HashMap<>();
        }
        List<ListElement> listDevice = new ArrayList<>();

        OEMMoudle.instance().isNeedCloudAccount();
        String cloudPassword = ProviderLocator.getAccountProvider().getCloudPassword();
        // TextUtils.isEmpty treats both null and empty as no password, so the loop skips straight
        // to local devices.
        if (!TextUtils.isEmpty(cloudPassword)) {
            List<DeviceEntity> deviceEntityList = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceList();
            for (DeviceEntity entity : deviceEntityList) {
                // Cloud ids get 1000000 added here, and also for the channel row ids, the channel
                // rows' parent id and the favoriteMap lookup, so all of them use the same offset
                // form.
                ListElement element = new ListElement(entity.getId() + 1000000,
                        -1, entity.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1);
                element.setDeviceType(2);  //表示云设备
                tree.add(element);
                listDevice.add(element);
                List<ChannelEntity> mChnls = ChannelDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelListBySN(entity.getSN());
                int count = 0;
                List<ListElement> tempTree = new ArrayList<>();
                for (ChannelEntity channelInfo : mChnls) {
                    // A cloud channel with id 7 is looked up as key 1000007.
                    boolean isSelected = favoriteMap.containsKey(channelInfo.getId() + 1000000);
                    if (isSelected) {
                        ++count;
                    }
                    tempTree.add(new ListElement(channelInfo.getId() + 1000000, channelInfo.getNum(),
                            channelInfo.getName(), true, false, entity.getId() + 1000000,
                            entity.getDeviceName(), 1, false, 1, isSelected ? 1 : 0, -1));
                }
                // Cloud channels keep the order returned by the serial-number query.
                tree.addAll(tempTree);
                // The device row is marked 1 when the number of selected channels reaches its
                // channel count, so 4 of 4 gives 1 and 3 of 4 gives 0.
                if (count >= entity.getChannelCount())
                    element.setIsFavorite(1);
                else
                    element.setIsFavorite(0);
            }
        }

        OEMMoudle.instance().isNeedCloudAccount();
        List<Device> devices = DeviceDbManager.getInstance().getDevicesByType(0);

        for (Device device : devices) {
            ListElement element = new ListElement(device.getId(),
                    -1, device.getDeviceName(), false, true, -1, null, 0, false, 1, 0, -1);
            element.setDeviceType(3);   //表示局域网设备
            listDevice.add(element);
            tree.add(element);

            List<ChannelInfo> mChnls = ChannelManager.getInstance().getChannelsByDevice(device.getId());
            int count = 0;
            List<ListElement> tempTree = new ArrayList<>();
            for (ChannelInfo channelInfo : mChnls) {
                // Local channel ids are used unchanged, both as row ids and as map keys.
                boolean isSelected = favoriteMap.containsKey(channelInfo.getId());
                if (isSelected) {
                    ++count;
                }
                ListElement element_c = new ListElement(channelInfo.getId(), channelInfo.getNum(),
                        channelInfo.getName(), true, false, device.getId(), device.getDeviceName(), 1, false, 1, isSelected ? 1 : 0, -1);
                element_c.setPreviewNum(channelInfo.getPreviewIndex());
                int mPreviewIndex = channelInfo.getPreviewIndex();
                // Channels with a preview index go straight into tree in query order, and those
                // with -1 are held back and appended after them once the loop ends.
                if (mPreviewIndex != -1) {
                    element_c.setPreviewNum(mPreviewIndex);
                    tree.add(element_c);
                } else {    //表示通道顺序未定义时的排序
                    tempTree.add(element_c);
                }
            }
            tree.addAll(tempTree);
            // A device that supports preview needs a count of at least its channel count plus one:
            // with 4 channels, a count of 5 marks it 1 and a count of 4 leaves it 0.
            if (device.isSupportPreview()) {
                if (count >= (device.getChannelCount() + 1)) {
                    element.setIsFavorite(1);
                } else {
                    element.setIsFavorite(0);
                }
            } else {
                if (count >= device.getChannelCount()) {
                    element.setIsFavorite(1);
                } else {
                    element.setIsFavorite(0);
                }
            }
        }
        return listDevice;
    }

    @Override
    public List<ListElement> toggleNode(List<ListElement> mAdapterList, int pos) {
        // Remembers the first row that was expanded before this click, so it can be collapsed once
        // the clicked row is handled.
        ListElement mSource = null;
        for (ListElement element : mAdapterList) {  //查找列表中已展开的节点
            if (element.isExpanded()) {
                mSource = element;
                break;
            }
        }
        ListElement selected = mAdapterList.get(pos);
        // Rows without children, such as channels, change nothing here.
        if (selected.isMhasChild()) {
            if (selected.isExpanded()) {
                selected.setExpanded(false);
                ArrayList<ListElement> temp = new ArrayList<ListElement>();
                // Removes the unbroken run of rows after pos that sit deeper than the clicked row,
                // stopping at the first row at the same or a shallower level.
                for (int i = pos + 1; i < mAdapterList.size() && selected.getLevel() < mAdapterList.get(i).getLevel(); i++) {
                    temp.add(mAdapterList.get(i));
                }
                mAdapterList.removeAll(temp);
            } else {
                //通道展开
                selected.setExpanded(true);
                int mlevel = selected.getLevel() + 1;
                // Walks tree backwards and inserts each child at pos + 1, so earlier inserts are
                // pushed down and the final order matches tree: children A, B, C go in as C, then
                // B before it, then A, giving A, B, C.
                for (int i = tree.size() - 1; i > 0; --i) {
                    if (selected.getId() == tree.get(i).getParent()) {
                        // Children are reset to one level below the clicked row and to collapsed,
                        // so a later collapse can find them by level.
                        tree.get(i).setLevel(mlevel);
                        tree.get(i).setExpanded(false);
                        mAdapterList.add(pos + 1, tree.get(i));
                    }
                }
            }
        }

        if (null != mSource) {  //列表中已有展开项，且点击项和已展开项不是同一个时收起已展开项。
            // Only collapses the earlier row when both it and the clicked row are top-level and
            // they are different rows; clicking the same row again is handled by the branch above.
            if (mSource.isExpanded() && (!mSource.isMhasParent()) && (!selected.isMhasParent()) && (mSource != selected)) {
                mSource.setExpanded(false);
                // The index is looked up again because the inserts or removals above may have
                // moved the earlier row.
                int mSourcePos = mAdapterList.indexOf(mSource);
                ArrayList<ListElement> temp = new ArrayList<ListElement>();
                for (int i = mSourcePos + 1; i < mAdapterList.size() && mSource.getLevel() < mAdapterList.get(i).getLevel(); i++) {
                    temp.add(mAdapterList.get(i));
                }
                mAdapterList.removeAll(temp);
            }
        }
        return mAdapterList;
    }

    @Override
    public void saveTree(List<ListElement> elements) {
        int size = elements.size();
        // Only leaf rows are stored, keyed by id with the value name-parentName, and device rows
        // are skipped. Entries are only added here, never removed, and group must have been found
        // by loadTree.
        for (int i = 0; i < size; ++i) {
            ListElement element = elements.get(i);
            if (!element.isMhasChild()) {
                group.getChannelMap().put(element.getId(), element.getName() + "-" + element.getParentName());
            }
        }
        // Saves the group's updated channel map through the DAO.
        GroupDao.getInstance().mergeChannelMap(group);
    }

    @Override
    public List<ListElement> loadAllTree() {
        // Builds the same rows as loadTree but consults no group, so every channel row is created
        // unselected.
        List<ListElement> retDevice = new ArrayList<>();
        String cloudPassword = ProviderLocator.getAccountProvider().getCloudPassword();
        if (!TextUtils.isEmpty(cloudPassword)) {
            List<DeviceEntity> deviceEntityList = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceList();
            for (DeviceEntity entity : deviceEntityList) {
                ListElement element = new ListElement(entity.getId() + 1000000,
                        -1, entity.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1);
                element.setDeviceType(2);  //表示云设备
                tree.add(element);
                retDevice.add(element);
                List<ChannelEntity> mChnls = ChannelDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelListBySN(entity.getSN());
                int count = 0;
                List<ListElement> tempTree = new ArrayList<>();
                for (ChannelEntity channelInfo : mChnls) {
                    tempTree.add(new ListElement(channelInfo.getId() + 1000000, channelInfo.getNum(),
                            channelInfo.getName(), true, false, entity.getId() + 1000000,
                            entity.getDeviceName(), 1, false, 1, 0, -1));
                }
                tree.addAll(tempTree);
                // No channel is counted in this method, so the row is marked 1 only when its
                // stored channel count is 0 or less, and 0 otherwise.
                if (count >= entity.getChannelCount())
                    element.setIsFavorite(1);
                else
                    element.setIsFavorite(0);
            }
        }


        List<Device> devices = DeviceDbManager.getInstance().getDevicesByType(0);

        for (Device device : devices) {
            ListElement element = new ListElement(device.getId(),
                    -1, device.getDeviceName(), false, true, -1, null, 0, false, 1, 0, -1);
            element.setDeviceType(3);   //表示局域网设备
            retDevice.add(element);
            tree.add(element);

            List<ChannelInfo> mChnls = ChannelManager.getInstance().getChannelsByDevice(device.getId());
            int count = 0;
            List<ListElement> tempTree = new ArrayList<>();
            for (ChannelInfo channelInfo : mChnls) {
                ListElement element_c = new ListElement(channelInfo.getId(), channelInfo.getNum(),
                        channelInfo.getName(), true, false, device.getId(), device.getDeviceName(), 1, false, 1, 0, -1);
                element_c.setPreviewNum(channelInfo.getPreviewIndex());
                int mPreviewIndex = channelInfo.getPreviewIndex();
                // Same ordering as in loadTree: indexed channels come first, and the channels with
                // -1 follow them.
                if (mPreviewIndex != -1) {
                    element_c.setPreviewNum(mPreviewIndex);
                    tree.add(element_c);
                } else {    //表示通道顺序未定义时的排序
                    tempTree.add(element_c);
                }
            }
            tree.addAll(tempTree);
            // With count at 0, a preview-capable device is marked 1 only when its channel count
            // plus one is 0 or less.
            if (device.isSupportPreview()) {
                if (count >= (device.getChannelCount() + 1)) {
                    element.setIsFavorite(1);
                } else {
                    element.setIsFavorite(0);
                }
            } else {
                if (count >= device.getChannelCount()) {
                    element.setIsFavorite(1);
                } else {
                    element.setIsFavorite(0);
                }
            }
        }
        return retDevice;
    }

    @Override
    public ChannelGroup getGroup() {
        // Null until loadTree runs, or when the requested group was not found.
        return group;
    }
}
