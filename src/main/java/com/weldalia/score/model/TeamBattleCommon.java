/*
 * Public-field holder pairing a News, a TeamBattle and an int type.
 */
package com.weldalia.score.model;

public class TeamBattleCommon {

    public News mNews;
    public TeamBattle mTeamBattle;
    public int mTeamBattleCommonType;

}
