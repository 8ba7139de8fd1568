package net.nordazo.tourismwei.video.hk.list.bean;

/**
 * A clicked row of the remote playback list; none of its content is read.
 */
public class ClickedListItem {
}
