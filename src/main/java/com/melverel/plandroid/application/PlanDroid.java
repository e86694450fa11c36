/*
 * Builds the app's main screen: four tabs, each hosting its own activity, plus a search tray
 * docked at the bottom. onCreate calls initializeTabs first. initializeTabs opens every tab once,
 * colours them, and attaches a change listener. That listener recolours the tabs and asks the
 * to-do, calendar or agenda class to rebind its data, depending on the "settings" preference
 * flags. Search terms typed in the tray, or the tray opened with the search key, lead to
 * SearchResults. showTips reads the same "settings" preferences and may pop up a shuffled tips
 * dialog.
 */
package com.melverel.plandroid.application;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.melverel.plandroid.domain.Tip;
import com.melverel.plandroid.service.SQLiteService;
import com.melverel.plandroid.service.SQLiteServiceImpl;
import com.melverel.plandroid.util.DialogUtil;
import com.sileria.android.SlidingTray;

import java.util.Collections;
import java.util.List;

/**
 * The launcher class for the PlanDroid application. Performs initialization of
 * app modules and sets up a tabbed view structure using
 * {@link com.melverel.plandroid.application.ToDoList} ,
 * {@link com.melverel.plandroid.application.CalendarView} ,
 * {@link com.melverel.plandroid.application.Agenda} , and
 * {@link com.melverel.plandroid.application.DocumentEditor} .
 */
public class PlanDroid extends TabActivity {

    /**
     * Tab indices, which must match the order in which initializeTabs adds the tabs (to-do,
     * calendar, agenda, documents).
     */
    public static final int TODO_TAB = 0;
    public static final int CALENDAR_TAB = 1;
    public static final int AGENDA_TAB = 2;
    public static final int DOCS_TAB = 3;
    /**
     * Extra key under which the trimmed search text is passed to SearchResults, which reads it
     * with the same constant.
     */
    public static final String SEARCH_TERM = "SEARCH_TERM";

    public static final int SEARCH_REQUEST = 0;

    private TabHost m_tabHost;
    private SlidingTray m_drawer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initializeTabs, because getTabHost looks up the TabHost
        // inside it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab_layout);

        // Setup the tabs
        initializeTabs();

        // Setup transparency
        getWindow().setFormat(PixelFormat.RGBA_8888);

        // Show a tip if user has enabled it
        showTips();

        // Add the search drawer
        RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.relativeRoot);
        // The tray handle is a fixed 65 by 21 image.
        ImageView handle = new ImageView(this);
        handle.setImageResource(R.drawable.search_handle);
        handle.setLayoutParams(new LayoutParams(65, 21));

        LinearLayout drawerContent = new LinearLayout(this);
        drawerContent.setOrientation(LinearLayout.HORIZONTAL);
        drawerContent.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        drawerContent.setBackgroundColor(0xffdcdcdc);
        // With a weight sum of 1 and zero widths, the 0.75 and 0.25 weights below give the box
        // three quarters of the row and the button one quarter.
        drawerContent.setWeightSum(1);
        drawerContent.setPadding(5, 15, 5, 5);
        final EditText searchBox = new EditText(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.75f);
        searchBox.setLayoutParams(params);
        searchBox.setHint("Task, event, document...");
        searchBox.setHintTextColor(getResources().getColor(R.color.hint));
        drawerContent.addView(searchBox);
        Button searchBtn = new Button(this);
        searchBtn.setText("Search");
        params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.25f);
        params.setMargins(0, -3, 0, 0);
        searchBtn.setLayoutParams(params);
        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String query = searchBox.getText().toString().trim();
                // A query that is empty after trimming, such as "   ", starts no search.
                if (!query.equals("")) {
                    Intent i = new Intent(PlanDroid.this, SearchResults.class);
                    i.putExtra(SEARCH_TERM, query);
                    startActivityForResult(i, SEARCH_REQUEST);
                }
            }
        });
        drawerContent.addView(searchBtn);
        m_drawer = new SlidingTray(this, handle, drawerContent, 1);
        // The tray is 120 pixels tall and pinned to the bottom edge of the root layout.
        RelativeLayout.LayoutParams trayParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 120);
        trayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        m_drawer.setLayoutParams(trayParams);
        layout.addView(m_drawer);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key toggles the tray open or closed, and the event is still passed on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            m_drawer.animateToggle();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Changes the currently visible tab in the view.
     *
     * @param tab
     *            Constant referring to the tab to be shown
     */
    public void changeTab(int tab) {
        m_tabHost.setCurrentTab(tab);
    }

    /**
     * Sets the title for a particular tab.
     *
     * @param index
     *            the tab to set
     * @param title
     *            the title to set
     */
    public void setTabTitle(int index, String title) {
        // The index is a tab position, as in the TAB constants, and the title view is the standard
        // title inside that tab's indicator.
        TextView tv = (TextView) m_tabHost.getTabWidget().getChildAt(index).findViewById(android.R.id.title);
        tv.setText(title);
    }

    /**
     * Sets the tab colors to create an illusion of an active tab.
     *
     * @param tabhost
     *            the TabHost to color
     */
    public void setTabColors(TabHost tabhost) {
        // Every tab is first reset to the grey unselected look. Only then is the current tab
        // repainted below, so exactly one tab appears active.
        for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
            tabhost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#a2a2a2")); // unselected

            TextView tv = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(Color.parseColor("#FFFFFF"));
        }

        tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundColor(Color.parseColor("#dcdcdc")); // selected

        TextView tv = (TextView) tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).findViewById(android.R.id.title);
        tv.setTextColor(Color.parseColor("#7b7d7b"));
    }

    /**
     * Performs initialization tasks for the TabHost.
     */
    private void initializeTabs() {
        Resources res = getResources();
        m_tabHost = getTabHost();
        TabHost.TabSpec spec;
        Intent intent;

        // Initialize ToDoList tab
        intent = new Intent().setClass(this, ToDoList.class);
        spec = m_tabHost.newTabSpec(getString(R.string.todo)).setIndicator(getString(R.string.todo), res.getDrawable(R.drawable.ic_tab_todo)).setContent(intent);
        m_tabHost.addTab(spec);

        // Initialize CalendarView tab
        intent = new Intent().setClass(this, CalendarView.class);
        spec = m_tabHost.newTabSpec(getString(R.string.calendar)).setIndicator(getString(R.string.calendar), res.getDrawable(R.drawable.ic_tab_calendar)).setContent(intent);
        m_tabHost.addTab(spec);

        // Initialize Agenda tab
        intent = new Intent().setClass(this, Agenda.class);
        spec = m_tabHost.newTabSpec(getString(R.string.agenda)).setIndicator(getString(R.string.agenda), res.getDrawable(R.drawable.ic_tab_agenda)).setContent(intent);
        m_tabHost.addTab(spec);

        // Initialize DocumentEditor tab
        intent = new Intent().setClass(this, DocumentEditor.class);
        spec = m_tabHost.newTabSpec(getString(R.string.docs)).setIndicator(getString(R.string.docs), res.getDrawable(R.drawable.ic_tab_docs)).setContent(intent);
        m_tabHost.addTab(spec);

        // Showing each tab in turn, from documents back to to-do, makes the TabHost start every
        // tab's activity now, not on first visit. This leaves the to-do tab current. The change
        // listener is attached only afterwards, so these switches trigger no recolouring or
        // rebinding.
        m_tabHost.setCurrentTab(DOCS_TAB);
        m_tabHost.setCurrentTab(AGENDA_TAB);
        m_tabHost.setCurrentTab(CALENDAR_TAB);
        m_tabHost.setCurrentTab(TODO_TAB);

        setTabColors(m_tabHost);

        // The same private "settings" file is read by showTips, and it holds the refresh flags and
        // the default tab.
        final SharedPreferences pref = getSharedPreferences("settings", Context.MODE_PRIVATE);
        m_tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // Both flags are read on every change and default to true, so an edit to the
                // preferences takes effect on the next tab switch. The agenda is rebound on every
                // visit, with no flag.
                boolean refreshToDo = pref.getBoolean("REFRESH_TODO", true);
                boolean refreshCalendar = pref.getBoolean("REFRESH_CALENDAR", true);
                setTabColors(m_tabHost);
                if (m_tabHost.getCurrentTab() == TODO_TAB && refreshToDo) {
                    ToDoList.bindToDoList();
                } else if (m_tabHost.getCurrentTab() == CALENDAR_TAB && refreshCalendar) {
                    CalendarView.bindCalendar();
                } else if (m_tabHost.getCurrentTab() == AGENDA_TAB) {
                    Agenda.bindAgenda();
                }
            }

        });
        // This runs after the listener is attached, so a stored default other than the to-do tab
        // goes through the same colouring and rebind path. With no stored value, the app stays on
        // the to-do tab.
        m_tabHost.setCurrentTab(pref.getInt("DEFAULT_TAB", TODO_TAB));
    }

    /**
     * Shows the user a random tip, if they have opted to view tips at startup.
     */
    private void showTips() {
        SQLiteService service = SQLiteServiceImpl.getInstance(this);
        List<Tip> tips = service.getAllByType(Tip.class);
        // Shuffling puts the tips in random order before they are handed to the dialog.
        Collections.shuffle(tips);
        boolean showTips = getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getBoolean("TIPS_ON_START", true);
        // The dialog appears only when at least one tip is stored and the TIPS_ON_START
        // preference, true by default, is on.
        if (tips.size() > 0 && showTips) {
            DialogUtil.createTipsDialog(this, tips).show();
        }
    }

}
