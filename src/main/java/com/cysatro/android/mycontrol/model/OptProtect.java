/*
 * Gson-mapped list of options read from the OPTION array. It is null when that key is missing.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OptProtect {

	
	@SerializedName("OPTION")
	private ArrayList <Option> optionslist ;

	public ArrayList <Option> getOptionslist() {
		return optionslist;
	}
	
	
}
