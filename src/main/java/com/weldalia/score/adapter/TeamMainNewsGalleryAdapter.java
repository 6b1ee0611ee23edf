/*
 * Supplies the pages of the banner gallery. Each page is an inflated layout with one top-cropped
 * image view, filled by the application's image downloader from a news item's image URL.
 * setNewsList keeps the caller's list reference, and views are recycled through a holder kept in
 * the view tag.
 */
package com.weldalia.score.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weldalia.score.model.News;
import com.weldalia.score.playoff.R;
import com.weldalia.score.ui.MainApplication;
import com.weldalia.score.view.TopCropImageView;

import java.util.List;

public class TeamMainNewsGalleryAdapter extends BaseAdapter {	
	private List<News> mNewsList = null;
	
	private Context mContext = null;
	
	private LayoutInflater mLayoutInflater = null;
	
	private MainApplication mMainApplication = null;
		
	public TeamMainNewsGalleryAdapter(Context context) { 
		mContext = context;
		
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } 
        
        if (mMainApplication == null) {
        	// The application context is cast to MainApplication, so the app must declare that
        	// class as its Application or this cast throws.
        	mMainApplication = (MainApplication)mContext.getApplicationContext();
        }
	}
	
	/**
	 * Does not notify; the banner row calls notifyDataSetChanged right after setting the list.
	 */
	public void setNewsList(List<News> newsList) {		
		mNewsList = newsList;
	}

	@Override
	public int getCount() {		
		return mNewsList != null ? mNewsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mNewsList != null ? mNewsList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		Object objHolder = null;

		if (convertView == null) {
			convertView = getContentView(position);
			objHolder = getViewHolder(convertView, position);      
			convertView.setTag(objHolder);
		} else {
			objHolder = convertView.getTag();
		}
		
		// Runs for both new and reused views, so a recycled page always gets a download request
		// for its current item.
		setNewsContentView(objHolder, position);
		
		return convertView;
	}			
	
	private void setNewsContentView(Object objHolder, int position) {
		NewsHolder newsHolder = (NewsHolder)objHolder;		
		News news = mNewsList.get(position);
		// A null entry skips the download, so a reused image view keeps its previous picture.
		if (news != null) {
			String url = news.getNewsImageUrl();
			mMainApplication.getImageDownloader().download(url, newsHolder.mNewsPictureTopCropImageView, 0);
		}				
	}
	
	public class NewsHolder {
		public TopCropImageView mNewsPictureTopCropImageView = null;
	}	
		
	private Object getViewHolder(View convertView, int position) {				
		NewsHolder newsHolder = new NewsHolder();
		
		newsHolder.mNewsPictureTopCropImageView = (TopCropImageView)convertView.findViewById(R.id.imgNews);
		
		return newsHolder;		
	} 
	
	/**
	 * A single layout serves every position because this adapter has only one view type.
	 */
	private View getContentView(int position) {		
		View convertView = mLayoutInflater.inflate(R.layout.team_main_news_gallery_item, null);

		return convertView;		
	}	
}
