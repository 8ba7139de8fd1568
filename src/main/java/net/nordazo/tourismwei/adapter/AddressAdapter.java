/*
 * Binds AddressListInfo entries into ListView rows through a ViewHolder kept in each row's tag.
 * Every call to getView rewrites all the text, the default mark and the edit listener, so a
 * recycled row never keeps another address's values or click target. The edit button hands the
 * row's address to AddAddressActivity.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.activity.AddAddressActivity;
import net.nordazo.tourismwei.model.AddressListInfo;

/**
 * Delivery addresses: consignee, phone, area and address, a mark on the default one, and an edit
 * button that opens AddAddressActivity with the row's address under "info".
 */
public class AddressAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AddressListInfo> list;

    public AddressAdapter(Context context, ArrayList<AddressListInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_address, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = view.findViewById(R.id.tv_name);
            viewHolder.tv_phone = view.findViewById(R.id.tv_phone);
            viewHolder.tv_default = view.findViewById(R.id.tv_default);
            viewHolder.tv_address = view.findViewById(R.id.tv_address);
            viewHolder.tv_edit = view.findViewById(R.id.tv_edit);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        AddressListInfo info = list.get(position);
        // Null fields become empty strings so that a recycled row does not go on showing the
        // previous address.
        viewHolder.tv_name.setText(info.getName() == null ? "" : info.getName());
        viewHolder.tv_phone.setText(info.getConsignee_phone() == null ? "" : info.getConsignee_phone());
        // Area and street are joined with no separator, as AddAddressActivity joins the area
        // levels.
        viewHolder.tv_address.setText((info.getArea() == null ? "" : info.getArea())
                + (info.getAddr() == null ? "" : info.getAddr()));
        // Only the exact string "1" marks the default address; null or any other value hides the
        // mark, and GONE also frees its space.
        viewHolder.tv_default.setVisibility("1".equals(info.getIs_default()) ? View.VISIBLE : View.GONE);
        // A new listener is set on every bind; position is final, so a tap opens the address at
        // this row's current position, read from the list at click time.
        viewHolder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddAddressActivity.class);
                // For this putExtra call to compile, AddressListInfo must be Serializable or
                // Parcelable.
                intent.putExtra("info", list.get(position));
                // Starting an activity from a context that is not an Activity would need
                // FLAG_ACTIVITY_NEW_TASK, so the adapter expects an Activity context.
                context.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        TextView tv_name, tv_phone, tv_default, tv_address, tv_edit;
    }
}
