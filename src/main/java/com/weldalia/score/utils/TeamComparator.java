/*
 * Sorts Team objects in descending order by the field named in the constructor: "team_id",
 * "team_win_num" or "team_fail_num". Any other value makes every pair compare equal.
 */
package com.weldalia.score.utils;

import com.weldalia.score.model.Team;

import java.util.Comparator;

public class TeamComparator implements Comparator<Team> {
	
	private String mOrderParam = "team_id";
	
	public TeamComparator(String orderParam) {
		this.mOrderParam = orderParam;
	}

	public int compare(Team team1, Team team2) {
		int result = 0;
		
		// Win counts 7 and 10: compare(t7, t10) returns 3, so the 10-win team sorts first.
		if (mOrderParam.equals("team_id")) {
			long long_result = team2.getTeamId() - team1.getTeamId();
			result = Long.valueOf(long_result).intValue();
		} else if (mOrderParam.equals("team_win_num")) {
			// 倒序排列
			result = team2.getTeamWinNum() - team1.getTeamWinNum();
		} else if (mOrderParam.equals("team_fail_num")) {
			result = team2.getTeamFailNum() - team1.getTeamFailNum();
		}

		return result;
	}

}
