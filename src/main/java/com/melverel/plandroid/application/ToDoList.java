/*
 * Displays to-do items from the SQLite service in a sortable list and routes the user to adding,
 * viewing, settings, category and import/export screens. The service, item list, adapter, sort
 * spinner, filter and the activity itself (sContext) sit in static fields, so static helpers such
 * as bindToDoList and sortAndSetAdapter can rebuild the list without an instance. A reload runs
 * bindToDoList, then BackgroundLoadList, then sService.getAllByType, then sortAndSetAdapter, which
 * asks ViewUtil for a sorted adapter that honours the spinner choice and the filter. onCreate must
 * run before any static helper, since they all depend on sContext and sSortBox.
 */
package com.melverel.plandroid.application;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melverel.plandroid.domain.Reminder;
import com.melverel.plandroid.domain.ToDoItem;
import com.melverel.plandroid.service.SQLiteService;
import com.melverel.plandroid.service.SQLiteServiceImpl;
import com.melverel.plandroid.util.DialogUtil;
import com.melverel.plandroid.util.Filter;
import com.melverel.plandroid.util.ImportExportUtil;
import com.melverel.plandroid.util.ViewUtil;
import com.melverel.plandroid.widgets.ToDoItemAdapter;

import java.util.Calendar;
import java.util.List;

/**
 * The ToDoList acts as the controller for the To-Do List list behavior for the
 * application.
 * This activity takes input from a {@link ListView} and displays To-Do Lists to
 * the user.
 * 
 * An Intent is dispatched to AddTask for the case of adding new To-Do items,
 * and to ViewTask for viewing details on a specific To-Do item.
 * 
 * An Intent is dispatched to the Settings activity via the options menu.
 * 
 * Lastly, an Intent is dispatched to CategoryManager for adding and editing
 * Categories.
 * 
 * Static variables are used to retain the To-Do List, its adapter and the
 * activity Context.
 *
 */

public class ToDoList extends ListActivity
{

	/**
	 * Package-visible; set in onCreate from SQLiteServiceImpl.getInstance and used for every load
	 * and save here.
	 */
	static SQLiteService sService;
	private static ToDoItemAdapter sAdapter;
	private EditText mAddTaskBox;
	private Button mAddTaskBtn;
	private ImageView mExportBtn;
	private TextView mSortText;
	static Spinner sSortBox;
	/**
	 * Filter applied whenever an adapter is built; null means the list is unfiltered. It is
	 * changed through setFilter.
	 */
	private static Filter sFilter = null;
	/**
	 * Items as last loaded from the service or passed to setItems; sortAndSetAdapter always sorts
	 * from this list.
	 */
	static List<ToDoItem> sToDoItems;
	/**
	 * True until the sort spinner reports its first selection, which happens during setup. That
	 * first callback is skipped, so restoring the default sort neither saves it again nor
	 * re-sorts.
	 */
	private Boolean mOnCreate = true;
	private ArrayAdapter<CharSequence> mSortingAdapter;
	private static Context sContext;
	
	public static final String VIEW_TASK_ID = "VIEW_TASK_ID";
	public static final String NEW_TASK_NAME = "NEW_TASK_NAME";
	/**
	 * Request codes for child activities. onActivityResult only tells SELECT_FILE_REQUEST apart;
	 * every other result just reloads the list.
	 */
	public static final int NEW_TASK_REQUEST = 0;
	public static final int VIEW_TASK_REQUEST = 1;
	public static final int RELOAD_REQUEST = 2;
	public static final int SELECT_FILE_REQUEST = 3;
	public static final int CATEGORIES_REQUEST = 4;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.todo_list);
		// Must be set before bindToDoList, whose task casts sContext and shows its progress dialog
		// on it.
		sContext = this;
		sService = SQLiteServiceImpl.getInstance(this);
		// The load starts before sSortBox is assigned below. Its work is posted to the UI thread,
		// so it only runs after onCreate returns, when the spinner exists.
		bindToDoList();
		mAddTaskBox = (EditText) findViewById(R.id.addBox);
		mAddTaskBtn = (Button) findViewById(R.id.addButton);
		mAddTaskBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				String task = mAddTaskBox.getText().toString();
				// Empty text does nothing; otherwise AddTask receives the typed name under
				// NEW_TASK_NAME.
				if (task.length() != 0)
				{
					Intent i = new Intent(ToDoList.this, AddTask.class);
					i.putExtra(NEW_TASK_NAME, task);
					startActivityForResult(i, NEW_TASK_REQUEST);
				}
			}

		});
		mExportBtn = (ImageView) findViewById(R.id.exportBtn);
		mExportBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{	
				DialogUtil.createImportExportDialog(ToDoList.this, sToDoItems).show();				
			}
			
		});
		// Handle long click on list item
		getListView().setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				// A long press toggles completion in place instead of opening the item.
				ToDoItem item = (ToDoItem) parent.getItemAtPosition(position);
				
				// Flip isCompleted boolean
				item.setComplete(!item.isComplete());
				
				// Change completion date if new completion status is true
				if (item.isComplete())
					item.setDateCompleted(Calendar.getInstance().getTime());
				else
					item.setDateCompleted(null);
				
				// Enable reminders only for incomplete items
				for (Reminder r : item.getCachedReminders())
					r.setEnabled(!item.isComplete());
				
				// Save changes
				sService.saveOrUpdate(item);
				
				// Reload the ToDOItem adapter and set it as the adapter for this list
				sToDoItems = sService.getAllByType(ToDoItem.class);
				String sorter = (String) sSortBox.getSelectedItem();
				sortAndSetAdapter(sorter);
				
				// New adapter for To-Do list
				sAdapter = new ToDoItemAdapter(ToDoList.this, R.layout.todo_list_item, 
		 				sToDoItems, getListView(), sSortBox, sFilter);
				setListAdapter(sAdapter);
				// Restore filter if active
				if (sFilter != null)
					ViewUtil.filterToDoList(sFilter, getApplicationContext(), getListView(), sSortBox);
				// Returning true consumes the long click, so the normal item click does not also
				// fire.
				return true;
			}
			
		});
		sSortBox = (Spinner) findViewById(R.id.sortBox);
		populateSortBox();
		// Set listener for the sort box
		setSortingListener();
		// Restores the last chosen sort; the listener attached above skips this first selection
		// through mOnCreate.
		SharedPreferences pref = getSharedPreferences("settings", Context.MODE_PRIVATE);
		int index = pref.getInt(Settings.DEFAULT_SORT_INDEX, 0);
		sSortBox.setSelection(index);
		mSortText = (TextView) findViewById(R.id.sort);
		mSortText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// Tapping the sort label passes the fixed criterion "reverse list" to ViewUtil
				// instead of a spinner entry.
				sortAndSetAdapter("reverse list");
				
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		ToDoItem item = (ToDoItem) l.getItemAtPosition(position);
		// Opens ViewTask with the item's id under VIEW_TASK_ID.
		if (item != null)
		{
			long taskId = item.getId();
			Intent i = new Intent(this, ViewTask.class);
			i.putExtra(VIEW_TASK_ID, taskId);
			startActivityForResult(i, VIEW_TASK_REQUEST);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.todo_list_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Settings is started without expecting a result; the entries that change data reload the
		// list at once.
		switch (item.getItemId())
		{
			case R.id.settings:
				Intent settings = new Intent(this, Settings.class);
				startActivity(settings);
				break;
			case R.id.editCats:
				Intent i = new Intent(this, CategoryManager.class);
				startActivityForResult(i, CATEGORIES_REQUEST);
				break;
			case R.id.removeCompleted:
				// Remove all completed To-Do List items
				sService.removeCompletedToDoItems();
				bindToDoList();
				break;
			case R.id.refreshList:
				bindToDoList();
				break;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		// check imported To-Do list
		if (requestCode == SELECT_FILE_REQUEST){
			if (resultCode == RESULT_OK){
				// The chosen file's path comes back under the DOC_PATH extra.
				String filePath = data.getStringExtra("DOC_PATH");
				if (ImportExportUtil.importToDoList(this, filePath))
					DialogUtil.createToast(this, "Tasks successfully imported");
				else
					DialogUtil.createToast(this, "Unable to import tasks");
			}
			else if (resultCode == RESULT_CANCELED){  // No file was imported
				
			}
			else  // Unknown error
				DialogUtil.createToast(this, "Unable to import tasks");
		}
		
		// Refresh To-Do item list
		bindToDoList();
		// The reload runs after every request and result code; the quick-add box is then cleared
		// so that text already sent to AddTask does not stay in it.
		mAddTaskBox.setText("");
	}


	/**
	 * Binds the existing To-Do List to the ListView after being retrieved
	 * from the database.
	 */
	public static void bindToDoList()
	{
		new BackgroundLoadList((ToDoList) sContext).execute();
	}

	/**
	 * Sets the current filter.
	 * 
	 * @param filter
	 *            - the filter to apply
	 */
	public static void setFilter(Filter filter)
	{
		sFilter = filter;
	}
	
	/**
	 * Takes a list of To-Do items and sets it as the items to display.
	 * 
	 * @param items
	 *            - the list of items
	 */
	public static void setItems(List<ToDoItem> items) { sToDoItems = items; }
	
	/**
	 * Returns the Context of the To-Do list activity.
	 * 
	 * @return the To-Do list activity's Context
	 */
	public static Context getContext() { return sContext; }
	
	/**
	 * Populates the sort box with options.
	 */
	private void populateSortBox()
	{
		// Sort labels come from the R.array.sorting resource; the label string itself is the
		// criterion ViewUtil receives.
		mSortingAdapter = ArrayAdapter.createFromResource(this, 
										R.array.sorting, android.R.layout.simple_spinner_item);
		// Set adapter view
		mSortingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sSortBox.setAdapter(mSortingAdapter);
	}
	
	/**
	 * Sets the OnItemSelectedListener for the sorting box. 
	 */
	private void setSortingListener()
	{
		sSortBox.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
										int position, long id)
			{
				// Prevent sorting onCreate()
				if (!mOnCreate)
				{
					// Save index for default sort
					SharedPreferences pref = getSharedPreferences("settings", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt(Settings.DEFAULT_SORT_INDEX, position);
					editor.commit();
					// Retrieve the sorting criteria
					String sorter = (String) mSortingAdapter.getItem(position);
					sortAndSetAdapter(sorter);
				}
				else
					mOnCreate = false;
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
			
		});
	}

	/**
	 * Helper method to sort the To-Do item list using a ToDoItemAdapter
	 * with the provided sorting criteria.
	 * 
	 * @param sorter
	 *            - the criteria for sorting
	 */
	static void sortAndSetAdapter(String sorter)
	{
		// ViewUtil builds a new adapter over sToDoItems from the criterion, spinner and filter.
		sAdapter = ViewUtil.sortToDoList(sorter, sToDoItems, sContext, ((ListActivity) sContext).getListView(), sSortBox, sFilter);
		((ListActivity) sContext).getListView().setAdapter(sAdapter);
	}
	
	/**
	 * Reloads and sorts the To-Do items while showing a progress dialog.
	 */
	static class BackgroundLoadList extends AsyncTask<Void, Void, Void>
	{
		
		/**
		 * Indeterminate progress dialog, shown in onPreExecute and dismissed in onPostExecute.
		 */
		private ProgressDialog mProgress;
		private ToDoList mCaller;
		
		public BackgroundLoadList(ToDoList caller)
		{
			mCaller = caller;
		}
		
		@Override
		protected void onPreExecute()
		{
			// Runs on the UI thread before the background step, so the dialog appears before the
			// reload starts.
			mProgress = ProgressDialog.show(sContext, null, sContext.getString(R.string.todo_loading), true);
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// sortAndSetAdapter touches views, so the query and the sort are posted to the UI
			// thread rather than run in this background method.
			mCaller.runOnUiThread(new Runnable() {

				@Override
				public void run()
				{
					// To-Do item list
					sToDoItems = sService.getAllByType(ToDoItem.class);
					String sorter = (String) sSortBox.getSelectedItem();
					sortAndSetAdapter(sorter);
				}
				
			});
			return null;
		}
		
		@Override
		protected void onPostExecute(Void v)
		{
			// Closes the dialog opened in onPreExecute.
			mProgress.dismiss();
		}
		
	}

}
