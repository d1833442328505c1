/*
 * DMS responses take their retry date from the standard HTTP Date header.
 */
package com.cloud.saas.common.rest.client;

public abstract class DmsApiResponse_inside extends TelberenResponse_inside {
	@Override
	public String getDateHeader() {
		return "Date";
	}
}
