/*
 * Adapter for the ticket-holder slots: one ContactsInfo per slot, identified by position. A slot
 * whose id is null is treated as unchosen and shows a prompt. A chosen slot shows the contact's
 * name and ID number. getView recycles rows through a ViewHolder and rewrites every text on each
 * bind.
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
 * The ticket-holder slots of an order form, one per adult. A slot still holding a blank
 * ContactsInfo asks for a choice; a tap on the row (handled by the screen) opens the contacts
 * popup for that slot.
 */
public class IDAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ContactsInfo> list;

    public IDAdapter(Context context, ArrayList<ContactsInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so the screen replaces the list entry at that index when a
        // contact is picked.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contacts_id_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ContactsInfo info = list.get(position);
        // Slots are numbered from 1, e.g. the first one reads "游客1".
        viewHolder.tv_num.setText("游客" + (position + 1));
        // A null id, not a null name, marks a slot as unchosen.
        if (info.getId() == null) {
            viewHolder.tv_name.setText("点击选择取票人");
            // Cleared so a recycled row does not keep an earlier contact's ID number.
            viewHolder.tv_id.setText("");
        } else {
            viewHolder.tv_name.setText(info.getName());
            viewHolder.tv_id.setText(info.getIDno());
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_num;
        TextView tv_name;
        TextView tv_id;
    }
}
