/*
 * Builds Player objects, each with a list of Score entries, from a reply string. getPlayerList
 * walks the array at data.data and getPlayer(String) reads "data" as one player; both feed
 * getPlayer(JSONObject). No "base" object is read or required. JSON errors are logged and the
 * result built so far is returned.
 */
package com.weldalia.score.json;

import com.weldalia.score.model.Player;
import com.weldalia.score.model.Score;
import com.weldalia.score.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerJson {
    private static final String TAG = PlayerJson.class.getSimpleName();

    public ArrayList<Player> getPlayerList(String playerJson) {
        ArrayList<Player> playerList = null;

        try {
            JSONObject replyObj = new JSONObject(playerJson);
            // A missing or non-object "data" throws, so the result is null.
            JSONObject dataObj = replyObj.getJSONObject("data");

            if (dataObj != null) {
                JSONArray dataArray = dataObj.getJSONArray("data");

                if (dataArray != null && dataArray.length() > 0) {
                    // Created only for a non-empty array; if one player's score entry fails, the
                    // players before it are still returned.
                    playerList = new ArrayList<Player>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject playerObj = dataArray.getJSONObject(i);
                        if (playerObj != null) {
                            Player player = getPlayer(playerObj);

                            playerList.add(player);
                        }
                    }
                }
            }
        } catch (JSONException eJson) {
            Logger.d(TAG, "JSONException", eJson);
        }

        return playerList;
    }

    /**
     * Returns null when the string is malformed, lacks "data", or any score entry of the player is
     * incomplete.
     */
    public Player getPlayer(String playerJson) {
        Player player = null;

        try {
            JSONObject replyObj = new JSONObject(playerJson);
            JSONObject dataObj = replyObj.getJSONObject("data");

            if (dataObj != null) {
                player = getPlayer(dataObj);
            }
        } catch (JSONException eJson) {
            Logger.d(TAG, "JSONException", eJson);
        }

        return player;
    }

    public Player getPlayer(JSONObject playerObj) throws JSONException {
        Player player = new Player();

        player.setPlayerId(playerObj.optLong("pid"));
        player.setPlayerName(playerObj.optString("name"));
        player.setPlayerTeam(playerObj.optString("teamname"));
        player.setPlayerAvatarUrl(playerObj.optString("avatar"));
        // optDouble yields NaN rather than 0 when "score" is missing.
        player.setPlayerAverageScore(playerObj.optDouble("score"));
        player.setPlayerPosition(playerObj.optString("position"));
        player.setPlayerAge(playerObj.optInt("age"));

        List<Score> scoreList = new ArrayList<Score>();
        // When the nested "data" is absent or not an array, the player gets an empty score list,
        // never null.
        JSONArray scoreArray = playerObj.optJSONArray("data");
        if (scoreArray != null) {
            for (int j = 0; j < scoreArray.length(); j++) {
                Score score = new Score();

                JSONObject scoreObj = scoreArray.getJSONObject(j);

                // Unlike the player fields, each score field uses a strict getter, so one missing
                // or mistyped key throws and the whole player is lost.
                score.setScoreId(scoreObj.getLong("gid"));
                score.setScoreTypeName(scoreObj.getString("season"));
                score.setScoreNum(scoreObj.getInt("score"));
                score.setScoreAccuracy(scoreObj.getString("rate"));
                score.setScoreBackboard(scoreObj.getInt("rebound"));
                score.setScoreAssistance(scoreObj.getInt("assist"));
                score.setScoreTackling(scoreObj.getInt("steal"));
                score.setScoreBlockShot(scoreObj.getInt("blockshot"));
                score.setScoreMuff(scoreObj.getInt("turnover"));

                scoreList.add(score);
            }
        }
        player.setScoreList(scoreList);

        return player;
    }
}
