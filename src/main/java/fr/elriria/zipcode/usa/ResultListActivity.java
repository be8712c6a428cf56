/*
 * Shows the rows that match one search passed in by HomeActivity, as a list of city and zip code.
 * onCreate first runs initialize to read the type and query extras and open DBHelper, then picks
 * one of four queries. Each query fills resultQuery, a String[][] whose rows keep the city at
 * column 1 and the zip at column 2. Tapping a row sends the whole row to DetailResultActivity. In
 * favorites mode, a context-menu delete removes the zip from SaveData, runs the query again and
 * refreshes the adapter.
 */
package fr.elriria.zipcode.usa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import greendroid.app.GDListActivity;

public class ResultListActivity extends GDListActivity {

	private static final String LOG_TAG = ResultListActivity.class.getSimpleName();

	private DBHelper dbHelper;

	/**
	 * Stays null when no search type matches or the favorite list is empty; the adapter then
	 * reports zero rows.
	 */
	private String[][] resultQuery;
	
	/**
	 * Extra key under which the selected row's String[] is sent to DetailResultActivity.
	 */
	public static final String PARAMETER_DETAIL = "COMMUNE_ARRAY";

	private String paramSearchType;
	private String paramSearchQuery;

	private EfficientAdapter adapter;

	/**
	 * Favorite zips in stored order, loaded in favorites mode; it is replaced by the shortened
	 * array after each delete.
	 */
	private String[] listFavorites;

	private static final int CONTEXT_MENU_DELETE = Menu.FIRST;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come first, because it sets paramSearchType, paramSearchQuery and dbHelper, which
		// the query choice below uses.
		initialize();

		if (paramSearchType.equals(HomeActivity.PARAMETER_SEARCH_TYPE_CITY)) {
			resultQuery = dbHelper.queryByCity(paramSearchQuery);

		} else if (paramSearchType.equals(HomeActivity.PARAMETER_SEARCH_TYPE_CODEPOSTAL)) {
			resultQuery = dbHelper.queryByCodePostal(paramSearchQuery);

		} else if (paramSearchType.equals(HomeActivity.PARAMETER_SEARCH_TYPE_DEPARTEMENT)) {
			resultQuery = dbHelper.queryByDepartement(paramSearchQuery);
		}else if (paramSearchType.equals(HomeActivity.PARAMETER_SEARCH_TYPE_FAVORITES)) {
			listFavorites = SaveData.getInstance(this).getFavoriteList();
			// SaveData returns null when nothing is stored; the other checks skip a first entry
			// that is null or empty, leaving resultQuery null and the list empty.
			if(listFavorites!=null && listFavorites[0]!=null && listFavorites[0].length()!=0){
				resultQuery = dbHelper.queryFavorites(listFavorites);
			}
			
		}

		adapter = new EfficientAdapter(this, resultQuery);
		setListAdapter(adapter);

		ListView listView = getListView();
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(ResultListActivity.this, DetailResultActivity.class);
	            // The list position equals the resultQuery index, because the adapter serves this
	            // same array in order.
	            intent.putExtra(PARAMETER_DETAIL, resultQuery[position]);
				startActivity(intent);

			}
		});

		// Every mode registers the context menu, but onCreateContextMenu adds the delete entry
		// only in favorites mode.
		registerForContextMenu(listView);
		
		TextView titleTextView = (TextView) findViewById(R.id.result_list_title);
		TextView searchTextView = (TextView) findViewById(R.id.result_list_search);
		
		if (paramSearchType.equals(HomeActivity.PARAMETER_SEARCH_TYPE_CITY)) {
			titleTextView.setText(R.string.search_by_city);
		} else if (paramSearchType.equals(HomeActivity.PARAMETER_SEARCH_TYPE_CODEPOSTAL)) {
			titleTextView.setText(R.string.search_by_postalcode);
		} else if (paramSearchType.equals(HomeActivity.PARAMETER_SEARCH_TYPE_DEPARTEMENT)){
			titleTextView.setText(R.string.search_by_department);
		} else if(paramSearchType.equals(HomeActivity.PARAMETER_SEARCH_TYPE_FAVORITES)){
			titleTextView.setText(R.string.favorites);
		}
		
		// Favorites carry no query extra, so the search text view is left as the layout has it.
		if (!paramSearchType.equals(HomeActivity.PARAMETER_SEARCH_TYPE_FAVORITES)){
			searchTextView.setText("\""+paramSearchQuery+"\"");
		}
	}

	/**
	 * GDListActivity uses this layout, which must hold the list and the result_list_title and
	 * result_list_search views looked up in onCreate.
	 */
	@Override
	public int createLayout() {
		return R.layout.result_list;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (paramSearchType.equals(HomeActivity.PARAMETER_SEARCH_TYPE_FAVORITES)){
		menu.add(0, CONTEXT_MENU_DELETE, 0, R.string.delete_favorite).setIcon(
				android.R.drawable.ic_menu_close_clear_cancel);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position is the long-pressed row's index in resultQuery.
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();

		switch (item.getItemId()) {
		case CONTEXT_MENU_DELETE:

			// Column 2 of the pressed row holds its zip, which is matched against listFavorites to
			// find the index for removeFavorite.
			SaveData saveData = SaveData.getInstance(this);
			// Rows come back in the database's order, not the order of adding, so the pressed row's
			// zip is looked up in listFavorites.
			listFavorites = saveData.removeFavorite(listFavorites, Arrays.asList(listFavorites).indexOf(resultQuery[info.position][2]));
			
			// The shortened list is queried again, and the adapter is given the new array, because
			// it holds the old one by reference.
			resultQuery = dbHelper.queryFavorites(listFavorites);
			// Update Adapter
			adapter.setData(resultQuery);
			adapter.notifyDataSetChanged();

			return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Assumes the launching intent carries extras, as every HomeActivity launch does. A
	 * createDataBase failure is only logged, and openDatabase is still called afterward.
	 */
	public void initialize() {

		Bundle bundleParameters = getIntent().getExtras();

		paramSearchType = bundleParameters.getString(HomeActivity.PARAMETER_SEARCH_TYPE);
		paramSearchQuery = bundleParameters.getString(HomeActivity.PARAMETER_SEARCH_QUERY);

		// DB
		dbHelper = new DBHelper(this);
		try {
			dbHelper.createDataBase();
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage());
		}

		dbHelper.openDatabase();

	}

	/**
	 * Serves the rows of a String[][] that it holds by reference; setData swaps the array, and the
	 * caller must then call notifyDataSetChanged.
	 */
	private static class EfficientAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private String[][] data;

		public EfficientAdapter(Context context, String[][] resultData) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			data = resultData;

		}

		public void setData(String[][] resultData) {
			data = resultData;
		}

		public int getCount() {
			// A null array counts as zero rows, so an empty favorites result shows an empty list.
			return data == null ? 0 : data.length;
		}

		public Object getItem(int position) {
			return data[position];
		}

		public long getItemId(int position) {
			// The row id is simply the position, matching the index used in the item-click and
			// context-menu handlers.
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need to reinflate it. We only inflate a new View when the
			// convertView supplied by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.result_list_item, null);

				// Creates a ViewHolder and store references to the two children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.city = (TextView) convertView.findViewById(R.id.item_city);
				holder.zipcode = (TextView) convertView.findViewById(R.id.item_zipcode);

				// Bind the data efficiently with the holder.
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			// Column 1 is shown as the city and column 2 as the zip.
			String[] currentObject = data[position];
			holder.city.setText(currentObject[1]);
			holder.zipcode.setText(currentObject[2]);

			TextView cityTV = (TextView) convertView.findViewById(R.id.item_city);
			cityTV.setText(currentObject[1]);
			TextView zipcodeTV = (TextView) convertView.findViewById(R.id.item_zipcode);
			zipcodeTV.setText(currentObject[2]);
			
			return convertView;
		}

		static class ViewHolder {
			TextView city;
			TextView zipcode;
		}
	}

}
