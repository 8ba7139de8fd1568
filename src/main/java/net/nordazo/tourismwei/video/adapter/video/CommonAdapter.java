/*
 * Base RecyclerView adapter that holds a list, inflates a row layout and hands each item to the
 * subclass's bindData. When a MultipleType is supplied, getItemViewType asks it for a layout id
 * per item and onCreateViewHolder inflates that id. Without one, the single layout given to the
 * constructor is used for every row.
 */
package net.nordazo.tourismwei.video.adapter.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.nordazo.tourismwei.video.adapter.video.recycler.MultipleType;
import net.nordazo.tourismwei.video.adapter.video.recycler.ViewHolder;

public abstract class CommonAdapter extends RecyclerView.Adapter<ViewHolder> {


    protected LayoutInflater mInflater=null;
    //数据类型支持类
    private MultipleType<Object> mTypeSupport=null;
    //传入的数据集合
    protected List mData =new ArrayList<>();
    //上下文
    protected Context mContext=null;
    //每个条目的布局文件layoutId
    protected int mLayoutId=0;

    //Item的点击回调接口
    private AdapterView.OnItemClickListener mItemClickListener=null;
    private AdapterView.OnItemLongClickListener mItemLongClickListener=null;

    /**
     *
     * @param data 数据集
     * @param mContext 上下文
     * @param layoutId 单一布局类型适配
     * @param typeSupport 多种布局类型适配
     */
    public CommonAdapter(List data, Context mContext, int layoutId,MultipleType<Object> typeSupport) {
        this.mData = data;
        this.mContext = mContext;
        this.mLayoutId = layoutId;
        this.mTypeSupport = typeSupport;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * 创建ViewHolder，根据不同的view type创建对应的ViewHolder对象
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        // The view type is the layout resource id returned by getLayoutId, so it is stored and
        // inflated directly. This overwrites the constructor's layout id for all later calls.
        if (mTypeSupport!=null){
            mLayoutId=viewType;
        }
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // without adding the row to it here.
        View view=mInflater.inflate(mLayoutId,parent,false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position){
        return mTypeSupport!=null? mTypeSupport.getLayoutId(mData.get(position),position):super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        bindData(holder, mData.get(position), position);
        if (mItemClickListener!=null){
        }
        if (mItemLongClickListener!=null){
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created or bound.
        return mData!=null?mData.size():0;
    }

    //抽象方法绑定数据
    protected abstract void bindData(ViewHolder holder, Object obj, int position);

}
