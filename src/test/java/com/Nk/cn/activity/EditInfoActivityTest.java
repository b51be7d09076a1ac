/*
 * Robolectric tests for the profile-edit screen, reached by tapping the portrait in the main
 * screen's right menu. Each test logs in a fresh account whose team leader already exists in
 * BackendServer's state. The first test fills every field, sends the SMS code read back from that
 * state, and saves. It then checks the menu name and team entry, and reopens the screen to see the
 * saved values. The second test walks the save button through its refusals in the order the screen
 * checks them.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.elrono.Md5Code;
import com.nankang.surveyapp.R;

import backend.BackendServer;
import backend.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditInfoActivityTest {

    /**
     * Login of the account under edit; it is also its own mobile number, which the SMS code is
     * sent to.
     */
    private static final String LGN = "13700137007";
    private MainActivity main;
    /**
     * The account whose user id is typed as captain number, so saving joins its team.
     */
    private State.Account leader;

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        leader = BackendServer.state().addAccount("13700137100", Md5Code.Encryption("leader1"), "13700137100", null, null);
        BackendServer.state().addAccount(LGN, Md5Code.Encryption("mypass1"), LGN, null, null);
        AppRunner.allowPermissions();
        main = (MainActivity) AppRunner.firstStartAndLogIn(LGN, "mypass1");
        // The right menu must be open and its animation run before the portrait and team entry can
        // be clicked.
        main.OpenRightMenu(null);
        AppRunner.animate(main, 1000);
    }

    private Activity openEditInfo() throws Exception {
        // Clearing the started-activity queue first makes the next queued intent the one this
        // click starts, not an older one.
        shadowOf(AppRunner.app()).clearNextStartedActivities();
        main.findViewById(R.id.portraitPhoto).performClick();
        return AppRunner.launch(shadowOf(AppRunner.app()).getNextStartedActivity());
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Asks for the SMS code to the shown mobile and types the one the stand-in "sent". */
    private static void smsCode(Activity edit) {
        // The send toast must appear before the code is read, because the code only exists in
        // BackendServer's state after the request.
        AppRunner.clickForToast(edit.findViewById(R.id.getCode), "验证码已发送，请注意查收");
        type(edit, R.id.phCode, BackendServer.state().smsCode(text(edit, R.id.mobil)));
    }

    @Test
    public void theEditedProfileShowsInTheMenuAndJoiningATeamShowsItsEntry() throws Exception {
        Activity edit = openEditInfo();
        edit.findViewById(R.id.portraitPhoto).performClick();
        // Tapping the portrait opens a popup whose grid lists the heads; the latest popup window
        // is that one.
        GridView heads = (GridView) shadowOf(AppRunner.app()).getLatestPopupWindow().getContentView().findViewById(R.id.heads);
        // Picks the head at position 4, with row id 4.
        heads.performItemClick(null, 4, 4);
        type(edit, R.id.wrDisplayName, "小明");
        type(edit, R.id.realName, "王小明");
        edit.findViewById(R.id.wom).performClick();
        edit.findViewById(R.id.birth).performClick();
        // The birthday picker is a second popup, so the latest window is now this one, not the
        // head grid.
        PopupWindow birthday = shadowOf(AppRunner.app()).getLatestPopupWindow();
        ((NumberPicker) birthday.getContentView().findViewById(R.id.year)).setValue(1995);
        // Only the picker's submit writes the chosen year to the birth field; setting the picker
        // alone leaves the field unchanged.
        birthday.getContentView().findViewById(R.id.submit).performClick();
        type(edit, R.id.email, "ming@example.cn");
        type(edit, R.id.payAccount, "pay@example.cn");
        type(edit, R.id.captain_num, String.valueOf(leader.userId));
        smsCode(edit);
        AppRunner.clickForToast(edit.findViewById(R.id.right_txt), "加入战队成功");
        // Saving runs in the background, so the screen is only done once it is finishing.
        Backend.waitFor(edit::isFinishing);
        // Hands the edit screen's end back to the main screen as a cancelled result; the
        // assertions below need the menu to show the new name after it.
        shadowOf(main).receiveResult(edit.getIntent(), Activity.RESULT_CANCELED, null);

        assertEquals("你好，小明", text(main, R.id.displayName));
        assertEquals(View.VISIBLE, main.findViewById(R.id.team_mess).getVisibility());
        main.findViewById(R.id.team_mess).performClick();
        Intent team = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals(Team_InfoActivity.class.getName(), team.getComponent().getClassName());
        Activity shown = AppRunner.launch(team);
        // Two members: the leader plus the account that just joined.
        Backend.waitFor(() -> text(shown, R.id.team_mun).equals("战队人数：2"));

        // Opened again: what was saved shows, and a save that leaves the sex alone keeps it.
        edit = openEditInfo();
        // The sex, birthday and captain chosen above must come back when the screen loads the
        // saved profile; the year alone was set, so the date reads as January 1.
        assertTrue(((RadioButton) edit.findViewById(R.id.wom)).isChecked());
        assertEquals("1995-01-01", text(edit, R.id.birth));
        assertEquals(String.valueOf(leader.userId), text(edit, R.id.captain_num));
        // Some join time must be shown; its value is not checked.
        assertTrue(text(edit, R.id.captain_numTime).length() > 0);
        type(edit, R.id.wrDisplayName, "小明2");
        smsCode(edit);
        edit.findViewById(R.id.right_txt).performClick();
        Backend.waitFor(edit::isFinishing);
        // The second save changed only the name, so the female choice must still be checked on a
        // third opening.
        assertTrue(((RadioButton) openEditInfo().findViewById(R.id.wom)).isChecked());
    }

    @Test
    public void whatTheCodeAndTheStandInRefuse() throws Exception {
        // Each refusal below is only reached once the fields checked before it are valid.
        Activity edit = openEditInfo();
        type(edit, R.id.wrDisplayName, "小明");
        // A display name with no real name is refused first.
        AppRunner.clickForToast(edit.findViewById(R.id.right_txt), "请输入姓名！");
        type(edit, R.id.realName, "王小明");
        type(edit, R.id.email, "ming@example.cn");
        // Neither an email nor a phone number, so the pay account check fails.
        type(edit, R.id.payAccount, "not an account");
        AppRunner.clickForToast(edit.findViewById(R.id.right_txt), "支付宝账号只能为邮箱或者手机号！");
        type(edit, R.id.payAccount, "pay@example.cn");
        // A made-up code, not one asked for, so the save must fail on the code check.
        type(edit, R.id.phCode, "000000");
        type(edit, R.id.captain_num, "13700137100");
        // Typing the 11-character leader login must leave as many characters in the field as the
        // leader's user id has digits.
        assertEquals(String.valueOf(leader.userId).length(), text(edit, R.id.captain_num).length());
        AppRunner.clickForToast(edit.findViewById(R.id.right_txt), "验证码错误");
    }
}
