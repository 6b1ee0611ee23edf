/*
 * Shows recent news in a ListView with title, description, formatted time and an unread marker,
 * and opens the detail screen when a row is tapped. The list arrives through setNewsList; getView
 * reuses recycled rows through a NewsHolder kept in the view tag and binds each row in
 * setNewsContentView. A tap marks that news read in three places, the marker, the News object and
 * NewsExec, before starting NewsDetailActivity with the news id.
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

import com.weldalia.score.model.News;
import com.weldalia.score.net.execution.NewsExec;
import com.weldalia.score.playoff.R;
import com.weldalia.score.ui.MainApplication;
import com.weldalia.score.ui.NewsDetailActivity;
import com.weldalia.score.utils.HelperUtils;

import java.util.List;

public class NewsRecentListAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private List<News> mNewsList = null;
	private MainApplication mMainApplication = null;

	public NewsRecentListAdapter(Context context) {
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
	 * Stores the reference only; a list already shown refreshes after notifyDataSetChanged.
	 */
	public void setNewsList(List<News> list) {
		this.mNewsList = list;
	}

	@Override
	public int getCount() {
		return (mNewsList != null) ? mNewsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mNewsList != null) ? mNewsList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Object objHolder = null;

		// Inflates and caches views only for a new row; a recycled row brings its NewsHolder back
		// through getTag.
		if (convertView == null) {

			convertView = getContentView(position);

			objHolder = getViewHolder(convertView, position);

			convertView.setTag(objHolder);

		} else {

			objHolder = convertView.getTag();

		}

		setNewsContentView(objHolder, position);

		return convertView;
	}

	private void setNewsContentView(Object objHolder, int position) {
		final NewsHolder newsHolder = (NewsHolder) objHolder;

		final News news = this.mNewsList.get(position);

		if (news != null) {
			newsHolder.mNewsTitleTextView.setText(news.getNewsTitle());
			newsHolder.mNewsContentTextView.setText(news.getNewsDesc());

			// HelperUtils turns the stored create time into the text shown.
			String newsTime = HelperUtils.getFormateTime(news
					.getNewsCreateTime());
			newsHolder.mNewsTimeTextView.setText(newsTime);

			boolean newsIsRead = news.getNewsIsRead();
			// Both branches are needed because rows are recycled: without the VISIBLE branch a row
			// reused from a read item would hide the marker of an unread one. INVISIBLE keeps the
			// marker's space, so the row layout does not shift.
			if (newsIsRead) {
				newsHolder.mNewsIsReadImageView.setVisibility(View.INVISIBLE);
			} else {
				newsHolder.mNewsIsReadImageView.setVisibility(View.VISIBLE);
			}

			// The listener is set again on every bind so it captures this position's holder and
			// news; a recycled row would otherwise act on the item it showed before.
			newsHolder.mNewsRelativeLayout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							newsHolder.mNewsIsReadImageView
									.setVisibility(View.INVISIBLE);
							// Flagging the in-memory News keeps the marker hidden when this row is
							// bound again, while NewsExec records the change by news id.
							news.setNewsIsRead(true);
							NewsExec.getInstance(mContext).updateNewsIsRead(
									news.getNewsId(), true);
							
							Intent intent = new Intent(mContext,
									NewsDetailActivity.class);
							intent.putExtra(News.NEWS_ID, news.getNewsId());
							// NEW_TASK lets the start work from a Context that is not an Activity;
							// CLEAR_TOP closes activities above an existing NewsDetailActivity in
							// the task.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mContext.startActivity(intent);
						}
					});
		}
	}

	private Object getViewHolder(View convertView, int position) {

		NewsHolder newsHolder = new NewsHolder();
		newsHolder.mNewsTitleTextView = (TextView) convertView
				.findViewById(R.id.tvNewsTitle);
		newsHolder.mNewsContentTextView = (TextView) convertView
				.findViewById(R.id.tvNewsContent);
		newsHolder.mNewsTimeTextView = (TextView) convertView
				.findViewById(R.id.tvNewsTime);
		newsHolder.mNewsIsReadImageView = (ImageView) convertView
				.findViewById(R.id.imgNewsIsRead);
		// Taps are caught on this RelativeLayout found as rlNews, not through the ListView's item
		// click.
		newsHolder.mNewsRelativeLayout = (RelativeLayout) convertView
				.findViewById(R.id.rlNews);

		return newsHolder;
	}

	private View getContentView(int position) {
		View view = mLayoutInflater.inflate(R.layout.team_main_recent_item,
				null);
		return view;
	}

	public class NewsHolder {
		public TextView mNewsTitleTextView;
		public TextView mNewsContentTextView;
		public TextView mNewsTimeTextView;
		public ImageView mNewsIsReadImageView;
		public RelativeLayout mNewsRelativeLayout;

	}
}
