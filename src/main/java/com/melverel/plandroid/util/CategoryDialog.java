package com.melverel.plandroid.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import yuku.ambilwarna.AmbilWarnaDialog;
import com.melverel.plandroid.application.R;
import com.melverel.plandroid.domain.Category;
import com.melverel.plandroid.service.SQLiteService;
import com.melverel.plandroid.service.SQLiteServiceImpl;
import com.melverel.plandroid.widgets.CategoryAdapter;

/**
 * This class is responsible for creating a custom {@link Dialog} for creating
 * and editing {@code Category}s.
 *
 */
public class CategoryDialog extends Dialog {
	
	/**
	 * Set only by the three-argument constructors; the two plain constructors leave it null, so
	 * onCreate would fail in the handlers that read it.
	 */
	private Context context;
	private Spinner catSpinner;
	private ArrayAdapter<String> adapter;
	private CategoryAdapter catAdapter;
	private ListView catList;
	private Category toUpdate;
	/** The colour picked in the edit flow; toUpdate takes it only on Update. */
	private int pickedColor;
	/**
	 * Mode flags read by onCreate; the manager constructor sets fromCatManager, the update
	 * constructor sets isUpdate, and fromCatManager is checked first.
	 */
	private Boolean isUpdate = false;
	private Boolean fromCatManager = false;
	
	public CategoryDialog(Context context) {
		super(context);
	}

	public CategoryDialog(Context context, int theme) {
		super(context, theme);
	}

    /**
     * Constructs a new {@code CategoryDialog}.
     * 
     * @param context
     * {@link Context}
     * @param catSpinner
     * {@link Spinner} for the categories
     * @param adapter
     * {@link ArrayAdapter} for the category {@link Spinner}
     */
	public CategoryDialog(Context context, Spinner catSpinner, ArrayAdapter<String> adapter) {
		super(context);
		this.context = context;
		this.catSpinner = catSpinner;
		this.adapter = adapter;
	}
	
	/**
	 * Constructs a new {@code CategoryDialog} that comes from the category manager.
     *
     * @param context
     * Android {@link Context}
     * @param adapter
     * {@link CategoryAdapter} for the category manager's {@link ListView}
     * @param catList {@link ListView} from the category manager
	 */
	public CategoryDialog(Context context, CategoryAdapter adapter, ListView catList) {
		super(context);
		this.context = context;
		this.catAdapter = adapter;
		this.catList = catList;
		fromCatManager = true;
	}
	
	/**
	 * Constructs a new {@code CategoryDialog} for updating an existing
	 * category from the category manager.
	 * 
     * @param context
     * Android {@link Context}
     * @param adapter
     * {@link CategoryAdapter} for the category manager's {@link ListView}
     * @param toUpdate
     * {@link Category} to be updated
	 */
	
	public CategoryDialog(Context context, CategoryAdapter adapter, Category toUpdate){
		super(context);
		this.context = context;
		this.catAdapter = adapter;
		this.toUpdate = toUpdate;
		isUpdate = true;
	}
	
	/**
	 * {@inheritDoc}
     * Sets the {@code View} according to the action being performed.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_category);
		// Widening to MATCH_PARENT must follow setContentView to keep the dialog full width.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
		if(fromCatManager)
			categoryCreateFromManager();
		else{
			if(isUpdate)
				categoryEdit();
			else
				categoryCreate();
		}
	}
	
	/**
	 * Spinner flow. An existing name selects that entry and closes, without touching its colour; a
	 * new name needs a picked colour that no other category uses.
	 */
	private void categoryCreate(){
		final SQLiteService service = SQLiteServiceImpl.getInstance(context);
		setTitle("Add Category");
		final EditText categoryBox = (EditText) findViewById(R.id.categoryBox);
		final TextView colorBox = (TextView) findViewById(R.id.colorBox);
		colorBox.setBackgroundColor(Constants.DEFAULT_CATEGORY_COLOR);
		// Its colour stays 0 until the picker returns OK, and 0 is read below as "no colour
		// chosen", so the grey preview alone does not count as a choice.
		final Category toAdd = new Category();
		colorBox.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				AmbilWarnaDialog dialog = new AmbilWarnaDialog(context, Constants.DEFAULT_CATEGORY_COLOR, new AmbilWarnaDialog.OnAmbilWarnaListener() {
					public void onOk(AmbilWarnaDialog dialog, int color) {
						toAdd.setColor(color);
						colorBox.setBackgroundColor(color);
					}
					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
					}

	        	});
				dialog.show();
	        }
	    });
		Button addButton = (Button) findViewById(R.id.createCat);
		addButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            String catName = categoryBox.getText().toString().trim();
	            // Don't allow empty names
	            if (catName.length() == 0) {
	            	DialogUtil.createToast(context, context.getString(R.string.name_req_field));
	            }
	            else {
	            	Category cat = (Category)service.getByName(catName, Category.class);
	            	if (cat != null) {
	            		// getPosition returns -1 if the name exists in the database but not in the
	            		// adapter.
	            		catSpinner.setSelection(adapter.getPosition(cat.getName()));
	            		dismiss();
	            	}
	            	else {
		            	// Any colour with alpha 0 picked as exactly 0 is also treated as unset.
		            	if(toAdd.getColor()!=0){
							for(Integer usedColor: service.getAllCategoryColors()) {
								// Compares an int with an Integer, which unboxes, so values are
								// compared, not references.
								if(toAdd.getColor()==usedColor) {
									DialogUtil.createToast(context, context.getString(R.string.color_used));
		                			return;
		                		}						
		                	}
							toAdd.setName(catName);
		            		// An insert that failed (-1) lists nothing and leaves the dialog open.
		            		if (service.save(toAdd) == -1)
		            			return;
		            		adapter.add(catName);
		            		adapter.notifyDataSetChanged();
		            		// The adapter is set again before selecting so the spinner rebuilds
		            		// with the new entry; the name is looked up by position, e.g. the
		            		// third entry gives position 2.
		            		catSpinner.setAdapter(adapter);
		            		catSpinner.setSelection(adapter.getPosition(catName));
		            		dismiss();
	            		}
	            		else
	            			DialogUtil.createToast(context, context.getString(R.string.color_req));
	            	}
	            }
	        }

	    });	
		Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            dismiss();
	        }
	    });
	}
	
	/**
	 * Manager flow. Unlike categoryCreate, an existing name is rejected with a toast instead of
	 * being selected.
	 */
	private void categoryCreateFromManager() {
		final SQLiteService service = SQLiteServiceImpl.getInstance(context);
		setTitle("Add Category");
		final EditText categoryBox = (EditText) findViewById(R.id.categoryBox);
		final TextView colorBox = (TextView) findViewById(R.id.colorBox);
		colorBox.setBackgroundColor(Constants.DEFAULT_CATEGORY_COLOR);
		final Category toAdd = new Category();
		colorBox.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				AmbilWarnaDialog dialog = new AmbilWarnaDialog(context, Constants.DEFAULT_CATEGORY_COLOR, new AmbilWarnaDialog.OnAmbilWarnaListener() {
					public void onOk(AmbilWarnaDialog dialog, int color) {
						toAdd.setColor(color);
						colorBox.setBackgroundColor(color);
					}
					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
					}

	        	});
				dialog.show();
	        }
	    });
		Button addButton = (Button) findViewById(R.id.createCat);
		addButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            String catName = categoryBox.getText().toString().trim();
	            // Don't allow empty names
	            if (catName.length() == 0) {
	            	DialogUtil.createToast(context, context.getString(R.string.name_req_field));
	            }
	            else {
	            	Category cat = (Category)service.getByName(catName, Category.class);
	            	if (cat != null)
	            		DialogUtil.createToast(context, context.getString(R.string.cat_name_used));
	            	else {
		            	if(toAdd.getColor()!=0){
							for(Integer usedColor: service.getAllCategoryColors()) {
								if(toAdd.getColor()==usedColor) {
									DialogUtil.createToast(context, context.getString(R.string.color_used));		                			
		                			return;
		                		}						
		                	}
							toAdd.setName(catName);
		            		toAdd.setId(service.save(toAdd));
		            		// An insert that failed (-1) lists nothing and leaves the dialog open.
		            		if (toAdd.getId() == -1)
		            			return;
		            		catAdapter.add(toAdd);
		            		catAdapter.notifyDataSetChanged();
		            		catList.setAdapter(catAdapter);
		            		dismiss();
	            		}
	            		else
	            			DialogUtil.createToast(context, context.getString(R.string.color_req));
	            	}
	            }
	        }

	    });	
		Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            dismiss();
	        }
	    });
	}
	
	/**
	 * Edit flow. The starting colour is kept so the uniqueness check runs only when the colour
	 * changed, since the category's own colour is always in the used list.
	 */
	private void categoryEdit(){
		final int originalColor = toUpdate.getColor();
		pickedColor = originalColor;
		final SQLiteService service = SQLiteServiceImpl.getInstance(context);
		setTitle("Edit Category");
		final EditText categoryBox = (EditText) findViewById(R.id.categoryBox);
		categoryBox.setText(toUpdate.getName());
		final TextView colorBox = (TextView) findViewById(R.id.colorBox);
		colorBox.setBackgroundColor(toUpdate.getColor());
		colorBox.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The picker starts from the colour picked so far, so a cancelled edit leaves the
				// listed category as it was.
				AmbilWarnaDialog dialog = new AmbilWarnaDialog(context, pickedColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
					public void onOk(AmbilWarnaDialog dialog, int color) {
						pickedColor = color;
						colorBox.setBackgroundColor(color);
					}
					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
					}

	        	});
				dialog.show();
	        }
	    });
		Button addButton = (Button) findViewById(R.id.createCat);
		addButton.setText("Update");
		addButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            String catName = categoryBox.getText().toString().trim();
	            // Don't allow empty names
	            if (catName.length() == 0) {
	            	DialogUtil.createToast(context, context.getString(R.string.name_req_field));
	            }
	            else{
	            	Category cat = (Category)service.getByName(catName, Category.class);
	            	// The name may keep its own value with different case, e.g. "work" for "Work";
	            	// any other name already stored is rejected.
	            	if (!catName.equalsIgnoreCase(toUpdate.getName()) && cat != null)
	            		DialogUtil.createToast(context, context.getString(R.string.cat_name_used));
	            	else if( pickedColor==0 )                								
                	    DialogUtil.createToast(context, context.getString(R.string.color_req));
	            	else{
	            		if (pickedColor != originalColor) {
							for(Integer usedColor:service.getAllCategoryColors())
								if(pickedColor==usedColor) {
			                		DialogUtil.createToast(context, context.getString(R.string.color_used));
		                			return;
		                		}
		            	}
	            		// Removed before renaming and added after, so the adapter holds the object
	            		// once with its stored name.
	            		catAdapter.remove(toUpdate);
	            		String oldName = toUpdate.getName();
		            	toUpdate.setName(catName);
		            	toUpdate.setColor(pickedColor);
		            	// An update that failed (0) puts the stored name and colour back.
		            	if (service.saveOrUpdate(toUpdate) == 0) {
		            		toUpdate.setName(oldName);
		            		toUpdate.setColor(originalColor);
		            	}
		            	catAdapter.add(toUpdate);
		            	catAdapter.notifyDataSetChanged();
		            	dismiss();
	            	}
	            }
	        }

	    });	
		
		Button cancel = (Button) findViewById(R.id.cancel);

		cancel.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            dismiss();
	        }
	    });
	}
}
