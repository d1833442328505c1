/*
 * Looks up the channel ids linked to a view in the viewchannel table, guarded by the DBHelper lock
 * shared with the other DAOs. The result is an empty list when nothing matches or the query
 * throws.
 */
package com.mm.db.view;

import android.database.Cursor;

import com.lorvirio.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class ViewChannelDao {
    private static ViewChannelDao instance;

    public static synchronized ViewChannelDao getInstance() {
        if (instance == null) {
            instance = new ViewChannelDao();
        }
        return instance;
    }

    public List<Integer> findChannelIdsByViewId(int viewId) {
        synchronized (DBHelper.getInstance())
        {
            List<Integer> channelIds = new ArrayList<Integer>();
            // Table and column names are fixed literals, so the string is always "SELECT channelId
            // FROM viewchannel WHERE viewId = ?" and only viewId is bound.
            String sql = String.format("SELECT channelId FROM %s WHERE %s = ?",
                    "viewchannel", "viewId");
            Cursor c = null;
            try {
                c = DBHelper.getInstance().getDatabase().rawQuery(sql, new String[] {String.valueOf(viewId)});
                while (c.moveToNext()) {
                    channelIds.add(c.getInt(c.getColumnIndex("channelId")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return channelIds;
        }
    }
}
