/*
 * Loads documents from disk into the editor and writes the editor's text back out, remembering the
 * current file, the editor, the browser and one pending attachment path. open reads the whole
 * file, turns it into styled text, filters its spans through convertFrom, hands the result to the
 * editor, marks it saved and retitles the documents tab. save writes either plain text or HTML and
 * marks the editor saved. setWriter must be called before open, save or clear, because they use
 * the editor without a null check. findDocuments matches names in the fixed document directory.
 */
package com.melverel.plandroid.service;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;

import com.melverel.plandroid.application.DocumentBrowser;
import com.melverel.plandroid.application.DocumentEditor;
import com.melverel.plandroid.application.PlanDroid;
import com.melverel.plandroid.domain.DocumentItem;
import com.melverel.plandroid.exceptions.FileException;
import com.melverel.plandroid.util.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**************************************************************************
 * Implementation of a FileService which performs file operations
 **************************************************************************/
public class FileServiceImpl implements FileService {

	/**
	 * The file last opened or saved; clear does not reset it.
	 */
	private File current;
	private DocumentEditor textContainer;
	private DocumentBrowser browser;
	/**
	 * A one-shot path: getAttachableFile hands it out once and then resets it to null.
	 */
	private String attachable;
	
	@Override
	public void open(File c) throws FileException, IOException, FileNotFoundException {
		
		if (c == null)
			throw new FileException("Illegal File");
		else if (!c.getPath().endsWith(".ptsd") && !c.getPath().endsWith(".txt"))
			throw new FileException("File type not supported");
		
		// Starts empty so the emptiness check below can tell whether anything was read.
		String text = new String();

		// A missing or unreadable file makes this throw FileNotFoundException, which reaches the
		// caller.
		Scanner in = new Scanner(c);
		// With an empty delimiter each next() returns a single character, so the loop below builds
		// the text one character at a time.
		in.useDelimiter("");
		while (in.hasNext())
			text += in.next();
		in.close();
		
		// An empty file is rejected for both extensions, so a zero-length .txt cannot be opened.
		if (text.contentEquals(""))
			throw new FileException("File could not be read.");
		
		SpannableStringBuilder temp;
		// Only .ptsd files are parsed as HTML, matching save; .txt files are taken as literal text.
		if (c.getPath().endsWith(".ptsd"))
			temp = new SpannableStringBuilder(Html.fromHtml(text));
		else
			temp = new SpannableStringBuilder(text);
		// Runs on both .ptsd and .txt input; plain text carries no spans, so for .txt it changes
		// nothing.
		convertFrom(temp);
		textContainer.setState(temp);
		textContainer.setSaved();
		
		current = c;
		textContainer.setCurrentFile(c);
		
		// Requires the editor's parent to be a PlanDroid; any other parent makes this cast throw
		// ClassCastException after the editor has already been loaded.
		PlanDroid pd = (PlanDroid) textContainer.getParent();
		pd.setTabTitle(PlanDroid.DOCS_TAB, c.getName());
	}

	/*
	 * Converts the input from HTML to a SpannableStringBuilder the DocumentEditor is compatible with
	 */
	private void convertFrom(SpannableStringBuilder temp) {
		// getSpans with Object.class returns every span in the text as an array fixed at this
		// point, so spans added inside the loop are not visited again.
		for (Object s : temp.getSpans(0, temp.length(), Object.class)) {
			// A span the editor's filter rejects is dropped; a relative size span is also dropped,
			// so the only sizes left are the ones added on the next step.
			if (!DocumentEditor.spanFilter(s))
				temp.removeSpan(s);
			else if (s instanceof RelativeSizeSpan)
				temp.removeSpan(s);
			else if (s instanceof SuperscriptSpan || s instanceof SubscriptSpan) {
				// A superscript or subscript keeps its own span and gains a 0.7 size span over the
				// same range; for example, a superscript over characters 4 to 6 gets
				// RelativeSizeSpan(.7f) from 4 to 6.
				temp.setSpan(new RelativeSizeSpan(.7f), temp.getSpanStart(s), temp.getSpanEnd(s), 0);
			}
		}
	}
	
	@Override
	public void save(File output) throws FileException, IOException, FileNotFoundException{
		if (output == null)
			throw new FileException("Illegal File");
		
		// A .txt is written as the plain text that open reads it as; other files as HTML.
		String toWrite = output.getPath().endsWith(".txt") ? textContainer.getTextToSave().toString()
				: Html.toHtml(textContainer.getTextToSave());
		
		// Creates or truncates the file; a path that cannot be opened throws FileNotFoundException
		// before any state changes.
		PrintWriter out = new PrintWriter(output);
		out.print(toWrite);
		out.flush();
		out.close();

		// The current file and saved flag change only after the text has been written and closed.
		current = output;
		textContainer.setSaved();
		textContainer.setCurrentFile(output);
	}
	
	@Override
	public void clear() {
		SpannableStringBuilder text = new SpannableStringBuilder();
		// The cleared document is a new, untitled and unchanged one.
		textContainer.setState(text);
		textContainer.setCurrentFile(null);
		textContainer.setSaved();
	}
	
	@Override
	public boolean textChanged() {
		// With no editor set this reports no change.
		return (textContainer != null) ? textContainer.modified() : false;
	}
	
	@Override
	public void setWriter(DocumentEditor w) {
		textContainer = w;
	}

	@Override
	public void setDocumentBrowser(DocumentBrowser fc) {
		browser = fc;
	}

	@Override
	public boolean areBothSet() {
		// True only once both setWriter and setDocumentBrowser have been given non-null values.
		return textContainer != null && browser != null;
	}

	@Override
	public boolean openAttachedFile(String filepath) {
		// Returns false without touching the editor when no editor is set or no path is given.
		if (textContainer == null || filepath == null)
			return false;
		File c = new File(filepath);
		try { 
			open(c);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public void setAttachableFile(String path) {
		attachable = path;
	}
	
	@Override
	public String getAttachableFile() {
		// A second call without a new setAttachableFile returns null.
		if (attachable != null) {
			String temp = attachable;
			attachable = null;
			return temp;
		}
		return null;
	}

	@Override
	public List<DocumentItem> findDocuments(String query) {
		List<DocumentItem> retList = new ArrayList<DocumentItem>();
		File dir = new File(Constants.PLANDROID_DIR);
		// If the directory is missing, listFiles returns null and the loop throws
		// NullPointerException, which is caught so an empty list comes back; a null query is
		// handled the same way.
		try {
			for (File f : dir.listFiles()) {
				// A file matches when either name contains the other, ignoring case: the query
				// "plan" matches "Plan.ptsd", and the query "notes.txt copy" matches "notes.txt".
				if (f.getName().toLowerCase().contains(query.toLowerCase()) || query.toLowerCase().contains(f.getName().toLowerCase())) {
					// Each match carries its absolute path and the plain file name as its display
					// name.
					DocumentItem d = new DocumentItem(f.getAbsolutePath());
					d.setName(f.getName());
					retList.add(d);
				}
			}
		} catch (NullPointerException e) { }
		return retList;
	}
	
}
