/*
 * Shows a list of image URL strings in a RecyclerView, each item an ImageView loaded by Glide
 * whose height is resized to keep the picture's aspect ratio. onCreateViewHolder inflates
 * adapter_picture_list, and PicViewHolder looks up the image view once. onBindViewHolder starts
 * the load and attaches a click handler. Tapping a picture opens PicActivity with the whole list
 * and the tapped position, so the viewer can start at that picture.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.activity.PicActivity;

public class PictureListAdapter extends RecyclerView.Adapter<PictureListAdapter.PicViewHolder> {
    private Context context;
    private ArrayList<String> list;

    public PictureListAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public PicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_picture_list, null);
        return new PicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PicViewHolder holder, final int position) {
        String s = list.get(position);

        // The listener only observes the load; both callbacks return false, so Glide still places
        // the drawable or handles the failure itself.
        Glide.with(context)
                .load(s)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (holder.iv_pic != null) {
                            ViewGroup.LayoutParams params = holder.iv_pic.getLayoutParams();

                            // Scales the height by the view's current width over the drawable's
                            // intrinsic width. A 1080 px wide view showing a 540×360 image gives a
                            // scale of 2.0 and a height of 720.
                            int vw = holder.iv_pic.getWidth();
                            float scale = (float) vw / resource.getIntrinsicWidth();
                            int val = Math.round(resource.getIntrinsicHeight() * scale);
                            params.height = val;

                            holder.iv_pic.setLayoutParams(params);
                        }
                        return false;
                    }
                })
                .into(holder.iv_pic);

        // The listener is replaced on every bind and captures the bound position, so a click
        // reports the index this holder was last bound to.
        holder.iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PicActivity.class);
                intent.putExtra("list", list);
                intent.putExtra("pos", position);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    class PicViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;

        public PicViewHolder(View itemView) {
            super(itemView);
            iv_pic = itemView.findViewById(R.id.iv_pic);
        }
    }
}
