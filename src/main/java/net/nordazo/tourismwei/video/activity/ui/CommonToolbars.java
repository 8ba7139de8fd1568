/*
 * A Toolbar that inflates a shared layout and sets its left button, left text, title text, title
 * image, two right buttons and background from XML attributes. Every constructor chains to the
 * three-argument one, which calls initView once. initView reads the attributes into fields,
 * recycles the array, applies the values to the inflated views, and adds that layout as the
 * toolbar's first child. The inflated views are kept only in local variables, so nothing can
 * change them after construction.
 */
package net.nordazo.tourismwei.video.activity.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.nordazo.tourismwei.R;

public class CommonToolbars extends Toolbar {
    private int backgroundResId;
    private Boolean isLeftBtnVisible;
    private Boolean isLeftTvVisible;
    private Boolean isRightBtnVisible;
    private Boolean isRightBtn1Visible;
    private Boolean isTitleVisible;
    private Boolean isTitleBtnVisible;
    private String leftTvText;
    private String titleText;
    private int leftResId;
    private int rightResId;
    private int rightRes1Id;
    private int titleImgResId;

    public CommonToolbars(Context context) {
        // A toolbar created in code passes null attributes, so each flag falls back to false and
        // each resource id to -1 unless a theme supplies it.
        this(context,null);
    }

    public CommonToolbars(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public CommonToolbars(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * Reads every attribute first, then applies them to the views. The boolean flags can only turn
     * a view on; they never hide one.
     */
    public void initView(final AttributeSet attrs){
        // indices into R.styleable.CustomToolBar
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,R.styleable.CustomToolBar);
        isLeftBtnVisible = typedArray.getBoolean(2,false);
        leftResId = typedArray.getResourceId(1,-1);
        isLeftTvVisible = typedArray.getBoolean(4,false);
        // Without the attribute the text stays null, and setText(null) later shows empty text.
        if (typedArray.hasValue(3)){
            leftTvText = typedArray.getString(3);
        }

        isRightBtnVisible = typedArray.getBoolean(10,false);
        rightResId = typedArray.getResourceId(9,-1);
        isRightBtn1Visible = typedArray.getBoolean(7,false);
        rightRes1Id = typedArray.getResourceId(6,-1);

        isTitleVisible = typedArray.getBoolean(14,false);
        if (typedArray.hasValue(13)){
            titleText = typedArray.getString(13);
        }

        isTitleBtnVisible = typedArray.getBoolean(12,false);
        titleImgResId = typedArray.getResourceId(11,-1);

        backgroundResId = typedArray.getResourceId(0,-1);

        // Every read must come before recycle, because the TypedArray must not be used after it is
        // recycled.
        typedArray.recycle();

        // Inflated with no parent, so the root's XML layout parameters are not applied, and
        // addView gives it default ones.
        View barLayoutView = View.inflate(getContext(), R.layout.activity_common_toolbar,null);
        Button leftBtn = barLayoutView.findViewById(R.id.toolbar_left_btn);
        TextView leftTv = barLayoutView.findViewById(R.id.toolbar_left_tv);
        TextView titleTv = barLayoutView.findViewById(R.id.toolbar_title_tv);
        ImageView titleImg = barLayoutView.findViewById(R.id.toolbar_title_img);
        Button rightBtn = barLayoutView.findViewById(R.id.toolbar_right_btn);
        Button rightBtn1 = barLayoutView.findViewById(R.id.toolbar_right_btn1);

        RelativeLayout barRlyt = barLayoutView.findViewById(R.id.toolbar_content_rlyt);

        // A false flag leaves the view at whatever visibility the layout declares.
        if (isLeftBtnVisible){
            leftBtn.setVisibility(View.VISIBLE);
        }
        if (isLeftTvVisible){
            leftTv.setVisibility(View.VISIBLE);
        }
        if (isRightBtnVisible){
            rightBtn.setVisibility(View.VISIBLE);
        }
        if (isRightBtn1Visible){
            rightBtn1.setVisibility(View.VISIBLE);
        }
        if (isTitleVisible){
            titleTv.setVisibility(View.VISIBLE);
        }
        if (isTitleBtnVisible){
            titleImg.setVisibility(View.VISIBLE);
        }

        leftTv.setText(leftTvText);
        titleTv.setText(titleText);
        // -1 means no resource was given, so the layout's own background is kept.
        if (leftResId != -1){
            leftBtn.setBackgroundResource(leftResId);
        }
        if (rightResId != -1){
            rightBtn.setBackgroundResource(rightResId);
        }
        if (rightRes1Id != -1){
            rightBtn1.setBackgroundResource(rightRes1Id);
        }
        if (titleImgResId != -1){
            titleImg.setBackgroundResource(titleImgResId);
        }
        if (backgroundResId != -1){
            barRlyt.setBackgroundResource(backgroundResId);
        }

        // Index 0 puts the custom layout before any other children of the toolbar.
        this.addView(barLayoutView,0);
    }
}
