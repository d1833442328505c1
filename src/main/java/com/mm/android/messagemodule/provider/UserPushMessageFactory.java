/*
 * A list of user-push messages where bulk add, clear and last-item reads are synchronized on a
 * private zero-length array. MessageCenter appends pages to it and reads the last element's id as
 * the anchor for the next older page.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 用户推送消息 管理工厂
 */
public class UserPushMessageFactory extends ArrayList<UniUserPushMessageInfo> {
    private static final long serialVersionUID = 1L;

    {
        // An instance initializer may assign a final field declared further down. It runs before
        // the constructor body, so lock is set before any method can use it.
        this.lock = new byte[0];
    }
    private final byte[] lock;

    @Override
    public boolean addAll(Collection<? extends UniUserPushMessageInfo> collection) {
        synchronized (lock) {
            return super.addAll(collection);
        }
    }

    /**
     * 返回最后一条用户推送消息
     */
    public UniUserPushMessageInfo getLastMessage() {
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
