/*
 * Adapter that serves IconItem rows from a replaceable list, using each position as its id.
 * getView builds a new IconItemView when no recycled view is passed, otherwise rewrites the
 * recycled view's text and icon from the item at that position.
 */
package app.iconlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class IconListAdapter extends BaseAdapter {
	private Context context = null;
	private List items = new ArrayList();

	public IconListAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List items) {
		// The caller's list object itself is kept, not a copy.
		this.items = items;
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return this.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		IconItemView btv;
		if (convertView == null) {
			btv = new IconItemView(this.context, (IconItem) items.get(position));
		} else { // Reuse/Overwrite the View passed
			// Recycled views are cast to IconItemView, so any other view type passed here throws
			// ClassCastException.
			btv = (IconItemView)convertView;
			btv.setText(((IconItem) items.get(position)).getName());
			btv.setIcon(((IconItem) items.get(position)).getIcon());
		}
		return btv;
	}
}
