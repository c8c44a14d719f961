/*
 * Builds text in which matched characters of a name are colored with a fixed ForegroundColorSpan.
 * The POI constructor feeds getStringBuilder, which colors the precomputed character offsets in
 * SdbPoiRec.keyPos; the key-and-name constructor feeds getName, which finds the key's characters
 * in the name itself. Each method relies only on the fields its own constructor sets.
 */
package com.selverix.common;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.selverix.domain.SdbPoiRec;

public class StringLight {
	private String name;
	private String key;
	private SdbPoiRec poiRec;

	public StringLight(SdbPoiRec poiRec){
		this.poiRec = poiRec;
	}
	public StringLight(String key, String name) {
		this.key = key;
		this.name = name;
	}
	
	public SpannableStringBuilder getStringBuilder() {
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(poiRec.name);
		if (poiRec == null || poiRec.keyPos == null || poiRec.name.length() <= 0)
			return strBuilder;
		
		// Each keyPos entry is a character offset into poiRec.name, and each span colors exactly
		// one character at that offset.
		int idx[]= new int[poiRec.keyPos.length];
		int index=0;
		
		for(int i =0; i< poiRec.keyPos.length; i++){
			idx[index]=poiRec.keyPos[i];
			index++;
		}
		
		for (int i = 0; i < index; i++) {
			ForegroundColorSpan lightSpan = new ForegroundColorSpan(0xffee6f5e);
			strBuilder.setSpan(lightSpan, idx[i], idx[i] + 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		return strBuilder;
	}

	public SpannableStringBuilder getName() {
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(name);
		String keyword;
		String substring;
		// An empty or null key returns the name with no coloring.
		if (key == null || key.length() <= 0)
			return strBuilder;

		int idx[] = new int[key.length()];
		int index = 0;

		// match key characters in order, each search continuing after the previous hit
		int nStartFrom = 0;
		// Matches the key's characters in order, scanning forward only. Example: key "bd" in
		// "abcd" finds 'b' at 1, resumes at 2 and finds 'd' at 3, which gives spans at 1 and 3.
		// Key "ba" in "abc" finds only 'b', because the search for 'a' starts after index 1.
		for (int i = 0; i < key.length(); i++) {
			keyword = key.substring(i, i + 1);
			for (int j = nStartFrom; j < name.length(); j++) {
				substring = name.substring(j, j + 1);
				if (keyword.equals(substring)) {
					idx[index] = j;
					index++;
					nStartFrom = j + 1;
					break;
				}
			}
		}

		for (int i = 0; i < index; i++) {
			ForegroundColorSpan lightSpan = new ForegroundColorSpan(0xffee6f5e);
			strBuilder.setSpan(lightSpan, idx[i], idx[i] + 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return strBuilder;
	}
}
