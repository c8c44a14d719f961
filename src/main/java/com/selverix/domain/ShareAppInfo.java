/*
 * Holds, through plain getters and setters, what is needed to list and start one app that can
 * share text. Each field stays null until its setter runs, and nothing checks the values set.
 */
package com.selverix.domain;

import android.graphics.drawable.Drawable;

/**
 * An app that can share text: icon, label, package and the activity to start.
 */
public class ShareAppInfo {
	private Drawable icon;
	private String label;
	private String packageName;
	/**
	 * Paired with packageName to name the component to start.
	 */
	private String launcherClassName;

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getLauncherClassName() {
		return launcherClassName;
	}

	public void setLauncherClassName(String launcherClassName) {
		this.launcherClassName = launcherClassName;
	}
}
