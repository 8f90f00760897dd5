/*
 * Stand-in for SwipeMenuCreator of the SwipeMenuListView library (com.baoyz): fills the menu hidden
 * behind each row.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
