/*
 * A list of invoice history records: items holds the records, and count arrives as a separate
 * string value.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InvoiceHistoryRoadList extends ResBase<InvoiceHistoryRoadList> implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@SerializedName("count")
	public String count;
	
	@SerializedName("items")
	public List<InvoiceHistoryRoadInfo> items;

}
