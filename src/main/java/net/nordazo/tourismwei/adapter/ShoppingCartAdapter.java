/*
 * Shows a shopping cart as an expandable list: groups are CartInfo shops and children are the
 * GoodsInfo goods of each shop. Selection lives in the model objects' selected flags, which the
 * adapter edits in place. Checkbox taps update those flags, call notifyDataSetChanged so every
 * visible row redraws from them, then report to ListItemTwoClickHelp with group, child and the
 * tapped checkbox id. The constructor's ty argument can preset all flags.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.CartInfo;
import net.nordazo.tourismwei.model.GoodsInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.ListItemTwoClickHelp;

public class ShoppingCartAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<CartInfo> parent_list;
    /**
     * Receives the row view, list, group position, child position and view id after every checkbox
     * change. Group taps pass child 0.
     */
    private ListItemTwoClickHelp clickHelp;


    public ShoppingCartAdapter(Context context,ListItemTwoClickHelp clickHelp,
                               ArrayList<CartInfo> parent_list,String ty){
        this.context=context;
        this.parent_list=parent_list;
        this.clickHelp=clickHelp;
        // ty "1" selects every shop and good, "2" clears them all, and any other value leaves the
        // flags as they are. ty must be non-null. Each shop's goods list must be non-null here and
        // in getChildrenCount.
        if (ty.equals("1")){
            for (int i=0;i< parent_list.size();i++){
                parent_list.get(i).setSelected(true);
                for (int j=0;j<parent_list.get(i).getGoods_list().size();j++){
                    parent_list.get(i).getGoods_list().get(j).setSelected(true);
                }
            }
        }else if (ty.equals("2")){
            for (int i=0;i< parent_list.size();i++){
                parent_list.get(i).setSelected(false);
                for (int j=0;j<parent_list.get(i).getGoods_list().size();j++){
                    parent_list.get(i).getGoods_list().get(j).setSelected(false);
                }
            }
        }
    }

    @Override
    public int getGroupCount() {
        return parent_list == null ? 0 : parent_list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Requires a non-null goods list for the group.
        return parent_list.get(groupPosition).getGoods_list().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parent_list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return parent_list.get(groupPosition).getGoods_list().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the position within the group, so different groups share child ids. hasStableIds
        // reports false accordingly.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpandable, View view, final ViewGroup parent) {

        // Reuses the recycled group row when given one. Views are looked up again on each bind.
        if (view==null){
            view=LayoutInflater.from(context).inflate(R.layout.parent_list,parent,false);
        }
        final CheckBox iv_select=(CheckBox) view.findViewById(R.id.iv_select_parent);

        TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
        final CartInfo info = parent_list.get(groupPosition);

        if (info.getShop()!=null){
            tv_name.setText(info.getShop().getName());
        }

        // The checkbox is redrawn from the model every time, because the row may be recycled from
        // another shop.
        if (info.isSelected()){
            iv_select.setChecked(true);
        }else {
            iv_select.setChecked(false);
        }

        // The view parameter is reassigned above, so a final copy is needed for the anonymous
        // listener.
        final View finalView = view;
        iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs, the CheckBox has already toggled, so isChecked is the
                // new state. That state is copied to the shop and every one of its goods. For
                // example, ticking a shop with 3 goods selects all 3.
                if (iv_select.isChecked()){
                    iv_select.setChecked(true);

                    parent_list.get(groupPosition).setSelected(true);
                    for (int j=0;j<parent_list.get(groupPosition).getGoods_list().size();j++){
                        parent_list.get(groupPosition).getGoods_list().get(j).setSelected(true);
                    }
                }else {
                    iv_select.setChecked(false);

                    parent_list.get(groupPosition).setSelected(false);
                    for (int j=0;j<parent_list.get(groupPosition).getGoods_list().size();j++){
                        parent_list.get(groupPosition).getGoods_list().get(j).setSelected(false);
                    }
                }

                // Redraws the child rows so their checkboxes match the flags just changed.
                notifyDataSetChanged();

                clickHelp.onItemClick(finalView,parent,groupPosition,0, R.id.iv_select_parent);
            }
        });



        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View view, final ViewGroup parent) {

        if (view ==null){
            view =LayoutInflater.from(context).inflate(R.layout.children_list,parent,false);
        }

        View v_line=view.findViewById(R.id.v_line);
        final CheckBox iv_select=(CheckBox) view.findViewById(R.id.iv_select_child);

        ImageView iv_pic=(ImageView) view.findViewById(R.id.iv_pic);
        TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
        TextView tv_price=(TextView) view.findViewById(R.id.tv_price);
        TextView tv_num=(TextView) view.findViewById(R.id.tv_num);

        // The divider is hidden above the first good of each shop and shown above the rest.
        if (childPosition==0){
            v_line.setVisibility(View.GONE);
        }else {
            v_line.setVisibility(View.VISIBLE);
        }
        if (parent_list.get(groupPosition)!=null){
            // The group reference is always non-null when it comes from a list holding CartInfo
            // objects. The goods entry itself is checked before any field is read.
            ArrayList<GoodsInfo> goodsList = parent_list.get(groupPosition).getGoods_list();

            if (goodsList!=null && goodsList.get(childPosition)!=null){
                GoodsInfo info = goodsList.get(childPosition);

                if (info.getName()!=null){
                    tv_name.setText(info.getName());
                }

                if (info.getPrice()!=null){
                    // For example, price 12.5 shows as "¥12.5", and a total of 2 shows as "X2".
                    String s="¥"+info.getPrice();
                    tv_price.setText(s);
                }

                if (info.getPicpath()!=null){
                    RequestOptions options = new RequestOptions()
                            .transforms(new CenterCrop(),new RoundedCorners(15));
                    Glide.with(context).applyDefaultRequestOptions(options)
                            .load(Common.imgUri+info.getPicpath())
                            .into(iv_pic);
                }

                if (info.getTotal()!=null){
                    String s ="X"+ info.getTotal();
                    tv_num.setText(s);
                }

                // The checked state is restored from the good's flag because recycled rows carry
                // another item's state.
                if (info.isSelected()){
                    iv_select.setChecked(true);
                }else {
                    iv_select.setChecked(false);
                }
            }
        }
        final View finalView = view;
        iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag becomes true if any good of this shop is still unselected after this tap.
                boolean flag=false;

                if (iv_select.isChecked()){
                    iv_select.setChecked(true);

                    parent_list.get(groupPosition).getGoods_list().get(childPosition).setSelected(true);

                    // For example, with A selected and B not, ticking B leaves no unselected
                    // goods, so flag stays false.
                    for (int j=0;j<parent_list.get(groupPosition).getGoods_list().size();j++){
                        if (parent_list.get(groupPosition).getGoods_list().get(j).isSelected()==false){
                            flag=true;
                        }
                    }
                    // all goods of the shop selected: select the shop too
                    if (flag==false){
                        parent_list.get(groupPosition).setSelected(true);
                    }
                }else {
                    // Unticking any good always unticks its shop, since the shop is no longer
                    // fully selected.
                    iv_select.setChecked(false);
                    parent_list.get(groupPosition).setSelected(false);
                    parent_list.get(groupPosition).getGoods_list().get(childPosition).setSelected(false);
                }
                notifyDataSetChanged();
                // The callback fires after the flags and redraw, so it sees the updated selection.
                clickHelp.onItemClick(finalView,parent,groupPosition,childPosition, R.id.iv_select_child);

            }
        });

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for child click events to reach the expandable list.
        return true;
    }
}
