/*
 * Caches a row's child views by id, so repeated binds of a recycled row skip findViewById. The
 * setters all go through getView and return the holder for chaining. Picture loading goes to a
 * HolderImageLoader, which carries the path and decides how to load it.
 */
package net.nordazo.tourismwei.video.adapter.video.recycler;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder of CommonAdapter; looks up the row's views by id once and keeps them.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        // A missing id is looked up again on every call, because the stored null reads back as
        // null.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    /**
     * The view must be a TextView, or the cast throws ClassCastException.
     */
    public ViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    /**
     * Hands the ImageView and the loader's path to the loader, which loads the picture.
     */
    public ViewHolder setImagePath(int viewId, HolderImageLoader imageLoader) {
        // The loader is asked for its own path, so in this call the path argument of loadImage
        // equals getPath().
        imageLoader.loadImage((ImageView) getView(viewId), imageLoader.getPath());
        return this;
    }

    /**
     * Click on the whole row.
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    /**
     * Loads the picture at path into an ImageView, e.g. with Glide.
     */
    public abstract static class HolderImageLoader {
        private final String path;

        public HolderImageLoader(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public abstract void loadImage(ImageView imageView, String path);
    }
}
