/*
 * Builds one horizontal list row in code: an ImageView for the item's icon on the left, padded 6
 * px sideways and 14 px vertically, then a TextView label at text size 24. The two setters let an
 * adapter refill a recycled row without rebuilding its children.
 */
package app.iconlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IconItemView extends LinearLayout {
	private TextView label = null;
	private ImageView iconView = null;

	public IconItemView(Context context, IconItem btd) {
		super(context);
		this.setOrientation(HORIZONTAL);
		this.iconView = new ImageView(context);
		this.iconView.setImageDrawable(btd.getIcon());
		
		this.iconView.setPadding(6,14,6,14);	
		LayoutParams lp1 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.addView(this.iconView, lp1);
		this.label = new TextView(context);
		this.label.setText(btd.getName());
		this.label.setPadding(4,6,4,6);			
		this.label.setTextSize(24);
		this.label.setWidth(LayoutParams.WRAP_CONTENT);
		this.label.setHeight(LayoutParams.WRAP_CONTENT);
		// MATCH_PARENT width as the second child of a horizontal layout lets the label take the
		// space left after the icon.
		LayoutParams lp2 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(this.label, lp2);
		
		
	}
	
	/**
	 * @param iconView the drawable to show
	 */
	public void setIcon (Drawable iconView) {
		this.iconView.setImageDrawable(iconView);
	}
	
	/**
	 * Set the label text for this item
	 */
	public void setText(String text) {
		this.label.setText(text);
	}
}
