/*
 * Empty entry point; running it performs no work.
 */
package com.neusoft.news.nbtool;

public class Snippet {
	public static void main(String[] args) {
	}
}
