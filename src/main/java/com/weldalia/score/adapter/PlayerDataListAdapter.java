/*
 * Lists players in a ListView with avatar, name and average score, and opens the player's detail
 * screen when a row is tapped. The list comes in through setPlayerList and is read by getCount and
 * getItem, which return zero or null while it is unset. getView inflates a row only when none is
 * recycled, caches its views in a PlayerHolder kept as the view tag, and setPlayerContentView
 * fills them and attaches the click handler. Avatars are fetched through the image downloader
 * owned by the MainApplication taken from the context in the constructor.
 */
package com.weldalia.score.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldalia.score.model.Player;
import com.weldalia.score.playoff.R;
import com.weldalia.score.ui.MainApplication;
import com.weldalia.score.ui.PlayerDetailActivity;

import java.util.List;

public class PlayerDataListAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private List<Player> mPlayerList = null;
	private MainApplication mMainApplication = null;

	public PlayerDataListAdapter(Context context) {
		mContext = context;

		if (mLayoutInflater == null) {
			mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		// The application context is cast to MainApplication, so the adapter needs a Context whose
		// application is that class.
		if (mMainApplication == null) {
			mMainApplication = (MainApplication) mContext
					.getApplicationContext();
		}

	}

	/**
	 * Keeps the given reference; call notifyDataSetChanged afterwards for a visible list to
	 * update.
	 */
	public void setPlayerList(List<Player> list) {
		this.mPlayerList = list;
	}

	@Override
	public int getCount() {
		return (mPlayerList != null) ? mPlayerList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mPlayerList != null) ? mPlayerList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Object objHolder = null;

		// New rows get their views looked up once; recycled rows reuse the holder from the tag.
		if (convertView == null) {

			convertView = getContentView(position);

			objHolder = getViewHolder(convertView, position);

			convertView.setTag(objHolder);

		} else {

			objHolder = convertView.getTag();

		}

		setPlayerContentView(objHolder, position);

		return convertView;
	}

	private void setPlayerContentView(Object objHolder, int position) {
		PlayerHolder playerHolder = (PlayerHolder) objHolder;

		final Player player = this.mPlayerList.get(position);

		if (player != null) {

			playerHolder.mPlayerNameTextView.setText(player.getPlayerName());
			// The average score is turned into a string so setText shows the number itself.
			playerHolder.mPlayerAverageScoreTextView.setText(String
					.valueOf(player.getPlayerAverageScore()));

			// The avatar view of this row is handed to the shared downloader together with the
			// URL, which loads the image into it.
			String avatarUrl = player.getPlayerAvatarUrl();
			// download avatar
			this.mMainApplication.getImageDownloader().download(avatarUrl,
					playerHolder.mPlayerAvatarImageView, 0);
			
			// Rebound on each call so the intent carries the id of the player now in this possibly
			// recycled row.
			playerHolder.mPlayerLinearLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, PlayerDetailActivity.class);
					intent.putExtra(Player.PLAYER_ID, player.getPlayerId());
					// NEW_TASK allows starting from a non-Activity Context; CLEAR_TOP closes
					// activities above an existing PlayerDetailActivity in the task.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intent);
				}
			});
		}
	}

	private Object getViewHolder(View convertView, int position) {

		PlayerHolder playerHolder = new PlayerHolder();
		playerHolder.mPlayerAvatarImageView = (ImageView) convertView
				.findViewById(R.id.imgPlayerAvatar);
		playerHolder.mPlayerNameTextView = (TextView) convertView
				.findViewById(R.id.tvPlayerName);
		playerHolder.mPlayerAverageScoreTextView = (TextView) convertView
				.findViewById(R.id.tvPlayerAverageScore);
		playerHolder.mPlayerLinearLayout = (LinearLayout)convertView
				.findViewById(R.id.llPlayer);
		
		return playerHolder;
	}

	private View getContentView(int position) {
		View view = mLayoutInflater.inflate(R.layout.player_data_list_item,
				null);
		return view;
	}

	public class PlayerHolder {
		public ImageView mPlayerAvatarImageView;
		public TextView mPlayerNameTextView;
		public TextView mPlayerAverageScoreTextView;
		public LinearLayout mPlayerLinearLayout;

	}
}
