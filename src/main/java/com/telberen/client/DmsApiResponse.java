package com.telberen.client;

/**
 * Response of a DMS (device transparent) call: an XML body that each subclass parses itself.
 * The server time for the retry after 412/401 comes in the standard Date header.
 */
public abstract class DmsApiResponse extends TelberenResponse {
	@Override
	public String getDateHeader() {
		return "Date";
	}
}
