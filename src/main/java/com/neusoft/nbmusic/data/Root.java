/*
 * Top-level holder whose only content is one ResContent, null until set.
 */
package com.neusoft.nbmusic.data;

public class Root {

	private ResContent resContent;

	public ResContent getResContent() {
		return resContent;
	}

	public void setResContent(ResContent resContent) {
		this.resContent = resContent;
	}
	
}
