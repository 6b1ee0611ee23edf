/*
 * Supplies one image row per entry of an int array of drawable resource ids. getView inflates the
 * item layout only when no recycled view is passed, caches its ImageView in a holder stored as the
 * view's tag, and then binds the image for the requested position on every call. The array given
 * to setUserGuideArray is read directly by the count, item and binding methods.
 */
package com.weldalia.score.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weldalia.score.playoff.R;
import com.weldalia.score.ui.MainApplication;

public class UserGuideGalleryAdapter extends BaseAdapter { 
	private Context mContext;

    private LayoutInflater mLayoutInflater;


    private int[] mUserGuideArray = null;
    
    private MainApplication mMainApplication = null;
	
	
    /**
     * Constructor
     *
     * @param context The current context.
     */
    public UserGuideGalleryAdapter(Context context) {
    	mContext = context;
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        if(mMainApplication == null){
        	mMainApplication = (MainApplication) mContext.getApplicationContext();
        }
    }


    /**
     * Set the user guide image resources.
     *
     * @param userGuideArray
     */
    public void setUserGuideArray(int[] userGuideArray) {
    	mUserGuideArray = userGuideArray;
    }

  
    public int getCount() {
        // A null array reports zero rows, so an attached view asks for no positions until an array
        // is supplied.
        return mUserGuideArray != null ? mUserGuideArray.length : 0;
    }

    public Object getItem(int position) {

        // The int resource id is autoboxed to an Integer.
        return mUserGuideArray != null ? mUserGuideArray[position] : null;
    }

    public long getItemId(int position) {
        return position;
    }


  
    public View getView(int position, View convertView, ViewGroup parent) {
    	View view = null;
        if (convertView == null) { 
        
            view = getContentView(position); 
            Object objHolder = getViewHolder(view, position);
            // Keeping the holder in the tag lets a recycled view, arriving as convertView, skip
            // the findViewById lookup.
            view.setTag(objHolder);
        } else { 
        	view = convertView;
         }

        setUserGuideContentView(view.getTag(), position);
        return view;
    }
   
    /**
     * To show the content view
     *
     * @param objHolder
     * @param position
     */
    private void setUserGuideContentView(Object objHolder, int position) {
    	UserGuideHolder userGuideHolder = (UserGuideHolder)objHolder;
 
        // Position must be below the array length; with three ids, positions 0 to 2 are valid.
        final int userGuideResource = mUserGuideArray[position];
        userGuideHolder.mUserGuideImageView.setImageResource(userGuideResource);
         
    }

   
    private Object getViewHolder(View convertView, int position) {
    	UserGuideHolder userGuideHolder = new UserGuideHolder();
    	userGuideHolder.mUserGuideImageView = (ImageView)convertView.findViewById(R.id.imgNews);
        return userGuideHolder;
    }


    /**
     * get the content view
     *
     * @param position
     */
	private View getContentView(int position) {
    	// With a null root, the layout_ attributes on the item layout's root element are not
    	// applied.
    	View view = mLayoutInflater.inflate(R.layout.start_user_guide_gallery_item, null); 
        return view;
	}
	



    /**
     * Holder for list items.
     */
    public class UserGuideHolder
    {
    	public ImageView mUserGuideImageView;


    }

  
}
