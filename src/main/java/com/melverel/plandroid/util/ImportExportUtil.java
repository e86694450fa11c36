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
	try {
	    File dir = new File(Constants.PLANDROID_DIR);
	    // The result is ignored; if the directory can't be made, the stream below throws and
	    // export returns false.
	    dir.mkdirs();
	    String fileName = "todo.csv";
	    int i = 1;
	    while (containsFile(dir, fileName) == true) {
		fileName = "todo-" + i + ".csv";
		i++;
	    }
	    File outputFile = new File(dir, fileName);
	    FileOutputStream fOut = new FileOutputStream(outputFile);
	    OutputStreamWriter osw = new OutputStreamWriter(fOut);
	    osw.write(COLS);
	    for (ToDoItem item : toExport) {
		// Fields are written without quoting, so a comma in a name, description or link adds a
		// column and that row fails the count check on import.
		StringBuilder builder = new StringBuilder(item.getName()).append(",");
		if (item.getDescription() != null)
		    builder.append(item.getDescription()).append(",");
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
		    builder.append(doc).append(",");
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
	    return false;
	}
    }


    /**
     * Imports a to-do list from the CSV file with the given name. Note that the
     * {@link Context} must be passed so that a connection to the SQLite
     * database can be established. The file must have the columns name,
     * description, priority, date due, date added, hours estimate, minutes
     * estimate, document, category id and completion status, separated by
     * commas.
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
	try {
	    FileReader input = new FileReader(filePath);
	    BufferedReader rdr = new BufferedReader(input);
	    for (String line = rdr.readLine(); line != null; line = rdr.readLine()) {
		// Lines matching the header, ignoring case, are skipped, wherever they appear in the file.
		if (line.equalsIgnoreCase(COLS.replace("\n","")))
		    continue;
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
	// split drops trailing empty strings, so a row ending in empty fields has too few values and
	// is rejected.
	String[] values = line.split(",");
	String[] cols = COLS.split(",");
	if (values.length != cols.length)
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
		Category cat = (Category) dbService.getById(catId, Category.class);
		if (cat != null)
		    toAdd.setCategoryId(catId);
		else
		    toAdd.setCategoryId(((Category) dbService.getByName(Constants.DEFAULT_CATEGORY, Category.class))
		            .getId());
		break;
	    case 9:
		toAdd.setComplete(Boolean.parseBoolean(values[9]));
		break;
	    }
	}
	return toAdd;
    }


    private static Boolean containsFile(File dir, String fileName) {
	// listFiles returns null if dir is not a readable directory, and the loop then throws.
	File[] files = dir.listFiles();
	for (File f : files) {
	    if (f.getName().equalsIgnoreCase(fileName))
		return true;
	}
	return false;
    }
}
