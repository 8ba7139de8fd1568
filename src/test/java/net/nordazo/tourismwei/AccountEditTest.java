/*
 * Robolectric tests for the account screens, run against the local back end that post reaches.
 * Each test registers and logs in a member with its own phone number through member, so tests
 * share no data. It then drives screens by typing and tapping, and checks both the views and the
 * record read back with stored or another post. next follows the intent a screen just started and
 * builds that screen, popup and pick work the picker windows, and pausing then resuming a kept
 * controller makes a list or profile screen load its data again after a child screen closes.
 */
package net.nordazo.tourismwei;

import static net.nordazo.tourismwei.AccountTest.newMember;
import static net.nordazo.tourismwei.AccountTest.phone;
import static net.nordazo.tourismwei.AccountTest.post;
import static net.nordazo.tourismwei.AccountTest.prefs;
import static net.nordazo.tourismwei.AccountTest.tap;
import static net.nordazo.tourismwei.AccountTest.tapForCode;
import static net.nordazo.tourismwei.AccountTest.text;
import static net.nordazo.tourismwei.AccountTest.toast;
import static net.nordazo.tourismwei.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import net.nordazo.tourismwei.activity.AboutUsActivity;
import net.nordazo.tourismwei.activity.AddAddressActivity;
import net.nordazo.tourismwei.activity.ContactsActivity;
import net.nordazo.tourismwei.activity.ContactsListActivity;
import net.nordazo.tourismwei.activity.LoginActivity;
import net.nordazo.tourismwei.activity.ModifyIdActivity;
import net.nordazo.tourismwei.activity.ModifyNameActivity;
import net.nordazo.tourismwei.activity.ModifyNickNameActivity;
import net.nordazo.tourismwei.activity.ModifyPhoneActivity;
import net.nordazo.tourismwei.activity.PersonCenterActivity;
import net.nordazo.tourismwei.activity.RealNameActivity;
import net.nordazo.tourismwei.activity.SettingActivity;
import net.nordazo.tourismwei.activity.ShoppingAddressActivity;
import net.nordazo.tourismwei.model.AddressListInfo;
import net.nordazo.tourismwei.utils.Common;

/** Profile, settings, frequent contacts and delivery addresses, each on a member of the test's own. */
public class AccountEditTest extends AppTest {

    /** A new member of this run, logged in; answers its id. */
    private static String member(int n) throws Exception {
        // The password follows from n, e.g. 21 gives pw21xyz; the profile test logs in with that
        // literal after changing the phone, so the two must stay in step.
        String id = newMember(phone(n), "pw" + n + "xyz");
        loginAs(id, "pw" + n + "xyz", "1", phone(n));
        return id;
    }

    /**
     * Reads the member straight from the back end, so assertions check what was saved rather than
     * what a screen shows.
     */
    private static JsonObject stored(String id) throws Exception {
        return post("/Ucenter/getMember", "member_id", id).getAsJsonObject("result");
    }

    /** Opens the screen that the given one started last, keeping its controller to resume it later. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent in = started(from);
        assertEquals(type.getName(), in.getComponent().getClassName());
        return Robolectric.buildActivity(type, in).setup();
    }

    /** Types the value into a Modify* screen, confirms and waits until it closes. */
    private static void modify(Activity screen, String value) throws Exception {
        type(screen, R.id.et_name, value);
        // Cleared before the tap so the toast checked below belongs to this confirm and not to an
        // earlier step.
        ShadowToast.reset();
        tap(screen, R.id.btn_confirm);
        // The screen closes only after the save is answered, so the toast is read after waiting
        // for isFinishing.
        waitFor(screen::isFinishing);
        assertEquals("修改成功", toast());
    }

    private static PopupWindow popup(PopupWindow old) throws Exception {
        // The latest popup counts only if it differs from old and is showing. Passing the previous
        // picker as old keeps an earlier window that is still the latest from being taken for the
        // new one, as the area step does with the sex picker.
        waitFor(() -> {
            PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p != old && p.isShowing();
        });
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void pick(PopupWindow p, int... rows) {
        // Rows are clicked in order, one per picker level, e.g. 0, 1, 0 walks province, city and
        // district to 安徽省合肥市蜀山区. The list and its adapter are looked up again for each row, so
        // each click uses the rows shown after the previous pick.
        for (int row : rows) {
            ListView lv = p.getContentView().findViewById(R.id.lv_choice);
            // Position and id are both row; performItemClick hands them to the list's item-click
            // listener.
            lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        }
    }

    private static View row(ListView lv, int i) {
        // A fresh view from the adapter, not one taken from the screen, so a row can be read or
        // clicked whether or not the list has drawn it.
        return lv.getAdapter().getView(i, null, lv);
    }

    // ---- profile ----

    @Test
    public void profileFieldsChangeInTheirScreensAndShowOnTheNextRead() throws Exception {
        String id = member(21);
        SettingActivity settings = open(SettingActivity.class, new Intent());
        tap(settings, R.id.rl_modify_info);
        ActivityController<PersonCenterActivity> c = next(settings, PersonCenterActivity.class);
        PersonCenterActivity pc = c.get();
        waitFor(() -> phone(21).equals(text(pc, R.id.tv_phone)));
        // The default nickname is a fixed prefix plus the last four digits of the phone: phone(21)
        // is 11 characters, so substring(7) is 0021.
        assertEquals("游客" + phone(21).substring(7), text(pc, R.id.tv_nick));

        tap(pc, R.id.rl_nick);
        ActivityController<ModifyNickNameActivity> nick = next(pc, ModifyNickNameActivity.class);
        assertEquals("游客" + phone(21).substring(7), text(nick.get(), R.id.et_name));
        modify(nick.get(), "小王");
        tap(pc, R.id.rl_name);
        modify(next(pc, ModifyNameActivity.class).get(), "王小明");
        tap(pc, R.id.rl_idc);
        modify(next(pc, ModifyIdActivity.class).get(), "341602199202023333");

        tap(pc, R.id.rl_phone);
        ModifyPhoneActivity mp = next(pc, ModifyPhoneActivity.class).get();
        type(mp, R.id.et_phone, phone(22));
        // tapForCode reads the real code from the back end's log, and it is typed in.
        type(mp, R.id.et_code, tapForCode(mp, R.id.ll_code, phone(22)));
        tap(mp, R.id.ll_submit);
        waitFor(mp::isFinishing);
        assertEquals("手机号已修改", toast());

        // Pausing and resuming the kept profile screen makes it read the member again, picking up
        // all four changes at once.
        c.pause().resume();
        waitFor(() -> "小王".equals(text(pc, R.id.tv_nick)));
        assertEquals("王小明", text(pc, R.id.tv_name));
        assertEquals("341602199202023333", text(pc, R.id.tv_idc));
        assertEquals(phone(22), text(pc, R.id.tv_phone));
        // Logging in with the new phone and the first password must answer the same id, showing
        // the number moved on the same member instead of making a new one.
        assertEquals(id, post("/Member/login", "phone", phone(22), "password", "pw21xyz")
                .getAsJsonObject("result").get("id").getAsString());
    }

    @Test
    public void profileSexAndAreaComeFromTheirPickers() throws Exception {
        String id = member(23);
        ActivityController<PersonCenterActivity> c = Robolectric.buildActivity(PersonCenterActivity.class, new Intent()).setup();
        PersonCenterActivity pc = c.get();
        waitFor(() -> "男".equals(text(pc, R.id.tv_sex)));

        tap(pc, R.id.rl_sex);
        ShadowToast.reset();
        // Row 1 of the sex picker is the second choice, stored as gender 2.
        pick(popup(null), 1);
        waitFor(() -> "修改成功".equals(toast()));
        assertEquals("2", stored(id).get("gender").getAsString());

        // Kept as old for the next popup wait, since it is still the latest window until the area
        // picker shows.
        PopupWindow sex = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(pc, R.id.rl_area);
        ShadowToast.reset();
        PopupWindow area = popup(sex);
        // Province 0 then city 0; the district level is not reached before the cities tab is
        // reopened below.
        pick(area, 0, 0);
        // back on the cities tab, the city picked again replaces the first
        area.getContentView().findViewById(R.id.tv_city).performClick();
        // From the cities tab two more picks finish the area, which is saved with no separate
        // confirm.
        pick(area, 0, 1);
        waitFor(() -> "修改成功".equals(toast()));
        waitFor(() -> "安徽省亳州市涡阳县".equals(text(pc, R.id.tv_area_show)));
        assertEquals("安徽省亳州市涡阳县", stored(id).get("area").getAsString());
        // The area save leaves the gender chosen before unchanged.
        assertEquals("2", stored(id).get("gender").getAsString());

    }

    @Test
    public void profileAvatarFromTheAlbumIsSentAndStored() throws Exception {
        String id = member(31);
        PersonCenterActivity pc = open(PersonCenterActivity.class, new Intent());
        waitFor(() -> phone(31).equals(text(pc, R.id.tv_phone)));
        // The avatar before the change, kept to prove the upload replaced it.
        String before = stored(id).get("avatar").getAsString();
        tap(pc, R.id.rl_header);
        pick(popup(null), 1);
        // Row 1 of the photo picker asks for the album; the started intent is only peeked, so it
        // stays queued for receiveResult below.
        Intent album = Shadows.shadowOf(pc).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 64 by 48 PNG, encoded in memory with ImageIO, serves as the picked picture.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Registering the bytes under the content Uri makes any read of that Uri through the
        // content resolver return this PNG.
        Shadows.shadowOf(pc.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        ShadowToast.reset();
        // Delivers the album's answer as RESULT_OK with the Uri as data, as the picker would.
        Shadows.shadowOf(pc).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture));
        waitFor(() -> "修改成功".equals(toast()));
        String avatar = stored(id).get("avatar").getAsString();
        assertNotEquals(before, avatar);
        // The new path lies under the same uploads/avatar/ folder but differs from the one read
        // before.
        assertTrue(avatar.startsWith("uploads/avatar/"));
    }

    @Test
    public void profileRefusesAnEmptyNicknameAWrongCodeAndACancelledPicture() throws Exception {
        String id = member(24);
        ModifyNickNameActivity nick = open(ModifyNickNameActivity.class, new Intent().putExtra("name", "旧昵称"));
        // Two spaces count as empty, so the check looks past whitespace; the toast is read with no
        // wait, so the refusal happens before any request.
        type(nick, R.id.et_name, "  ");
        tap(nick, R.id.btn_confirm);
        assertEquals("请输入昵称!", toast());
        assertFalse(nick.isFinishing());

        ModifyPhoneActivity mp = open(ModifyPhoneActivity.class, new Intent());
        type(mp, R.id.et_phone, phone(25));
        String code = tapForCode(mp, R.id.ll_code, phone(25));
        // Any six digits other than the real code make a wrong one: 000000, or 111111 when the
        // real code is 000000.
        type(mp, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        ShadowToast.reset();
        tap(mp, R.id.ll_submit);
        // This refusal comes from the back end, so unlike the empty-nickname case it must be
        // waited for.
        waitFor(() -> toast() != null);
        assertEquals("验证码错误", toast());
        assertFalse(mp.isFinishing());

        PersonCenterActivity pc = open(PersonCenterActivity.class, new Intent());
        waitFor(() -> phone(24).equals(text(pc, R.id.tv_phone)));
        tap(pc, R.id.rl_header);
        pick(popup(null), 1);
        Intent album = Shadows.shadowOf(pc).peekNextStartedActivityForResult().intent;
        ShadowToast.reset();
        Shadows.shadowOf(pc).receiveResult(album, Activity.RESULT_CANCELED, null);
        // No toast appears after a cancelled pick; the default avatar checked below shows nothing
        // was uploaded.
        assertNull(toast());

        // None of the three refusals reached the record: the nickname keeps its default prefix,
        // and the phone and avatar keep their first values.
        JsonObject m = stored(id);
        assertTrue(m.get("nickname").getAsString().startsWith("游客"));
        assertEquals(phone(24), m.get("phone").getAsString());
        assertEquals("uploads/avatar/default.png", m.get("avatar").getAsString());
    }

    // ---- settings ----

    @Test
    public void settingsShowAndClearTheCacheOpenAboutAndLogOut() throws Exception {
        member(26);
        // A 3072-byte file under the app's cache folder, which the settings screen sums into its
        // cache size.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures/p1.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3072]);
        }
        SettingActivity settings = open(SettingActivity.class, new Intent());
        // 3072 bytes is 3072 / 1024 = 3 KB, shown with two decimals.
        assertEquals("3.00KB", text(settings, R.id.tv_cache));
        waitFor(() -> !text(settings, R.id.tv_update).isEmpty());

        tap(settings, R.id.rl_cache);
        // After clearing, the size reads 0K, a different form from the 3.00KB above.
        assertEquals("0K", text(settings, R.id.tv_cache));
        assertEquals("清理成功!", toast());
        assertFalse(cached.exists());

        tap(settings, R.id.rl_about_us);
        AboutUsActivity about = open(AboutUsActivity.class, started(settings));
        assertEquals("关于我们", text(about, R.id.tv_title_name));
        // The about page loads info page 22; the register agreement uses 21.
        waitFor(() -> String.valueOf(Shadows.shadowOf((android.webkit.WebView) about.findViewById(R.id.wv_web))
                .getLastLoadedUrl()).endsWith("/h5/info/22"));

        tap(settings, R.id.btn_quit);
        assertEquals(LoginActivity.class.getName(), started(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertEquals("", Common.u_id);
        // The default x shows the key was written as empty, not just removed.
        assertEquals("", prefs().getString("u_id", "x"));
        // is_out is 1 after quitting and 2 after a log-in, as AccountTest checks.
        assertEquals("1", prefs().getString("is_out", ""));
        LoginActivity login = open(LoginActivity.class, new Intent());
        // Quitting keeps the phone for the next log-in screen but not the password.
        assertEquals(phone(26), text(login, R.id.et_phone));
        assertEquals("", text(login, R.id.et_pwd));
    }

    // ---- frequent contacts ----

    @Test
    public void contactsAreAddedEditedAndRemoved() throws Exception {
        member(27);
        SettingActivity settings = open(SettingActivity.class, new Intent());
        tap(settings, R.id.rl_contacts);
        ActivityController<ContactsListActivity> c = next(settings, ContactsListActivity.class);
        ContactsListActivity list = c.get();
        ListView lv = list.findViewById(R.id.lv_list);
        waitFor(() -> lv.getAdapter() != null);
        // A new member has no contacts, so the empty-list view shows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_no_data).getVisibility());

        list.findViewById(R.id.ll_title_right).performClick();
        ContactsActivity add = next(list, ContactsActivity.class).get();
        // The delete button is hidden when the contact screen is opened to add.
        assertEquals(View.GONE, add.findViewById(R.id.ll_delete).getVisibility());
        type(add, R.id.et_name, "张三");
        type(add, R.id.et_idc, "341602199303033333");
        tap(add, R.id.ll_submit);
        waitFor(add::isFinishing);
        assertEquals("添加成功", toast());

        c.pause().resume();
        waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals(View.GONE, list.findViewById(R.id.ll_no_data).getVisibility());
        // texts lists the row's text values in order; the id number shows after a 身份证 label.
        assertEquals("[张三, 身份证 341602199303033333]", texts(row(lv, 0)).toString());

        // Tapping a row opens the same contact screen, this time filled with that contact.
        lv.performItemClick(row(lv, 0), 0, 0);
        ContactsActivity edit = next(list, ContactsActivity.class).get();
        assertEquals("张三", text(edit, R.id.et_name));
        type(edit, R.id.et_name, "张三丰");
        tap(edit, R.id.ll_submit);
        waitFor(edit::isFinishing);
        assertEquals("修改成功", toast());
        c.pause().resume();
        waitFor(() -> texts(row(lv, 0)).contains("张三丰"));

        lv.performItemClick(row(lv, 0), 0, 0);
        ContactsActivity remove = next(list, ContactsActivity.class).get();
        assertEquals(View.VISIBLE, remove.findViewById(R.id.ll_delete).getVisibility());
        // Delete asks first; the positive button of the latest dialog confirms it.
        tap(remove, R.id.ll_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(remove::isFinishing);
        assertEquals("删除成功", toast());
        // no contacts left: the list answers not 1, which the open list takes as "keep the rows"; a new one shows none
        ContactsListActivity again = open(ContactsListActivity.class, new Intent());
        ListView none = again.findViewById(R.id.lv_list);
        waitFor(() -> none.getAdapter() != null);
        assertEquals(0, none.getAdapter().getCount());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void realNameAddsADefaultContactAndBadIdsAreRefused() throws Exception {
        String id = member(28);
        ContactsActivity add = open(ContactsActivity.class, new Intent());
        type(add, R.id.et_name, "李四");
        type(add, R.id.et_idc, "34160219930303");
        tap(add, R.id.ll_submit);
        // A 14-digit id is refused at once, with no request, so the screen stays open.
        assertEquals("请输入正确的身份证号!", toast());
        assertFalse(add.isFinishing());

        RealNameActivity real = open(RealNameActivity.class, new Intent());
        type(real, R.id.et_idc, "341602199404044444");
        tap(real, R.id.ll_submit);
        // With an id but no name, the real-name screen refuses before sending.
        assertEquals("请输入真实姓名", toast());
        type(real, R.id.et_name, "李四");
        ShadowToast.reset();
        tap(real, R.id.ll_submit);
        waitFor(real::isFinishing);
        assertEquals("添加成功", toast());

        ContactsListActivity list = open(ContactsListActivity.class, new Intent());
        ListView lv = list.findViewById(R.id.lv_list);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("[李四, 身份证 341602199404044444]", texts(row(lv, 0)).toString());
        // The back end marks the contact made through real name as the default, with is_default 1.
        assertEquals("1", post("/Ucenter/passengerList", "member_id", id).getAsJsonArray("result")
                .get(0).getAsJsonObject().get("is_default").getAsString());
    }

    // ---- delivery addresses ----

    @Test
    public void addressesAreAddedWithTheAreaPickerEditedAndPicked() throws Exception {
        member(29);
        SettingActivity settings = open(SettingActivity.class, new Intent());
        tap(settings, R.id.rl_address);
        ActivityController<ShoppingAddressActivity> c = next(settings, ShoppingAddressActivity.class);
        ShoppingAddressActivity list = c.get();
        ListView lv = list.findViewById(R.id.lv_list);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_no_data).getVisibility());

        list.findViewById(R.id.ll_title_right).performClick();
        AddAddressActivity add = next(list, AddAddressActivity.class).get();
        type(add, R.id.et_name, "周五");
        type(add, R.id.et_phone, "13955550000");
        type(add, R.id.et_address, "长江西路1号");
        tap(add, R.id.rl_area);
        // Province 0, city 1 and district 0; the picked area shows at once in tv_area.
        pick(popup(null), 0, 1, 0);
        assertEquals("安徽省合肥市蜀山区", text(add, R.id.tv_area));
        ((Switch) add.findViewById(R.id.s_set)).setChecked(true);
        // The title bar's right button saves the address; the switch set above makes it the
        // default, shown as 默认 in the row.
        add.findViewById(R.id.ll_title_right).performClick();
        waitFor(add::isFinishing);
        assertEquals("添加成功", toast());

        c.pause().resume();
        waitFor(() -> lv.getAdapter().getCount() == 1);
        View row = row(lv, 0);
        // The row shows the full address as area followed by street.
        assertEquals("[周五, 13955550000, 默认, 安徽省合肥市蜀山区长江西路1号, 编辑]", texts(row).toString());

        row.findViewById(R.id.tv_edit).performClick();
        // The edit link's intent is taken from the application's queue of started activities, not
        // from the list screen's.
        Intent in = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AddAddressActivity edit = open(AddAddressActivity.class, in);
        assertEquals("安徽省合肥市蜀山区", text(edit, R.id.tv_area));
        assertTrue(((Switch) edit.findViewById(R.id.s_set)).isChecked());
        type(edit, R.id.et_address, "长江西路2号");
        edit.findViewById(R.id.ll_title_right).performClick();
        waitFor(edit::isFinishing);
        assertEquals("修改成功", toast());

        // The extra select = 1 opens the list for choosing an address rather than managing them.
        ShoppingAddressActivity pick = open(ShoppingAddressActivity.class, new Intent().putExtra("select", "1"));
        ListView plv = pick.findViewById(R.id.lv_list);
        waitFor(() -> plv.getAdapter() != null && plv.getAdapter().getCount() == 1);
        plv.performItemClick(row(plv, 0), 0, 0);
        assertTrue(pick.isFinishing());
        // A pick closes the list with result code 12 and the chosen AddressListInfo as the
        // serializable extra info.
        assertEquals(12, Shadows.shadowOf(pick).getResultCode());
        AddressListInfo chosen = (AddressListInfo) Shadows.shadowOf(pick).getResultIntent().getSerializableExtra("info");
        assertEquals("长江西路2号", chosen.getAddr());
        assertEquals("周五", chosen.getName());
    }

    @Test
    public void anAddressWithoutAnAreaIsRefused() throws Exception {
        String id = member(30);
        AddAddressActivity add = open(AddAddressActivity.class, new Intent());
        type(add, R.id.et_name, "周六");
        type(add, R.id.et_phone, "13955550001");
        type(add, R.id.et_address, "人民路6号");
        add.findViewById(R.id.ll_title_right).performClick();
        // Without an area the save is refused at once and the screen stays open.
        assertEquals("请选择区域!", toast());
        assertFalse(add.isFinishing());
        // The back end holds no address for this member, so the refusal sent nothing.
        assertEquals(0, post("/Ucenter/addrList", "member_id", id).getAsJsonArray("result").size());
    }
}
