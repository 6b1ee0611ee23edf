/*
 * ListView that claims a gesture whose ACTION_DOWN lands on a row's drag icon, then tracks the row
 * under the finger in onTouchEvent and reports source and target positions to the DropListener on
 * release. mDragSrcPosition doubles as the drag-in-progress flag.
 */
package com.weldalia.score.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.weldalia.score.playoff.R;

/**
 * 可拖动排序的ListView：按住行内的拖动图标(imgTeamAction)拖到新位置，松开时回调DropListener
 */
public class InterceptorListView extends ListView {

	private DropListener mDropListener = null;
	private int mDragSrcPosition = INVALID_POSITION;
	private int mDragPosition = INVALID_POSITION;

	public InterceptorListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener dropListener) {
		mDropListener = dropListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mDropListener != null) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			// Footer rows are excluded, so they cannot start a drag.
			if (position != INVALID_POSITION && position < getCount() - getFooterViewsCount()) {
				// getChildAt indexes visible children only, hence subtracting the first visible
				// position.
				ViewGroup item = (ViewGroup) getChildAt(position - getFirstVisiblePosition());
				View dragView = item.findViewById(R.id.imgTeamAction);
				Rect rect = new Rect();
				// Without a drag icon the rect stays empty, contains fails and the touch gets
				// normal list handling.
				if (dragView != null) {
					dragView.getDrawingRect(rect);
					item.offsetDescendantRectToMyCoords(dragView, rect);
				}
				// Shifts the touch into row coordinates: a row with top 200 and a touch at y 230
				// tests y 30 against the icon's rect.
				if (rect.contains((int) ev.getX() - item.getLeft(), (int) ev.getY() - item.getTop())) {
					mDragSrcPosition = position;
					mDragPosition = position;
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragSrcPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		if (position != INVALID_POSITION) {
			mDragPosition = position;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// Pressing on row 2 and releasing over row 5 gives drop(2, 5); positions between rows
			// keep the last valid target.
			mDropListener.drop(mDragSrcPosition, mDragPosition);
			mDragSrcPosition = INVALID_POSITION;
			break;
		case MotionEvent.ACTION_CANCEL:
			mDragSrcPosition = INVALID_POSITION;
			break;
		default:
			break;
		}
		return true;
	}

	public interface DropListener {
		void drop(int from, int to);
	}
}
