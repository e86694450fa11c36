/*
 * Exercises the Docs tab's rich-text editor, the saving and opening of files in the plandroid
 * folder, and the document browser, all by driving real views under Robolectric. setUp starts a
 * fresh process, empties the folder and the editor's static saved text, opens the Docs tab, and
 * finds the text field and toolbar by their place in the layout. The helpers type through an input
 * connection, fling across the text to show or hide the toolbar, long-press, fill in the save
 * dialog, and answer prompts after checking their message. A browser's result is carried back to
 * the editor by hand, because Robolectric only records started activities and never returns their
 * results.
 */
package com.melverel.plandroid.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melverel.plandroid.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18-J20: the Docs tab's editor, its files and the document browser. */
@RunWith(RobolectricTestRunner.class)
public class DocsTest {

	private PlanDroid mApp;
	private DocumentEditor mEditor;
	private EditText mText;
	/**
	 * The row of tool buttons; its parent container is what a fling shows or hides.
	 */
	private ViewGroup mToolBar;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshProcess();
		// A static field on the editor, reset so that no text from an earlier test carries into
		// this one.
		DocumentEditor.sSavedText = "";
		// the plandroid folder outlives a test in one JVM
		delete(new File(Constants.PLANDROID_DIR));
		mApp = (PlanDroid) AppTestSupport.launch().get();
		mApp.getTabHost().getTabWidget().getChildTabViewAt(PlanDroid.DOCS_TAB).performClick();
		AppTestSupport.idle();
		mEditor = (DocumentEditor) mApp.getCurrentActivity();
		// The content root's first child is the text field and its second holds the toolbar; the
		// tests depend on this order.
		ViewGroup root = (ViewGroup) ((ViewGroup) mEditor.findViewById(android.R.id.content)).getChildAt(0);
		mText = (EditText) root.getChildAt(0);
		mToolBar = (ViewGroup) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
	}

	private static void delete(File f) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion;
		// children are deleted first because a folder has to be empty to be deleted.
		File[] kids = f.listFiles();
		for (int i = 0; kids != null && i < kids.length; i++)
			delete(kids[i]);
		f.delete();
	}

	private void type(String s) {
		// Committing through an input connection inserts at the cursor as a keyboard would, so
		// styles armed for new typing apply to the text.
		mText.onCreateInputConnection(new EditorInfo()).commitText(s, 1);
		AppTestSupport.idle();
	}

	/**
	 * Drags along y 100 in four moves spaced 10 ms apart and lifts at 50 ms; the tests use 300 to
	 * 100 to show the toolbar and 100 to 300 to hide it.
	 */
	private void fling(float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		mText.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		for (int i = 1; i <= 4; i++)
			mText.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, 100, 0));
		mText.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 100, 0));
		// then a tap on the text, as before selecting: the editor saw no end of the fling
		mText.dispatchTouchEvent(MotionEvent.obtain(t + 600, t + 600, MotionEvent.ACTION_DOWN, 10, 10, 0));
		mText.dispatchTouchEvent(MotionEvent.obtain(t + 600, t + 650, MotionEvent.ACTION_UP, 10, 10, 0));
		AppTestSupport.idle();
	}

	private void longPress(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Moves the looper clock a second ahead, past the long-press timeout, so the long press
		// fires before the up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		AppTestSupport.idle();
	}

	/** Toolbar order: save, open, new, B, I, U, strike, text colour, highlight, sub, super. */
	private View tool(int i) {
		return mToolBar.getChildAt(i);
	}

	private <T> T[] spans(int s, int e, Class<T> kind) {
		// Returns the spans of that type overlapping s to e, as Spanned.getSpans defines.
		return mText.getText().getSpans(s, e, kind);
	}

	@Test
	public void j18StylesTheSelectionAndNewTyping() {
		type("Hello world");
		// The toolbar starts hidden; typing alone does not show it.
		assertEquals(View.GONE, ((View) mToolBar.getParent()).getVisibility());
		fling(300, 100);
		assertEquals(View.VISIBLE, ((View) mToolBar.getParent()).getVisibility());

		mText.setSelection(6, 11);
		// Tool 3 is bold: with 6 to 11 selected it adds one bold span over exactly "world", and a
		// second click removes it.
		tool(3).performClick();
		StyleSpan[] bold = spans(6, 11, StyleSpan.class);
		assertEquals(1, bold.length);
		assertEquals(android.graphics.Typeface.BOLD, bold[0].getStyle());
		assertEquals(6, mText.getText().getSpanStart(bold[0]));
		assertEquals(11, mText.getText().getSpanEnd(bold[0]));
		tool(3).performClick();
		assertEquals(0, spans(0, 11, StyleSpan.class).length);

		mText.setSelection(11);
		// With an empty selection at 11, italic applies to what is typed next, so "!" gets an
		// italic span starting at 11.
		tool(4).performClick();
		type("!");
		assertEquals("Hello world!", mText.getText().toString());
		StyleSpan[] italic = spans(11, 12, StyleSpan.class);
		assertEquals(android.graphics.Typeface.ITALIC, italic[0].getStyle());
		assertEquals(11, mText.getText().getSpanStart(italic[0]));

		mText.setSelection(0, 5);
		// Tools 5 to 8 are underline, strike, text colour and highlight, each applied once to
		// "Hello".
		for (int i = 5; i <= 8; i++)
			tool(i).performClick();
		assertEquals(1, spans(0, 5, UnderlineSpan.class).length);
		assertEquals(1, spans(0, 5, StrikethroughSpan.class).length);
		// The OR sets the alpha byte to full, so a span colour stored with any alpha still matches
		// red.
		assertEquals(Color.RED, spans(0, 5, ForegroundColorSpan.class)[0].getForegroundColor() | 0xff000000);
		assertEquals(Color.YELLOW, spans(0, 5, BackgroundColorSpan.class)[0].getBackgroundColor() | 0xff000000);
		mText.setSelection(1, 2);
		// Subscript and superscript go on separate single characters, 1 to 2 and 3 to 4.
		tool(9).performClick();
		mText.setSelection(3, 4);
		tool(10).performClick();
		assertEquals(1, spans(1, 2, SubscriptSpan.class).length);
		assertEquals(1, spans(3, 4, SuperscriptSpan.class).length);

		// a long press on the selected "world" only opens the picker: its release colours nothing
		mText.setSelection(6, 11);
		longPress(tool(7));
		assertEquals(0, spans(6, 11, ForegroundColorSpan.class).length);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
		long t = SystemClock.uptimeMillis();
		// A touch half way down the hue bar, leaving the square as it was, gives the cyan that the
		// next plain click on the colour tool applies.
		hue.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, hue.getMeasuredHeight() / 2f, 0));
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		mText.setSelection(6, 11);
		tool(7).performClick();
		int chosen = spans(6, 11, ForegroundColorSpan.class)[0].getForegroundColor() | 0xff000000;
		assertEquals(Color.CYAN, chosen);

		// The opposite fling hides the toolbar again.
		fling(100, 300);
		assertEquals(View.GONE, ((View) mToolBar.getParent()).getVisibility());
	}

	private String tabTitle() {
		// The Docs tab's title shows the open file's name, or Untitled.
		return ((TextView) mApp.getTabHost().getTabWidget().getChildTabViewAt(PlanDroid.DOCS_TAB).findViewById(android.R.id.title)).getText().toString();
	}

	private Dialog saveAs(String name) {
		// Fills in whichever dialog is latest, so it has to be the save dialog; the dialog is
		// returned so that callers can check whether it closed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.fileBox)).setText(name);
		dialog.findViewById(R.id.saveButton).performClick();
		AppTestSupport.idle();
		return dialog;
	}

	private void answer(String question, int button) {
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// The message is checked before pressing, so a different prompt fails the test.
		assertEquals(question, shadowOf(prompt).getMessage().toString());
		prompt.getButton(button).performClick();
		AppTestSupport.idle();
	}

	/** The DocumentBrowser the editor just started. */
	private DocumentBrowser browser() {
		Intent started = shadowOf(mEditor).getNextStartedActivity();
		// Fails unless the editor's last started activity is the browser.
		assertEquals(DocumentBrowser.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(DocumentBrowser.class, started).setup().get();
	}

	private void pick(DocumentBrowser browser, String name) {
		ListView list = (ListView) browser.findViewById(R.id.doc_list);
		// The adapter index is used as the child index, which holds only while every row is on
		// screen.
		int row = rows(browser).indexOf(name);
		list.performItemClick(list.getChildAt(row), row, row);
		AppTestSupport.idle();
	}

	private List<String> rows(DocumentBrowser browser) {
		ListView list = (ListView) browser.findViewById(R.id.doc_list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add((String) ((Map<?, ?>) list.getAdapter().getItem(i)).get("file"));
		return names;
	}

	/** Hands the browser's answer back to the editor, as the platform does when it finishes. */
	private void returnTo(DocumentBrowser browser) {
		assertTrue(browser.isFinishing());
		Intent request = browser.getIntent();
		// Passes the browser's result code and intent to the editor against the original request
		// intent.
		shadowOf(mEditor).receiveResult(request, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
		AppTestSupport.idle();
	}

	@Test
	public void j19SavesOpensAndStartsDocuments() throws Exception {
		// A .txt holding tag-like text checks that plain files are read and written as text, not
		// markup.
		File plain = new File(Constants.PLANDROID_DIR, "plain.txt");
		plain.getParentFile().mkdirs();
		FileWriter w = new FileWriter(plain);
		w.write("plain <b>text</b>");
		w.close();
		type("Hello world");
		fling(300, 100);
		mText.setSelection(6, 11);
		tool(3).performClick();

		// Save on an untitled document opens Save As; the name gets the .ptsd extension, and bold
		// is written as a b tag.
		tool(0).performClick();
		Dialog dialog = saveAs("notes");
		assertFalse(dialog.isShowing());
		File notes = new File(Constants.PLANDROID_DIR, "notes.ptsd");
		assertTrue(new String(Files.readAllBytes(notes.toPath())).contains("Hello <b>world</b>"));
		assertEquals("notes.ptsd", tabTitle());
		// A long click on Save forces Save As even for a named document; a taken name shows a
		// toast, and an empty name leaves the dialog open.
		tool(0).performLongClick();
		dialog = saveAs("notes");
		assertEquals("A file already exists by that name", ShadowToast.getTextOfLatestToast());
		saveAs("");
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.cancelSave).performClick();

		mText.setSelection(mText.length());
		type(" more");
		// A named document is saved in place without any dialog.
		tool(0).performClick();
		assertTrue(new String(Files.readAllBytes(notes.toPath())).contains("Hello <b>world</b> more"));

		type("!");
		// Open on a changed document asks first; answering No drops the unsaved "!", as the
		// reloaded text shows.
		tool(1).performClick();
		answer("Save changes to notes.ptsd?", AlertDialog.BUTTON_NEGATIVE);
		DocumentBrowser browser = browser();
		pick(browser, "notes.ptsd");
		returnTo(browser);
		assertEquals("Hello world more", mText.getText().toString().trim());
		StyleSpan[] bold = spans(0, mText.length(), StyleSpan.class);
		// Bold comes back from the file over the same 6 to 11 range.
		assertEquals(6, mText.getText().getSpanStart(bold[0]));
		assertEquals(11, mText.getText().getSpanEnd(bold[0]));

		tool(1).performClick();
		browser = browser();
		pick(browser, "plain.txt");
		returnTo(browser);
		// The tags stay as literal text, not bold.
		assertEquals("plain <b>text</b>", mText.getText().toString());
		assertEquals("plain.txt", tabTitle());
		// a .txt is saved as the plain text it was opened as
		mText.setSelection(mText.length());
		type(" more");
		tool(0).performClick();
		assertEquals("plain <b>text</b> more", new String(Files.readAllBytes(plain.toPath())));

		type("?");
		// a failed save (a folder in the file's place) keeps the document
		File kept = new File(Constants.PLANDROID_DIR, "kept");
		// Putting a folder where the file was makes the Yes save fail, and New then has to keep
		// the text.
		plain.renameTo(kept);
		plain.mkdir();
		tool(2).performClick();
		answer("Save changes to plain.txt?", AlertDialog.BUTTON_POSITIVE);
		assertEquals("plain <b>text</b> more?", mText.getText().toString());
		// With the file restored, New answered with No clears the editor and retitles the tab.
		plain.delete();
		kept.renameTo(plain);
		tool(2).performClick();
		answer("Save changes to plain.txt?", AlertDialog.BUTTON_NEGATIVE);
		assertEquals("", mText.getText().toString());
		assertEquals("Untitled", tabTitle());
		// the new document is untitled and unchanged: Save asks for a name, Open asks nothing
		tool(0).performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(R.id.fileBox));
		dialog.dismiss();
		tool(1).performClick();
		browser();
		// Neither prompt wrote the file: it still holds the text from the last good save.
		assertEquals("plain <b>text</b> more", new String(Files.readAllBytes(plain.toPath())));
	}

	@Test
	public void newOnAnUntitledDocumentSavesItsTextBeforeClearing() throws Exception {
		type("draft");
		fling(300, 100);
		// New with unsaved untitled text asks under a generic name; Yes opens Save As.
		tool(2).performClick();
		answer("Save changes to document?", AlertDialog.BUTTON_POSITIVE);
		ShadowDialog.getLatestDialog().findViewById(R.id.cancelSave).performClick();
		// Cancelling the Save As keeps the text.
		assertEquals("draft", mText.getText().toString()); // a cancelled Save As keeps it
		tool(2).performClick();
		answer("Save changes to document?", AlertDialog.BUTTON_POSITIVE);
		// This time the Save As goes through, so New clears the editor after saving.
		saveAs("draft");
		File draft = new File(Constants.PLANDROID_DIR, "draft.ptsd");
		assertTrue(new String(Files.readAllBytes(draft.toPath())).contains("draft"));
		assertEquals("", mText.getText().toString());
		assertEquals("Untitled", tabTitle());
	}

	@Test
	public void j20BrowsesThePlandroidFolder() throws Exception {
		// A subfolder and two files at the top with one file inside, so the two listings can be
		// told apart.
		File sub = new File(Constants.PLANDROID_DIR, "zdir");
		sub.mkdirs();
		new File(Constants.PLANDROID_DIR, "a.txt").createNewFile();
		new File(Constants.PLANDROID_DIR, "b.ptsd").createNewFile();
		new File(sub, "inner.txt").createNewFile();
		fling(300, 100);
		tool(1).performClick();
		DocumentBrowser browser = browser();
		List<String> rows = rows(browser);
		// The parent entry comes first, then folders, then files in any order.
		assertEquals(Arrays.asList("..", "zdir"), rows.subList(0, 2));
		assertEquals(new HashSet<String>(Arrays.asList("a.txt", "b.ptsd")), new HashSet<String>(rows.subList(2, 4)));
		pick(browser, "zdir");
		assertEquals(sub.getPath(), ((TextView) browser.findViewById(R.id.path)).getText().toString());
		assertEquals(Arrays.asList("..", "inner.txt"), rows(browser));
		pick(browser, "..");
		// ".." returns to the same listing as before.
		assertEquals(rows, rows(browser));
		pick(browser, "zdir");
		pick(browser, "inner.txt");
		// Picking a file finishes the browser with RESULT_OK and the file's absolute path under
		// DOC_PATH.
		assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
		assertEquals(new File(sub, "inner.txt").getAbsolutePath(), shadowOf(browser).getResultIntent().getStringExtra(DocumentBrowser.DOC_PATH));
	}
}
