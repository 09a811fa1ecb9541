/*
 * Holds a display name and icon for one list row; ordering compares names only, casting the other
 * object to IconItem and throwing IllegalArgumentException when this item's name is null.
 */
package app.iconlist;

import android.graphics.drawable.Drawable;

public class IconItem implements Comparable<Object> {
		private String name;
		private Drawable icon;
		private boolean enabled = true;

		public IconItem(String name, Drawable icon) {
			this.icon = icon;
			this.name = name;
		}

		public int compareName(IconItem o) {
			if (this.name != null)
				return this.name.compareTo(o.getName());
			else
				throw new IllegalArgumentException();
		}

		public Drawable getIcon() {
			return icon;
		}

		public String getName() {
			return name;
		}

		@Override
		public int compareTo(Object other) {
			return this.compareName((IconItem)other);
		}

	}
