package com.weldalia.score;

import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ListView;

import com.weldalia.score.net.execution.TeamExec;
import com.weldalia.score.net.http.HttpTaskTimely;
import com.weldalia.score.stub.ApiServer;
import com.weldalia.score.utils.SharedPreferenceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the tests: one API replacement on loopback for the whole run, pointed at by
 * score.server before any app class reads PathCommonDefines.
 */
public abstract class AppTestCase {

    protected static final ApiServer SERVER;

    static {
        try {
            SERVER = ApiServer.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("score.server", SERVER.getBaseUrl());
    }

    /** The Exec singletons keep the database of the first test's context. */
    @Before
    public void forgetEarlierTestsDatabase() throws Exception {
        Field adapter = TeamExec.class.getDeclaredField("mDataBaseAdapter");
        adapter.setAccessible(true);
        adapter.set(null, null);
    }

    /**
     * Runs the replies of this test's requests before it ends: a reply that reached a later test
     * would run an earlier screen's handler there and rebind the Exec singletons to its context.
     */
    @After
    public void runOutstandingReplies() {
        awaitReplies();
    }

    /** Runs the main looper until no request thread is left and nothing is due: every reply so far has run. */
    protected static void awaitReplies() {
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof HttpTaskTimely)
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** GETs a path and query of the API replacement and parses its JSON reply. */
    protected static JSONObject api(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(SERVER.getBaseUrl() + pathAndQuery).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Registers a new user and keeps its session as LoginActivity does; returns the data (uid, token). */
    protected static JSONObject logInNewUser() throws Exception {
        return logInNewUser("user" + System.nanoTime());
    }

    /** The same under the given user name, which must not be taken yet. */
    protected static JSONObject logInNewUser(String name) throws Exception {
        JSONObject user = api("/user/register.py?username=" + name + "&password=secret1&email=a@b.cn&phone=")
                .getJSONObject("data");
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferenceUtils prefs = new SharedPreferenceUtils();
        prefs.setOwnerLastUserID(context, user.getLong("uid"));
        prefs.setOwnerLastRequestToken(context, user.getString("token"));
        prefs.setOwnerIsLogin(context, true);
        return user;
    }

    /** Writes the object to a Parcel and reads it back, as an Intent crossing processes does. */
    protected static <T extends Parcelable> T parceled(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    /**
     * Answers one request on loopback with the given raw HTTP reply; with reset, the connection is
     * then reset half a second later instead of being closed. Returns the address to ask.
     */
    protected static String oneReply(String reply, boolean reset) throws IOException {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (ServerSocket s = server; Socket socket = s.accept()) {
                socket.getInputStream().read(new byte[8192]);
                socket.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
                if (reset) {
                    Thread.sleep(500);
                    socket.setSoLinger(true, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/";
    }

    /** Runs the main looper until the condition holds (replies come from request threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts the activity that the given one asked for, as the system would. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            fail("expected " + expected.getSimpleName() + " but got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Shows the list's last row (its footer) and reports the scroll as ended, which asks for the next page. */
    protected static void scrollToFooter(ListView list) {
        list.setSelection(list.getCount() - 1);
        waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, SCROLL_STATE_IDLE);
    }
}
