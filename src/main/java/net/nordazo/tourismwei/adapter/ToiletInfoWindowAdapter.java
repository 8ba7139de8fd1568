/*
 * Builds the custom info window for an AMap marker whose attached object is a VoiceDetailsInfo,
 * filling a picture and several text fields from that object. Tapping the address text toggles a
 * full-screen popup that lists the entries of the mapType string array. Picking position 0, 1 or 2
 * hands the stored marker's latitude, longitude and name to the matching MapUtils helper, then
 * closes the popup. The info and popupWindow fields are shared between the window builder and the
 * popup callbacks, so the popup acts on the VoiceDetailsInfo of the most recently built window.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.bumptech.glide.Glide;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.VoiceDetailsInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.MapUtils;

public class ToiletInfoWindowAdapter implements AMap.InfoWindowAdapter {

    /**
     * Context used for inflation, Glide loads, resource lookups and the MapUtils calls.
     */
    private Context context;
    /**
     * The current popup, or null when none has been built yet or after a cancel, an item pick or a
     * touch on the root view has dismissed it.
     */
    private PopupWindow popupWindow;
    /**
     * Set on every initView call and read later by the popup's item listener, so it holds the data
     * of the last marker whose window was built.
     */
    private VoiceDetailsInfo info;

    public ToiletInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return initView(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow always returns a full view, so no separate contents view is supplied.
        return null;
    }

    /**
     * Inflates a fresh layout on every call, with no view reuse. Precondition: marker.getObject()
     * must be a non-null VoiceDetailsInfo, or the cast or the first getter call throws.
     */
    private View initView(Marker marker) {
        View infoWindow = LayoutInflater.from(context).inflate(
                R.layout.toilet_infowindow, null);

        ImageView iv_pic = (ImageView) infoWindow.findViewById(R.id.iv_pic);
        TextView tv_address = (TextView) infoWindow.findViewById(R.id.tv_address);
        TextView tv_name = (TextView) infoWindow.findViewById(R.id.tv_name);
        TextView tv_address_show = (TextView) infoWindow.findViewById(R.id.tv_address_show);
        TextView tv_level = (TextView) infoWindow.findViewById(R.id.tv_level);
        TextView tv_leader = (TextView) infoWindow.findViewById(R.id.tv_leader);
        TextView tv_phone = (TextView) infoWindow.findViewById(R.id.tv_phone);
        TextView tv_area = (TextView) infoWindow.findViewById(R.id.tv_area);

        info = (VoiceDetailsInfo) marker.getObject();
        // A null or empty picture path hides the image entirely instead of leaving a blank slot;
        // otherwise the path is appended to Common.imgUri to form the load address.
        if (info.getPicpath() == null || info.getPicpath().isEmpty()) {
            iv_pic.setVisibility(View.GONE);
        } else {
            iv_pic.setVisibility(View.VISIBLE);
            Glide.with(context).load(Common.imgUri + info.getPicpath()).into(iv_pic);
        }
        tv_name.setText(info.getName());
        tv_address_show.setText(info.getAddress());
        tv_level.setText(info.getStar());
        tv_leader.setText(info.getLeader());
        tv_phone.setText(info.getTel());
        tv_area.setText(info.getArea());

        // Only the address label opens the navigation popup, and the clicked label becomes the
        // anchor used to show it.
        tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow_config(view);
            }
        });

        return infoWindow;
    }

    /**
     * Builds a new full-screen popup on each call and stores it in popupWindow without showing it,
     * so popupWindow_config must call showAtLocation afterward.
     */
    private void initPopupWindow(View v) {
        View view = LayoutInflater.from(context).inflate(R.layout.person_center_item, null);
        ListView lv_choice = view.findViewById(R.id.lv_choice);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel both dismisses the popup and clears the field, so the next address tap
                // builds a new one.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        String[] mapType = context.getResources().getStringArray(R.array.mapType);

        PersonCenterAdapter adapter = new PersonCenterAdapter(context, mapType);
        lv_choice.setAdapter(adapter);
        lv_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position selects the helper purely by list order, so the entry order
                // in the mapType array must match these cases. Any position beyond 2 does nothing
                // but still closes the popup. All three helpers get 0.0, 0.0 and null as their
                // first three arguments, followed by the stored marker's lat, lng and name.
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
                    default:
                        break;
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.update();
        popupWindow.setTouchable(true);
        // Returning false lets every touch continue through normal dispatch, so the interceptor
        // consumes nothing.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Focusable, so the popup takes key and touch focus while it is shown.
        popupWindow.setFocusable(true);

        // parseColor reads the string as ARGB, so the leading byte is the alpha and the
        // full-screen backdrop stays partly transparent.
        int color = Color.parseColor("#99333333");
        ColorDrawable dw = new ColorDrawable(color);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A touch that reaches the root view instead of being handled by the list or the button
        // closes the popup. Returning false leaves the event for other handlers.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // 如果点击了popupwindow的外面，隐藏它
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    /**
     * Toggles the popup: one that is showing is dismissed, otherwise a new one is built and shown
     * at the bottom of the window that holds the clicked view. Because the popup matches its
     * parent's size, bottom gravity with zero offsets makes it cover the whole window.
     */
    private void popupWindow_config(View view) {

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopupWindow(view);
            popupWindow.showAtLocation(view,
                    Gravity.BOTTOM, 0, 0);
        }
    }
}
