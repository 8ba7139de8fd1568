/*
 * Lists video categories for one type, with a title built from the "state" extra and a search box
 * that refetches by keyword. initData reads typeId, state and name from the intent and derives
 * titleText. initView builds the list, toolbar and search box, and start attaches this view to
 * VideoCategoryPresenter and requests the unfiltered list. The contract callbacks showCategory,
 * showError, showLoading and dismissLoading update the adapter and the shared mLayoutStatusView.
 */
package net.nordazo.tourismwei.video.activity.video;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.adapter.video.VideoStatusAdapter;
import net.nordazo.tourismwei.video.base.MultipleStatusView;
import net.nordazo.tourismwei.video.entity.video.VideoCategoryBean;
import net.nordazo.tourismwei.video.mvp.contract.VideoCategoryContract;
import net.nordazo.tourismwei.video.mvp.presenter.VideoCategoryPresenter;
import net.nordazo.tourismwei.video.net.exception.ErrorStatus;

public class VideoStatusActivity extends BaseActivity implements VideoCategoryContract.View {

    private RecyclerView recyclerView;
    private VideoStatusAdapter videoStatusAdapter;

    private String state = "";
    private String typeId = "-0";
    private String name = "";

    private TextView title;
    private String titleText = "";

    private TextView tv = null;

    /**
     * This list is given to the adapter at construction. showCategory later replaces the field and
     * passes the new list to the adapter through setData.
     */
    private List mCategoryList = new ArrayList();

    private VideoCategoryPresenter mPresenter = new VideoCategoryPresenter();

    @Override
    public int layoutId() {
        return R.layout.video_status_view;
    }

    @Override
    public void initView() {
        mLayoutStatusView = (MultipleStatusView) findViewById(R.id.multipleStatusView);
        recyclerView = (RecyclerView) findViewById(R.id.video_item_container);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Keeps the keyboard hidden when the screen opens, even though the layout has a search
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The adapter receives state as it is at this moment, and titleText is set just below.
        // Both reflect the intent extras only if initData has already run.
        videoStatusAdapter = new VideoStatusAdapter(mCategoryList, this, R.layout.video_status_item, null, state);
        recyclerView.setAdapter(videoStatusAdapter);
        title = (TextView) findViewById(R.id.toolbar_title_tv);
        title.setText(titleText);
        Button returnBtn = (Button) findViewById(R.id.toolbar_left_btn);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv = (EditText) findViewById(R.id.et_search);
        tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                // Only non-empty text triggers a request, which clears the adapter and refetches
                // categories for the same typeId filtered by the text. Erasing the field leaves
                // the last results in place.
                if (!TextUtils.isEmpty(value)) {
                    videoStatusAdapter.clearData();
                    mPresenter.getCategoryData(typeId, value);
                }
            }
        });
    }

    @Override
    public void initData() {
        typeId = (String) getIntent().getSerializableExtra("typeId");
        state = (String) getIntent().getSerializableExtra("state");
        name = (String) getIntent().getSerializableExtra("name");
        // An empty state gives the fixed all-videos title. Otherwise state becomes a prefix, so a
        // state of "X" gives "X视频".
        if (state.equals("")) {
            titleText = "所有接入视频";
        } else {
            titleText = state + "视频";
        }
    }

    @Override
    public void start() {
        mPresenter.attachView(this);
        // A null keyword requests every category for typeId, and the search box later passes its
        // text in the same position.
        mPresenter.getCategoryData(typeId, null);
    }

    @Override
    public void showCategory(ArrayList<VideoCategoryBean> categoryList) {
        mCategoryList = categoryList;
        if (videoStatusAdapter != null) {
            videoStatusAdapter.setData(categoryList);
        }
    }

    @Override
    public void showError(String errorMsg, int errorCode) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        // The network error code switches to the no-network view. Any other code shows the generic
        // error view, after the toast in both cases.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            mLayoutStatusView.showNoNetwork();
        } else {
            mLayoutStatusView.showError();
        }
    }

    @Override
    public void showLoading() {
        // mLayoutStatusView is assigned in initView, so the null check keeps a loading callback
        // made before then from failing.
        if (mLayoutStatusView != null) {
            mLayoutStatusView.showLoading();
        }
    }

    @Override
    public void dismissLoading() {
        if (mLayoutStatusView != null) {
            mLayoutStatusView.showContent();
        }
    }
}
