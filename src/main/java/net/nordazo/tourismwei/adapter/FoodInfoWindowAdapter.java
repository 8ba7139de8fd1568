/*
 * Supplies the map's info window for food markers: each time the map asks for a window, a fresh
 * view is inflated and filled from the FoodListInfo attached to the marker. Its button opens
 * FoodDetailsActivity for that item's id, and getInfoContents returns null, so the whole window
 * comes from getInfoWindow.
 */
package net.nordazo.tourismwei.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.activity.FoodDetailsActivity;
import net.nordazo.tourismwei.model.FoodListInfo;

public class
FoodInfoWindowAdapter implements AMap.InfoWindowAdapter {
    /**
     * Used to inflate the layout and later, from the button's click, to start the details screen.
     */
    private Context context;

    public
    FoodInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return initView(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    private View initView(Marker marker){
        View view = LayoutInflater.from(context).inflate(R.layout.infowindow, null);
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_address = view.findViewById(R.id.tv_address);
        Button btn_confirm = view.findViewById(R.id.btn_confirm);
        btn_confirm.setText("详情");
        // The marker's attached object must be a FoodListInfo; any other type throws
        // ClassCastException, and a marker with no object yields null and fails on the next line.
        FoodListInfo info = (FoodListInfo) marker.getObject();
        tv_name.setText(info.getName());
        tv_address.setText(info.getAddress());

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FoodDetailsActivity.class);
                // Only the id reaches the details screen, under the key "id", which the receiving
                // activity must read with the same key.
                intent.putExtra("id",info.getId());
                context.startActivity(intent);
            }
        });
        return view;
    }
}
