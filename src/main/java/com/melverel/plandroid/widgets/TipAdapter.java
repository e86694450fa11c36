package com.melverel.plandroid.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melverel.plandroid.application.R;
import com.melverel.plandroid.domain.Tip;

import java.util.List;

/**
 * An ArrayAdapter implementation that provides Views and behavior for Plandroid
 * {@link Tip}s.
 */
public class TipAdapter extends ArrayAdapter<Tip> {

	private List<Tip> mItems;

	private Context mContext;

	/**
	 * Constructs an <code>TipAdapter</code>. Parameters are forwarded to
	 * {@link ArrayAdapter}.
	 * 
	 * @param context
	 *            - {@link Context} in which this <code>ArrayAdapter</code> is
	 *            running
	 * @param textViewResourceId
	 *            - resource ID of the <code>View</code> to display
	 * @param items
	 *            - a List of <code>Tip</code>s to populate the list; should be
	 *            passed an empty List if there is no default set of
	 *            <code>Tip</code>s to display
	 */
	public TipAdapter(Context context, int textViewResourceId, List<Tip> items) {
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
			v = inflater.inflate(R.layout.tip, null);
		}
		final Tip item = mItems.get(position);
		// A null entry leaves the view as inflated or recycled, so a reused row keeps the previous
		// tip's text.
		if (item != null) {
			TextView tvName = (TextView) v.findViewById(R.id.tipName);
			tvName.setText(item.getName());
			TextView tvContent = (TextView) v.findViewById(R.id.tipContent);
			tvContent.setText(item.getContent());
		}
		return v;
	}
}
