/*
 * Parses a reply string into Team objects with id, name, logo and win and fail counts: getTeamList
 * walks the array at data.data and getTeam maps each element. JSON errors are logged and the list
 * built so far, or null, is returned.
 */
package com.weldalia.score.json;

import com.weldalia.score.model.Team;
import com.weldalia.score.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamJson {
    private static final String TAG = TeamJson.class.getSimpleName();

    public ArrayList<Team> getTeamList(String teamJson) {
        ArrayList<Team> teamList = null;

        try {
            JSONObject replyObj = new JSONObject(teamJson);
            JSONObject baseObj = replyObj.getJSONObject("base");
            // Both "base" and "data" must be present as objects, or the parse throws and null is
            // returned.
            JSONObject dataObj = replyObj.getJSONObject("data");

            if (dataObj != null) {
                JSONArray dataArray = dataObj.getJSONArray("data");

                if (dataArray != null && dataArray.length() > 0) {
                    teamList = new ArrayList<Team>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject teamObj = dataArray.getJSONObject(i);
                        if (teamObj != null) {
                            Team team = getTeam(teamObj);

                            teamList.add(team);
                        }
                    }
                }
            }
        } catch (JSONException eJson) {
            Logger.d(TAG, "JSONException", eJson);
        }

        return teamList;
    }

    public Team getTeam(JSONObject teamObj) throws JSONException {
        Team team = new Team();

        // Uses "id" and falls back to "tid" when id is 0 or missing: {"tid":3} gives 3, and with
        // neither key the id stays 0.
        long id = teamObj.optLong("id");
        if (id == 0) {
            id = teamObj.optLong("tid");
        }

        team.setTeamId(id);
        team.setTeamName(teamObj.optString("teamname"));
        team.setTeamAvatarUrl(teamObj.optString("logo"));
        team.setTeamWinNum(teamObj.optInt("win"));
        team.setTeamFailNum(teamObj.optInt("fail"));

        return team;
    }
}
