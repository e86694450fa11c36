/*
 * Runs a search over the local database for the term passed in by PlanDroid and lists the matching
 * items. A tapped item opens in a viewer chosen by its type: a task or event screen, an attached
 * document, or an external view of the file. Whenever a launched activity returns, the search runs
 * again, so the list reflects any changes made there. m_adapter always holds the most recently
 * bound list, and clicks are resolved against it.
 */
package com.melverel.plandroid.application;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melverel.plandroid.domain.AbstractNamedItem;
import com.melverel.plandroid.domain.DocumentItem;
import com.melverel.plandroid.service.FileService;
import com.melverel.plandroid.service.FileServiceFactory;
import com.melverel.plandroid.service.SQLiteService;
import com.melverel.plandroid.service.SQLiteServiceImpl;
import com.melverel.plandroid.util.ActivityUtil;
import com.melverel.plandroid.util.DialogUtil;
import com.melverel.plandroid.widgets.AbstractNamedItemAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The class to display results of a global search on an
 * {@link com.melverel.plandroid.domain.AbstractNamedItem}.
 */
public class SearchResults extends ListActivity {

    public static final int VIEW_ITEM_REQUEST = 0;

    private List<AbstractNamedItem> m_items;
    private String m_query;
    private SQLiteService m_service;
    private FileService m_fileService;
    private AbstractNamedItemAdapter m_adapter;
    private TextView m_noResults;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_results);
        m_service = SQLiteServiceImpl.getInstance(getApplicationContext());
        m_fileService = FileServiceFactory.getFileService();
        m_noResults = (TextView) findViewById(android.R.id.empty);

        Bundle b = getIntent().getExtras();
        // Without extras there is no query, so an empty list with the stock no-results text is
        // shown and m_query stays null.
        if (b == null) {
            m_adapter = new AbstractNamedItemAdapter(this, R.layout.search_result_item, new ArrayList<AbstractNamedItem>());
            setListAdapter(m_adapter);
            m_noResults.setText(R.string.no_results);
        } else {
            m_query = b.getString(PlanDroid.SEARCH_TERM);
            searchAndBindResults();
        }

    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Positions refer to m_adapter, which searchAndBindResults replaces on every search, so
        // they match the list currently shown.
        AbstractNamedItem item = m_adapter.getItem(position);
        if (item != null) {
            long itemId = item.getId();
            Intent i = null;
            switch (item.getType()) {
            case TODO:
                i = new Intent(this, ViewTask.class);
                i.putExtra("VIEW_TASK_ID", itemId);
                break;
            case CALENDAR:
                i = new Intent(this, ViewEvent.class);
                i.putExtra("VIEW_EVENT_ID", itemId);
                break;
            case DOCUMENT:
                DocumentItem d = (DocumentItem) item;
                if (!m_fileService.openAttachedFile(d.getDocumentLink())) {
                    i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    File f = new File(d.getDocumentLink());
                    i.setData(Uri.fromFile(f));
                } else {
                    ActivityUtil.changeTab((Activity) ToDoList.getContext(), PlanDroid.DOCS_TAB);
                    finish();
                }
                break;
            // Types other than the three handled launch nothing.
            default:
                break;
            }
            if (i != null) {
                try {
                    startActivityForResult(i, VIEW_ITEM_REQUEST);
                } catch (ActivityNotFoundException e) {
                    DialogUtil.createToast(this, "Unable to open " + item.getName());
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The search is repeated for every returned request, whatever the result code, so edited
        // or deleted items are refreshed.
        searchAndBindResults();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            finish();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Searches the local SQLite database for results matching
     * {@code m_query} and populates the {@link android.widget.ListView}.
     */
    private void searchAndBindResults() {
        m_items = m_service.globalSearch(m_query);
        // The empty-view text names the query, e.g. No results for "dentist". A fresh adapter is
        // built each time so that onListItemClick reads from the same list.
        if (m_items.size() == 0) m_noResults.setText("No results for \"" + m_query + "\"");
        m_adapter = new AbstractNamedItemAdapter(this, R.layout.search_result_item, m_items);
        setListAdapter(m_adapter);
    }

}
