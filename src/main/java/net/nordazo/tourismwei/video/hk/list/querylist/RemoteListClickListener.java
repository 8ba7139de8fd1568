/*
 * Receives taps on a remote list item and on its more button.
 */
package net.nordazo.tourismwei.video.hk.list.querylist;

import net.nordazo.tourismwei.video.hk.list.bean.ClickedListItem;

public interface RemoteListClickListener {
	public void onListItemClick(ClickedListItem clickedListItem);
	public void onMoreBtnClick(int position, boolean bMore);
}
