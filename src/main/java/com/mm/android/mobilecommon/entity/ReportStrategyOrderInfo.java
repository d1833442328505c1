/*
 * Holds an order id and an order info string, both kept as given and returned unchanged by their
 * getters; both start null.
 */
package com.mm.android.mobilecommon.entity;

public class ReportStrategyOrderInfo extends DataInfo {
    private String orderId;
    private String orderInfo;

    public String getOrderId() {
        return this.orderId;
    }

    public String getOrderInfo() {
        return this.orderInfo;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
