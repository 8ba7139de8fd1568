/*
 * Builds the settings screen. Rows open other account and info screens, one row shows and clears
 * the app cache, another checks the server for a newer build, and a button logs the user out. The
 * version check has two paths: a silent one at start that only updates the status label, and a
 * manual one that also opens a dialog. From that dialog the flow can go on to download, then an
 * install-permission check, then install. The download callbacks and the progress dialog share the
 * dialog, mProgressBar and tv_percent fields, which dialogShow fills when a download starts.
 */
package net.nordazo.tourismwei.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.maning.updatelibrary.InstallUtils;

import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.VersionData;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.DataCleanManager;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Row views are found in initUi and get this activity as their click listener in initEvent, so
     * initUi has to run before initEvent or those calls reach null fields.
     */
    private RelativeLayout rl_modify_info, rl_address, rl_contacts, rl_report, rl_pwd, rl_privacy,
            rl_about_us, rl_complain, rl_update, rl_cache;
    private TextView tv_update, tv_cache, tv_version;
    private Button btn_quit;
    /**
     * Set only by dialogShow when a download starts, and onLoading writes through them, so they
     * stay null until the first download begins.
     */
    private ProgressBar mProgressBar;
    private TextView tv_percent;
    /**
     * Progress dialog of the current download. It stays null until the first download starts,
     * which is why every dismiss is guarded by a null check.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_setting;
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
        tv_title_name.setText("设置");
        rl_modify_info = findViewById(R.id.rl_modify_info);
        rl_address = findViewById(R.id.rl_address);
        rl_contacts = findViewById(R.id.rl_contacts);
        rl_report = findViewById(R.id.rl_report);
        rl_pwd = findViewById(R.id.rl_pwd);
        rl_privacy = findViewById(R.id.rl_privacy);
        rl_about_us = findViewById(R.id.rl_about_us);
        rl_complain = findViewById(R.id.rl_complain);
        rl_update = findViewById(R.id.rl_update);
        tv_update = findViewById(R.id.tv_update);
        rl_cache = findViewById(R.id.rl_cache);
        tv_cache = findViewById(R.id.tv_cache);
        tv_version = findViewById(R.id.tv_version);
        btn_quit = findViewById(R.id.btn_quit);
    }

    @Override
    public void initEvent() {
        // Every row and the quit button share the single onClick below, which dispatches on the
        // view id.
        rl_modify_info.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        rl_contacts.setOnClickListener(this);
        rl_report.setOnClickListener(this);
        rl_pwd.setOnClickListener(this);
        rl_privacy.setOnClickListener(this);
        rl_about_us.setOnClickListener(this);
        rl_complain.setOnClickListener(this);
        rl_update.setOnClickListener(this);
        rl_cache.setOnClickListener(this);
        btn_quit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Shows the installed versionName, or "1.0" when the package lookup fails. It then fills
        // the cache label and runs the silent version check (type 1), which only changes
        // tv_update.
        tv_version.setText("版本号V" + packageName());
        setCache();
        getVersion(1);
    }

    /**
     * Reads this app's versionName from PackageManager; the default is returned only if the lookup
     * throws.
     */
    private String packageName() {
        PackageManager manager = this.getPackageManager();
        String code = "1.0";
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            code = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    @Override
    public void onClick(View view) {
        Intent in;
        switch (view.getId()) {
            case R.id.rl_modify_info:
                in = new Intent(SettingActivity.this, PersonCenterActivity.class);
                startActivity(in);
                break;
            case R.id.rl_address:
                in = new Intent(SettingActivity.this, ShoppingAddressActivity.class);
                startActivity(in);
                break;
            case R.id.rl_contacts:
                in = new Intent(SettingActivity.this, ContactsListActivity.class);
                startActivity(in);
                break;
            case R.id.rl_report:
                in = new Intent(SettingActivity.this, ShieldActivity.class);
                startActivity(in);
                break;
            case R.id.rl_pwd:
                in = new Intent(SettingActivity.this, ForgotActivity.class);
                // The password row reuses ForgotActivity and passes a "name" extra, the same key
                // that separates the privacy and about-us rows below.
                in.putExtra("name", "修改密码");
                startActivity(in);
                break;
            case R.id.rl_privacy:
                in = new Intent(SettingActivity.this, AboutUsActivity.class);
                in.putExtra("name", "隐私政策");
                startActivity(in);
                break;
            case R.id.rl_about_us:
                in = new Intent(SettingActivity.this, AboutUsActivity.class);
                in.putExtra("name", "关于我们");
                startActivity(in);
                break;
            case R.id.rl_complain:
                in = new Intent(this, ComplainActivity.class);
                startActivity(in);
                break;
            case R.id.rl_update:
                // Manual check: type 2 adds a dialog for either outcome.
                getVersion(2);
                break;
            case R.id.rl_cache:
                clear();
                break;
            case R.id.btn_quit:
                // Logout blanks the stored user id, password and role and marks is_out as "1". It
                // also clears the in-memory copies in Common directly, because apply writes the
                // preferences asynchronously and those fields must already be empty when
                // LoginActivity starts.
                SharedPreferences sp = getSharedPreferences("Tourism", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("is_out", "1");
                edit.putString("u_id", "");
                edit.putString("pwd", "");
                edit.putString("role_id", "");
                Common.u_id = "";
                Common.pwd = "";
                edit.apply();
                in = new Intent(SettingActivity.this, LoginActivity.class);
                startActivity(in);
                // finish removes this screen from the back stack, so pressing back from the login
                // screen does not return here.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the size reported by DataCleanManager. Any exception is only printed, and the label
     * keeps its previous text.
     */
    private void setCache() {
        try {
            tv_cache.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the cache and then re-reads the size, so the label reflects what remains.
     */
    private void clear() {
        DataCleanManager.clearAllCache(this);
        setCache();
        ToastUtils.show("清理成功!");
    }

    /**
     * Reads the integer versionCode used in the update comparison. It returns 0 if the lookup
     * fails, in which case any positive server version counts as newer.
     */
    private int packageCode() {
        PackageManager manager = this.getPackageManager();
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    // type 2 is a manual check that also shows a dialog with the result
    private void getVersion(final int type) {
        // On status 1 the server's version string is parsed as an integer and compared with the
        // installed versionCode. For example, installed 5 and server "6" marks a new version and,
        // for type 2, offers the download. Any other status leaves the label unchanged and shows
        // nothing.
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                Gson gson = new Gson();
                VersionData getData = gson.fromJson(data, VersionData.class);
                if (getData.getStatus() == 1) {
                    if (packageCode() < Integer.valueOf(getData.getResult().getVersion())) {
                        tv_update.setText("发现新版本");
                        if (type == 2) {
                            downloadTips(getData.getResult().getUrl());
                        }
                    } else {
                        tv_update.setText("当前为已为最新版本");
                        if (type == 2) {
                            versionTips();
                        }
                    }
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        // The query always sends type "2", independent of the method's type argument, which only
        // decides whether a dialog follows the reply.
        map.put("type", "2");
        getUtil.Get("/Index/checkVersion", map);
    }

    private void download(String url) {
        // The download runs through InstallUtils, whose callbacks drive the progress dialog that
        // onStart creates.
        InstallUtils.with(this)
                .setApkUrl(url)
                .setCallBack(new InstallUtils.DownloadCallBack() {
                    @Override
                    public void onStart() {
                        dialogShow();
                    }

                    @Override
                    public void onComplete(final String path) {
                        // Closes the progress dialog before the install-permission check. If
                        // permission is missing, the user is offered the system setting, and the
                        // install is retried from there once permission is granted.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        InstallUtils.checkInstallPermission(SettingActivity.this, new InstallUtils.InstallPermissionCallBack() {
                            @Override
                            public void onGranted() {
                                //下载完成去安装
                                install(path);
                            }

                            @Override
                            public void onDenied() {
                                new android.app.AlertDialog.Builder(SettingActivity.this)
                                        .setTitle("温馨提示")
                                        .setMessage("必须授权才能安装APK，请设置允许安装")
                                        .setNegativeButton("取消", null)
                                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                InstallUtils.openInstallPermissionSetting(SettingActivity.this, new InstallUtils.InstallPermissionCallBack() {
                                                    @Override
                                                    public void onGranted() {
                                                        install(path);
                                                    }

                                                    @Override
                                                    public void onDenied() {
                                                        ToastUtils.show("没有安装权限！");
                                                    }
                                                });

                                            }
                                        }).create().show();
                            }
                        });

                    }

                    @Override
                    public void onLoading(long total, long current) {
                        // Multiplying in long arithmetic before dividing keeps the percent from
                        // truncating to 0; for example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                        int progress = (int) (100 * current / total);
                        mProgressBar.setProgress(progress);
                        tv_percent.setText(progress + "%");
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failed download only closes the dialog, and no message is shown.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void cancle() {
                        // Cancellation from the library side stops the download and closes the
                        // dialog, just as the dialog's own cancel button does.
                        InstallUtils.cancleDownload();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .startDownload();
    }

    private void install(String path) {
        InstallUtils.installAPK(this, path, new InstallUtils.InstallCallBack() {
            @Override
            public void onSuccess() {
                //onSuccess：表示系统的安装界面被打开
                ToastUtils.show("安装成功");
            }

            @Override
            public void onFail(Exception e) {
                ToastUtils.show("安装异常");
            }
        });
    }

    private void dialogShow() {
        // A new Dialog is built for each download and replaces the field. The bar and percent
        // views are looked up from its layout so that onLoading can update them.
        dialog = new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
        mProgressBar = view.findViewById(R.id.mProgressBar);
        tv_percent = view.findViewById(R.id.tv_percent);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling stops the download in InstallUtils and closes the dialog; the field
                // keeps the dismissed instance.
                InstallUtils.cancleDownload();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    private void downloadTips(final String path) {
        // Asks before downloading. This local dialog is closed before the download begins, so only
        // the progress dialog remains on screen.
        final Dialog download_dialog = new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.download_tips_dialog, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_download = view.findViewById(R.id.tv_download);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download_dialog.dismiss();
            }
        });
        tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download_dialog.dismiss();
                // The server sends a path, which is prefixed with Common.imgUri to form the
                // download address.
                download(Common.imgUri + path);
            }
        });
        download_dialog.setContentView(view);
        download_dialog.show();
    }

    private void versionTips() {
        // Shown only for the manual check when the installed build is current; its single button
        // just closes it.
        final Dialog version_dialog = new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.version_tips_dialog, null);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                version_dialog.dismiss();
            }
        });
        version_dialog.setContentView(view);
        version_dialog.show();
    }

}
