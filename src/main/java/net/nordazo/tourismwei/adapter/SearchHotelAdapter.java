/*
 * Lists hotel search results and lets the user start navigation to a hotel in an external map app.
 * getView fills each recycled row, blanks any field whose value is null, and wires the row's go
 * button. A tap on that button opens a full-screen popup, built by initPopupWindow, that lists map
 * choices from a string array. Choosing one passes the hotel's coordinates and name to MapUtils.
 * Each handler that closes the popup also sets the shared popupWindow field to null, so the next
 * tap builds a fresh popup.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.SearchListInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.MapUtils;

public class SearchHotelAdapter extends BaseAdapter {
    private ArrayList<SearchListInfo> list;
    private Context context;
    /**
     * Holds the popup built for the last tapped hotel; the dismiss handlers reset it to null so
     * that popupWindow_config builds a new one.
     */
    private PopupWindow popupWindow;

    public SearchHotelAdapter(Context context, ArrayList<SearchListInfo> list) {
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.search_hotel_list, null);
            holder = new ViewHolder();
            holder.tv_name = view.findViewById(R.id.tv_name);
            holder.ll_go = view.findViewById(R.id.ll_go);
            holder.tv_address = view.findViewById(R.id.tv_address);
            holder.tv_money = view.findViewById(R.id.tv_money);
            holder.iv_pic = view.findViewById(R.id.iv_pic);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final SearchListInfo info = list.get(i);

        // Every field has an else branch that resets it when its value is null, so a recycled row
        // never keeps the previous hotel's text or image.
        if (info.getName() != null) {
            holder.tv_name.setText(info.getName());
        } else {
            holder.tv_name.setText("");
        }
        if (info.getPrice() != null) {
            holder.tv_money.setText(info.getPrice());
        } else {
            holder.tv_money.setText("");
        }
        if (info.getPicpath() != null) {
            RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(15));
            Glide.with(context).applyDefaultRequestOptions(options).load(Common.imgUri + info.getPicpath()).into(holder.iv_pic);
        } else {
            // Clearing the Glide target cancels any pending load for the recycled view and removes
            // its old image.
            Glide.with(context).clear(holder.iv_pic);
        }
        // The address line needs both values: distance "1.2" and address "Main St" give "1.2km
        // 位于Main St", and a missing value blanks the whole line.
        if (info.getAddress() != null && info.getDistance() != null) {
            String address = info.getDistance() + "km 位于" + info.getAddress();
            holder.tv_address.setText(address);
        } else {
            holder.tv_address.setText("");
        }

        holder.ll_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without both coordinates the tap does nothing, because the map call needs a
                // destination.
                if (info.getLat() != null && info.getLng() != null) {
                    popupWindow_config(view, info);
                }
            }
        });

        return view;
    }

    class ViewHolder {
        TextView tv_name;
        LinearLayout ll_go;
        TextView tv_address;
        TextView tv_money;
        ImageView iv_pic;
    }

    /**
     * Builds the popup for choosing a map app to navigate to the hotel.
     */
    private void initPopupWindow(View v, final SearchListInfo info) {
        // The popup's list is filled from the R.array.mapType strings through PersonCenterAdapter,
        // so the order of that array must match the cases 0, 1 and 2 below.
        View view = LayoutInflater.from(context).inflate(R.layout.person_center_item, null);
        ListView lv_choice = view.findViewById(R.id.lv_choice);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        String[] array = context.getResources().getStringArray(R.array.mapType);
        PersonCenterAdapter adapter = new PersonCenterAdapter(context, array);
        lv_choice.setAdapter(adapter);
        lv_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Each map call gets 0.0, 0.0 and null as its first coordinate and name arguments,
                // followed by the hotel's lat, lng and name. Double.valueOf throws
                // NumberFormatException if the latitude or longitude text is not a number. Any
                // index other than 0 to 2 opens no app but still closes the popup.
                switch (i) {
                    case 0:
                        MapUtils.openBaiDuNavi(context, 0.0, 0.0, null, Double.valueOf(info.getLat()), Double.valueOf(info.getLng()), info.getName());
                        break;
                    case 1:
                        MapUtils.openTencentMap(context, 0.0, 0.0, null, Double.valueOf(info.getLat()), Double.valueOf(info.getLng()), info.getName());
                        break;
                    case 2:
                        MapUtils.openGaoDeNavi(context, 0.0, 0.0, null, Double.valueOf(info.getLat()), Double.valueOf(info.getLng()), info.getName());
                        break;
                }
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.update();
        popupWindow.setTouchable(true);
        // The interceptor returns false, so touches are not consumed here and reach the popup's
        // own views.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x99333333);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A touch that no child view takes reaches this root view and dismisses the popup;
        // returning false lets the event carry on as normal.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    /**
     * PopupWindow点击
     */
    private void popupWindow_config(View view, SearchListInfo info) {
        // Works as a toggle: a showing popup is dismissed; otherwise a new one is built for this
        // hotel and shown at the bottom of the window.
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopupWindow(view, info);
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }
}
