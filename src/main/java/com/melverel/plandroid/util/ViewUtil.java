package com.melverel.plandroid.util;

import android.content.Context;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.Spinner;

import com.melverel.plandroid.application.R;
import com.melverel.plandroid.application.ToDoList;
import com.melverel.plandroid.domain.ToDoItem;
import com.melverel.plandroid.service.SQLiteService;
import com.melverel.plandroid.service.SQLiteServiceImpl;
import com.melverel.plandroid.util.Constants.SortType;
import com.melverel.plandroid.widgets.ToDoItemAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ViewUtil {
	
	@SuppressWarnings("unchecked")
	public static ToDoItemAdapter sortToDoList(String sort, List<ToDoItem> toDoItems, Context ctx, ListView listview, Spinner sortBox, Filter filter) {
		if (sort.equals(SortType.PRIORITY.toString())) {
			Collections.sort(toDoItems, new CompareToDoItems.ByPriority());
		} else if (sort.equals(SortType.ALPHABETICAL.toString())) {
			Collections.sort(toDoItems, new CompareToDoItems.ByName());
		} else if (sort.equals(SortType.CATEGORY.toString())) {
			Collections.sort(toDoItems, new CompareToDoItems.ByCategoryName(ctx));
		} else if (sort.equals(SortType.DATE_ADDED.toString())) {
			Collections.sort(toDoItems, new CompareToDoItems.ByDateAdded());
		} else if (sort.equals(SortType.DUE_DATE.toString())) {
			Collections.sort(toDoItems, new CompareToDoItems.ByDueDate());
		} else if (sort.equals(SortType.ATTACHMENT.toString())) {
			Collections.sort(toDoItems, new CompareToDoItems.ByAttachmentName());
		} else if (sort.equals(SortType.COMPLETION_TIME.toString())) {
			Collections.sort(toDoItems, new CompareToDoItems.ByEstimatedCompletionTime());
		} else if (sort.equals(SortType.COMPLETION_STATUS.toString())) {
			Collections.sort(toDoItems, new CompareToDoItems.ByCompletionStatus());
		} else if (sort.equals(SortType.REVERSE_ORDER.toString())) {
			Collections.reverse(toDoItems);
		}
		return new ToDoItemAdapter(ctx, R.layout.todo_list_item, toDoItems, listview, sortBox, filter);
	}
	
	/**
	 * A null filter does nothing. Priority 0 means no priority filter. With both parts set, the
	 * category's items are narrowed to the matching priority; with neither set, an empty list is
	 * shown.
	 */
	public static void filterToDoList(Filter filter, Context ctx, ListView listview, Spinner sortBox) {
		if (filter != null) {
			SQLiteService service = SQLiteServiceImpl.getInstance(ctx);
	    	List<ToDoItem> filtered = new ArrayList<ToDoItem>();
	    	if (filter.getCategory() != null && filter.getPriority() != 0) {
	    		List<ToDoItem> items = service.getToDoItemsByCategory(filter.getCategory());
	    		for (ToDoItem item : items) {
					if (item.getPriority() == filter.getPriority())
						filtered.add(item);
				}
	    	} else if (filter.getCategory() != null) {
	    		filtered = service.getToDoItemsByCategory(filter.getCategory());
	    	} else if (filter.getPriority() != 0) {
	    		filtered = service.getToDoItemsByPriority(filter.getPriority());
	    	}
	    	ToDoList.setItems(filtered);
	    	ToDoList.setFilter(filter);
	    	// The spinner's items must be Strings, because the cast throws otherwise.
	    	String sorter = (String) sortBox.getSelectedItem();
	    	ToDoItemAdapter adapter = sortToDoList(sorter, filtered, ctx, listview, sortBox, filter);
	    	listview.setAdapter(adapter);
		}
	}
	
	/**
	 * Expects at least eight characters, skips the first two and reads pairs 2-3, 4-5 and 6-7 as
	 * red, green and blue hex. For "FF336699": r=51, g=102, b=153, and luminance is
	 * (15.25+59.87+17.44)/255 ≈ 0.36. The difference 0.64 is not below 0.5, so WHITE is returned.
	 */
	public static int contrastColor(String color) {
		// Convert color string to integer values
		int r = Integer.parseInt(color.substring(2, 4), 16);
		int g = Integer.parseInt(color.substring(4, 6), 16);
		int b = Integer.parseInt(color.substring(6, 8), 16);
		// Use standard luminance formula to determine brightness of color
		double y = (0.299 * r + 0.587 * g + 0.114 * b) / 255.0;
		// Take the difference of the luminance from 1
		double dif = 1 - y;
		// Backgrounds with luminance above 0.5 get black, the rest white.
		return (dif < 0.5) ? Color.BLACK : Color.WHITE;
	}

}
