/*
 * Stand-in for GreenDroid's ActionBarItem: a button of the action bar, shown as a placeholder
 * square of its own colour beside its word.
 */
package greendroid.widget;

import com.sybevo.android.greendroid.R;

public class ActionBarItem {

	public enum Type {
		Star(R.drawable.gd_action_bar_star, R.string.gd_star),
		Locate(R.drawable.gd_action_bar_locate, R.string.gd_locate);

		final int drawable;
		final int label;

		Type(int drawable, int label) {
			this.drawable = drawable;
			this.label = label;
		}
	}
}
