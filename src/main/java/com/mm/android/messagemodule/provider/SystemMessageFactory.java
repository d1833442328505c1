/*
 * A list of system messages where bulk add, clear and last-item reads are synchronized on a
 * private zero-length array, while other ArrayList methods are not. MessageCenter appends pages to
 * it and uses the last element as the anchor for the next request.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 系统消息 管理工厂
 */
public class SystemMessageFactory extends ArrayList<UniSystemMessageInfo> {
    private static final long serialVersionUID = 1L;
    private final byte[] lock = new byte[0];

    @Override
    public boolean addAll(Collection<? extends UniSystemMessageInfo> collection) {
        synchronized (lock) {
            return super.addAll(collection);
        }
    }

    /**
     * 返回最后一条系统消息
     */
    public UniSystemMessageInfo getLastMessage() {
        synchronized (lock) {
            // Requires a non-empty list; on empty, get(-1) throws IndexOutOfBoundsException.
            return this.get(this.size() - 1);
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            super.clear();
        }
    }
}
