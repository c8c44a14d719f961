package com.selverix.swipemenulistview;

public interface SwipeMenuCreator {
		/**
		 * Called to fill menu for the row at the given position.
		 */
		public void create(SwipeMenu menu, int position);
}
