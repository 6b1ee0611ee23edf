/*
 * Shows a list of teams in which each row has a name, an avatar and a choose marker, and a tap on
 * the row marks or unmarks that team as a favourite. A caller supplies the list through
 * setTeamList. getView inflates each row view once, keeps its child views in a TeamHolder stored
 * as the view's tag, and fills that holder again for every position it is reused for. A tap flips
 * the Team's favourite flag in memory, swaps the marker image, and adds the team to or deletes it
 * from favourites through DataBaseAdapter.
 */
package com.weldalia.score.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldalia.score.database.DataBaseAdapter;
import com.weldalia.score.model.Team;
import com.weldalia.score.playoff.R;
import com.weldalia.score.ui.MainApplication;

import java.util.List;

public class TeamChooseListAdapter extends BaseAdapter
{
    /**
     * This is held by reference, and until setTeamList is called the adapter reports zero rows.
     */
    private List<Team> mTeamList = null;
    
    private LayoutInflater mLayoutInflater;
    
    private Context mContext;
    
    private MainApplication mMainApplication = null;
    
    private DataBaseAdapter mDataBaseAdapter = null;
    
    public TeamChooseListAdapter(Context context)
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
        mDataBaseAdapter = new DataBaseAdapter(mContext);
    }
    
    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, normally
     * the UI thread, and it is passed along when a favourite is deleted.
     */
    private Handler mHandler = new Handler()
    {

    };
    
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
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }
    
    @Override
    public View getView(int position,View convertView,ViewGroup parent)
    {
        Object objHolder = null;
        // A null convertView means a brand-new row, so findViewById runs only here and recycled
        // rows reuse the holder kept in their tag.
        if (convertView == null) {
            convertView = getContentView(position);
            objHolder = getViewHolder(convertView, position);
            convertView.setTag(objHolder);
        }
        else {
            objHolder = convertView.getTag();
        }
        // This runs for new and recycled rows alike, so a reused view never keeps the previous
        // team's name, avatar, marker or listener.
        setTeamContentView(objHolder, position);
        return convertView;
    }

    private void setTeamContentView(Object objHolder, int position) {
        final TeamHolder teamHolder = (TeamHolder)objHolder;
        // This reads mTeamList directly, so a list must already be set. A null element leaves the
        // recycled row's earlier content as it was.
        final Team team = mTeamList.get(position);
        if(team!=null)
        {
            teamHolder.mTeamNameTextView.setText(team.getTeamName());
            String url = team.getTeamAvatarUrl();
            mMainApplication.getImageDownloader().download(url , teamHolder.mTeamAvatarImageView , 0);
            // Both branches set the image, so a recycled row that showed a selected marker is
            // reset for an unselected team.
            if(team.getIsFavourite())
            {
                teamHolder.mTeamChooseImageView.setImageResource(R.drawable.choose_selected_bg);
            } else
            {
                teamHolder.mTeamChooseImageView.setImageResource(R.drawable.choose_default_bg);
            }
            // The new listener replaces the one bound for the row's previous position and captures
            // this row's own team and holder.
            teamHolder.mTeamChooseRelativeLayout.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    // The in-memory flag picks the direction. A favourite team gets the default
                    // image, has its flag cleared and is deleted by its team id. Otherwise the
                    // team gets the selected image, has its flag set and is added as a whole Team.
                    if(team.getIsFavourite())
                    {
                        teamHolder.mTeamChooseImageView.setImageResource(R.drawable.choose_default_bg);
                        team.setIsFavourite(false);
                        mDataBaseAdapter.deleteFavoriteTeam(mHandler , team.getTeamId());
                    }
                    else
                    {
                        teamHolder.mTeamChooseImageView.setImageResource(R.drawable.choose_selected_bg);
                        team.setIsFavourite(true);
                        mDataBaseAdapter.addFavoriteTeam(team);
                    }
                }
            });
        }
    }

    private Object getViewHolder(View convertView, int position) {
        TeamHolder teamHolder = new TeamHolder();
        teamHolder.mTeamAvatarImageView = (ImageView)convertView.findViewById(R.id.imgTeamAvatar);
        teamHolder.mTeamNameTextView = (TextView)convertView.findViewById(R.id.tvTeamName);
        teamHolder.mTeamChooseImageView = (ImageView)convertView.findViewById(R.id.imgChoose);
        teamHolder.mTeamChooseRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.rlTeam);
        return teamHolder;
    }

    private View getContentView(int position) {
        View view = mLayoutInflater.inflate(R.layout.team_choose_list_item, null);
        return view;
    }

    public class TeamHolder
    {
        public ImageView mTeamAvatarImageView;
        
        public TextView mTeamNameTextView;
        
        public ImageView mTeamChooseImageView;
        
        public boolean isChoose = false;
        
        public RelativeLayout mTeamChooseRelativeLayout;
    }
}
