/*
 * Stand-in for GreenDroid's GDListActivity: shows createLayout() under the action bar, with its
 * list at @android:id/list.
 */
package greendroid.app;

import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;

public abstract class GDListActivity extends GDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(createLayout());
	}

	public abstract int createLayout();

	public ListView getListView() {
		return (ListView) findViewById(android.R.id.list);
	}

	public void setListAdapter(ListAdapter adapter) {
		getListView().setAdapter(adapter);
	}
}
