/*
 * Public-field holder for a team, news, adverts, recent and banner news lists, and an int type.
 */
package com.weldalia.score.model;

import java.util.ArrayList;
import java.util.List;

public class TeamCommon {

    public Team mTeam;
    public News mNews;
    public List<Advert> mAdvertList;
    public Advert mAdvert;
    public List<News> mRecentNewsList;
    public ArrayList<News> mBannerNewsList;
    public int mTeamCommonType;

}
