/*
 * Shows a list of comments in a ListView, one row per comment with its floor number, user name and
 * text. The owner supplies the list through setCommentList, and getCount and getItem read it,
 * giving zero or null while none is set. getView builds a row only when the ListView has none to
 * recycle, keeps the row's three TextViews in a CommentHolder stored as the view's tag, and fills
 * them from the comment at that position through setCommentContentView.
 */
package com.weldalia.score.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldalia.score.model.Comment;
import com.weldalia.score.playoff.R;
import com.weldalia.score.ui.MainApplication;

import java.util.List;

public class NewsCommentListAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private List<Comment> mCommentList = null;
	private MainApplication mMainApplication = null;

	public NewsCommentListAdapter(Context context) {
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
	 * Keeps the caller's list reference; rows already on screen change only after
	 * notifyDataSetChanged is called.
	 */
	public void setCommentList(List<Comment> list) {
		this.mCommentList = list;
	}

	@Override
	public int getCount() {
		return (mCommentList != null) ? mCommentList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mCommentList != null) ? mCommentList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, not a property of the comment.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Object objHolder = null;

		// A null convertView means there is no recycled row, so one is inflated and its holder
		// saved as the tag; otherwise the tag set here earlier is reused and findViewById is
		// skipped.
		if (convertView == null) {

			convertView = getContentView(position);

			objHolder = getViewHolder(convertView, position);

			convertView.setTag(objHolder);

		} else {

			objHolder = convertView.getTag();

		}

		setCommentContentView(objHolder, position);

		return convertView;
	}

	private void setCommentContentView(Object objHolder, int position) {
		CommentHolder commentHolder = (CommentHolder) objHolder;

		Comment comment = this.mCommentList.get(position);

		// A null entry leaves the row's views untouched, so they keep whatever a recycled row
		// showed.
		if (comment != null) {
			// The floor is the 1-based position plus a suffix character: position 0 shows "1" and
			// the suffix, position 4 shows "5" and the suffix.
			commentHolder.mCommentFloorTextView.setText(String
					.valueOf((position + 1))
					+ "楼");
			commentHolder.mCommentUserNameTextView.setText(comment
					.getUserName());
			commentHolder.mCommentContentTextView.setText(comment
					.getCommentContent());
		}
	}

	private Object getViewHolder(View convertView, int position) {
		CommentHolder commentHolder = new CommentHolder();
		commentHolder.mCommentFloorTextView = (TextView) convertView
				.findViewById(R.id.tvCommentFloor);
		commentHolder.mCommentUserNameTextView = (TextView) convertView
				.findViewById(R.id.tvCommentUserName);
		commentHolder.mCommentContentTextView = (TextView) convertView
				.findViewById(R.id.tvCommentContent);
		
		return commentHolder;
	}

	private View getContentView(int position) {
		View view = mLayoutInflater
				.inflate(R.layout.news_comment_list_item, null);
		return view;
	}

	public class CommentHolder {
		public TextView mCommentFloorTextView;
		public TextView mCommentUserNameTextView;
		public TextView mCommentContentTextView;
	}
}
