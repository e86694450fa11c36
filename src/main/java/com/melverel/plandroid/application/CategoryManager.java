package com.melverel.plandroid.application;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.melverel.plandroid.domain.Category;
import com.melverel.plandroid.service.SQLiteService;
import com.melverel.plandroid.service.SQLiteServiceImpl;
import com.melverel.plandroid.util.CompareCategories;
import com.melverel.plandroid.util.Constants;
import com.melverel.plandroid.util.DialogUtil;
import com.melverel.plandroid.widgets.CategoryAdapter;

import java.util.Collections;
import java.util.List;

/**
 * The CategoryManager lists every {@link Category} and lets the user add,
 * edit, merge and delete them.
 * 
 * A new Category is added through the options menu. Tapping a Category offers
 * to edit it, merge it into another Category or delete it; deleting moves its
 * items to the default Category, which itself is never edited, merged or
 * deleted.
 */
public class CategoryManager extends ListActivity {

	private SQLiteService mService;

	/**
	 * Shared with the category dialogs, which add, update and remove the
	 * Categories they change.
	 */
	private CategoryAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categories_list);
		mService = SQLiteServiceImpl.getInstance(this);
		List<Category> categories = mService.getAllByType(Category.class);
		Collections.sort(categories, new CompareCategories.ByName());
		mAdapter = new CategoryAdapter(this, R.layout.category_list_item,
				categories);
		setListAdapter(mAdapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		final Category category = mAdapter.getItem(position);
		if (category == null
				|| category.getName().equalsIgnoreCase(Constants.DEFAULT_CATEGORY))
			return;
		final CharSequence[] items = { "Edit Category", "Merge Category",
				"Delete Category", "Cancel" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(category.getName());
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0: // Edit Category
					DialogUtil.createEditCategoryDialog(CategoryManager.this,
							mAdapter, category).show();
					break;
				case 1: // Merge Category
					DialogUtil.createMergeCategoriesDialog(CategoryManager.this,
							mAdapter, getListView(), category).show();
					break;
				case 2: // Delete Category
					// The service moves the Category's items to the default Category.
					mService.delete(category);
					mAdapter.remove(category);
					mAdapter.notifyDataSetChanged();
					break;
				case 3: // Cancel
					dialog.dismiss();
					break;
				}
			}
		});
		builder.create().show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.categories_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.addCat:
			DialogUtil.createAddCategoryDialog(this, mAdapter, getListView())
					.show();
			break;
		}
		return true;
	}

}
