/*
 * Builds a list footer by inflating R.layout.footer once and caching its loading row, progress bar
 * and label. setProgressbar swaps between the spinner and the label, show and gone toggle the
 * whole loading row, and setLoadAction attaches a click handler to that row.
 */
package com.weldalia.score.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldalia.score.playoff.R;

public class Footer {
    private RelativeLayout mListFooter;
    private RelativeLayout mLoadingRelativeLayout;
    private ProgressBar mProgress;
    private TextView mLoad;

    public Footer(Context context) {
        // A null root leaves the inflated view without a parent, so the caller must add
        // getFooter() to a list or layout itself.
        mListFooter = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.footer, null);
        mLoadingRelativeLayout = (RelativeLayout) mListFooter.findViewById(R.id.loading_relativelayout);
        mProgress = (ProgressBar) mListFooter.findViewById(R.id.pbLoading);
        mLoad = (TextView) mListFooter.findViewById(R.id.tvLoading);
    }

    public void setLoadAction(View.OnClickListener listener) {
        mLoadingRelativeLayout.setOnClickListener(listener);
    }

    public View getFooter() {
        return mListFooter;
    }

    public void setProgressbar(boolean visible) {
        if (visible) {
            mProgress.setVisibility(View.VISIBLE);
            mLoad.setVisibility(View.INVISIBLE);
        } else {
            mProgress.setVisibility(View.INVISIBLE);
            mLoad.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE hides the row but keeps its space in the layout.
     */
    public void gone() {
        mLoadingRelativeLayout.setVisibility(View.INVISIBLE);
    }

    public void show() {
        mLoadingRelativeLayout.setVisibility(View.VISIBLE);
    }
}
