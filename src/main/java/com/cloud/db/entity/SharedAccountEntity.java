/*
 * A plain serializable holder that links a device serial to the account it is shared with, plus an
 * id. It has no database annotations and no logic beyond getters and setters.
 */
package com.cloud.db.entity;

import java.io.Serializable;

/**
 *@描述： 分享帐号实体类
 */
public class SharedAccountEntity implements Serializable {
    private int id;
    private String deviceSN;
    private String toAccount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getToAccount() {
        return toAccount;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }
}
