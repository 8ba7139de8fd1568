/*
 * Binds scenic-spot search results (SearchListInfo) to ListView rows, showing name, price, a
 * rounded thumbnail and a distance-plus-address line. Tapping a row's go area opens a full-screen
 * popup anchored at the bottom, listing map apps from R.array.mapType. Picking entry 0, 1 or 2
 * passes the result's coordinates and name to the matching MapUtils navigation call. A single
 * popupWindow field is shared by every row, so at most one popup exists at a time. The cancel
 * button, list pick and touch handlers all dismiss it and set it back to null.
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

public class SearchScenicAdapter extends BaseAdapter {


    private Context context;
    /**
     * Held by reference. getCount reports 0 when it is null, so the ListView never requests rows
     * from it in that case.
     */
    private ArrayList<SearchListInfo> list;

    public SearchScenicAdapter(Context context, ArrayList<SearchListInfo> list) {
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
        // The id is just the position, so ids shift whenever the list contents change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation happens only when the ListView has no recycled row to offer. The ViewHolder
        // stored in the tag spares repeated findViewById calls on later binds.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_scenic_list, null);
            viewHolder = new ViewHolder();

            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.ll_go = (LinearLayout) convertView.findViewById(R.id.ll_go);
            viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SearchListInfo info = list.get(position);

        // Each text is either set or cleared, because a recycled row still shows the previous
        // item's values.
        if (info.getName() != null) {
            viewHolder.tv_name.setText(info.getName());
        } else {
            viewHolder.tv_name.setText("");
        }
        if (info.getPrice() != null) {
            viewHolder.tv_money.setText(info.getPrice());
        } else {
            viewHolder.tv_money.setText("");
        }
        // The image URL is Common.imgUri followed by the item's picpath. The image is
        // center-cropped, then given 15-pixel rounded corners.
        if (info.getPicpath() != null) {
            RequestOptions options = new RequestOptions()
                    .transforms(new CenterCrop(),new RoundedCorners(15));
            Glide.with(context).applyDefaultRequestOptions(options)
                    .load(Common.imgUri + info.getPicpath())
                    .into(viewHolder.iv_pic);
        } else {
            // Clearing cancels any pending load into the recycled ImageView, so an old image
            // cannot appear on this row.
            Glide.with(context).clear(viewHolder.iv_pic);
        }
        // Filled only when both fields exist, otherwise cleared. For example, distance 1.2 and
        // address A give "1.2km 位于A".
        if (info.getAddress() != null &&
                info.getDistance()!=null) {
            viewHolder.tv_address.setText(info.getDistance()+"km"+ " 位于"+info.getAddress());
        } else {
            viewHolder.tv_address.setText("");
        }
        // The listener is replaced on every bind so it captures this row's info rather than the
        // row the view was first built for.
        viewHolder.ll_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Results without both coordinates ignore the tap, so the navigation calls below
                // can rely on lat and lng being present.
                if (info.getLat() != null &&
                        info.getLng() != null) {
                    popupWindow_config(v, info);
                }
            }
        });


        return convertView;
    }


    /**
     * Caches one row's child views. It is attached to the row through setTag.
     */
    class ViewHolder {
        TextView tv_name;
        LinearLayout ll_go;
        TextView tv_address;
        TextView tv_money;
        ImageView iv_pic;

    }

    /**
     * Shared by all rows. It is null when no popup has been built or after a handler has dismissed
     * it.
     */
    private PopupWindow popupWindow;

    /**
     * Builds the popup and stores it in popupWindow without showing it. popupWindow_config shows
     * it right after this returns.
     */
    private void initPopupWindow(View v, final SearchListInfo info) {

        View view = LayoutInflater.from(context).inflate(R.layout.person_center_item, null);

        ListView lv_choice = (ListView) view.findViewById(R.id.lv_choice);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

        //取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }

        });
        // The order of this array must match the switch below, where 0, 1 and 2 select the three
        // map calls. Any further entries only close the popup.
        String[] mapType = context.getResources().getStringArray(R.array.mapType);

        PersonCenterAdapter personCenterAdapter = new PersonCenterAdapter(context, mapType);
        lv_choice.setAdapter(personCenterAdapter);
        lv_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                switch (position) {
                    case 0:


                        MapUtils.openBaiDuNavi(context, 0, 0, null,
                                Double.valueOf(info.getLat()),
                                Double.valueOf(info.getLng()), info.getName());

                        break;
                    case 1:
                        MapUtils.openTencentMap(context, 0, 0, null,
                                Double.valueOf(info.getLat()),
                                Double.valueOf(info.getLng()),info.getName());

                        break;
                    case 2:

                        MapUtils.openGaoDeNavi(context, 0, 0, null,
                                Double.valueOf(info.getLat()),
                                Double.valueOf(info.getLng()), info.getName());

                        break;
                    default:
                        break;
                }
                // Runs after every choice, including unmatched positions, so the popup always
                // closes after a pick.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });


        // MATCH_PARENT in both directions makes the popup cover the whole window, and the
        // translucent background dims the screen behind the layout.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.update();
        popupWindow.setTouchable(true);

        // Returning false lets every touch continue to normal dispatch.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                return false;
            }
        });
        // Focusable lets the popup take key input such as the back key.
        popupWindow.setFocusable(true);
        // An ARGB colour with alpha 0x99, about 60 percent opaque dark grey.
        ColorDrawable dw = new ColorDrawable(0x99333333);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
//设置点击屏幕其它地方弹出框消失

        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Any touch that reaches the root layout dismisses the popup. Touches consumed by
                // the list or the button never get here.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }


                return false;
            }
        });


    }

    /**
     * Toggles the popup. A showing popup is dismissed but stays in the field, and since it is no
     * longer showing, the next call rebuilds it for the tapped result.
     */
    private void popupWindow_config(View view, SearchListInfo info) {

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();

        } else {
            initPopupWindow(view, info);




            // The anchor view only supplies the window. Gravity.BOTTOM with zero offsets places
            // the popup at the bottom edge.
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

}
