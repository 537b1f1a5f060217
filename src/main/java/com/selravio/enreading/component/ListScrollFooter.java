/*
 * Scroll listener that adds a footer view to a list and asks its callback to load more rows.
 * setScroll shows the footer when true and hides it when false. setCheck(false) turns loading off
 * and removes the footer from the list.
 */
package com.selravio.enreading.component;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class ListScrollFooter implements AbsListView.OnScrollListener {
	/**
	 * Implemented by the screen that fetches the next page.
	 */
	public interface IListScrollFooter {
		public void onScrollFooter();
	}
	IListScrollFooter listScrollFooter = null;
	ListView listView = null;
	/**
	 * Starts true, so nothing loads until setScroll(false) is called.
	 */
	boolean isScroll = true;
	View footer = null;
	/**
	 * Once false, no further load requests are made, because the footer is gone and the idle check
	 * also fails.
	 */
	boolean isCheck = true;
	public ListScrollFooter(Context context, IListScrollFooter _listScrollFooter,ListView _listView,View _footer) {
		listScrollFooter = _listScrollFooter;
		listView = _listView;
		footer = _footer;
		// The footer is attached as soon as the listener is built, before any scroll happens.
		listView.addFooterView(footer);
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when scrolling comes to rest with the last row, the footer
		// included, in view. Checking must also be enabled and isScroll false.
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() -1
				&& isCheck
				&& !isScroll) {
			listScrollFooter.onScrollFooter();
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) { 
		
	}

	public void isEnable(boolean flag){
	}
	public void setScroll(boolean isScrollTemp) {
		// The footer is hidden whenever isScroll is false, which is also the only state in which
		// onScrollStateChanged asks for more rows.
		isScroll = isScrollTemp;
		if(!isScroll) {
			footer.setVisibility(View.GONE);
		}
		else {
			Log.i("test", "滑动");
			footer.setVisibility(View.VISIBLE);
		}
	}
	public void setCheck(boolean _isCheck) {
		isCheck = _isCheck;
		// The footer is only removed here. Calling setCheck(true) later does not add it back.
		if(!isCheck)
			listView.removeFooterView(footer);
	}
}
