/*
 * Base for JSON replies shaped as {"code":int,"desc":string,"data":object}: parse stores code and
 * desc, then hands the data object to the subclass's parseData.
 */
package com.cloud.saas.common.rest.client;

import com.cloud.saas.common.rest.utils.BaseLogger_inside;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * response = code + desc + data
 * 
 */

public abstract class SaasApiResponse_inside extends TelberenResponse_inside{
    
    private BaseLogger_inside logger = TelberenClientEnvironment_inside.getLogger();

    public abstract void parseData(JSONObject jsonData);

    /**
     * Names x-pcs-date as the date header, the same name sign() sets on requests.
     */
    @Override
    public String getDateHeader() {
        return "x-pcs-date";
    }

    // jsonBase = code + desc + data ; jsonData = parse(jsonBase["data"])
    @Override
    public void parse() {
        // Fields are read in order, so if only "data" is missing or not an object, the stored code
        // and desc are kept; any JSONException is logged and swallowed.
        try {
            JSONObject jsonBase = new JSONObject(getBody());
            apiRetCode = jsonBase.getInt("code");
            apiRetDesc = jsonBase.getString("desc");
            JSONObject jsonData = jsonBase.getJSONObject("data");
            if ( null != jsonData ) {
                parseData(jsonData);
            }
        } catch (JSONException e){
            e.printStackTrace();
            logger.e("SaasApiResponse_inside parse fail.");
        }
    }
}
