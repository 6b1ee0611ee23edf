/*
 * Backs a home list whose rows come in six kinds (banner carousel, team, recent news, data link,
 * booking link and advert), chosen per row by each TeamCommon's type code. getView inflates a
 * layout and builds a matching holder once per new view, then a per-type setter fills it and wires
 * clicks that open other activities. The banner row hands its news to a nested gallery adapter and
 * starts a self-reposting timer that steps the gallery selection every 5 seconds; the timer and
 * the gallery's selection listener share mTimerPosition. Advert rows with no list yet fire a
 * network request whose reply reaches mHandler, which stores the result back into the same list
 * item and calls notifyDataSetChanged so the row redraws.
 */
package com.weldalia.score.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldalia.score.common.NetworkAsyncCommonDefines;
import com.weldalia.score.common.OrdinaryCommonDefines;
import com.weldalia.score.model.Advert;
import com.weldalia.score.model.News;
import com.weldalia.score.model.Team;
import com.weldalia.score.model.TeamCommon;
import com.weldalia.score.net.execution.CommonExec;
import com.weldalia.score.playoff.R;
import com.weldalia.score.ui.NewsDetailActivity;
import com.weldalia.score.ui.TeamBattleActivity;
import com.weldalia.score.ui.TeamDataListActivity;
import com.weldalia.score.utils.HelperUtils;
import com.weldalia.score.utils.SharedPreferenceUtils;
import com.weldalia.score.view.BannerGallery;

import java.util.ArrayList;
import java.util.List;

public class TeamMainListAdapter extends BaseAdapter {
	public static final String MAIN_GALLERY_POSITION_NUM = "main_gallery_position_num";

	public static final int MAIN_GALLERY_POSITION = 1;
	
	/**
	 * Type codes must stay in the range 0 to TYPE_COUNT-1, because the list recycles views per
	 * type index. A new type needs TYPE_COUNT raised and a case added in getView, getContentView
	 * and getViewHolder.
	 */
	public static final int BANNER_TYPE = 0;
	public static final int TEAM_TYPE = 1;
	public static final int NEWS_TYPE = 2;
	public static final int DATA_TYPE = 3;
	public static final int BOOKING_TYPE = 4;
	public static final int ADVERT_TYPE = 5;
	public static final int TYPE_COUNT = 6;
	
	private Context mContext = null;		
	private LayoutInflater mLayoutInflater = null;
	
	/**
	 * The caller's list is kept by reference, and mHandler writes replies into it by index, so
	 * rows must not be reordered or removed while a request is in flight.
	 */
	private List<TeamCommon> mTeamCommonList = null;
	
	private SharedPreferenceUtils mSharedPreferenceUtils = new SharedPreferenceUtils();
	
	/**
	 * Holds the gallery of the most recently bound banner row; the timer always drives this one.
	 */
	private BannerGallery mBannerGallery = null;	
	private Handler mTimerHandler = null;	
	private Runnable mTimerRunnable = null;	
	/**
	 * Next gallery index the timer will select. The timer and the selection listener both write
	 * it.
	 */
	private int mTimerPosition = 0;	
	private boolean mIsBannerNewsRequest = false;
	/**
	 * Guards setTimer so rebinding the banner row never stacks a second reposting runnable.
	 */
	private boolean mIsBannerNewsTimer = false;
	/**
	 * Upper bound for the timer, refreshed on each banner bind so wrapping follows the current
	 * news count.
	 */
	private int mBannerListSize = 0;
	
	public TeamMainListAdapter(Context context) { 
		mContext = context;             
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
	}
	
	/**
	 * Only stores the reference and does not notify, so the caller must call notifyDataSetChanged
	 * for the list to redraw.
	 */
	public void setTeamCommonList (List<TeamCommon> teamCommonList) {		
		mTeamCommonList = teamCommonList;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
	
	@Override
	public int getItemViewType(int position) {
		// An empty adapter reports BANNER_TYPE, but with no list getCount is 0, so no row asks for it.
		return mTeamCommonList != null ? mTeamCommonList.get(position).mTeamCommonType : BANNER_TYPE;
	}

	@Override
	public int getCount() {
		return mTeamCommonList != null ? mTeamCommonList.size() : 0;
	}			
	
	@Override
	public Object getItem(int position) {
		return mTeamCommonList != null ? mTeamCommonList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuse relies on the list handing back only views of the same type, which getViewTypeCount
	 * and getItemViewType arrange, so the holder read from the tag always matches the cast in the
	 * setter.
	 */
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
				
		// Setters run on every call, including for recycled views, so each one must reset the
		// visibility, text and listeners it depends on.
		switch (getItemViewType(position)) {
		case BANNER_TYPE:
			setBannerContentView(objHolder, position);
			break;
		case TEAM_TYPE:
			setTeamContentView(objHolder, position);
			break;
		case NEWS_TYPE:
			setNewsContentView(objHolder, position);
			break;
		case DATA_TYPE:
			setDataContentView(objHolder, position);
			break;
		case BOOKING_TYPE:
			setBookingContentView(objHolder, position);
			break;
		case ADVERT_TYPE:
			setAdvertContentView(objHolder, position);
			break;
		default:
			break;
		}		
		
		return convertView;
	}
	
	/**
	 * Every bind creates a fresh gallery adapter and new listeners. When the row has no banner
	 * news, nothing is touched and the view keeps its earlier state.
	 */
	private void setBannerContentView(Object objHolder, int position) { 
		final BannerHolder bannerHolder = (BannerHolder)objHolder;
		TeamCommon teamCommon = mTeamCommonList.get(position);
		final ArrayList<News> bannerNewsList = teamCommon.mBannerNewsList;
		
		if (!mIsBannerNewsRequest) {
			mIsBannerNewsRequest = true;
		}
		
		if (bannerNewsList != null && bannerNewsList.size() > 0) {
			TeamMainNewsGalleryAdapter teamMainNewsGalleryAdapter = new TeamMainNewsGalleryAdapter(mContext);
		    mBannerGallery = bannerHolder.mBannerGallery;
		    mBannerGallery.setAdapter(teamMainNewsGalleryAdapter);
		    teamMainNewsGalleryAdapter.setNewsList(bannerNewsList);
		    teamMainNewsGalleryAdapter.notifyDataSetChanged();
		   	   
		    mBannerListSize = bannerNewsList.size();	
		    
		    if (!mIsBannerNewsTimer) {
		    	setTimer();	
		    	mIsBannerNewsTimer = true;
		    }
		    
			mBannerGallery.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {					
					// Fires both on a swipe and on the timer's setSelection, so the dots follow
					// either source.
					changePositionImage(bannerHolder.mPositionLinearLayout, position, bannerNewsList.size());
					
	    			// The item after the swiped or auto-selected one becomes the timer's position, so
	    			// the next automatic step continues from it.
	    			mTimerPosition = position + 1;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}				
	        });
			
			mBannerGallery.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {					
					// The gallery index equals the index in bannerNewsList, since the gallery
					// adapter wraps that same list.
					News news = bannerNewsList.get(position);
					
					Intent intent = new Intent(mContext, NewsDetailActivity.class);
					intent.putExtra(News.NEWS_ID, news.getNewsId());
	                // With CLEAR_TOP and SINGLE_TOP, an instance already at the top of the task is
	                // reused instead of stacked again; the other rows' clicks use the same flags.
	                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	                mContext.startActivity(intent);

		        }
            });	 
			
		    // Rebuilds one dot per news item with the first highlighted. For example, 3 news items
		    // give orange, gray, gray.
		    loadPositionImage(bannerHolder.mPositionLinearLayout, bannerNewsList.size());
		}  	
	}
	
	/**
	 * Shows the team name and formatted update time. A click passes the whole Team object as an
	 * extra, so Team must be Serializable or Parcelable for putExtra to accept it.
	 */
	private void setTeamContentView(Object objHolder, int position) {   
		TeamHolder teamHolder = (TeamHolder)objHolder;
		TeamCommon teamCommon = mTeamCommonList.get(position);
		final Team team = teamCommon.mTeam;
		
		if (team != null) {
			teamHolder.mTeamNameTextView.setText(team.getTeamName());

			String updateTime = HelperUtils.getFormateTime(team.getTeamUpdateTime());	
			teamHolder.mBattleTimeTextView.setText(updateTime);
			
			teamHolder.mTeamRelativeLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {					
					Intent intent = new Intent(mContext, TeamBattleActivity.class);
					intent.putExtra(Team.TEAM, team);
	                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	                mContext.startActivity(intent);
				}
			});
		}
	}
	
	/**
	 * Shows the count of recent news and the first title. An empty list hides the row, while a
	 * null list leaves the view as it was.
	 */
	private void setNewsContentView(Object objHolder, int position) {   
		final NewsHolder newsHolder = (NewsHolder)objHolder;
		TeamCommon teamCommon = mTeamCommonList.get(position);
		final List<News> newsList = teamCommon.mRecentNewsList;
		
		if (newsList != null) {
			int newsCount = newsList.size();
			if (newsCount != 0) {
		    	// Set again on every non-empty bind, so a row hidden with the close button
		    	// reappears when getView rebinds it, for example after notifyDataSetChanged.
		    	newsHolder.mNewsRelativeLayout.setVisibility(View.VISIBLE);
				// Concatenating with "" gives a String. Passing the int alone would select the
				// setText overload that takes a resource id.
				newsHolder.mNewsCountTextView.setText(newsCount + "");
				newsHolder.mNewsTitleTextView.setText(newsList.get(0).getNewsTitle());

				newsHolder.mNewsCloseImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {						
						newsHolder.mNewsRelativeLayout.setVisibility(View.GONE);
					}
				});

				newsHolder.mNewsRelativeLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {						
						Intent intent = new Intent(mContext, NewsDetailActivity.class);
						// Always opens the first news item, the one whose title is shown.
						intent.putExtra(News.NEWS_ID, newsList.get(0).getNewsId());  
		                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		                mContext.startActivity(intent);
					}
				});  
			} else {
			   	newsHolder.mNewsRelativeLayout.setVisibility(View.GONE);
			} 			
		}				
	}
	
	/**
	 * A fixed row: position is ignored, and the click passes a constant URL and title through
	 * NewsDetailActivity's external-URL extras.
	 */
	private void setBookingContentView(Object objHolder, int position) {   
		final BookingHolder bookingHolder = (BookingHolder)objHolder;
		
        // Nothing in this method sets the layout back to VISIBLE, so once closed the row stays
        // hidden for as long as this view is reused. The data row behaves the same way.
        bookingHolder.mBookingCloseImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {						
				bookingHolder.mBookingRelativeLayout.setVisibility(View.GONE);
			}
		});

        bookingHolder.mBookingRelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {		
				String url = "http://i.damai.cn/cba2013/";
				
				Intent intent = new Intent(mContext, NewsDetailActivity.class);
				intent.putExtra(OrdinaryCommonDefines.EXTERNAL_URL, url);
				intent.putExtra(OrdinaryCommonDefines.EXTERNAL_TITLE, "订票");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(intent);
			}
		});        
	}
	
	/**
	 * Opens TeamDataListActivity with no extras; position is ignored.
	 */
	private void setDataContentView(Object objHolder, int position) {   
		final DataHolder dataHolder = (DataHolder)objHolder;
		
		dataHolder.mDataCloseImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {						
				dataHolder.mDataRelativeLayout.setVisibility(View.GONE);
			}
		});

		dataHolder.mDataRelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				Intent intent = new Intent(mContext, TeamDataListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(intent);
			}
		});        		
	}
	
	/**
	 * A null mAdvertList means no reply has arrived yet, so a request is sent. A non-null list
	 * with an mAdvert shows that advert. A non-null list without one (empty reply) hides the row.
	 */
	private void setAdvertContentView(Object objHolder, int position) {   
		final AdvertHolder advertHolder = (AdvertHolder)objHolder;
		TeamCommon teamCommon = mTeamCommonList.get(position);
		List<Advert> advertList = teamCommon.mAdvertList;
		
		if (advertList != null) {
			final Advert advert = teamCommon.mAdvert;
			if (advert != null) {
				advertHolder.mAdvertRelativeLayout.setVisibility(View.VISIBLE);
				advertHolder.mAdvertTitleTextView.setText(advert.getAdvertTitle());
				
				advertHolder.mAdvertCloseImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {						
						advertHolder.mAdvertRelativeLayout.setVisibility(View.GONE);						
					}
				});

				advertHolder.mAdvertRelativeLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {						
						Intent intent = new Intent(mContext, NewsDetailActivity.class);
						intent.putExtra(OrdinaryCommonDefines.EXTERNAL_URL, advert.getAdvertUrl());
						intent.putExtra(OrdinaryCommonDefines.EXTERNAL_TITLE, advert.getAdvertTitle());  
		                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		                mContext.startActivity(intent);
					}
				});			
			} else {
			   	advertHolder.mAdvertRelativeLayout.setVisibility(View.GONE);
			} 
		} else {
			long uid = mSharedPreferenceUtils.getOwnerLastUserID(mContext);				
			String token = mSharedPreferenceUtils.getOwnerLastRequestToken(mContext);
							
			// The row position travels with the request and comes back in the reply bundle, so
			// mHandler can update the same row.
			CommonExec.getInstance().getAdvertList(mHandler, uid, token, position);
		}
	}
	
    /**
     * Clears the layout, then adds count dots of 10 by 10 pixels with 2 pixel margins, the first
     * orange and the rest gray. A count of 0 leaves the layout empty.
     */
    protected void loadPositionImage(LinearLayout positionLinearLayout, int count) {
		positionLinearLayout.removeAllViews();

		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params;
			ImageView positionImageView = new ImageView(mContext);
			
			params = new LinearLayout.LayoutParams(10, 10); // 大小
			params.setMargins(2, 2, 2, 2);
			positionImageView.setLayoutParams(params);

			positionImageView.setScaleType(ScaleType.CENTER_CROP);
			if (i == 0) {
				positionImageView.setImageResource(R.drawable.main_orange_bg);
			} else {
				positionImageView.setImageResource(R.drawable.main_gray_bg);
			}
			
			positionLinearLayout.addView(positionImageView);			
		}
	}

	/**
	 * Highlights the dot at position and grays every other index below count. count must not
	 * exceed the number of dots loadPositionImage built. For example, position 2 and count 4 make
	 * dot 2 orange and dots 0, 1 and 3 gray.
	 */
	public void changePositionImage(LinearLayout positionLinearLayout, int position, int count) {
		ImageView positionImageView = (ImageView) positionLinearLayout.getChildAt(position);
		if (positionImageView != null) {
			positionImageView.setImageResource(R.drawable.main_orange_bg);
		}

		for (int i = 0; i < count; i++) {
			if (i != position) {
				((ImageView) positionLinearLayout.getChildAt(i)).setImageResource(R.drawable.main_gray_bg);
			}
		}
	}	
		
	/**
	 * The no-argument Handler binds to the calling thread's looper. getView runs on the UI thread,
	 * so the runnable may touch the gallery. The first step fires 5 seconds after the call.
	 */
	private void setTimer() {
		mTimerHandler = new Handler();	
		mTimerRunnable = new Runnable() {			
			@Override
			public void run() {	
				// With 3 items and starting at 0, the timer selects 0, 1 and 2, then spends one
				// tick resetting to 0. The selection listener also rewrites mTimerPosition, so the
				// exact next index depends on when it fires. If the listener leaves mTimerPosition
				// equal to the size, this tick wraps.
				if (mTimerPosition < mBannerListSize) {
					mBannerGallery.setSelection(mTimerPosition, true);				
					++mTimerPosition;				
				} else {
					mTimerPosition = 0;
				}		
					
				// The runnable reposts itself, so it runs every 5 seconds until removeTimer.
				mTimerHandler.postDelayed(this, 5000);			
			}
		};	
		
		mTimerHandler.postDelayed(mTimerRunnable, 5000);	
	} 
	
	/**
	 * Stops the banner timer; the home screen calls it when it is destroyed.
	 */
	public void removeTimer() {
		// The handler exists only after a banner row with news has been bound, so calling this
		// before then does nothing.
		if (mTimerHandler != null) {
			mTimerHandler.removeCallbacks(mTimerRunnable);
		}
	}
			
	/**
	 * Holders cache the findViewById results for one inflated row and are stored in the view's
	 * tag.
	 */
	public class BannerHolder {		
		public BannerGallery mBannerGallery = null;	
		public LinearLayout mPositionLinearLayout = null; 
	}
	
	public class TeamHolder {		
		public TextView mTeamNameTextView = null;	
		public TextView mBattleTimeTextView = null;			
		public RelativeLayout mTeamRelativeLayout = null;
	}	
	
	public class NewsHolder {		
		public TextView mNewsCountTextView = null;	
		public TextView mNewsTitleTextView = null;			
		public ImageView mNewsCloseImageView = null;
		public RelativeLayout mNewsRelativeLayout = null;
	}
	
	public class DataHolder {		
		public TextView mDataTextView = null;				
		public ImageView mDataCloseImageView = null;
		public RelativeLayout mDataRelativeLayout = null;
	}
	
	public class BookingHolder {		
		public TextView mBookingTextView = null;				
		public ImageView mBookingCloseImageView = null;
		public RelativeLayout mBookingRelativeLayout = null;		
	}
	
	public class AdvertHolder {
		public TextView mAdvertTitleTextView = null;				
		public ImageView mAdvertCloseImageView = null;
		public RelativeLayout mAdvertRelativeLayout = null;		
	}	
	
	/**
	 * Looks up the child views for the row's type. Several layouts share the id imgClose, which is
	 * found within each row's own inflated view. An unknown type returns null, and that null is
	 * stored as the tag.
	 */
	private Object getViewHolder(View convertView, int position) {		
		int viewType = getItemViewType(position);
		Object objHolder = null;
		
		switch (viewType) {
		case BANNER_TYPE:
			BannerHolder bannerHolder = new BannerHolder();
			
			bannerHolder.mBannerGallery = (BannerGallery)convertView.findViewById(R.id.gBanner);
			bannerHolder.mPositionLinearLayout = (LinearLayout)convertView.findViewById(R.id.llPosition);
			
			objHolder = bannerHolder;
			break;
		case TEAM_TYPE:
			TeamHolder teamHolder = new TeamHolder();
						
			teamHolder.mTeamNameTextView = (TextView)convertView.findViewById(R.id.tvTeamName);	
			teamHolder.mBattleTimeTextView = (TextView)convertView.findViewById(R.id.tvBattleTime);	
			teamHolder.mTeamRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.rlTeam);	
			
			objHolder = teamHolder;
			break;
		case NEWS_TYPE:
			NewsHolder newsHolder = new NewsHolder();
			
			newsHolder.mNewsCountTextView = (TextView)convertView.findViewById(R.id.tvNewsCount);
			newsHolder.mNewsTitleTextView = (TextView)convertView.findViewById(R.id.tvNewsTitle);
			newsHolder.mNewsCloseImageView =  (ImageView)convertView.findViewById(R.id.imgClose);
			newsHolder.mNewsRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.rlNews);

			objHolder = newsHolder;
			break;
		case DATA_TYPE:
			DataHolder dataHolder = new DataHolder();
			
			dataHolder.mDataTextView = (TextView)convertView.findViewById(R.id.tvData);
			dataHolder.mDataCloseImageView = (ImageView)convertView.findViewById(R.id.imgClose);
			dataHolder.mDataRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.rlData);
			
			objHolder = dataHolder;
			break;
		case BOOKING_TYPE:
			BookingHolder bookingHolder = new BookingHolder();
			
			bookingHolder.mBookingTextView = (TextView)convertView.findViewById(R.id.tvBooking);
			bookingHolder.mBookingCloseImageView = (ImageView)convertView.findViewById(R.id.imgClose);
			bookingHolder.mBookingRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.rlBooking);
			
			objHolder = bookingHolder;
			break;
		case ADVERT_TYPE:
			AdvertHolder advertHolder = new AdvertHolder();
			
			advertHolder.mAdvertTitleTextView = (TextView)convertView.findViewById(R.id.tvAdvertTitle);
			advertHolder.mAdvertCloseImageView = (ImageView)convertView.findViewById(R.id.imgClose);
			advertHolder.mAdvertRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.rlAdvert);
			
			objHolder = advertHolder;
			break;
		default:
			break;
		}		
		
		return objHolder;
	}

	/**
	 * Inflating with a null parent means the inflater does not apply the root element's layout_
	 * attributes from the XML.
	 */
	private View getContentView(int position) {
		View convertView = null;		

		int viewType = getItemViewType(position);
		
		switch (viewType) {
		case BANNER_TYPE:
			convertView = mLayoutInflater.inflate(R.layout.team_main_banner_item, null);
			break;
		case TEAM_TYPE:
			convertView = mLayoutInflater.inflate(R.layout.team_main_team_item, null);
			break;
		case NEWS_TYPE:
			convertView = mLayoutInflater.inflate(R.layout.team_main_news_item, null);
			break;
		case DATA_TYPE:
			convertView = mLayoutInflater.inflate(R.layout.team_main_data_item, null);
			break;
		case BOOKING_TYPE:
			convertView = mLayoutInflater.inflate(R.layout.team_main_booking_item, null);
			break;
		case ADVERT_TYPE:
			convertView = mLayoutInflater.inflate(R.layout.team_main_advert_item, null);
			break;
		default:
			break;
		}		
		
		return convertView;
	}	
	
	/**
	 * Created on the thread that builds the adapter, so replies posted here run on that thread's
	 * looper and may change the list and call notifyDataSetChanged.
	 */
	private Handler mHandler = new Handler() {		
		@Override
		public void handleMessage(Message msg) {			
			
			switch (msg.what) {
			// advert list loaded
			case NetworkAsyncCommonDefines.CONTENT_ADVERT_DOWNLOAD_SUCCESS:
				Bundle advertSuccessBundle = msg.getData();
				if (advertSuccessBundle != null) {
					List<Advert> advertList = advertSuccessBundle.getParcelableArrayList(Advert.ADVERT_LIST);
					int advertPosition = advertSuccessBundle.getInt(Advert.ADVERT_POSITION);
					
					if (advertList != null && advertList.size() > 0) {
					    // Picks an index from 0 to size-1 by rounding a random value in [0,
					    // size-1). For example, 3 adverts give 0, 1 or 2, and a single advert
					    // always gives 0.
					    long position = Math.round(Math.random() * (advertList.size() - 1 + 0) + 0);
						
					    TeamCommon teamCommon = mTeamCommonList.get(advertPosition);
					    teamCommon.mAdvertList = advertList;
					    teamCommon.mAdvert = advertList.get((int)position);
					    
						// The item was already changed in place, so this set stores the same
						// reference back.
						mTeamCommonList.set(advertPosition, teamCommon);
						notifyDataSetChanged();
					}					 
				}				
				
				break;			
			// no advert available
			case NetworkAsyncCommonDefines.CONTENT_ADVERT_DOWNLOAD_SUCCESS_NO_DATA:
				Bundle advertNoDataBundle = msg.getData();
				if (advertNoDataBundle != null) {					
					int advertPosition = advertNoDataBundle.getInt(Advert.ADVERT_POSITION);
					
					TeamCommon teamCommon = mTeamCommonList.get(advertPosition);
				    // An empty list rather than null marks the row as answered, so
				    // setAdvertContentView hides it instead of sending another request.
				    teamCommon.mAdvertList = new ArrayList<Advert>();
				    teamCommon.mAdvert = null;					    
					mTeamCommonList.set(advertPosition, teamCommon);
					notifyDataSetChanged();
				}				
				
				break;				
			// banner news loaded
			case NetworkAsyncCommonDefines.CONTENT_NEWS_BANNER_DOWNLOAD_SUCCESS:
				Bundle bannerNewsSuccessBundle = msg.getData();
				if (bannerNewsSuccessBundle != null) {
					ArrayList<News> bannerNewsList = bannerNewsSuccessBundle.getParcelableArrayList(News.NEWS_LIST);
					int newsPosition = bannerNewsSuccessBundle.getInt(News.NEWS_POSITION);
					
					if (bannerNewsList != null && bannerNewsList.size() > 0) {					 
						TeamCommon teamCommon = mTeamCommonList.get(newsPosition);
						teamCommon.mBannerNewsList = bannerNewsList;
						mTeamCommonList.set(newsPosition, teamCommon);
						// The redraw runs setBannerContentView with the new list, which binds the
						// gallery and, on the first such bind, starts the timer.
						notifyDataSetChanged();
					}					 
				}
				break;			
			default:				
				break;
			}
		}		
	};
}
