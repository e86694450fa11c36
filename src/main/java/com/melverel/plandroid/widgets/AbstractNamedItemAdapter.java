package com.melverel.plandroid.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melverel.plandroid.application.R;
import com.melverel.plandroid.domain.AbstractNamedItem;
import com.melverel.plandroid.domain.CalendarItem;
import com.melverel.plandroid.domain.ToDoItem;

import java.util.List;

/**
 * An ArrayAdapter implementation that provides Views and behavior for Plandroid
 * Search Results.
 */
public class AbstractNamedItemAdapter extends ArrayAdapter<AbstractNamedItem> {
	
	/**
	 * The same List is passed to ArrayAdapter, so changes made through add/remove/clear on this
	 * adapter show up here and positions stay aligned.
	 */
	private List<AbstractNamedItem> mItems;
	
	private Context mContext;

	/**
	 * Constructs an <code>AbstractNamedItemAdapter</code>. Parameters are
	 * forwarded to {@link ArrayAdapter}.
	 * 
	 * @param context
	 *            - {@link Context} in which this <code>ArrayAdapter</code> is
	 *            running
	 * @param textViewResourceId
	 *            - resource ID of the <code>View</code> to display
	 * @param items
	 *            - a List of <code>AbstractNamedItem</code>s to populate the
	 *            list; should be passed an empty List if there is no default
	 *            set of {@link AbstractNamedItem}s to display
	 */
	public AbstractNamedItemAdapter(Context context, int textViewResourceId,
			List<AbstractNamedItem> items) {
		super(context, textViewResourceId, items);
		mItems = items;
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.search_result_item, null);
		}
		// Assumes no null entries; a null item would throw at getName().
		AbstractNamedItem item = mItems.get(position);
		TextView tvName = (TextView) v.findViewById(R.id.resultName);
		tvName.setText(item.getName());
		TextView tvType = (TextView) v.findViewById(R.id.resultType);
		if (item.getClass() == ToDoItem.class)
			tvType.setText(mContext.getString(R.string.todo_item));
		else if (item.getClass() == CalendarItem.class)
			tvType.setText(mContext.getString(R.string.calendar_item));
		else {
			tvType.setText(mContext.getString(R.string.document));
		}
		return v;
	}
}
