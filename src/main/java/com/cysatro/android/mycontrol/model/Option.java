/*
 * One option entry: its ordering value and its content, both kept as the strings found in the
 * JSON.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class Option {
	
	@SerializedName("orden")
	private String orden;
	@SerializedName("content")
	private String content;
	
	/**
	 * @return the orden
	 */
	public String getOrden() {
		return orden;
	}
	
	
	
	
	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}


}
