package com.weldalia.score.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldalia.score.model.Team;
import com.weldalia.score.net.execution.TeamExec;
import com.weldalia.score.playoff.R;
import com.weldalia.score.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Team list adapter with a prefix filter. Until the first filter pass, mTeamList is the full list.
 * After it, mOriginalValues holds the full list and mTeamList only the filtered subset. From then
 * on insert, remove, clear and sort change only mOriginalValues, so the rows update only after the
 * next filter pass.
 */
public class TeamManageListAdapter extends BaseAdapter implements Filterable { 
	private Context mContext;

    private LayoutInflater mLayoutInflater;


    /**
     * Null until setTeamList is called. getCount and getItem then report an empty list, but
     * binding, getPosition and the edit methods need it set.
     */
    private List<Team> mTeamList = null;
    private ArrayFilter mFilter;
    /**
     * Copied from mTeamList on the first filter pass and never set back to null. After that it is
     * the list the edit methods change.
     */
    private ArrayList<Team> mOriginalValues;
    private final Object mLock = new Object();
    /**
     * Set false only by setNotifyOnChange(false). Every notifyDataSetChanged call sets it back to
     * true.
     */
    private boolean mNotifyOnChange = true;
    
    private int mFieldId = 0;
    
    private OnDeleteListener mOnDeleteListener = null;
    
	private SharedPreferenceUtils mSharedPreferenceUtils = new SharedPreferenceUtils();  

	//set the handler
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
          
            default:
                break;
            }
        }
    };


    /**
     * Constructor
     *
     * @param context The current context.
     */
    public TeamManageListAdapter(Context context) {
    	mContext = context;
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }


    /**
     * Set the team list.
     *
     * @param teamList
     */
    public void setTeamList(List<Team> teamList) {
    	mTeamList = teamList;
    }

  
    public int getCount() {
        return mTeamList != null ? mTeamList.size() : 0;
    }

    public Object getItem(int position) {

        return mTeamList != null ? mTeamList.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }


  
    public View getView(int position, View convertView, ViewGroup parent) {
    	View view = null;
        // New rows inflate the item layout and cache their child views in a TeamHolder tag.
        // Recycled rows reuse that tag, so every row must come from getContentView.
        if (convertView == null) { 
        
            view = getContentView(position); 
            Object objHolder = getViewHolder(view, position);
            view.setTag(objHolder);
        } else { 
        	view = convertView;
         }

        // Runs for new and recycled rows alike, rebinding the name and the delete listener to this
        // position.
        setTeamContentView(view.getTag(), position);
        return view;
    }
   
    /**
     * To show the content view
     *
     * @param objHolder
     * @param position
     */
    private void setTeamContentView(Object objHolder, int position) {
    	TeamHolder teamHolder = (TeamHolder)objHolder;
 
        final Team team = mTeamList.get(position);
        if (team != null){ 
        	teamHolder.mTeamNameTextView.setText(team.getTeamName());
        	// A new listener is set on every bind, capturing the team of this bind. A recycled row
        	// therefore always deletes the team it currently shows.
        	teamHolder.mTeamDeleteImageView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// The local delete result goes to the listener first. The server delete runs
					// only when a non-zero user id and a non-empty token are stored.
					boolean delResult = TeamExec.getInstance(mContext).deleteLocalFavouriteTeam(mHandler, team.getTeamId());
					mOnDeleteListener.onDeleteClick(delResult);
					
			        long uid = mSharedPreferenceUtils.getOwnerLastUserID(mContext);
			        String token = mSharedPreferenceUtils.getOwnerLastRequestToken(mContext);
			        if(uid != 0 && token != null && !token.equals("")){
			        	TeamExec.getInstance().deleteServerFavouriteTeam(mHandler, uid, token, team.getTeamId());
			        }

				}
        		
        	});
        }
    }

   
    private Object getViewHolder(View convertView, int position) {
    	TeamHolder teamHolder = new TeamHolder();
    	teamHolder.mTeamNameTextView = (TextView)convertView.findViewById(R.id.tvTeamName);
    	teamHolder.mTeamDeleteImageView= (ImageView)convertView.findViewById(R.id.imgTeamDelete);
    	teamHolder.mTeamActionImageView= (ImageView)convertView.findViewById(R.id.imgTeamAction);
        return teamHolder;
    }


    /**
     * get the content view
     *
     * @param position
     */
	private View getContentView(int position) {
    	// Inflated with no parent, so layout_ attributes on the item layout's root are not
    	// applied.
    	View view = mLayoutInflater.inflate(R.layout.team_manage_list_item, null); 
        return view;
	}
	
    /**
     * Inserts the specified object at the specified index in the array.
     *
     * @param object The object to insert into the array.
     * @param index The index at which the object must be inserted.
     */
    public void insert(Team object, int index) {
        // The lock keeps this edit apart from performFiltering, which copies the lists on a worker
        // thread.
        synchronized (mLock) {
            if (mOriginalValues != null) {
            	mOriginalValues.add(index,object);
            } else {
            	mTeamList.add(index,object);
            }
        }
        // Skipped after setNotifyOnChange(false); the caller must then notify.
        if (mNotifyOnChange) notifyDataSetChanged();
    }

   
    /**
     * Removes the specified object from the array.
     *
     * @param object The object to remove.
     */
    public void remove(Team object) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
            	mOriginalValues.remove(object);
            } else {
            	mTeamList.remove(object);
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    /**
     * Remove all elements from the list.
     */
    public void clear() {
        synchronized (mLock) {
            if (mOriginalValues != null) {
            	mOriginalValues.clear();
            } else {
            	mTeamList.clear();
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    /**
     * Sorts the content of this adapter using the specified comparator.
     *
     * @param comparator The comparator used to sort the objects contained
     *        in this adapter.
     */
    public void sort(Comparator<? super Team> comparator) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                Collections.sort(mOriginalValues, comparator);
            } else {
                Collections.sort(mTeamList, comparator);
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Any notify, including the one from publishResults, turns automatic notification back on.
        mNotifyOnChange = true;
    }

    /**
     * Control whether methods that change the list ({@link #insert},
     * {@link #remove}, {@link #clear}, {@link #sort}) automatically call
     * {@link #notifyDataSetChanged}.  If set to false, caller must
     * manually call notifyDataSetChanged() to have the changes
     * reflected in the attached view.
     *
     * The default is true, and calling notifyDataSetChanged()
     * resets the flag to true.
     *
     * @param notifyOnChange if true, modifications to the list will
     *                       automatically call {@link
     *                       #notifyDataSetChanged}
     */
    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }

    public Context getContext() {
        return mContext;
    }


    public int getPosition(Team item) {
        // Searches the shown list, so after filtering the index refers to the filtered subset.
        // Returns -1 if the team is not shown.
        return mTeamList.indexOf(item);
    }

    /**
     * Creates a new ArrayAdapter from external resources. The content of the array is obtained
     * through {@link android.content.res.Resources#getTextArray(int)}.
     *
     * @param context The application's environment.
     * @param textArrayResId The identifier of the array to use as the data source.
     * @param textViewResId The identifier of the layout used to create views.
     *
     * @return An ArrayAdapter<CharSequence>.
     */
    public static ArrayAdapter<CharSequence> createFromResource(Context context, int textArrayResId,
            int textViewResId) {
        // Static helper. It returns a plain ArrayAdapter of strings, not an instance of this
        // adapter.
        CharSequence[] strings = context.getResources().getTextArray(textArrayResId);
        return new ArrayAdapter<CharSequence>(context, textViewResId, strings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Filter getFilter() {
        // Created once and reused on later calls.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    /**
     * <p>An array filter constrains the content of the array adapter with
     * a prefix. Each item that does not start with the supplied prefix
     * is removed from the list.</p>
     */
    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The first pass snapshots the full list. Later passes filter that snapshot rather
            // than the shown subset, so a shorter prefix widens the results again.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                	mOriginalValues = new ArrayList<Team>(mTeamList);
                }
            }

            // A null or empty prefix yields a copy of every team.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<Team> list;
                synchronized (mLock) {
                    list = new ArrayList<Team>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // Matching ignores case and compares against Team.toString(). Lowercasing uses the
                // default locale.
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<Team> values;
                synchronized (mLock) {
                    values = new ArrayList<Team>(mOriginalValues);
                }

                final int count = values.size();
                final ArrayList<Team> newValues = new ArrayList<Team>();

                for (int i = 0; i < count; i++) {
                    final Team value = values.get(i);
                    final String valueText = value.toString().toLowerCase();

                    // First match against the whole, non-splitted value
                    if (valueText.startsWith(prefixString)) {
                        newValues.add(value);
                    } else {
                        // Falls back to a word start: prefix "ki" matches "los kings" through its
                        // second word. The break adds each team at most once.
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;

                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // The shown list becomes the filter's own copy, so later changes to it do not reach
            // mOriginalValues. A result of zero items invalidates the view instead of notifying.
            mTeamList = (List<Team>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }


    /**
     * Holder for list items.
     */
    public class TeamHolder
    {
    	public TextView mTeamNameTextView;
    	public ImageView mTeamDeleteImageView;
    	public ImageView mTeamActionImageView; 

    }

    
    public interface OnDeleteListener{  
    	public void onDeleteClick(boolean isDeleteSuccess);  
    } 
    
    /**
     * Must be set before any delete icon is tapped, because the click handler calls it
     * unconditionally.
     */
    public void setOnDeleteListener( OnDeleteListener onDeleteSuccessListener){  
		mOnDeleteListener = onDeleteSuccessListener; 
    }
    
 
  
}
