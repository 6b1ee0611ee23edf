/*
 * Fills a ListView of score lines, one row per Score with its type name and seven stat columns.
 * The owner sets the list through setScoreList; getCount and getItem return zero or null until
 * then. getView creates a row only when the ListView offers none to recycle, caches the row's
 * eight TextViews in a ScoreHolder stored as the view tag, and setScoreContentView copies each
 * Score field into its view. Rows carry no click handling, so binding is the whole job.
 */
package com.weldalia.score.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldalia.score.model.Score;
import com.weldalia.score.playoff.R;
import com.weldalia.score.ui.MainApplication;

import java.util.List;

public class ScoreDataListAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private List<Score> mScoreList = null;
	private MainApplication mMainApplication = null;

	public ScoreDataListAdapter(Context context) {
		mContext = context;

		if (mLayoutInflater == null) {
			mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		if (mMainApplication == null) {
			mMainApplication = (MainApplication) mContext
					.getApplicationContext();
		}

	}

	/**
	 * Holds the caller's list itself; changes show only after notifyDataSetChanged.
	 */
	public void setScoreList(List<Score> list) {
		this.mScoreList = list;
	}

	@Override
	public int getCount() {
		return (mScoreList != null) ? mScoreList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mScoreList != null) ? mScoreList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the index, so it follows position rather than the score.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Object objHolder = null;

		// Inflating and looking up eight views happens only for new rows; recycled rows reuse the
		// holder saved in the tag.
		if (convertView == null) {

			convertView = getContentView(position);

			objHolder = getViewHolder(convertView, position);

			convertView.setTag(objHolder);

		} else {

			objHolder = convertView.getTag();

		}

		setScoreContentView(objHolder, position);

		return convertView;
	}

	private void setScoreContentView(Object objHolder, int position) {

		ScoreHolder scoreHolder = (ScoreHolder) objHolder;

		Score score = this.mScoreList.get(position);

		// A null Score leaves all eight views with what a recycled row showed.
		if (score != null) {
			scoreHolder.mScoreTypeNameTextView
					.setText(score.getScoreTypeName());
			// Counts go through String.valueOf so setText gets text; an int passed straight to
			// setText would be taken as a string resource id.
			scoreHolder.mScoreNumTextView.setText(String.valueOf(score
					.getScoreNum()));
			// Accuracy goes to setText as the getter returns it, unlike the counts around it.
			scoreHolder.mScoreAccuracyTextView.setText(score.getScoreAccuracy());
			scoreHolder.mScoreBackboardTextView.setText(String.valueOf(score
					.getScoreBackboard()));
			scoreHolder.mScoreAssistanceTextView.setText(String.valueOf(score
					.getScoreAssistance()));
			scoreHolder.mScoreTacklingTextView.setText(String.valueOf(score
					.getScoreTackling()));
			scoreHolder.mScoreBlockShotTextView.setText(String.valueOf(score
					.getScoreBlockShot()));
			scoreHolder.mScoreMuffTextView.setText(String.valueOf(score
					.getScoreMuff()));
		}
	}

	private Object getViewHolder(View convertView, int position) {

		ScoreHolder scoreHolder = new ScoreHolder();
		scoreHolder.mScoreTypeNameTextView = (TextView) convertView
				.findViewById(R.id.tvScoreTypeName);
		scoreHolder.mScoreNumTextView = (TextView) convertView
				.findViewById(R.id.tvScoreNum);
		scoreHolder.mScoreAccuracyTextView = (TextView) convertView
				.findViewById(R.id.tvScoreAccuracy);
		scoreHolder.mScoreBackboardTextView = (TextView) convertView
				.findViewById(R.id.tvScoreBackboard);
		scoreHolder.mScoreAssistanceTextView = (TextView) convertView
				.findViewById(R.id.tvScoreAssistance);
		scoreHolder.mScoreTacklingTextView = (TextView) convertView
				.findViewById(R.id.tvScoreTackling);
		scoreHolder.mScoreBlockShotTextView = (TextView) convertView
				.findViewById(R.id.tvScoreBlockShot);
		scoreHolder.mScoreMuffTextView = (TextView) convertView
				.findViewById(R.id.tvScoreMuff);

		return scoreHolder;
	}

	private View getContentView(int position) {
		// Inflated without a parent; the ListView attaches the returned row itself.
		View view = mLayoutInflater.inflate(
				R.layout.player_detail_score_list_item, null);
		return view;
	}

	public class ScoreHolder {
		public TextView mScoreTypeNameTextView;
		public TextView mScoreNumTextView;
		public TextView mScoreAccuracyTextView;
		public TextView mScoreBackboardTextView;
		public TextView mScoreAssistanceTextView;
		public TextView mScoreTacklingTextView;
		public TextView mScoreBlockShotTextView;
		public TextView mScoreMuffTextView;
	}
}
