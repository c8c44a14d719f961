package com.selverix.swipemenulistview;

public interface SwipeMenuCreator {
		/**
		 * Called to fill menu for rows of the given viewType.
		 */
		public void create(SwipeMenu menu, int viewType);
}
