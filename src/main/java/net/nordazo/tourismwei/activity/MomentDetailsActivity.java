/*
 * Shows one travel-circle post, fetched by the id in the launching intent, and lets the user
 * follow its author, collect it, like it, comment on it, reply to or delete comments, hide or
 * report it, and share it to WeChat, QQ, Weibo or a browser. initData calls getInfo, and its
 * success handler fills the shared info field and every view; most handlers return early without
 * info or read from it, so they need that first load to have succeeded. Actions that need an
 * account first check the cached credentials in Common, reload them if blank, and otherwise send
 * the user to login. Each server action posts a map of strings through the project's HTTP
 * utilities, then in its HttpCallback either toggles a local flag and its view, calls getInfo
 * again, or finishes the screen. One popupWindow field is reused by the share sheet and the
 * comment input sheet, and one dialog field by the action and report dialogs.
 */
package net.nordazo.tourismwei.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.CommentAdapter;
import net.nordazo.tourismwei.adapter.PictureListAdapter;
import net.nordazo.tourismwei.model.BaseListResult;
import net.nordazo.tourismwei.model.MomentData;
import net.nordazo.tourismwei.model.MomentInfo;
import net.nordazo.tourismwei.model.ReplayInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.KeyboardUtils;
import net.nordazo.tourismwei.utils.ListItemClickHelp;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.utils.NoProgressPostUtil;
import net.nordazo.tourismwei.utils.PostUtil;
import net.nordazo.tourismwei.widget.CircleImageView;
import net.nordazo.tourismwei.widget.CustomListView;

/**
 * Implements View.OnClickListener for the header, follow, video and bottom-bar buttons registered
 * in initEvent, and WbShareCallback so Weibo share results arrive in the three onWbShare methods
 * below.
 */
public class MomentDetailsActivity extends BaseActivity implements View.OnClickListener, WbShareCallback {

  private CircleImageView iv_header;
  private TextView tv_person_name;
  private TextView tv_concern;
  private TextView tv_content;
  private TextView tv_title;
  private RecyclerView rv_pic;
  private LinearLayout ll_love;
  private ImageView iv_love;
  private LinearLayout ll_comment;
  private TextView tv_comment;
  private LinearLayout ll_like;
  private ImageView iv_like;
  private TextView tv_like;
  private LinearLayout ll_share;
  private CustomListView lv_comment;
  /**
   * Post id read from the launching intent's "id" extra; getInfo, like and love send it, while the
   * other post requests use info.getId() instead.
   */
  private String id;
  /**
   * Post detail from the latest successful getInfo; it is null until then, which is why onClick
   * and the title-bar button do nothing before it arrives.
   */
  private MomentInfo info;
  /**
   * love_flag, like_flag and concern_flag mirror the server's has_collect, has_good and has_fans
   * values as set in getInfo, and each is flipped locally after a successful toggle request so the
   * next success changes the view the right way.
   */
  private boolean love_flag = false;
  private boolean like_flag = false;
  private boolean concern_flag = false;
  private LinearLayout ll_comment_list;
  private FrameLayout fl_video;
  private LinearLayout ll_pic_list;
  private ImageView iv_video;
  /**
   * Shared by confirm and report: each call replaces it with a new Dialog, and the option handlers
   * dismiss whichever one is current.
   */
  private Dialog dialog;
  /**
   * Kept as fields so onActivityResult can pass SDK results back to the QQ and Weibo handlers
   * created by the last share.
   */
  private Tencent mTencent;
  private WbShareHandler shareHandler;
  /**
   * Holds either the share sheet or the comment input sheet, never both at once; the dismiss
   * handlers set it to null so the next toggle builds a fresh one.
   */
  private PopupWindow popupWindow;
  /**
   * Input of the latest comment sheet, rebuilt by each initPopupWindow; the comment adapter
   * callback in getInfo sets its hint right after popupWindow_config creates it.
   */
  private EditText et_comment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public int bindLayout() {
    return R.layout.activity_moment_details;
  }

  /**
   * Looks up every view used later and wires only the title bar here; the remaining click
   * listeners are attached in initEvent.
   */
  @Override
  public void initUi() {

    // Back in the title bar simply finishes, without setting a result.
    LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
    ll_title_go_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
    tv_title_name.setText("旅行圈详情");
    LinearLayout ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
    // The right title button opens the action dialog only after the post has loaded, because
    // confirm reads info.getMember_id().
    ll_title_right.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (info != null) {
          confirm();
        }
      }
    });

    tv_title = (TextView) findViewById(R.id.tv_title);
    iv_header = (CircleImageView) findViewById(R.id.iv_header);
    tv_person_name = (TextView) findViewById(R.id.tv_person_name);
    tv_concern = (TextView) findViewById(R.id.tv_concern);
    tv_content = (TextView) findViewById(R.id.tv_content);
    fl_video = (FrameLayout) findViewById(R.id.fl_video);
    iv_video = (ImageView) findViewById(R.id.iv_video);
    ll_pic_list = (LinearLayout) findViewById(R.id.ll_pic_list);
    rv_pic = (RecyclerView) findViewById(R.id.rv_pic);
    // One column, vertical: pictures stack one per row.
    StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
    rv_pic.setLayoutManager(manager);
    // Disabled so the picture list moves with the surrounding page instead of scrolling on its
    // own.
    rv_pic.setNestedScrollingEnabled(false);
    ll_comment_list = (LinearLayout) findViewById(R.id.ll_comment_list);
    lv_comment = (CustomListView) findViewById(R.id.lv_comment);
    ll_love = (LinearLayout) findViewById(R.id.ll_love);
    iv_love = (ImageView) findViewById(R.id.iv_love);
    tv_love = (TextView) findViewById(R.id.tv_love);
    ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
    tv_comment = (TextView) findViewById(R.id.tv_comment);
    ll_like = (LinearLayout) findViewById(R.id.ll_like);
    iv_like = (ImageView) findViewById(R.id.iv_like);
    tv_like = (TextView) findViewById(R.id.tv_like);
    ll_share = (LinearLayout) findViewById(R.id.ll_share);

  }

  /**
   * iv_video is the only view registered here whose onClick branch skips the login check.
   */
  @Override
  public void initEvent() {
    iv_header.setOnClickListener(this);
    tv_concern.setOnClickListener(this);
    iv_video.setOnClickListener(this);
    ll_love.setOnClickListener(this);
    ll_comment.setOnClickListener(this);
    ll_like.setOnClickListener(this);
    ll_share.setOnClickListener(this);
    // The tapped position indexes directly into info.getReply_list(), the same list handed to
    // CommentAdapter in getInfo, so row order must match that list.
    lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ReplayInfo replayInfo = info.getReply_list().get(i);
        // For the user's own entry, type "comment" goes to dialog with ty 2, whose confirm posts
        // to /Bbs/replyComment with comment_id and id both set to this entry's id and empty
        // content; any other type goes with ty 1, posting to /Bbs/addComment with comment_id set
        // and empty content. Someone else's entry opens the report dialog instead.
        if (replayInfo.getMember_id().equals(Common.u_id)) {
          if (replayInfo.getType().equals("comment")) {
            dialog(replayInfo.getId(), replayInfo.getId(), 2);
          } else {
            dialog(replayInfo.getId(), "", 1);
          }
        } else {
          report(i);
        }
      }
    });
  }

  @Override
  public void initData() {
    // Without an id no request is made, so the screen stays empty and info stays null, which makes
    // every click handler a no-op.
    id = getIntent().getStringExtra("id");
    if (id != null) {
      getInfo();
    }
  }

  /**
   * Every branch except the video one runs the same login gate before its action.
   */
  @Override
  public void onClick(View view) {
    if (info == null) {
      return;
    }
    switch (view.getId()) {
      case R.id.tv_concern:
        // Credentials are reloaded from the "Tourism" preferences only when both cached values are
        // blank; after that, if either is still blank, ShowLoginActivity opens and the break skips
        // the action. Example: a fresh process with a saved u_id "42" and a saved password refills
        // Common and goes on to concern().
        if (Common.u_id.equals("") && Common.pwd.equals("")) {
          SharedPreferences sp = getSharedPreferences("Tourism", MODE_PRIVATE);
          Common.pwd = sp.getString("pwd", "");
          Common.u_id = sp.getString("u_id", "");
          if (Common.u_id.equals("") || Common.pwd.equals("")) {
            Intent intent = new Intent(MomentDetailsActivity.this, ShowLoginActivity.class);
            startActivity(intent);
            break;
          }
        }
        concern();
        break;
      case R.id.ll_love:
        if (Common.u_id.equals("") && Common.pwd.equals("")) {
          SharedPreferences sp = getSharedPreferences("Tourism", MODE_PRIVATE);
          Common.pwd = sp.getString("pwd", "");
          Common.u_id = sp.getString("u_id", "");
          if (Common.u_id.equals("") || Common.pwd.equals("")) {
            Intent intent = new Intent(MomentDetailsActivity.this, ShowLoginActivity.class);
            startActivity(intent);
            break;
          }
        }
        // love, like and concern change nothing locally before the request; the view updates only
        // in their success callbacks.
        love();
        break;
      case R.id.ll_comment:
        if (Common.u_id.equals("") && Common.pwd.equals("")) {
          SharedPreferences sp = getSharedPreferences("Tourism", MODE_PRIVATE);
          Common.pwd = sp.getString("pwd", "");
          Common.u_id = sp.getString("u_id", "");
          if (Common.u_id.equals("") || Common.pwd.equals("")) {
            Intent intent = new Intent(MomentDetailsActivity.this, ShowLoginActivity.class);
            startActivity(intent);
            break;
          }
        }
        // An empty id marks a new top-level comment; initPopupWindow tells the cases apart by the
        // anchor view, which is ll_comment here.
        popupWindow_config(ll_comment, "");
        break;
      case R.id.ll_like:
        if (Common.u_id.equals("") && Common.pwd.equals("")) {
          SharedPreferences sp = getSharedPreferences("Tourism", MODE_PRIVATE);
          Common.pwd = sp.getString("pwd", "");
          Common.u_id = sp.getString("u_id", "");
          if (Common.u_id.equals("") || Common.pwd.equals("")) {
            Intent intent = new Intent(MomentDetailsActivity.this, ShowLoginActivity.class);
            startActivity(intent);
            break;
          }
        }
        like();
        break;
      case R.id.ll_share:
        if (Common.u_id.equals("") && Common.pwd.equals("")) {
          SharedPreferences sp = getSharedPreferences("Tourism", MODE_PRIVATE);
          Common.pwd = sp.getString("pwd", "");
          Common.u_id = sp.getString("u_id", "");
          if (Common.u_id.equals("") || Common.pwd.equals("")) {
            Intent intent = new Intent(MomentDetailsActivity.this, ShowLoginActivity.class);
            startActivity(intent);
            break;
          }
        }
        popShare_config(ll_share);
        break;
      case R.id.iv_header:
        if (Common.u_id.equals("") && Common.pwd.equals("")) {
          SharedPreferences sp = getSharedPreferences("Tourism", MODE_PRIVATE);
          Common.pwd = sp.getString("pwd", "");
          Common.u_id = sp.getString("u_id", "");
          if (Common.u_id.equals("") || Common.pwd.equals("")) {
            Intent intent = new Intent(MomentDetailsActivity.this, ShowLoginActivity.class);
            startActivity(intent);
            break;
          }
        }
        // Opens the author's profile, passing the post's member id.
        if (info != null) {
          Intent intent = new Intent(this, PersonalPageActivity.class);
          intent.putExtra("id", info.getMember_id());
          startActivity(intent);
        }
        break;
      case R.id.iv_video:
        // The video URL is Common.imgUri followed by the stored path; with no path the tap does
        // nothing.
        if (info.getVideopath() != null) {
          Intent intent = new Intent(this, VideoViewActivity.class);
          intent.putExtra("video", Common.imgUri + info.getVideopath());
          startActivity(intent);
        }
        break;
    }
  }

  /**
   * Builds the post action dialog with hide post, hide author, report and cancel, plus delete when
   * the current user wrote the post.
   */
  public void confirm() {
    dialog = new Dialog(MomentDetailsActivity.this);
    View view = LayoutInflater.from(MomentDetailsActivity.this).inflate(R.layout.confirm_dialog, null);
    TextView tv_shield = (TextView) view.findViewById(R.id.tv_shield);
    TextView tv_no_see = (TextView) view.findViewById(R.id.tv_no_see);
    TextView tv_report = (TextView) view.findViewById(R.id.tv_report);
    TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
    View v_delete = view.findViewById(R.id.v_delete);
    TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
    // Ownership is a string match of the post's member id against Common.u_id; for other users
    // both the divider and the delete label are hidden.
    if (info.getMember_id().equals(Common.u_id)) {
      v_delete.setVisibility(View.VISIBLE);
      tv_delete.setVisibility(View.VISIBLE);
    } else {
      v_delete.setVisibility(View.GONE);
      tv_delete.setVisibility(View.GONE);
    }
    tv_delete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // delete only asks for confirmation; the request is sent from its positive button.
        delete();
        if (dialog != null) {
          if (dialog.isShowing()) {
            dialog.dismiss();
          }
        }
      }
    });
    tv_shield.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        shield();
        if (dialog != null) {
          if (dialog.isShowing()) {
            dialog.dismiss();
          }
        }
      }
    });
    tv_no_see.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        shieldPerson();
        if (dialog != null) {
          if (dialog.isShowing()) {
            dialog.dismiss();
          }
        }
      }
    });
    tv_report.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Report type "1" with the post id; report() uses type "2" with a comment id for the same
        // ReportActivity.
        Intent intent = new Intent(MomentDetailsActivity.this, ReportActivity.class);
        intent.putExtra("ty", "1");
        intent.putExtra("id", info.getId());
        startActivity(intent);
        if (dialog != null) {
          if (dialog.isShowing()) {
            dialog.dismiss();
          }
        }
      }
    });
    tv_cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (dialog != null) {
          if (dialog.isShowing()) {
            dialog.dismiss();
          }
        }
      }
    });
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // The view is added after all listeners are set, and the dialog closes on back or on an
    // outside tap.
    dialog.addContentView(view, layoutParams);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setCancelable(true);
    dialog.show();
    WindowManager windowManager = getWindowManager();
    Display display = windowManager.getDefaultDisplay();
    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
    // Dialog width is 80% of the display width, truncated to int: a 1080-pixel-wide display gives
    // 864. The transparent window background lets the inflated layout's own shape show.
    lp.width = (int) (display.getWidth() * 0.8);
    dialog.getWindow().setAttributes(lp);
    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
  }

  /**
   * Asks for confirmation; only the positive button sends the request, and the negative one just
   * closes the dialog.
   */
  private void delete() {
    AlertDialog.Builder builder = new AlertDialog.Builder(MomentDetailsActivity.this, 5);
    builder.setMessage("确定删除该旅行圈?");
    builder.setTitle("提示");
    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        delete_bbs();
      }
    });
    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
      }
    });
    builder.create().show();
  }

  /**
   * Sends the post id and current member id with the progress-showing PostUtil; status 1 closes
   * the screen, and the server's info text is toasted whatever the status.
   */
  private void delete_bbs() {
    PostUtil postUtil = new PostUtil(MomentDetailsActivity.this, new HttpCallback() {
      @Override
      public void onHttpSuccess(int backCode, String data, String url) {
        BaseListResult loginData = new Gson().fromJson(data, BaseListResult.class);
        if (loginData.getStatus() == 1) {
          finish();
        }
        ToastUtils.show(loginData.getInfo());
      }

      @Override
      public void onHttpError(int backCode, int respCode, String desc) {
        ToastUtils.show(desc);
      }
    });
    HashMap<String, String> map = new HashMap<>();
    map.put("id", info.getId());
    map.put("member_id", Common.u_id);
    postUtil.Post("/Bbs/addBbs", map);
  }

  /**
   * Hides this post for the current user; on status 1 it sets result code 11 with an empty intent
   * before finishing, so the calling screen can detect the change, and the server message is
   * always shown.
   */
  private void shield() {
    NoProgressPostUtil postUtil = new NoProgressPostUtil(MomentDetailsActivity.this, new HttpCallback() {
      @Override
      public void onHttpSuccess(int backCode, String data, String url) {
        BaseListResult loginData = new Gson().fromJson(data, BaseListResult.class);
        if (loginData.getStatus() == 1) {
          Intent intent = new Intent();
          setResult(11, intent);
          finish();
        }
        ToastUtils.show(loginData.getInfo());
      }

      @Override
      public void onHttpError(int backCode, int respCode, String desc) {
        ToastUtils.show(desc);
      }
    });
    HashMap<String, String> map = new HashMap<>();
    map.put("id", info.getId());
    map.put("member_id", Common.u_id);
    postUtil.Post("/Shield/bbs", map);
  }

  /**
   * Same flow as shield, including result code 11, but the id sent is the author's member id and
   * the endpoint is /Shield/member, so the request names the author rather than the post.
   */
  private void shieldPerson() {
    NoProgressPostUtil postUtil = new NoProgressPostUtil(MomentDetailsActivity.this, new HttpCallback() {
      @Override
      public void onHttpSuccess(int backCode, String data, String url) {
        BaseListResult loginData = new Gson().fromJson(data, BaseListResult.class);
        if (loginData.getStatus() == 1) {
          Intent intent = new Intent();
          setResult(11, intent);
          finish();
        }
        ToastUtils.show(loginData.getInfo());
      }

      @Override
      public void onHttpError(int backCode, int respCode, String desc) {
        ToastUtils.show(desc);
      }
    });
    HashMap<String, String> map = new HashMap<>();
    map.put("id", info.getMember_id());
    map.put("member_id", Common.u_id);
    postUtil.Post("/Shield/member", map);
  }

  /**
   * Small dialog for reporting someone else's comment; i is the tapped row's position and is read
   * again when the report option is chosen, so it selects from whatever reply list info holds at
   * that moment.
   */
  public void report(int i) {
    dialog = new Dialog(MomentDetailsActivity.this);
    View view = LayoutInflater.from(MomentDetailsActivity.this).inflate(R.layout.report_dialog, null);
    TextView tv_report = (TextView) view.findViewById(R.id.tv_report);
    TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
    tv_report.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(MomentDetailsActivity.this, ReportActivity.class);
        intent.putExtra("ty", "2");
        intent.putExtra("id", info.getReply_list().get(i).getId());
        startActivity(intent);
        if (dialog != null) {
          if (dialog.isShowing()) {
            dialog.dismiss();
          }
        }
      }
    });
    tv_cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (dialog != null) {
          if (dialog.isShowing()) {
            dialog.dismiss();
          }
        }
      }
    });
    // Same sizing as confirm: 80% of the display width on a transparent window background.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    dialog.addContentView(view, layoutParams);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setCancelable(true);
    dialog.show();
    WindowManager windowManager = getWindowManager();
    Display display = windowManager.getDefaultDisplay();
    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
    lp.width = (int) (display.getWidth() * 0.8);
    dialog.getWindow().setAttributes(lp);
    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
  }

  /**
   * Builds, but does not show, the full-screen share sheet into popupWindow; popShare_config shows
   * it. Each target shares the post's link, title and content, then dismisses the sheet and clears
   * the field.
   */
  private void popShare() {
    View view = LayoutInflater.from(MomentDetailsActivity.this).inflate(R.layout.pop_share, null);
    LinearLayout ll_weixin = (LinearLayout) view.findViewById(R.id.ll_weixin);
    LinearLayout ll_pyq = (LinearLayout) view.findViewById(R.id.ll_pyq);
    LinearLayout ll_qq = (LinearLayout) view.findViewById(R.id.ll_qq);
    LinearLayout ll_wb = (LinearLayout) view.findViewById(R.id.ll_wb);
    LinearLayout ll_browser = (LinearLayout) view.findViewById(R.id.ll_browser);
    TextView btn_concel = (TextView) view.findViewById(R.id.btn_concel);
    ll_weixin.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Last argument 0 sends to a WeChat chat, while ll_pyq passes 1 for the timeline; no
        // thumbnail bitmap is given.
        WXShare(info.getLink_url(), info.getTitle(), info.getContent(), null, 0);
        if (popupWindow != null) {
          if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
          }
        }
      }
    });
    ll_pyq.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        WXShare(info.getLink_url(), info.getTitle(), info.getContent(), null, 1);
        if (popupWindow != null) {
          if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
          }
        }
      }
    });
    ll_qq.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // No image URL is passed, so QQ gets only the title, summary and link.
        qqShare(info.getTitle(), info.getContent(), info.getLink_url(), null);
        if (popupWindow != null) {
          if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
          }
        }
      }
    });
    ll_wb.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        WBShare(info.getLink_url(), info.getTitle(), info.getContent());
        if (popupWindow != null) {
          if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
          }
        }
      }
    });
    ll_browser.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Opens the post link in whatever app handles ACTION_VIEW for that URI.
        Intent intent = new Intent();
        intent.setData(Uri.parse(info.getLink_url()));
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
        if (popupWindow != null) {
          if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
          }
        }
      }
    });
    btn_concel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (popupWindow != null) {
          if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
          }
        }
      }
    });
    // Full-screen in both directions, so the root view covers the screen and receives taps outside
    // the share options.
    popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    popupWindow.update();
    popupWindow.setTouchable(true);
    // Returning false lets touches reach the sheet's own views normally.
    popupWindow.setTouchInterceptor(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return false;
      }
    });
    popupWindow.setFocusable(true);
    ColorDrawable dw = new ColorDrawable(0x7dc0c0c0);
    popupWindow.setBackgroundDrawable(dw);
    popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    // Any touch that reaches the root view, meaning one not consumed by a child such as a target
    // button, closes the sheet; returning false leaves the event unconsumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (popupWindow != null) {
          if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
          }
        }
        return false;
      }
    });
  }

  /**
   * Toggles the sheet: if any popup held in popupWindow is showing, including the comment sheet,
   * it is dismissed and the field left as is; otherwise a new share sheet is built and shown at
   * the bottom, anchored on the given view.
   */
  private void popShare_config(View view) {
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
    } else {
      popShare();
      popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
  }

  /**
   * Sets up the Weibo SDK on every call, then stores a new handler in shareHandler so
   * onActivityResult can deliver the outcome to the onWbShare callbacks.
   */
  private void WBShare(String webUrl, String title, String content) {
    AuthInfo mAuthInfo = new AuthInfo(MomentDetailsActivity.this,
            "WEIBO_APP_KEY", "http://www.sina.com", "");
    WbSdk.install(this, mAuthInfo);
    shareHandler = new WbShareHandler(this);
    shareHandler.registerApp();

    // 1. 初始化微博的分享消息
    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

    // 设置分享的内容
    WebpageObject mediaObject = new WebpageObject();

    // A fresh GUID identifies each shared webpage object.
    mediaObject.identify = Utility.generateGUID();
    mediaObject.title = title;
    mediaObject.description = content;

    // The app icon is decoded as the thumbnail for every Weibo share.
    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);
    mediaObject.setThumbImage(bitmap);
    mediaObject.actionUrl = webUrl;
    mediaObject.defaultText = "亳州旅游";

    weiboMessage.mediaObject = mediaObject;
    shareHandler.shareMessage(weiboMessage, false);

  }

  /**
   * Checks that WeChat is installed, showing only a toast if not, then sends a webpage message; i
   * equal to 1 targets the timeline and any other value a single chat. The bitmap may be null, as
   * both callers in popShare pass.
   */
  public void WXShare(String webUrl, String title, String content, Bitmap bitmap, int i) {
    IWXAPI wxapi;
    wxapi = WXAPIFactory.createWXAPI(MomentDetailsActivity.this, "WECHAT_APP_ID");
    if (!wxapi.isWXAppInstalled()) {
      ToastUtils.show("您还没有安装微信");
    } else {
      //初始化一个WXWebpageObject对象
      WXWebpageObject webpageObject = new WXWebpageObject();
      webpageObject.webpageUrl = webUrl;
      //用WXWebpageObject对象初始化一个WXMediaMessage对象
      WXMediaMessage msg = new WXMediaMessage(webpageObject);
      msg.title = title;
      msg.description = content;

      msg.setThumbImage(bitmap);
      //构造一个Req
      SendMessageToWX.Req req = new SendMessageToWX.Req();
      req.transaction = "webpage";//transaction字段用于唯一标识一个请求
      req.message = msg;
      if (i == 1) {
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
      } else {
        req.scene = SendMessageToWX.Req.WXSceneSession;
      }
      //调用api接口，发送数据到微信
      wxapi.sendReq(req);
    }
  }

  /**
   * Creates a new Tencent instance on each share and keeps it in mTencent for result forwarding;
   * imgUrl goes into the bundle even when null.
   */
  public void qqShare(String title, String content, String url, String imgUrl) {
    mTencent = Tencent.createInstance("QQ_APP_ID", MomentDetailsActivity.this);
    final Bundle params = new Bundle();
    params.putInt("req_type", 1);
    // 分享的标题
    params.putString("title", title);
    // 分享的摘要
    params.putString("summary", content);
    params.putString("targetUrl", url);
    params.putString("imageUrl", imgUrl);
    // 应用程序的名称
    params.putString("appName", "亳州旅游");
    // Results come back through QQListener, which only shows a toast for each outcome.
    mTencent.shareToQQ(MomentDetailsActivity.this, params, new QQListener());
  }

  /**
   * Forwards every activity result to whichever of the QQ and Weibo handlers have been created,
   * since either share may have started the returning activity.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (mTencent != null) {
      mTencent.onActivityResult(requestCode, resultCode, data);
    }
    if (shareHandler != null) {
      shareHandler.doResultIntent(data, MomentDetailsActivity.this);
    }
  }

  @Override
  public void onWbShareSuccess() {
    ToastUtils.show("分享成功");
  }

  @Override
  public void onWbShareCancel() {
    ToastUtils.show("已取消");
  }

  @Override
  public void onWbShareFail() {
    ToastUtils.show("分享失败");
  }

  /**
   * Maps the three QQ share outcomes to the same toasts used for Weibo.
   */
  private class QQListener implements IUiListener {

    @Override
    public void onComplete(Object o) {
      ToastUtils.show("分享成功");
    }

    @Override
    public void onError(UiError uiError) {
      ToastUtils.show("分享失败");
    }

    @Override
    public void onCancel() {
      ToastUtils.show("已取消");
    }
  }

  /**
   * Builds the full-screen comment input sheet. The anchor v decides the request: ll_comment posts
   * a new comment on the post through delete_pl, and any other view posts a reply to the comment
   * with the given id through reply.
   */
  private void initPopupWindow(View v, String id) {
    View view = LayoutInflater.from(MomentDetailsActivity.this).inflate(R.layout.comment_show, null);
    et_comment = (EditText) view.findViewById(R.id.et_comment);
    TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
    tv_confirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Blank or whitespace-only text is rejected with a toast; otherwise the untrimmed text is
        // sent.
        if (et_comment.getText().toString().trim().isEmpty()) {
          ToastUtils.show("请输入内容!");
        } else {
          if (v.getId() == R.id.ll_comment) {
            delete_pl("", et_comment.getText().toString());

          } else {
            reply("", id, et_comment.getText().toString());
          }

          // Closes the sheet and keyboard right after sending, without waiting for the response;
          // on success the request's callback reloads the post through getInfo.
          if (popupWindow != null) {
            if (popupWindow.isShowing()) {
              popupWindow.dismiss();
              popupWindow = null;
              KeyboardUtils.hideKeyboard(et_comment);
            }
          }
        }
      }
    });
    popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    popupWindow.update();
    popupWindow.setTouchable(true);
    popupWindow.setTouchInterceptor(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return false;
      }
    });
    popupWindow.setFocusable(true);
    ColorDrawable dw = new ColorDrawable(0xc0c0c0);
    popupWindow.setBackgroundDrawable(dw);
    popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    // As with the share sheet, an unconsumed touch on the root closes the sheet, and here the
    // keyboard is hidden too.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (popupWindow != null) {
          if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            KeyboardUtils.hideKeyboard(et_comment);
          }
        }
        return false;
      }
    });
  }

  /**
   * Toggles the comment sheet: a showing popup is dismissed and the keyboard hidden; otherwise a
   * new sheet is built for this anchor and id, shown at the bottom, and the soft keyboard toggled
   * for its input.
   */
  private void popupWindow_config(View view, String id) {
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
      KeyboardUtils.hideKeyboard(et_comment);
    } else {
      initPopupWindow(view, id);
      popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
      KeyboardUtils.toggleSoftInput(et_comment);
    }
  }

  /**
   * Loads the post, sending the current member id alongside the post id, and redraws the whole
   * screen from the result. A response whose status is not 1 changes nothing and shows nothing.
   */
  private void getInfo() {
    NoProgressGetUtil getUtil = new NoProgressGetUtil(MomentDetailsActivity.this, new HttpCallback() {
      @Override
      public void onHttpSuccess(int backCode, String data, String url) {
        MomentData getData = new Gson().fromJson(data, MomentData.class);
        if (getData.getStatus() == 1) {
          info = getData.getResult();
          // The follow button is hidden on the user's own post.
          if (info.getMember_id().equals(Common.u_id)) {
            tv_concern.setVisibility(View.GONE);
          }
          // A video post shows its first picture as the cover in iv_video and builds no picture
          // list; otherwise each picture path is prefixed with Common.imgUri for the adapter, so
          // two paths give a two-row list.
          if (info.getVideopath() != null) {
            ll_pic_list.setVisibility(View.VISIBLE);
            fl_video.setVisibility(View.VISIBLE);
            if (info.getPicpath() != null && info.getPicpath().size() > 0) {
              Glide.with(MomentDetailsActivity.this).load(Common.imgUri + info.getPicpath().get(0)).into(iv_video);
            }
          } else {
            if (info.getPicpath() != null && info.getPicpath().size() > 0) {
              ll_pic_list.setVisibility(View.VISIBLE);
              ArrayList<String> list = new ArrayList<>();
              for (int i = 0; i < info.getPicpath().size(); i++) {
                list.add(Common.imgUri + info.getPicpath().get(i));
              }
              PictureListAdapter adapter = new PictureListAdapter(MomentDetailsActivity.this, list);
              rv_pic.setAdapter(adapter);
            }

          }
          // The avatar URL is built the same way, with Common.imgUri in front.
          Glide.with(MomentDetailsActivity.this).load(Common.imgUri + info.getMember_info().getAvatar()).into(iv_header);
          tv_title.setText(info.getTitle());
          tv_person_name.setText(info.getMember_info().getNickname());
          tv_content.setText(info.getContent());
          tv_comment.setText(info.getComment_count());
          tv_like.setText(info.getGood_count());
          // A new CommentAdapter is created on each reload; the comment section is hidden when
          // there are no replies.
          ArrayList<ReplayInfo> list = info.getReply_list();
          if (list != null && list.size() > 0) {
            ll_comment_list.setVisibility(View.VISIBLE);
            CommentAdapter commentAdapter = new CommentAdapter(MomentDetailsActivity.this, list,
                    new ListItemClickHelp() {
                      @Override
                      public void onItemClick(View v, View item, int position, int id) {
                        // Opens the comment sheet anchored on the tapped view, so initPopupWindow
                        // treats it as a reply to this comment's id, then sets the input hint to
                        // the commenter's nickname.
                        popupWindow_config(v, list.get(position).getId());
                        et_comment.setHint("回复:" + list.get(position).getMember_info().getNickname());
                      }
                    });
            lv_comment.setAdapter(commentAdapter);
          } else {
            ll_comment_list.setVisibility(View.GONE);
          }

          // Each has_ value is compared with "1"; anything else counts as not followed, collected
          // or liked, and the matching flag and styling are reset.
          if (info.getHas_fans().equals("1")) {
            concern_flag = true;
            tv_concern.setText("已关注");
            tv_concern.setTextColor(getResources().getColor(R.color.home_text));
            tv_concern.setBackgroundResource(R.drawable.corner_3_gray);
          } else {
            concern_flag = false;
            tv_concern.setText("+关注");
            tv_concern.setTextColor(getResources().getColor(R.color.home_select));
            tv_concern.setBackgroundResource(R.drawable.shape_corner_sign);
          }
          if (info.getHas_collect().equals("1")) {
            love_flag = true;
            iv_love.setImageResource(R.mipmap.love_love_orange);
            tv_love.setText("已收藏");
            tv_love.setTextColor(getResources().getColor(R.color.day_orange));
          } else {
            love_flag = false;
            iv_love.setImageResource(R.mipmap.love_love);
            tv_love.setText("收藏");
            tv_love.setTextColor(getResources().getColor(R.color.home_text));
          }
          if (info.getHas_good().equals("1")) {
            like_flag = true;
            iv_like.setImageResource(R.mipmap.love_like_orange);
            tv_like.setTextColor(getResources().getColor(R.color.day_orange));
          } else {
            like_flag = false;
            iv_like.setImageResource(R.mipmap.love_like);
            tv_like.setTextColor(getResources().getColor(R.color.home_text));
          }
        }
      }

      @Override
      public void onHttpError(int backCode, int respCode, String desc) {
        ToastUtils.show(desc);
      }
    });
    HashMap<String, String> map = new HashMap<>();
    map.put("id", id);
    map.put("member_id", Common.u_id);
    getUtil.Get("/Bbs/detail", map);
  }

  /**
   * Toggles the like on the server; on status 1 it flips like_flag and the icon, then reloads
   * through getInfo to pick up the new count. A failing status changes nothing and shows no toast.
   */
  private void like() {
    NoProgressPostUtil postUtil = new NoProgressPostUtil(MomentDetailsActivity.this, new HttpCallback() {
      @Override
      public void onHttpSuccess(int backCode, String data, String url) {
        BaseListResult loginData = new Gson().fromJson(data, BaseListResult.class);
        if (loginData.getStatus() == 1) {
          if (like_flag) {
            like_flag = false;
            iv_like.setImageResource(R.mipmap.love_like);
            tv_like.setTextColor(getResources().getColor(R.color.home_text));
          } else {
            like_flag = true;
            iv_like.setImageResource(R.mipmap.love_like_orange);
            tv_like.setTextColor(getResources().getColor(R.color.day_orange));
          }
          getInfo();
        }
      }

      @Override
      public void onHttpError(int backCode, int respCode, String desc) {
        ToastUtils.show(desc);
      }
    });
    HashMap<String, String> map = new HashMap<>();
    map.put("id", id);
    map.put("member_id", Common.u_id);
    postUtil.Post("/Bbs/addGood", map);
  }

  /**
   * Label of the collect button, assigned in initUi.
   */
  private TextView tv_love;

  /**
   * Toggles the collect state; unlike like, a success only flips love_flag and the icon and label
   * locally, with no reload.
   */
  private void love() {
    NoProgressPostUtil postUtil = new NoProgressPostUtil(MomentDetailsActivity.this, new HttpCallback() {
      @Override
      public void onHttpSuccess(int backCode, String data, String url) {
        BaseListResult loginData = new Gson().fromJson(data, BaseListResult.class);
        if (loginData.getStatus() == 1) {
          if (love_flag) {
            love_flag = false;
            iv_love.setImageResource(R.mipmap.love_love);
            tv_love.setText("收藏");
            tv_love.setTextColor(getResources().getColor(R.color.home_text));
          } else {
            love_flag = true;
            iv_love.setImageResource(R.mipmap.love_love_orange);
            tv_love.setText("已收藏");
            tv_love.setTextColor(getResources().getColor(R.color.day_orange));
          }
        }
      }

      @Override
      public void onHttpError(int backCode, int respCode, String desc) {
        ToastUtils.show(desc);
      }
    });
    HashMap<String, String> map = new HashMap<>();
    map.put("id", id);
    map.put("member_id", Common.u_id);
    postUtil.Post("/Bbs/addCollect", map);
  }

  /**
   * Follows or unfollows the author: fans_id is the current user and member_id the post's author.
   * Success flips concern_flag and restyles the button; nothing is reloaded.
   */
  private void concern() {
    NoProgressPostUtil postUtil = new NoProgressPostUtil(MomentDetailsActivity.this, new HttpCallback() {
      @Override
      public void onHttpSuccess(int backCode, String data, String url) {
        BaseListResult loginData = new Gson().fromJson(data, BaseListResult.class);
        if (loginData.getStatus() == 1) {
          if (concern_flag) {
            concern_flag = false;
            tv_concern.setText("+关注");
            tv_concern.setTextColor(getResources().getColor(R.color.home_select));
            tv_concern.setBackgroundResource(R.drawable.shape_corner_sign);
          } else {
            concern_flag = true;
            tv_concern.setText("已关注");
            tv_concern.setTextColor(getResources().getColor(R.color.home_text));
            tv_concern.setBackgroundResource(R.drawable.corner_3_gray);
          }
        }
      }

      @Override
      public void onHttpError(int backCode, int respCode, String desc) {
        ToastUtils.show(desc);
      }
    });

    HashMap<String, String> map = new HashMap<>();
    map.put("fans_id", Common.u_id);
    map.put("member_id", info.getMember_id());
    postUtil.Post("/Member/addFans", map);
  }

  /**
   * Posts to /Bbs/addComment for this post. comment_id is included only when non-empty: the
   * comment sheet passes an empty one with the typed text, while the confirm dialog passes an id
   * with empty content. Success reloads the post; a failing status shows the server message.
   */
  private void delete_pl(String comment_id, String content) {
    NoProgressPostUtil postUtil = new NoProgressPostUtil(MomentDetailsActivity.this, new HttpCallback() {
      @Override
      public void onHttpSuccess(int backCode, String data, String url) {
        BaseListResult loginData = new Gson().fromJson(data, BaseListResult.class);
        if (loginData.getStatus() == 1) {
          getInfo();
        } else {
          ToastUtils.show(loginData.getInfo());
        }
      }

      @Override
      public void onHttpError(int backCode, int respCode, String desc) {
        ToastUtils.show(desc);
      }
    });
    HashMap<String, String> map = new HashMap<>();
    if (!comment_id.isEmpty()) {
      map.put("comment_id", comment_id);
    }
    map.put("id", info.getId());
    map.put("member_id", Common.u_id);
    map.put("content", content);
    postUtil.Post("/Bbs/addComment", map);
  }

  /**
   * Posts to /Bbs/replyComment with id naming the target comment; as in delete_pl, comment_id is
   * sent only when non-empty, and success reloads the post.
   */
  private void reply(String comment_id, String id, String content) {
    NoProgressPostUtil postUtil = new NoProgressPostUtil(MomentDetailsActivity.this, new HttpCallback() {
      @Override
      public void onHttpSuccess(int backCode, String data, String url) {
        BaseListResult loginData = new Gson().fromJson(data, BaseListResult.class);
        if (loginData.getStatus() == 1) {
          getInfo();
        } else {
          ToastUtils.show(loginData.getInfo());
        }
      }

      @Override
      public void onHttpError(int backCode, int respCode, String desc) {
        ToastUtils.show(desc);
      }
    });
    HashMap<String, String> map = new HashMap<>();
    if (!comment_id.isEmpty()) {
      map.put("comment_id", comment_id);
    }
    map.put("id", id);
    map.put("member_id", Common.u_id);
    map.put("content", content);
    postUtil.Post("/Bbs/replyComment", map);
  }

  /**
   * Confirmation shared by both removal paths from the comment list; ty 1 sends through delete_pl
   * and any other value through reply, each with empty content.
   */
  private void dialog(String comment_id, String id, int ty) {
    AlertDialog.Builder builder = new AlertDialog.Builder(MomentDetailsActivity.this, 5);
    builder.setTitle("提示");
    builder.setMessage("确定删除该评论?");
    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialogInterface, int i) {
        if (ty == 1) {
          delete_pl(comment_id, "");
        } else {
          reply(comment_id, id, "");
        }
      }
    });
    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialogInterface, int i) {
      }
    });
    builder.show();
  }
}
