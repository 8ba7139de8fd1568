/*
 * Shows a custom info window for one map point, built from the name, address and coordinates
 * passed to the constructor; the marker AMap hands in is ignored. Every getInfoWindow call
 * inflates a new view. Its button toggles a full-screen popup that lists map apps. A chosen row
 * hands the stored destination to the matching MapUtils call and then closes the popup. The
 * popupWindow field holds the popup only while it is open: closePop sets it back to null, so each
 * opening builds a fresh popup.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.utils.MapUtils;

/**
 * Info window of the one point that MapShowActivity shows, built from the values it is given
 * rather than from the marker. Its button opens a bottom sheet for choosing a navigation app that
 * plans a route to the point.
 */
public class HotelInfoWindowAdapter implements AMap.InfoWindowAdapter {

    /**
     * Stored as strings and parsed with Double.valueOf only when a map app is chosen.
     */
    private Context context;
    private String lat;
    private String lng;
    private String name;
    private String address;
    /**
     * Non-null only between a successful open and closePop.
     */
    private PopupWindow popupWindow;

    public HotelInfoWindowAdapter(Context context, String lat, String lng, String name, String address) {
        this.context = context;
        this.lat = lat;
        this.lng = lng;
        this.name = name;
        this.address = address;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new view on every call, so the texts always match the fields, whatever the marker
        // holds.
        return initView();
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    private View initView() {
        // Inflated without a parent, so the layout's root size attributes are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.infowindow, null);
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_address = view.findViewById(R.id.tv_address);
        Button btn_confirm = view.findViewById(R.id.btn_confirm);
        tv_name.setText(name);
        tv_address.setText(address);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without both coordinates there is nowhere to navigate to.
                if (lat != null && lng != null) {
                    // The clicked button is the anchor: showAtLocation uses it only to find the
                    // window to attach to.
                    popupWindow_config(v);
                }
            }
        });
        return view;
    }

    private void initPopupWindow() {
        // The same list-plus-cancel layout as the other choice popups; PersonCenterAdapter fills
        // the rows.
        View view = LayoutInflater.from(context).inflate(R.layout.person_center_item, null);
        ListView lv_choice = view.findViewById(R.id.lv_choice);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePop();
            }
        });
        // Rows follow R.array.mapType: 0 Baidu, 1 Tencent, 2 GaoDe.
        String[] mapType = context.getResources().getStringArray(R.array.mapType);
        lv_choice.setAdapter(new PersonCenterAdapter(context, mapType));
        lv_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        // Only the destination comes from the fields. The start is always 0.0, 0.0
                        // with a null name.
                        MapUtils.openBaiDuNavi(context, 0.0, 0.0, null, Double.valueOf(lat), Double.valueOf(lng), name);
                        break;
                    case 1:
                        MapUtils.openTencentMap(context, 0.0, 0.0, null, Double.valueOf(lat), Double.valueOf(lng), name);
                        break;
                    case 2:
                        MapUtils.openGaoDeNavi(context, 0.0, 0.0, null, Double.valueOf(lat), Double.valueOf(lng), name);
                        break;
                    default:
                        break;
                }
                // Runs for every row, including positions past 2, so any tap closes the list.
                closePop();
            }
        });

        // Covers the whole screen, so the sheet's own layout has to place it at the bottom.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // Fills the full-screen popup with a translucent dark colour behind the sheet.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x99333333));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Touches on the dimmed area, which no child takes, close the sheet.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closePop();
                // Returning false leaves the event unconsumed; the popup is already closing.
                return false;
            }
        });
    }

    private void popupWindow_config(View view) {
        // Showing means a second tap closes it. If it was dismissed some other way, isShowing is
        // false and the else branch builds a new one.
        if (popupWindow != null && popupWindow.isShowing()) {
            closePop();
        } else {
            initPopupWindow();
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    private void closePop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
