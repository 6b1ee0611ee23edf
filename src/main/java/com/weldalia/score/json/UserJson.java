/*
 * Extracts a user's server id and token from a reply string into a User, logging JSON errors.
 */
package com.weldalia.score.json;

import com.weldalia.score.model.User;
import com.weldalia.score.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UserJson {
    private static final String TAG = UserJson.class.getSimpleName();

    public User getUser(String userJson) {
        User user = null;

        try {
            JSONObject replyObj = new JSONObject(userJson);
            // optJSONObject returns null instead of throwing, so only a malformed string reaches
            // the catch; without a "data" object the result is null.
            JSONObject baseObj = replyObj.optJSONObject("base");
            JSONObject dataObj = replyObj.optJSONObject("data");

            if (dataObj != null) {
                user = new User();

                user.setUserServerId(dataObj.optLong("uid"));
                user.setUserToken(dataObj.optString("token"));
            }
        } catch (JSONException eJson) {
            Logger.d(TAG, "JSONException", eJson);
        }

        return user;
    }
}
