/*
 * Lists a directory, starting at Constants.PLANDROID_DIR, lets the user move between folders, and
 * either returns a chosen file's path to the caller or opens the file. setDirectory rebuilds two
 * parallel lists: mList holds the SimpleAdapter rows and mFilePositions holds the File behind each
 * row, so a clicked position indexes straight into mFilePositions. Launch extras set the mode:
 * IS_DOC_REQUEST returns the path as a result, and DO_FILTER limits entries to folders and .txt or
 * .ptsd files.
 */
package com.melverel.plandroid.application;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melverel.plandroid.service.FileService;
import com.melverel.plandroid.service.FileServiceFactory;
import com.melverel.plandroid.util.ActivityUtil;
import com.melverel.plandroid.util.Constants;
import com.melverel.plandroid.util.DialogUtil;
import com.sileria.android.Kit;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * This class provides the {@code ListActivity} for the document
 * browser
 * 
 */
public class DocumentBrowser extends ListActivity {

	public static final String DOC_PATH = "DOC_PATH";
	public static final String DO_FILTER = "DO_FILTER";

	/**
	 * Row data for the adapter; entry i must describe the File at index i of mFilePositions.
	 */
	private LinkedList<HashMap<String, Object>> mList;
	private LinkedList<File> mFilePositions;
	private TextView mPath;
	private static final String FILE_NAME = "file";
	private static final String IMG_SRC = "image";
	private static final String PARENT_DIR = "..";
	/**
	 * FROM keys in each row map are bound to the TO view ids in the row layout, in matching order.
	 */
	private static final String[] FROM = { FILE_NAME, IMG_SRC };
	private static final int[] TO = { R.id.path_name, R.id.file_image };
	private ListView mListView;
	/**
	 * Both flags stay false when the intent has no extras.
	 */
	private boolean mIsDocRequest = false;
	private boolean mDoFilter = false;
	private FileService mFileService;
	private FileFilter mFilter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Kit.init(this);

		setContentView(R.layout.doc_browser);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			mIsDocRequest = b.getBoolean("IS_DOC_REQUEST");
			mDoFilter = b.getBoolean(DO_FILTER);
		}

		File root = new File(Constants.PLANDROID_DIR);
		mPath = (TextView) findViewById(R.id.path);
		mListView = (ListView) findViewById(R.id.doc_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Valid as an index because setDirectory builds and prepends to both lists
				// together.
				File item = mFilePositions.get(position);
				if (item != null) {
					if (item.isDirectory())
						setDirectory(item);
					else if (mIsDocRequest && item != null) {
						// pass back the path
						getIntent().putExtra(DOC_PATH,
								item.getAbsolutePath());
						setResult(RESULT_OK, getIntent());
						finish();
					} else if (item != null) {
						try {
							// Otherwise the file service opens the file and tab 3 is selected; a
							// failure in either shows a toast instead of propagating.
							mFileService.open(item);
							ActivityUtil.changeTab(DocumentBrowser.this, PlanDroid.DOCS_TAB);
						} catch (Exception e) {
							DialogUtil.createToast(DocumentBrowser.this,
									"Unable to open file");
						}
					}
				}
			}

		});
		mFilter = new FileFilter() {

			private String ptsd = ".ptsd";
			private String txt = ".txt";

			@Override
			public boolean accept(File pathname) {
				// Directories always pass so folders can still be browsed with filtering on; the
				// suffix test is case-sensitive.
				return pathname.isDirectory() ||
						pathname.getPath().endsWith(txt) ||
						pathname.getPath().endsWith(ptsd);
			}
		};

		setDirectory(root);

		mFileService = FileServiceFactory.getFileService();
		mFileService.setDocumentBrowser(this);
	}

	/**
	 * A no-op, so ListActivity's default lookup of the standard list id is skipped; this screen
	 * uses its own doc_list ListView.
	 */
	@Override
	public void onContentChanged() {
	}

	/**
	 * updates the display with a new directory
	 * 
	 * @param directory
	 *            the new directory to display
	 */
	private void setDirectory(File directory) {
		// A null or non-directory argument leaves the display untouched.
		if (directory == null || !directory.isDirectory())
			return;

		mPath.setText(directory.getPath());
		File[] kids = null;

		if (mDoFilter)
			kids = directory.listFiles(mFilter);
		else
			kids = directory.listFiles();

		// listFiles gives null when the directory cannot be listed, and then the rows are not
		// rebuilt.
		if (kids != null) {
			mList = new LinkedList<HashMap<String, Object>>();
			mFilePositions = new LinkedList<File>();
			LinkedList<File> folders = new LinkedList<File>();
			LinkedList<File> files = new LinkedList<File>();

			for (File current : kids) {
				// Hidden and unreadable entries are dropped; folders come before files, and each
				// group keeps listFiles order.
				if (!current.isHidden() && current.canRead()) {
					if (current.isDirectory())
						folders.add(current);
					else
						files.add(current);
				}
			}

			if (!folders.isEmpty()) {
				for (File current : folders) {
					HashMap<String, Object> item = new HashMap<String, Object>();
					item.put(FILE_NAME, current.getName());
					item.put(IMG_SRC, R.drawable.folder);
					mList.add(item);
					mFilePositions.add(current);
				}
			}

			if (!files.isEmpty()) {
				for (File current : files) {
					HashMap<String, Object> item = new HashMap<String, Object>();
					item.put(FILE_NAME, current.getName());
					item.put(IMG_SRC, R.drawable.file);
					mList.add(item);
					mFilePositions.add(current);
				}
			}
			// A ".." row for the parent is put first in both lists, except at the filesystem root
			// or at exactly "/sdcard", above which this row never leads.
			if (directory.getParentFile() != null)
				if (!directory.getPath().contentEquals("/sdcard")) {
					HashMap<String, Object> parent = new HashMap<String, Object>();
					parent.put(FILE_NAME, PARENT_DIR);
					parent.put(IMG_SRC, R.drawable.folder);
					mList.addFirst(parent);
					mFilePositions.addFirst(directory.getParentFile());
				}

			SimpleAdapter adapter = new SimpleAdapter(this, mList,
					R.layout.doc_browser_list_item, FROM, TO);
			mListView.setClickable(true);
			mListView.setAdapter(adapter);
		}
	}

}
