/*
 * A response that carries only a title; it extends the raw ResBase type.
 */
package com.lanlatro.roadparking.tianjin.http.model;

public class MoncarHeader extends ResBase{

	public String title;
	
}
