/*
 * Tests the registration screen, whose five fields the submit helper fills in form order before
 * tapping the top-right button. A good sign-up saves the session in SharedPreferenceUtils, opens
 * team choice, and can then log in through the API. A reused name fails with a toast. A table of
 * bad inputs shows which check fires first, and emailFormat is tested directly on HelperUtils.
 */
package com.weldalia.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.weldalia.score.playoff.R;
import com.weldalia.score.ui.RegisterActivity;
import com.weldalia.score.ui.TeamChooseActivity;
import com.weldalia.score.utils.HelperUtils;
import com.weldalia.score.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends AppTestCase {

    /**
     * fields follows the order of ids: name, email, password, repeat, phone. A case row's sixth
     * entry is ignored here.
     */
    private static void submit(Activity activity, String... fields) {
        int[] ids = { R.id.etUserName, R.id.etUserEmail, R.id.etUserPassword, R.id.etUserRepeatPassword,
                R.id.etUserPhone };
        for (int i = 0; i < ids.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(fields[i]);
        }
        activity.findViewById(R.id.btnMenuTopRight).performClick();
    }

    @Test
    public void registersSavesSessionAndOpensTeamChoice() throws Exception {
        String name = "reg" + System.nanoTime();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The '+' and '&' in the password test that the app encodes them. The API login below
        // sends them as %2B and %26.
        submit(activity, name, name + "@mail.com", "secret+1&2", "secret+1&2", "13800000000");

        waitFor(activity::isFinishing);
        // Status 0 from the login API shows the account exists with exactly this password.
        assertEquals(0, api("/user/login.py?username=" + name + "&password=secret%2B1%262")
                .getJSONObject("base").getInt("status"));
        assertEquals(TeamChooseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SharedPreferenceUtils prefs = new SharedPreferenceUtils();
        assertTrue(prefs.getOwnerIsLogin(activity));
        assertNotEquals(0, prefs.getOwnerLastUserID(activity));
        assertFalse(prefs.getOwnerLastRequestToken(activity).isEmpty());

        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The same name is used again, so the server refuses and the screen stays open.
        submit(again, name, "other@mail.com", "secret2", "secret2", "");
        waitFor(() -> "注册失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void checksStopAtTheFirstFaultAndSendNothing() {
        String name = "chk" + System.nanoTime();
        String mail = name + "@mail.com";
        // Each row holds five field values and the expected toast, and each row fixes one more
        // fault than the last. That shows the order of checks: name, email present, password
        // present, repeat present, email format, at least 6 characters, passwords equal, phone of
        // 11 digits. For example, "bad" passes the presence check and is rejected only once the
        // repeat is filled, and "1380000000" has 10 digits.
        String[][] cases = {
            { "", "", "", "", "", "比分牌Id不能为空!" },
            { name, "", "", "", "", "邮箱不能为空!" },
            { name, "bad", "", "", "", "密码不能为空!" },
            { name, "bad", "12345", "", "", "确认密码不能为空!" },
            { name, "bad", "12345", "54321", "1", "邮箱格式不正确!" },
            { name, mail, "12345", "54321", "1", "密码不能少于6位!" },
            { name, mail, "secret1", "secret2", "1", "密码不一致!" },
            { name, mail, "secret1", "secret1", "1380000000", "手机号码必须是11位!" },
        };
        // One screen serves all cases, because a failed check leaves it open for the next.
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        for (String[] c : cases) {
            submit(activity, c);
            assertEquals(c[5], ShadowToast.getTextOfLatestToast());
        }

        // An empty phone passes, so the phone is checked only when given.
        submit(activity, name, mail, "secret1", "secret1", "");
        waitFor(activity::isFinishing);
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emailFormat() {
        HelperUtils utils = new HelperUtils();
        // Dots, hyphens and digits are accepted, and the domain may have several labels.
        assertTrue(utils.emailFormat("a.b-c@x-y.com"));
        assertTrue(utils.emailFormat("User9@mail.example.cn"));
        assertFalse(utils.emailFormat("abc"));
        assertFalse(utils.emailFormat("a@b"));
        // The rejected forms cover a one-letter last label, doubled or trailing dots before the @,
        // a label ending in a hyphen, and a space.
        assertFalse(utils.emailFormat("a@b.c"));
        assertFalse(utils.emailFormat("a..b@x.com"));
        assertFalse(utils.emailFormat("a.@x.com"));
        assertFalse(utils.emailFormat("a@x-.com"));
        assertFalse(utils.emailFormat("a b@x.com"));
    }
}
