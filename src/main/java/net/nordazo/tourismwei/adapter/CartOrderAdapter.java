/*
 * Builds one list row per shop for an order confirmation screen: the shop name, a postage label,
 * an editable note and a nested list of that shop's goods. getView reuses the row shell through a
 * ViewHolder stored in the view's tag, but it inflates fresh product rows into ll_product on every
 * bind. Edits to the note field are written straight back into the SubmitShopInfo at that
 * position, so the caller's list already holds the typed notes when it is read later.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.SubmitGoodsInfo;
import net.nordazo.tourismwei.model.SubmitShopInfo;
import net.nordazo.tourismwei.utils.Common;

public class CartOrderAdapter extends BaseAdapter {

    private Context context;
    private List<SubmitShopInfo> list;

    public CartOrderAdapter(Context context, List<SubmitShopInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created before the data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only a newly inflated row looks up its child views; a reused row gets them back from the
        // holder saved in its tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.cart_order_list, null);
            viewHolder = new ViewHolder();
            viewHolder.v_line = view.findViewById(R.id.v_line);
            viewHolder.tv_shop_name = view.findViewById(R.id.tv_shop_name);
            viewHolder.ll_product = view.findViewById(R.id.ll_product);
            viewHolder.tv_postage = view.findViewById(R.id.tv_postage);
            viewHolder.et_remark = view.findViewById(R.id.et_remark);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The separator is hidden only for the first shop, so lines appear between shops and never
        // above the list.
        if ( i == 0 ) {
            viewHolder.v_line.setVisibility(View.GONE);
        } else {
            viewHolder.v_line.setVisibility(View.VISIBLE);
        }

        SubmitShopInfo info = list.get(i);
        if (info.getGoods() != null && info.getGoods().size() > 0) {
            // The outer loop runs over every shop, but only the pass where j equals i does any
            // work, so the products are built once per bind.
            for (int j = 0; j < list.size(); j++) {
                if (j == i) {
                    // A reused row still holds the product views of the shop it showed before, so
                    // they are cleared here or new rows would pile up after them.
                    viewHolder.ll_product.removeAllViews();
                    for (int p = 0; p < info.getGoods().size(); p++) {
                        View add = LayoutInflater.from(context).inflate(R.layout.cart_order_add, null);
                        ImageView iv_pic = add.findViewById(R.id.iv_product_pic);
                        TextView tv_name = add.findViewById(R.id.tv_product_name);
                        TextView tv_price_child = add.findViewById(R.id.tv_product_money);
                        TextView tv_num = add.findViewById(R.id.tv_product_num);
                        SubmitGoodsInfo info1 = info.getGoods().get(p);
                        tv_name.setText(info1.getName());
                        // The quantity is shown as X followed by the count; a total of 3 gives X3.
                        String spec = "X" + info1.getTotal();
                        String price = info1.getPrice();
                        tv_num.setText(spec);
                        tv_price_child.setText(price);
                        // Without a picture path the image view stays as it was inflated, because
                        // each product row is new and has no earlier picture.
                        if (info1.getPicpath() != null) {

                            RequestOptions options = new RequestOptions()
                                    .transforms(new CenterCrop(), new RoundedCorners(15));
                            // The URL is Common.imgUri with the picture path appended, and the
                            // image is centre-cropped and then given rounded corners of radius 15.
                            Glide.with(context).applyDefaultRequestOptions(options)
                                    .load(Common.imgUri + info1.getPicpath()).into(iv_pic);
                        }

                        viewHolder.ll_product.addView(add);
                    }
                }
            }
        }

        if (info.getName() != null) {
            viewHolder.tv_shop_name.setText(info.getName());
        }
        if (info.getPostage_name() != null) {
            viewHolder.tv_postage.setText(info.getPostage_name());
        }
        // The previous watcher is removed before setText, because setText would otherwise fire it
        // and copy this shop's note into the shop the row showed before.
        if (viewHolder.remarkWatcher != null) {
            viewHolder.et_remark.removeTextChangedListener(viewHolder.remarkWatcher);
        }
        viewHolder.et_remark.setText(info.getNote());
        // A new watcher is made on each bind so that it captures this position's info, and it is
        // kept in the holder so the next bind can detach it.
        viewHolder.remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit overwrites the note on the model object, so the typed text lives in
                // the shared list.
                info.setNote(editable.toString());
            }
        };
        viewHolder.et_remark.addTextChangedListener(viewHolder.remarkWatcher);

        return view;
    }

    class ViewHolder {
        View v_line;
        TextView tv_shop_name;
        LinearLayout ll_product;
        TextView tv_postage;
        EditText et_remark;
        TextWatcher remarkWatcher;
    }
}
