/*
 * Binds toilet search results (SearchListInfo) to ListView rows with a name, a rounded thumbnail
 * and a distance-plus-address line. It has no price field. Tapping a row's go area toggles a
 * full-screen popup of map apps read from R.array.mapType. Choosing entry 0, 1 or 2 sends the
 * coordinates and name to the matching MapUtils call. The popup lives in one field shared by all
 * rows and is rebuilt on each opening.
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

public class SearchToiletAdapter extends BaseAdapter{


    private Context context;
    /**
     * Kept by reference. A null list counts as empty through getCount.
     */
    private ArrayList<SearchListInfo> list;

    public SearchToiletAdapter(Context context, ArrayList<SearchListInfo> list) {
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
        // Position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are inflated only when the ListView offers no recycled view. Otherwise the cached
        // ViewHolder is pulled back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_toilet_list, null);
            viewHolder = new ViewHolder();

            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.ll_go = (LinearLayout) convertView.findViewById(R.id.ll_go);
            viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SearchListInfo info = list.get(position);

        // The name is cleared when absent, so a recycled row cannot show another toilet's name.
        if (info.getName() != null) {
            viewHolder.tv_name.setText(info.getName());
        } else {
            viewHolder.tv_name.setText("");
        }

        // A present picpath is appended to Common.imgUri and loaded center-cropped with 15-pixel
        // rounded corners. Otherwise clearing stops a stale image or load on the recycled view.
        if (info.getPicpath() != null) {
            RequestOptions options = new RequestOptions()
                    .transforms(new CenterCrop(),new RoundedCorners(15));
            Glide.with(context).applyDefaultRequestOptions(options)
                    .load(Common.imgUri + info.getPicpath())
                    .into(viewHolder.iv_pic);
        } else {
            Glide.with(context).clear(viewHolder.iv_pic);
        }
        // The line is written only when both values exist. For example, distance 0.8 and address B
        // give "0.8km 位于B". If either is missing, the text is emptied.
        if (info.getAddress() != null &&
                info.getDistance()!=null) {
            viewHolder.tv_address.setText(info.getDistance()+"km"+ " 位于"+info.getAddress());
        } else {
            viewHolder.tv_address.setText("");
        }
        // Set anew on each bind so the click uses this row's info. Rows lacking either coordinate
        // do nothing on tap.
        viewHolder.ll_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (info.getLat() != null &&
                        info.getLng() != null) {
                    popupWindow_config(v, info);
                }
            }
        });


        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        LinearLayout ll_go;
        TextView tv_address;
        ImageView iv_pic;

    }

    /**
     * The one popup shared by every row. It is null after the cancel, pick or touch handlers close
     * it.
     */
    private PopupWindow popupWindow;

    /**
     * Creates and configures the popup and assigns it to popupWindow. The caller is responsible
     * for showing it.
     */
    private void initPopupWindow(View v,final SearchListInfo info) {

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
        // Entry order in this array decides which map call each row triggers in the switch below.
        String[] mapType = context.getResources().getStringArray(R.array.mapType);

        PersonCenterAdapter personCenterAdapter = new PersonCenterAdapter(context, mapType);
        lv_choice.setAdapter(personCenterAdapter);
        lv_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                switch (position){
                    case 0:


                        MapUtils.openBaiDuNavi(context,0 , 0, null, Double.valueOf(info.getLat()),
                                Double.valueOf(info.getLng()), info.getName());

                        break;
                    case 1:
                        MapUtils.openTencentMap(context,0 , 0, null,
                                Double.valueOf(info.getLat()),
                                Double.valueOf(info.getLng()),info.getName());

                        break;
                    case 2:

                        MapUtils.openGaoDeNavi(context, 0, 0, null,
                                Double.valueOf(info.getLat()),
                                Double.valueOf(info.getLng()),  info.getName());

                        break;
                    default:
                        break;
                }
                // The popup closes after any pick, even for positions beyond 2.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });


        // Full-window size plus the translucent background set below darken everything behind the
        // choice list.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.update();
        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                return false;
            }
        });
        // Focus lets the popup receive keys such as back.
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x99333333);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
//设置点击屏幕其它地方弹出框消失

        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Touches on the root layout that the list or button did not consume dismiss the
                // popup and reset the field.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }


                return false;
            }
        });
    }


    /**
     * If a popup is showing, this only dismisses it. Otherwise it builds a new popup for this
     * result and shows it at the bottom of the anchor's window with no offset.
     */
    private void popupWindow_config(View view, SearchListInfo info) {

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();

        } else {
            initPopupWindow(view,info);

            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }
}
