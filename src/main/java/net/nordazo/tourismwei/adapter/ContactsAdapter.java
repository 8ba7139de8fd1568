/*
 * Adapts ContactsInfo entries for a ListView. adapter_contacts is inflated once per row and its
 * two text views are cached in a ViewHolder kept in the view's tag. Each bind then writes both
 * views from the entry at that position.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.ContactsInfo;

/**
 * Frequent contacts: each row shows the name and the identity card number. A null list shows as
 * empty.
 */
public class ContactsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ContactsInfo> list;

    public ContactsAdapter(Context context, ArrayList<ContactsInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // The list is indexed directly, which relies on positions staying below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_contacts, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = view.findViewById(R.id.tv_name);
            viewHolder.tv_idc = view.findViewById(R.id.tv_idc);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ContactsInfo info = list.get(position);
        // A recycled row is always overwritten, so a missing value shows as empty.
        viewHolder.tv_name.setText(info.getName() == null ? "" : info.getName());
        // The label is added only when a number exists, so a missing number shows nothing rather
        // than a bare label.
        viewHolder.tv_idc.setText(info.getIDno() == null ? "" : "身份证 " + info.getIDno());
        return view;
    }

    class ViewHolder {
        TextView tv_name, tv_idc;
    }
}
