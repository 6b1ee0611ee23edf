/*
 * Drives the login screen end to end under Robolectric against the server that AppTestCase reaches
 * through api. Each test first registers a user through the server API. The logIn helper then
 * fills the name and password fields and taps the top-right button. The tests check what
 * SharedPreferenceUtils holds afterwards, which screen starts next, and which favourite teams end
 * up in the local database. Another case hands HttpParam a reply cut off mid-body and checks that
 * only onException fires, and the last case checks that bad input leaves the stored session empty.
 */
package com.weldalia.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.weldalia.score.database.DataBaseAdapter;
import com.weldalia.score.model.Response;
import com.weldalia.score.net.http.HttpParam;
import com.weldalia.score.net.http.HttpTaskCallback;
import com.weldalia.score.playoff.R;
import com.weldalia.score.ui.LoginActivity;
import com.weldalia.score.ui.RegisterActivity;
import com.weldalia.score.ui.TeamChooseActivity;
import com.weldalia.score.ui.TeamMainActivity;
import com.weldalia.score.utils.SharedPreferenceUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestCase {

    private final SharedPreferenceUtils mPrefs = new SharedPreferenceUtils();

    /**
     * Builds a new LoginActivity on each call, so the toasts and started activities checked
     * afterwards belong to this attempt alone. Both fields are filled before the click so the
     * submit sees them.
     */
    private static LoginActivity logIn(String name, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etUserName)).setText(name);
        ((EditText) activity.findViewById(R.id.etUserPassword)).setText(password);
        activity.findViewById(R.id.btnMenuTopRight).performClick();
        return activity;
    }

    @Test
    public void loginTakesServerFavouritesAndGoesHome() throws Exception {
        // The nanoTime suffix gives each run a user name the server has not seen, so registration
        // is not refused as a duplicate.
        String name = "login" + System.nanoTime();
        // The password goes out URL-encoded here, with '+' as %2B and '&' as %26, so the server
        // stores secret+1&2. The plain-text login below matches only if the app encodes these
        // characters the same way.
        JSONObject user = api("/user/register.py?username=" + name + "&password=secret%2B1%262&email=a@b.cn&phone=")
                .getJSONObject("data");
        // The favourites exist only on the server, so finding 1003 and 1005 in the local database
        // later shows they were pulled down after login.
        api("/fav/create.py?uid=" + user.getLong("uid") + "&token=" + user.getString("token") + "&teams=1003,1005");

        LoginActivity activity = logIn(name, "secret+1&2");
        // The login screen finishing is the cue that the session was saved, so the preference
        // checks come after this wait.
        waitFor(activity::isFinishing);
        assertTrue(mPrefs.getOwnerIsLogin(activity));
        assertEquals(user.getLong("uid"), mPrefs.getOwnerLastUserID(activity));
        assertEquals(user.getString("token"), mPrefs.getOwnerLastRequestToken(activity));

        // After login the app opens team choice. Because favourites already exist, that screen
        // should finish by itself and pass on to the home screen.
        TeamChooseActivity choose = startNext(activity, TeamChooseActivity.class);
        waitFor(choose::isFinishing);
        assertEquals(TeamMainActivity.class.getName(),
                shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
        DataBaseAdapter db = new DataBaseAdapter(choose);
        // Exactly two rows, the server's two favourites and nothing else.
        assertEquals(2, db.getTeamList().size());
        assertTrue(db.isTeamExist(1003));
        assertTrue(db.isTeamExist(1005));
    }

    @Test
    public void replyCutOffIsAnExceptionNotACompletedResponse() throws Exception {
        // The headers promise 500 bytes but the body stops inside the JSON, so the reply is
        // incomplete.
        String url = oneReply("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: 500\r\n\r\n"
                + "{\"base\":{\"status\":0},\"data\":{\"uid\":", true);
        // A thread-safe list, so entries added inside the callbacks are seen by the waiting test
        // whichever thread delivers them.
        List<String> calls = new CopyOnWriteArrayList<>();
        new HttpParam(url, HttpParam.HTTP_METHOD_GET, new HttpTaskCallback() {
            public void onException(Exception e) { calls.add("exception"); }
            public void onCompleted(Response response) { calls.add("completed " + response.getJson()); }
            public void onCancelled() { calls.add("cancelled"); }
        }).start();
        waitFor(() -> !calls.isEmpty());
        // Exactly one entry: a truncated body must not also be reported through onCompleted.
        assertEquals(List.of("exception"), calls);
    }

    @Test
    public void faultyInputStoresNothing() throws Exception {
        String name = "wrong" + System.nanoTime();
        api("/user/register.py?username=" + name + "&password=secret1&email=a@b.cn&phone=");

        // The empty name is checked first and gives the empty-Id toast at once, without any
        // request.
        LoginActivity activity = logIn("", "secret1");
        assertEquals("比分牌Id不能为空!", ShadowToast.getTextOfLatestToast());
        activity = logIn(name, "");
        assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());

        // This is a wrong password for a real user, so the server refuses and the app toasts that
        // login failed.
        activity = logIn(name, "secret2");
        waitFor(() -> "登录失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(mPrefs.getOwnerIsLogin(activity));
        // 0 is what the store returns for the user ID when nothing has been saved.
        assertEquals(0, mPrefs.getOwnerLastUserID(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The register link must still open RegisterActivity after a failed login.
        activity.findViewById(R.id.tvRegister).performClick();
        startNext(activity, RegisterActivity.class);
    }
}
