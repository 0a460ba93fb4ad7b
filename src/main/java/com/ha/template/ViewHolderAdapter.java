/*
 * List adapter that keeps its items in an internal list and reuses row views through a holder
 * stored as each row's tag. getView inflates a row and builds its holder only when no recycled row
 * is given, then passes holder, item and position to the subclass's initView. When an item click
 * listener is set, each view in the row tree that passes the include/exclude id filter gets a
 * click handler reporting the row position. Only addWithUI notifies the adapter; after the other
 * mutators callers must call notifyDataSetChanged.
 */
package com.ha.template;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base class to help the reuse of views
 * 
 * @param <E> items class
 * 
 */
public abstract class ViewHolderAdapter<E, H> extends BaseAdapter {
	private ArrayList<E> items;
	public Activity mActivity = null;
	private int[] includeIds;//ids to listeners will attach
	private int[] excludeIds;//dont attach listener on this view ids
	
	private OnItemClickListener itemClickListener = null;
	private H currentHolder;
	protected abstract int getItemLayout(int position);

	protected abstract H initHolder(View row, int viewType);

	protected abstract void initView(H holder, E item, int position, ViewGroup parent);

	public ViewHolderAdapter(Activity activity) {
		this.mActivity = activity;
		items = new ArrayList<E>();
	}

	public void add(ArrayList<E> alItems) {
		for (E item : alItems)
			items.add(item);
	}

	public void add(E item) {
		items.add(item);
	}

	/**
	 * Each item goes in at the current position, which then advances, so the batch keeps its
	 * order: inserting [a,b] at 1 into [x,y] gives [x,a,b,y].
	 */
	public void add(ArrayList<E> alItems, int position) {
		for (E item : alItems) {
			items.add(position, item);
			position++;
		}
	}

	public void add(int position, E item) {
		items.add(position, item);
	}

	public void addWithUI(E item) {
		items.add(item);
		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
	}

	public void remove(int pos) {
		items.remove(pos);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final E getItem(int position) {
		if ((position) >= 0 && (position < items.size()))
			return items.get(position);
		else
			return null;
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public final View getView(int position, View row, ViewGroup parent) {
		int type = getItemViewType(position);
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(getItemLayout(position), parent, false);
			currentHolder = initHolder(row, type);
			row.setTag(currentHolder);
		} else {
			// The holder comes from the tag set when the row was first inflated; the unchecked
			// cast assumes the recycled row was built by this adapter.
			currentHolder = (H) row.getTag();
		}
		// Listeners are rebound on every call, recycled rows included, so each handler captures
		// the current position rather than the one the row was built for.
		bindClickListeners(row, position, parent);
		
		initView(currentHolder, items.get(position), position, parent);
		return row;
	}

	/**
	 * trigger (if not null) and internal listener on every view on the list for
	 * further call item click listener
	 */
	private void bindClickListeners(View view, int position, ViewGroup parent) {
		attachClickListener(view, position, parent);
		if (view instanceof ViewGroup) {
			for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
				View childView = ((ViewGroup) view).getChildAt(index);
				bindClickListeners(childView, position, parent);
			}
		}
	}
	/**
	 * checks if a view is valid for being listened to click event
	 */
	private boolean isIdAllowed(View view){
		if(view == null){
			return false;
		}
		
		// When both lists are empty every view passes; otherwise a non-null includeIds decides
		// alone, passing only listed ids with excludeIds never checked, and when includeIds is
		// null any id not in excludeIds passes.
		boolean emptyInclude = (includeIds == null || includeIds.length == 0);
		boolean emptyExclude = (excludeIds == null || excludeIds.length == 0);
		
		if(emptyInclude && emptyExclude){//both are empty
			return true;
		}
		
		//check for included ids
		if(includeIds != null){
			for(int id:includeIds){
				if(view.getId() == id){
					return true;
				}
			}
			
			return false;
		}
		//check for excluded ids
		if(excludeIds != null){
			for(int id:excludeIds){
				if(view.getId() == id){
					return false;
				}
			}
		}
		
		return true;
	}
	/**
	 * set the click listener to the view
	 */
	private void attachClickListener(final View view, final int position,
			final ViewGroup parent) {
		if (view != null && itemClickListener != null && isIdAllowed(view)) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dispatchItemClick(parent,view,position,v);
				}
			});
		}
	}
	private void dispatchItemClick(ViewGroup parent, View view, int position, View clickedView) {
		// The parent is cast to AdapterView, so the adapter must back a list-style view; the
		// position is sent as both position and id, matching getItemId.
		itemClickListener.onItemClick((AdapterView<?>) parent, view, position, position);
	}
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}
	/**
	 * Replaces the item in place; an out-of-range position is ignored and no change is notified.
	 */
	public void update(E item, int position){
		if(items != null && position >=0 && items.size() > position ){
			items.remove(position);
			items.add(position,item);
		}
	}

}
