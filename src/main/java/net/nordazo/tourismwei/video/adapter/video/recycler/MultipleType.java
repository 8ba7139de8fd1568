/*
 * Lets CommonAdapter choose a row layout for each item and position.
 */
package net.nordazo.tourismwei.video.adapter.video.recycler;

/**
 * Chooses a row's layout for CommonAdapter; the layout id also serves as the view type.
 */
public interface MultipleType<T> {
    int getLayoutId(T item, int position);
}
