/*
 * Stand-in for GreenDroid: the one implementation of the action bar members that GDActivity and
 * GDMapActivity share. Only an Activity implements it.
 */
package greendroid.app;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sybevo.android.greendroid.R;

import greendroid.widget.ActionBar;
import greendroid.widget.ActionBarItem;

public interface ActionBarActivity {

	/**
	 * Shows the action bar with the given layout inflated below it.
	 */
	default void setActionBarContentView(int resID) {
		Activity activity = (Activity) this;
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(new ActionBar(activity));
		FrameLayout content = new FrameLayout(activity);
		content.setId(R.id.gd_action_bar_content_view);
		activity.getLayoutInflater().inflate(resID, content, true);
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		activity.setContentView(root);
	}

	default ActionBar getGDActionBar() {
		return ((Activity) this).findViewById(R.id.gd_action_bar);
	}

	/**
	 * Called when an added item is tapped; position is the order of adding, the first being 0.
	 */
	default boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		return false;
	}
}
