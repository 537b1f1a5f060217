/*
 * Serializable holder for one "day" string, used as the element type of UserDayList's result
 * array.
 */
package com.selravio.enreading.model;

import java.io.Serializable;

public class DayModel implements Serializable{

	private static final long serialVersionUID = -6478006105815411936L;
	private String day=null;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

}
