/*
 * Parses the shared civil API envelope. The body's code and desc fill the inherited apiRetCode and
 * apiRetDesc, and its data object goes to the subclass's parseData. x-hs-date names the header
 * whose value the client keeps for a date retry.
 */
package com.cloud.saas.common.rest.client;

import com.mm.android.dahua.utility.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**这里示例了民用版包含统一的错误码定义和解析
 */
public abstract class CivilApiResponse_inside extends TelberenResponse_inside {
	@Override
	public String getDateHeader() {
		return "x-hs-date";
	}
	
	@Override
	public void parse() {
		// A malformed body or a missing key is logged and swallowed, so apiRetCode and apiRetDesc
		// keep whatever they held before.
		try {
			JSONObject obj = new JSONObject(this.getBody());
			apiRetCode = obj.getInt("code");
			apiRetDesc = obj.getString("desc");
			JSONObject oData = obj.getJSONObject("data");
		
			// 处理接口返回值
			if (null != oData) {
				parseData(oData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogHelper.e("LCSDK", "CivilApiResponse parse fail.", null);
		}
	}
	
	/** 子类处理具体的data数据
	 * @param data 已解析data部分的json
	 */
	public abstract void parseData(JSONObject data);

}
