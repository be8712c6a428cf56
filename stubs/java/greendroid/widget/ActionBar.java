/*
 * Stand-in for GreenDroid's ActionBar: a row with a home item (on every activity but the
 * application's home activity), the activity's title and the items added, in that order.
 */
package greendroid.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybevo.android.greendroid.R;

import greendroid.app.ActionBarActivity;
import greendroid.app.GDApplication;

public class ActionBar extends LinearLayout {

	private final Activity activity;
	private int itemCount;

	public ActionBar(final Activity activity) {
		super(activity);
		this.activity = activity;
		setId(R.id.gd_action_bar);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(0xFF2F3B4C);

		final Class<?> homeActivityClass = ((GDApplication) activity.getApplication()).getHomeActivityClass();
		if (activity.getClass() != homeActivityClass) {
			TextView home = newItemView(R.drawable.gd_action_bar_home, R.string.gd_go_home);
			home.setId(R.id.gd_action_bar_home_item);
			home.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(activity, homeActivityClass);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
				}
			});
		}

		TextView title = new TextView(activity);
		title.setId(R.id.gd_action_bar_title);
		title.setText(activity.getTitle());
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		title.setSingleLine();
		title.setPadding(12, 0, 12, 0);
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public ActionBarItem addItem(ActionBarItem.Type type) {
		final ActionBarItem item = new ActionBarItem();
		final int position = itemCount++;
		// Unlike GreenDroid, where the bar reports a click to a listener set with
		// setOnActionBarListener, this stub has no such setter and calls the hosting activity's
		// onHandleActionBarItemClick directly, casting the activity to ActionBarActivity.
		newItemView(type.drawable, type.label).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				((ActionBarActivity) activity).onHandleActionBarItemClick(item, position);
			}
		});
		return item;
	}

	private TextView newItemView(int drawable, int label) {
		TextView view = new TextView(activity);
		view.setText(label);
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
		view.setCompoundDrawablePadding(4);
		view.setPadding(6, 16, 6, 16);
		view.setBackgroundResource(R.drawable.gd_action_bar_item);
		addView(view);
		return view;
	}
}
