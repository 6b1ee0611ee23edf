/*
 * Parses a list of matches between two teams from a reply string: getTeamBattleList walks the
 * array at data.data and getTeamBattle copies ids, names, logos, times, broadcast fields and
 * status. The team1 keys fill the home side and the team2 keys the guest side.
 */
package com.weldalia.score.json;

import com.weldalia.score.model.TeamBattle;
import com.weldalia.score.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamBattleJson {
    private static final String TAG = TeamBattleJson.class.getSimpleName();

    public ArrayList<TeamBattle> getTeamBattleList(String teamJson) {
        // Created up front, so this method returns an empty list, never null, when the reply is
        // malformed, lacks "base" or "data", or has no items; on an error partway through it holds
        // the battles parsed so far.
        ArrayList<TeamBattle> teamBattleList = new ArrayList<TeamBattle>();

        try {
            JSONObject replyObj = new JSONObject(teamJson);
            JSONObject baseObj = replyObj.getJSONObject("base");
            JSONObject dataObj = replyObj.getJSONObject("data");

            if (dataObj != null) {
                JSONArray dataArray = dataObj.getJSONArray("data");

                if (dataArray != null && dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject teamObj = dataArray.getJSONObject(i);
                        if (teamObj != null) {
                            TeamBattle teamBattle = getTeamBattle(teamObj);

                            teamBattleList.add(teamBattle);
                        }
                    }
                }
            }
        } catch (JSONException eJson) {
            Logger.d(TAG, "JSONException", eJson);
        }

        return teamBattleList;
    }

    public TeamBattle getTeamBattle(JSONObject teamObj) throws JSONException {
        TeamBattle teamBattle = new TeamBattle();

        teamBattle.setTeamBattleId(teamObj.optLong("id"));

        teamBattle.setHomeTeamId(teamObj.optLong("team1"));
        teamBattle.setHomeTeamName(teamObj.optString("team1name"));
        teamBattle.setHomeTeamAvatar(teamObj.optString("team1logo"));

        teamBattle.setGuestTeamId(teamObj.optLong("team2"));
        teamBattle.setGuestTeamName(teamObj.optString("team2name"));
        teamBattle.setGuestTeamAvatar(teamObj.optString("team2logo"));

        teamBattle.setStartTime(teamObj.optString("starttime"));
        // The end time comes from "expired", and both times stay as raw strings.
        teamBattle.setEndTime(teamObj.optString("expired"));
        // The broadcast media name is read from "channel" and the broadcast URL from "media", so
        // the key names do not match the field names.
        teamBattle.setLiveBroadcastMedia(teamObj.optString("channel"));
        teamBattle.setLiveBroadcastUrl(teamObj.optString("media"));
        teamBattle.setTeamBattleDetailUrl(teamObj.optString("url"));
        teamBattle.setBattleStatus(teamObj.optString("status"));

        return teamBattle;
    }
}
