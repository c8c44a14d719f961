/*
 * Stand-in for the Ximalaya open SDK's programme schedule entry of a live radio. Called members
 * only.
 */
package com.ximalaya.ting.android.opensdk.model.live.schedule;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public class Schedule extends PlayableModel {
	private Program relatedProgram;

	public static class Program {
		private String programName;
		private String backPicUrl;

		public String getProgramName() {
			return programName;
		}

		public String getBackPicUrl() {
			return backPicUrl;
		}
	}

	public Program getRelatedProgram() {
		return relatedProgram;
	}
}
