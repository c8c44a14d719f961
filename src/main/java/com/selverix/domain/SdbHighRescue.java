/*
 * Holds a name and a rescue telephone number as plain strings with getters and setters.
 */
package com.selverix.domain;

public class SdbHighRescue {
	public String name;
	public String rescueTel;
	public String getName() {
		return name;
	}
	public String getRescueTel() {
		return rescueTel;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRescueTel(String rescueTel) {
		this.rescueTel = rescueTel;
	}
	
}
