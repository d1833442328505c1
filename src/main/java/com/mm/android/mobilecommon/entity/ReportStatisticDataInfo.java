/*
 * Bundles one report's statistics: a report id and name, a strategy type string, an update time
 * string, one NumberStatListInfo of period totals and a list of TimeNumberInfo entries. The
 * accessors store and return these objects by reference.
 */
package com.mm.android.mobilecommon.entity;

import java.util.List;

public class ReportStatisticDataInfo extends DataInfo {
    private NumberStatListInfo numberStatListInfo;
    private long reportId;
    private String reportName;
    private String strategyType;
    /**
     * The setter keeps the list passed in rather than a copy, and the getter hands back that same
     * list, so edits on either side change this report. The field is null until it is set.
     */
    private List<TimeNumberInfo> timeNumberInfoList;
    private String updateTime;

    public NumberStatListInfo getNumberStatListInfo() {
        return this.numberStatListInfo;
    }

    public long getReportId() {
        return this.reportId;
    }

    public String getReportName() {
        return this.reportName;
    }

    public String getStrategyType() {
        return this.strategyType;
    }

    public List<TimeNumberInfo> getTimeNumberInfoList() {
        return this.timeNumberInfoList;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setNumberStatListInfo(NumberStatListInfo numberStatListInfo) {
        this.numberStatListInfo = numberStatListInfo;
    }

    public void setReportId(long reportId) {
        this.reportId = reportId;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public void setStrategyType(String strategyType) {
        this.strategyType = strategyType;
    }

    public void setTimeNumberInfoList(List<TimeNumberInfo> timeNumberInfoList) {
        this.timeNumberInfoList = timeNumberInfoList;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
