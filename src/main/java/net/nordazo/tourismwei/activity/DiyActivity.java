/*
 * Collects travel preferences through five rows (gender, age, travel type, stay length and a
 * liking) and passes the chosen codes to LineActivity on confirm. Each row click goes through
 * onClick to popupWindow_config. That method either dismisses the open popup or builds a new
 * full-screen one with initPopupWindow and shows it at the bottom. The popup lists the string
 * array for that row. Picking an item writes its text into the row's label, stores a numeric code
 * string in the matching custom_ field and closes the popup. The custom_ fields, popupWindow and
 * array are state shared between these methods.
 */
package net.nordazo.tourismwei.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.PersonCenterAdapter;
import net.nordazo.tourismwei.utils.BaseActivity;

public class DiyActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout rl_sex;
    private RelativeLayout rl_age;
    private RelativeLayout rl_type;
    private RelativeLayout rl_day;
    private RelativeLayout rl_like;
    private Button btn_confirm;
    private TextView tv_sex;
    private TextView tv_age;
    private TextView tv_type;
    private TextView tv_day;
    private TextView tv_like;
    /**
     * Current popup, or null once it has been closed through one of its own handlers.
     * popupWindow_config reads it to decide between dismissing and showing.
     */
    private PopupWindow popupWindow;
    /**
     * Choices of the most recently built popup. The item click handler reads it to get the label
     * for a position, so it must match the popup being shown.
     */
    private String[] array;
    /**
     * Codes collected from the popups and sent with the confirm Intent; a row never chosen leaves
     * its code null.
     */
    private String custom_gender;
    private String custom_age;
    private String custom_type;
    private String custom_stay;
    private String custom_like;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_diy;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText("我的定制");
        rl_sex = findViewById(R.id.rl_sex);
        tv_sex = findViewById(R.id.tv_sex);
        rl_age = findViewById(R.id.rl_age);
        tv_age = findViewById(R.id.tv_age);
        rl_type = findViewById(R.id.rl_type);
        tv_type = findViewById(R.id.tv_type);
        rl_day = findViewById(R.id.rl_day);
        tv_day = findViewById(R.id.tv_day);
        rl_like = findViewById(R.id.rl_like);
        tv_like = findViewById(R.id.tv_like);
        btn_confirm = findViewById(R.id.btn_confirm);
    }

    @Override
    public void initEvent() {
        rl_sex.setOnClickListener(this);
        rl_age.setOnClickListener(this);
        rl_type.setOnClickListener(this);
        rl_day.setOnClickListener(this);
        rl_like.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * create a new PopupWindow
     *
     * @param v the row whose choices are shown
     */
    private void initPopupWindow(final View v) {
        // Inflated without a parent, since it becomes the popup's content view.
        View view = LayoutInflater.from(this).inflate(
                R.layout.person_center_item, null);

        ListView lv_choice = view.findViewById(R.id.lv_choice);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);

        // Cancel closes the popup and clears the field, so the next row click builds a new one.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        // The anchor row's id picks which string array to list; any other id leaves array as it
        // was.
        switch (v.getId()) {
            case R.id.rl_sex:
                array = getResources().getStringArray(R.array.sexType);
                break;
            case R.id.rl_age:
                array = getResources().getStringArray(R.array.ageType);
                break;
            case R.id.rl_type:
                array = getResources().getStringArray(R.array.travelType);
                break;
            case R.id.rl_day:
                array = getResources().getStringArray(R.array.dayType);
                break;
            case R.id.rl_like:
                array = getResources().getStringArray(R.array.likeType);
                break;
        }

        PersonCenterAdapter adapter = new PersonCenterAdapter(this, array);
        lv_choice.setAdapter(adapter);
        lv_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same anchor row decides which label and which code the picked position
                // updates.
                switch (v.getId()) {
                    case R.id.rl_sex:
                        tv_sex.setText(array[position]);
                        // Position 0 gives code 1 and position 1 gives code 2; any other position
                        // changes the label only.
                        if (position == 0) {
                            custom_gender = "1";
                        } else if (position == 1) {
                            custom_gender = "2";
                        }
                        break;
                    case R.id.rl_age:
                        tv_age.setText(array[position]);
                        // Codes run in reverse of list order: position 0 gives 5 and position 4
                        // gives 1, so the third entry, position 2, sends 3.
                        if (position == 0) {
                            custom_age = "5";
                        } else if (position == 1) {
                            custom_age = "4";
                        }else if (position == 2) {
                            custom_age = "3";
                        }else if (position == 3) {
                            custom_age = "2";
                        }else if (position == 4) {
                            custom_age = "1";
                        }
                        break;
                    case R.id.rl_type:
                        tv_type.setText(array[position]);
                        // The code is the position plus one for positions 0 to 3, so position 2
                        // sends 3.
                        if (position == 0) {
                            custom_type = "1";
                        } else if (position == 1) {
                            custom_type = "2";
                        }else if (position == 2) {
                            custom_type = "3";
                        }else if (position == 3) {
                            custom_type = "4";
                        }
                        break;
                    case R.id.rl_day:
                        tv_day.setText(array[position]);
                        // The code is the position plus one for positions 0 to 2.
                        if (position == 0) {
                            custom_stay = "1";
                        } else if (position == 1) {
                            custom_stay = "2";
                        }else if (position == 2) {
                            custom_stay = "3";
                        }
                        break;
                    case R.id.rl_like:
                        tv_like.setText(array[position]);
                        // Only positions 0 and 1 set a code, giving 1 and 2.
                        if (position == 0) {
                            custom_like = "1";
                        } else if (position == 1) {
                            custom_like = "2";
                        }
                        break;
                }
                // Closes the popup once a choice is made and clears the field.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        // Fills the parent in both directions, so the translucent background covers the screen
        // behind the list.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        popupWindow.update();

        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;

                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // Focusable, so the popup takes focus while it is shown.
        popupWindow.setFocusable(true);
        // ARGB colour with alpha 0x99 over a dark grey, giving a translucent backdrop behind the
        // choices.
        ColorDrawable dw = new ColorDrawable(0x99333333);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Any touch that reaches the content root dismisses and clears the popup; returning false
        // leaves the event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // 如果点击了popupwindow的外部，popupwindow也会消失
                if (popupWindow != null
                        && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }

                return false;
            }
        });

    }

    /**
     * Toggles the popup. An open popup is dismissed without clearing the field, and on the next
     * click the else branch builds a fresh one because the old one is no longer showing. The new
     * popup is shown along the bottom of the window that the row belongs to, with no offset.
     */
    private void popupWindow_config(View v) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopupWindow(v);
            popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * A row click opens that row's popup. Confirm starts LineActivity with the five codes as
     * string extras, null for any row not yet chosen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_sex:
                popupWindow_config(rl_sex);
                break;
            case R.id.rl_age:
                popupWindow_config(rl_age);
                break;
            case R.id.rl_type:
                popupWindow_config(rl_type);
                break;
            case R.id.rl_day:
                popupWindow_config(rl_day);
                break;
            case R.id.rl_like:
                popupWindow_config(rl_like);
                break;
            case R.id.btn_confirm:
                Intent intent = new Intent(this, LineActivity.class);
                intent.putExtra("custom_gender", custom_gender);
                intent.putExtra("custom_age", custom_age);
                intent.putExtra("custom_type", custom_type);
                intent.putExtra("custom_stay", custom_stay);
                intent.putExtra("custom_like", custom_like);
                startActivity(intent);
                break;
        }

    }
}
