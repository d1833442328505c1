/*
 * ORMLite entity stored in the ApAlarmMessage table, extending the shared alarm columns of its
 * parent with a remark, an accessory gateway id, an ap type and a linkage flag.
 */
package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ApAlarmMessage.TABLE_NAME)
public class ApAlarmMessage extends BaseAlarmMessage {

    /**
     * The field annotations below reuse these column names, and queries can use them too, so
     * renaming a constant renames the database column.
     */
    public static final String TABLE_NAME = "ApAlarmMessage",COL_REMARK = "remark",
            COL_ACCESSORY_GATEWAY_ID = "accessoryGatewayId",COL_AP_TYPE="apType",COL_HAS_LINKAGE = "hasLinkage";


    @DatabaseField(columnName = COL_REMARK)
    String remark;
    @DatabaseField(columnName = COL_ACCESSORY_GATEWAY_ID)
    String  accessoryGatewayId;
    @DatabaseField(columnName = COL_AP_TYPE)
    String apType;
    /**
     * Stored as an int rather than a boolean, so the column holds whatever number is set; a new
     * object starts at 0.
     */
    @DatabaseField(columnName = COL_HAS_LINKAGE)
    int hasLinkage;

    public String getAccessoryGatewayId() {
        return accessoryGatewayId;
    }

    public String getApType() {
        return apType;
    }

    public int getHasLinkage() {
        return hasLinkage;
    }

    public String getRemark() {
        return remark;
    }

    public void setAccessoryGatewayId(String accessoryGatewayId) {
        this.accessoryGatewayId = accessoryGatewayId;
    }

    public void setApType(String apType) {
        this.apType = apType;
    }

    public void setHasLinkage(int hasLinkage) {
        this.hasLinkage = hasLinkage;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
