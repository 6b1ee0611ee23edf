/*
 * Sorts Players in descending order by id or by average score, as chosen by the constructor
 * string. Any other string makes every pair compare equal.
 */
package com.weldalia.score.utils;

import com.weldalia.score.model.Player;

import java.util.Comparator;

public class PlayerComparator implements Comparator<Player> {

	private String mOrderParam = "player_id";
	private static final String TAG = PlayerComparator.class.getSimpleName();
	public PlayerComparator(String orderParam) {
		mOrderParam = orderParam;
	}
	@Override
	public int compare(Player player1, Player player2) {
		int result = 0;
		if (mOrderParam.equals("player_id")) {
			long location = player2.getPlayerId() - player1.getPlayerId();
			result = Long.valueOf(location).intValue();
		}else if (mOrderParam.equals("player_average_score")) {
			// Only the sign of the score difference is used, so 7.5 against 7.4 still gives 1
			// instead of truncating to 0.
			double location = player2.getPlayerAverageScore() - player1.getPlayerAverageScore();
			if (location > 0) {
				result = 1;
			}else if (location < 0) {
				result = -1;
			}
			
		}
		return result;
	}

}
