/*
 * Shows a list of teams with each row's name, avatar and win-loss record, and a tap opens
 * TeamBattleActivity for that team. It uses the same holder pattern: getView inflates
 * team_data_list_item once per row view, keeps the child views in a TeamHolder tag, and
 * setTeamContentView binds the text, image and click listener again for each position. No database
 * is touched, and the only state is the list supplied through setTeamList and the application that
 * owns the image downloader.
 */
package com.weldalia.score.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldalia.score.model.Team;
import com.weldalia.score.playoff.R;
import com.weldalia.score.ui.MainApplication;
import com.weldalia.score.ui.TeamBattleActivity;

import java.util.List;

public class TeamDataListAdapter extends BaseAdapter
{
    /**
     * This stays null until setTeamList is called, and while it is null getCount returns 0, so no
     * row is built.
     */
    private List<Team> mTeamList = null;
    
    private LayoutInflater mLayoutInflater;
    
    private Context mContext;
    
    private MainApplication mMainApplication = null;
    
    public TeamDataListAdapter(Context context)
    {
        this.mContext = context;
        if(mLayoutInflater==null)
        {
            mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if(mMainApplication==null)
        {
            mMainApplication = (MainApplication)mContext.getApplicationContext();
        }
    }
    
    public void setTeamList(List<Team> teamList) {
        this.mTeamList = teamList;
    }

    @Override
    public int getCount()
    {
        return mTeamList != null? mTeamList.size():0;
    }

    @Override
    public Object getItem(int position)
    {
        return mTeamList != null? mTeamList.get(position):null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position,View convertView,ViewGroup parent)
    {
        Object objHolder = null;
        // New row views are inflated and given a holder here, while recycled ones reuse the holder
        // in their tag.
        if (convertView == null) {
            convertView = getContentView(position);
            objHolder = getViewHolder(convertView, position);
            convertView.setTag(objHolder);
        }
        else {
            objHolder = convertView.getTag();
        }
        setTeamContentView(objHolder, position);
        return convertView;
    }

    private void setTeamContentView(Object objHolder, int position) {
        TeamHolder teamHolder = (TeamHolder)objHolder;
        // A list must already be set because it is read without a null check. A null element
        // leaves the row's previous content in place.
        final Team team = mTeamList.get(position);
        if(team!=null)
        {
            teamHolder.mTeamNameTextView.setText(team.getTeamName());
            // The win and fail counts are joined with a hyphen, so 12 wins and 5 losses show as
            // 12-5.
            teamHolder.mTeamOutstandingTextView.setText(team.getTeamWinNum() + "-" + team.getTeamFailNum());
            String url = team.getTeamAvatarUrl();
            // Loading the avatar is left to the application-wide downloader, called with 0 as its
            // third argument.
            mMainApplication.getImageDownloader().download(url , teamHolder.mTeamAvatarImageView , 0);
            teamHolder.mTeamRelativeLayout.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(mContext , TeamBattleActivity.class);
                    // The Team travels as an extra under the key Team.TEAM, so Team has to remain
                    // Serializable or Parcelable for this putExtra overload.
                    intent.putExtra(Team.TEAM , team);
                    // NEW_TASK lets startActivity work when mContext is not an Activity. CLEAR_TOP
                    // brings forward an existing TeamBattleActivity in the task and finishes any
                    // activities above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    private Object getViewHolder(View convertView, int position) {
        TeamHolder teamHolder = new TeamHolder();
        teamHolder.mTeamAvatarImageView = (ImageView)convertView.findViewById(R.id.imgTeamAvatar);
        teamHolder.mTeamNameTextView = (TextView)convertView.findViewById(R.id.tvTeamName);
        teamHolder.mTeamOutstandingTextView = (TextView)convertView.findViewById(R.id.tvTeamOutstanding);
        // The view with id llTeam is cast to RelativeLayout, so the layout must declare it as one
        // or building the row fails.
        teamHolder.mTeamRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.llTeam);
        return teamHolder;
    }

    private View getContentView(int position) {
        // With a null parent the root's XML layout parameters are not applied, and the list gives
        // the row default ones.
        View view = mLayoutInflater.inflate(R.layout.team_data_list_item, null);
        return view;
    }

    public class TeamHolder
    {
        public ImageView mTeamAvatarImageView;
        
        public TextView mTeamNameTextView;
        
        public TextView mTeamOutstandingTextView;
        
        public RelativeLayout mTeamRelativeLayout;
    }
}
