package com.melverel.plandroid.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melverel.plandroid.application.R;
import com.melverel.plandroid.domain.Category;
import com.melverel.plandroid.service.SQLiteService;
import com.melverel.plandroid.service.SQLiteServiceImpl;

import java.util.List;

/**
 * An <code>ArrayAdapter</code> implementation to display Plandroid
 * {@link Category}s.
 */
public class CategoryAdapter extends ArrayAdapter<Category> {

	private List<Category> mItems;

	private Context mContext;
	
	private SQLiteService mService;

	/**
	 * Constructs an <code>CategoryAdapter</code>. Parameters are forwarded to
	 * {@link ArrayAdapter}.
	 * 
	 * @param context
	 *            - {@link Context} in which this <code>ArrayAdapter</code> is
	 *            running
	 * @param textViewResourceId
	 *            - resource ID of the <code>View</code> to display
	 * @param items
	 *            - a List of {@link Category}s to populate the list; should be
	 *            passed an empty List if there is no default set of
	 *            {@link Category}s to display
	 */
	public CategoryAdapter(Context context, int textViewResourceId,
			List<Category> items) {
		// Shares the List with ArrayAdapter so getCount() and mItems.get(position) refer to the
		// same entries.
		super(context, textViewResourceId, items);
		mItems = items;
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Looked up on every row bind rather than in the constructor; the service is only used
		// here.
		mService = SQLiteServiceImpl.getInstance(mContext);
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.category_list_item, null);
		}
		final Category item = mItems.get(position);
		if (item != null) {
			TextView categoryName = (TextView) v
					.findViewById(R.id.categoryName);
			categoryName.setText(item.getName());
			TextView itemCounts = (TextView) v.findViewById(R.id.itemCounts);
			// Two database queries per visible row, repeated each time the row is rebound, just to
			// obtain the counts.
			int toDoCount = mService.getToDoItemsByCategory(item).size();
			int calCount = mService.getCalendarItemsByCategory(item).size();
			// Only non-zero counts are shown; the text is cleared when both are zero so a recycled
			// row does not keep stale counts.
			if (toDoCount > 0 && calCount > 0)
				itemCounts.setText("To-Do Tasks: " + toDoCount
						+ " | Calendar Events: " + calCount);
			else if (toDoCount > 0)
				itemCounts.setText("To-Do Tasks: " + toDoCount);
			else if (calCount > 0)
				itemCounts.setText("Calendar Events: " + calCount);
			else
				itemCounts.setText("");
			TextView categoryColor = (TextView) v
					.findViewById(R.id.categoryColor);
			categoryColor.setBackgroundColor(item.getColor());
			// The category named "Uncategorized", in any letter case, gets the disabled
			// background; every other category gets the normal one, so recycled rows are always
			// reset.
			if (item.getName().equalsIgnoreCase("Uncategorized")) {
				v.setBackgroundResource(R.drawable.category_list_item_disabled_drawable);
			} else {
				v.setBackgroundResource(R.drawable.category_list_item_drawable);
			}
		}
		return v;
	}
}
