package com.melverel.plandroid.util;

import android.content.Context;

import com.melverel.plandroid.domain.Category;
import com.melverel.plandroid.domain.ToDoItem;
import com.melverel.plandroid.service.SQLiteService;
import com.melverel.plandroid.service.SQLiteServiceImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provides methods to import or export a to-do list to CSV.
 *
 */
public class ImportExportUtil {

    /**
     * Defines the column order and count that import checks; the trailing newline is removed
     * before the header is matched on import.
     */
    private static final String COLS = "name,description,priority,date due,date added,hours estimate,minutes estimate,document,category id,completion status\n";


    /**
     * Exports all {@link ToDoItem}s in the given {@link List} to a CSV file in
     * the plandroid directory on external storage. If a file with the app's standard
     * name already exists (todo.csv), then it will be labeled with an
     * incremented number.
     * 
     * @param toExport
     * {@code List} of to-do items to write to file
     * @return {@code true} if the export was successful, {@code false} if not
     */
    public static boolean exportToDoList(List<ToDoItem> toExport) {
	FileOutputStream fOut = null;
	try {
	    File dir = new File(Constants.PLANDROID_DIR);
	    // The result is ignored; if the directory can't be made or read, listing it below throws
	    // and export returns false.
	    dir.mkdirs();
	    String fileName = "todo.csv";
	    int i = 1;
	    while (containsFile(dir, fileName) == true) {
		fileName = "todo-" + i + ".csv";
		i++;
	    }
	    File outputFile = new File(dir, fileName);
	    fOut = new FileOutputStream(outputFile);
	    OutputStreamWriter osw = new OutputStreamWriter(fOut);
	    osw.write(COLS);
	    for (ToDoItem item : toExport) {
		// A name, description or link holding a comma, quote or line break is quoted, so import
		// reads it back as one value.
		StringBuilder builder = new StringBuilder(quote(item.getName())).append(",");
		if (item.getDescription() != null)
		    builder.append(quote(item.getDescription())).append(",");
		else
		    builder.append(",");
		builder.append(item.getPriority()).append(",");
		if (item.getDateDue() != null)
		    builder.append(DateFormatter.getDateAsISO8601String(item.getDateDue())).append(",");
		else
		    builder.append(",");
		builder.append(DateFormatter.getDateAsISO8601String(item.getDateAdded())).append(",");
		// Hours and minutes estimates are separate columns, e.g. 1 and 30 for ninety minutes.
		builder.append("" + item.getHoursEstimate()).append(",").append("" + item.getMinEstimate()).append(",");
		String doc = item.getDocumentLink();
		if (doc != null)
		    builder.append(quote(doc)).append(",");
		else
		    builder.append(",");
		builder.append(item.getCategoryId()).append(",");
		builder.append(item.isComplete()).append("\n");
		osw.write(builder.toString());
	    }
	    osw.flush();
	    osw.close();
	    fOut.close();
	    return true;
	} catch (IOException e) {
	    // A write that fails partway still closes the file.
	    try {
		if (fOut != null)
		    fOut.close();
	    } catch (IOException closing) {
	    }
	    return false;
	}
    }


    /**
     * Quotes a value that holds a comma, a quote or a line break, doubling its quotes, so that
     * import reads it back as one value; other values are written as they are.
     */
    private static String quote(String value) {
	if (value.matches("(?s).*[,\"\r\n].*"))
	    return "\"" + value.replace("\"", "\"\"") + "\"";
	return value;
    }


    /**
     * Imports a to-do list from the CSV file with the given name. Note that the
     * {@link Context} must be passed so that a connection to the SQLite
     * database can be established. The file must have the columns name,
     * description, priority, date due, date added, hours estimate, minutes
     * estimate, document, category id and completion status, separated by
     * commas; a value holding a comma, quote or line break is quoted.
     * 
     * @param ctx
     * {@code Context} from which to query for SQLiteService
     * @param filePath
     * absolute path of CSV file
     * @return {@code true} if the import was successful, {@code false} if not
     */
    public static boolean importToDoList(Context ctx, String filePath) {
	SQLiteService dbService = SQLiteServiceImpl.getInstance(ctx);
	List<ToDoItem> toAdd = new ArrayList<ToDoItem>();
	try (FileReader input = new FileReader(filePath); BufferedReader rdr = new BufferedReader(input)) {
	    for (String line = rdr.readLine(); line != null; line = rdr.readLine()) {
		// Lines matching the header, ignoring case, are skipped, wherever they appear in the file.
		if (line.equalsIgnoreCase(COLS.replace("\n","")))
		    continue;
		// A quoted value may hold line breaks: the row goes on until its quotes close.
		String next;
		while (splitRow(line) == null && (next = rdr.readLine()) != null)
		    line += "\n" + next;
		ToDoItem item = createItem(line, dbService);
		toAdd.add(item);
	    }
	    // Items are saved only after the whole file parses, so a bad line imports nothing.
	    dbService.saveAll(toAdd);
	    return true;
	} catch (IOException e) {
	    return false;
	} catch (IllegalArgumentException iae) {
	    return false;
	}
    }


    private static ToDoItem createItem(String line, SQLiteService dbService) {
	// splitRow drops trailing empty strings, so a row ending in empty fields has too few values and
	// is rejected, as is a row whose quotes never close.
	String[] values = splitRow(line);
	String[] cols = COLS.split(",");
	if (values == null || values.length != cols.length)
	    throw new IllegalArgumentException("CSV line does not contain the right number of values");
	ToDoItem toAdd = new ToDoItem();
	for (int i = 0; i < values.length; i++) {
	    if (values[i].equals(""))
		continue;
	    switch (i) {
	    case 0:
		toAdd.setName(values[0]);
		break;
	    case 1:
		toAdd.setDescription(values[1]);
		break;
	    case 2:
		// A non-number throws NumberFormatException, which is an IllegalArgumentException and
		// makes the import return false.
		toAdd.setPriority(Integer.parseInt(values[2]));
		break;
	    case 3:
		toAdd.setDateDue(DateFormatter.parseStringAsDate(values[3]));
		break;
	    case 4:
		toAdd.setDateAdded(DateFormatter.parseStringAsDate(values[4]));
		break;
	    case 5:
		toAdd.setHoursEstimate(Integer.parseInt(values[5]));
		break;
	    case 6:
		toAdd.setMinEstimate(Integer.parseInt(values[6]));
		break;
	    case 7:
		String doc = values[7];
		if (doc.equals(""))
		    toAdd.setDocumentLink(null);
		else
		    toAdd.setDocumentLink(doc);
		break;
	    case 8:
		// An unknown category id falls back to the default category, which must exist or getId is
		// called on null.
		long catId = Long.parseLong(values[8]);
		Category cat = dbService.getById(catId, Category.class);
		if (cat != null)
		    toAdd.setCategoryId(catId);
		else
		    toAdd.setCategoryId(dbService.getByName(Constants.DEFAULT_CATEGORY, Category.class)
		            .getId());
		break;
	    case 9:
		toAdd.setComplete(Boolean.parseBoolean(values[9]));
		break;
	    }
	}
	// The table needs both; without them the task would be lost or its save would throw.
	if (toAdd.getName() == null || toAdd.getDateAdded() == null)
	    throw new IllegalArgumentException("CSV line lacks a name or date added");
	return toAdd;
    }


    /**
     * Splits a CSV row at the commas outside quotes: a value that starts with a quote runs to the
     * next lone quote, and two quotes within it stand for one. Trailing empty values are dropped,
     * as String.split drops them. Returns null while a quoted value is still open at the row's end.
     */
    private static String[] splitRow(String row) {
	List<String> values = new ArrayList<String>();
	StringBuilder value = new StringBuilder();
	boolean quoted = false;
	for (int i = 0; i < row.length(); i++) {
	    char c = row.charAt(i);
	    if (quoted && c == '"' && row.startsWith("\"", i + 1))
		value.append(row.charAt(i++));
	    else if (c == '"' && (quoted || value.length() == 0))
		quoted = !quoted;
	    else if (c == ',' && !quoted) {
		values.add(value.toString());
		value.setLength(0);
	    } else
		value.append(c);
	}
	values.add(value.toString());
	while (!values.isEmpty() && values.get(values.size() - 1).equals(""))
	    values.remove(values.size() - 1);
	return quoted ? null : values.toArray(new String[values.size()]);
    }


    private static Boolean containsFile(File dir, String fileName) throws IOException {
	// listFiles returns null if dir is not a readable directory, e.g. storage is unavailable.
	File[] files = dir.listFiles();
	if (files == null)
	    throw new IOException("Cannot list " + dir);
	for (File f : files) {
	    if (f.getName().equalsIgnoreCase(fileName))
		return true;
	}
	return false;
    }
}
