/*
 * Binds saved contacts to the rows of the contacts popup, reusing the order form's contact row
 * layout without its slot number. getItem returns the ContactsInfo at a position, so the caller
 * can copy it into the chosen slot.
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
 * The saved travellers in the order forms' contacts popup: name and identity card number.
 */
public class PopContactsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ContactsInfo> list;

    public PopContactsAdapter(Context context, ArrayList<ContactsInfo> list) {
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
        // The position is the id, which indexes the same list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contacts_id_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
            // The slot number column is only for the order form's rows.
            convertView.findViewById(R.id.tv_num).setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ContactsInfo info = list.get(position);
        // The name and ID number are rewritten on every bind. A null shows as empty.
        viewHolder.tv_name.setText(info.getName());
        viewHolder.tv_id.setText(info.getIDno());
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_id;
    }
}
