/*
 * Reads rows from the view table and turns views of type 0 into channel groups. findByViewType
 * runs under the DBHelper lock and returns a list, empty on no match or error; syncGroups calls it
 * on a new thread, fetches each view's channel ids through ViewChannelDao, and hands them to
 * GroupDao with the app context and account username from ProviderLocator.
 */
package com.mm.db.view;

import android.content.Context;
import android.database.Cursor;

import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.ChannelGroup;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.GroupDao;

import java.util.ArrayList;
import java.util.List;

public class ViewDao {
    private static ViewDao instance;

    public static synchronized ViewDao getInstance() {
        if (instance == null) {
            instance = new ViewDao();
        }
        return instance;
    }

    /**
     * Fills id, name, viewtype and windowcount for each matching row; the list returned is never
     * null.
     */
    public List<ViewInfo> findByViewType(int viewType) {
        synchronized (DBHelper.getInstance())
        {
            List<ViewInfo> viewInfoList = new ArrayList<ViewInfo>();

            Cursor c = null;
            try {
                String sql = "SELECT * FROM view where viewtype = ?";
                c = DBHelper.getInstance().getDatabase().rawQuery(sql, new String[]{String.valueOf(viewType)});
                while (c.moveToNext()) {
                    ViewInfo viewInfo = new ViewInfo();
                    viewInfo.setId(c.getInt(c.getColumnIndex("id")));
                    viewInfo.setName(c.getString(c.getColumnIndex("name")));
                    viewInfo.setViewType(c.getInt(c.getColumnIndex("viewtype")));
                    viewInfo.setWindowCount(c.getInt(c.getColumnIndex("windowcount")));
                    viewInfoList.add(viewInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return viewInfoList;
        }

    }


    // A view named like the default group refills the existing "Group" group; any other view becomes a new group
    public void syncGroups() {
        // The work runs on a fresh thread, so syncGroups returns at once and gives the caller no
        // sign of completion; each call starts another thread.
        Thread  thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<ViewInfo> viewInfoList = findByViewType(0);
                if(viewInfoList == null) return;
                for(ViewInfo viewInfo : viewInfoList){
                    // Context and username are looked up again for every view.
                    Context context = ProviderLocator.getAppProvider().getContext();
                    String ssid = ProviderLocator.getAccountProvider().getUsername(3);
                    List<Integer> channelIds = ViewChannelDao.getInstance().findChannelIdsByViewId(viewInfo.getId());
                    // The comparison ignores case; a view with a null name takes the else branch
                    // and becomes a group whose name is null.
                    if(viewInfo.getName() != null && viewInfo.getName().equalsIgnoreCase(ProviderLocator.getGroupProvider().getDefaultGroupName())){
                        ChannelGroup group = GroupDao.getInstance().findByName("Group",context,ssid);
                        // If no group named "Group" exists for this account, that view's channels
                        // are not saved on this pass.
                        if(group != null){
                            GroupDao.getInstance().saveChannels(group,channelIds,context,ssid);
                        }
                    }else{
                        ChannelGroup group = new ChannelGroup();
                        group.setGroupName(viewInfo.getName());
                        GroupDao.getInstance().addWithChannels(group,channelIds,context,ssid);
                    }
                }



            }
        });
        thread.start();
    }

}
