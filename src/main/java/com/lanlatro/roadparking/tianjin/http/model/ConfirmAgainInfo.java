/*
 * Settings for a confirmation dialog: four display strings, two cancel flags that start as true,
 * and the click listeners for the confirm and cancel buttons.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import android.view.View;

import java.io.Serializable;

public class ConfirmAgainInfo implements Serializable {

	public String firstStr;
	public String secStr;
	public String subStr;
	public String calStr;
	
	public boolean cancelable = true;	//弹框是否可以取消
	public boolean cancel = true;	//点击空白是否可以取消
	public ConfirmAgainInfo() {
		super();
	}

	public View.OnClickListener subListener;	//确认监听
	public View.OnClickListener calListener;	//取消监听

	
}
