package com.melverel.plandroid.service;

import com.melverel.plandroid.application.DocumentBrowser;
import com.melverel.plandroid.application.DocumentEditor;
import com.melverel.plandroid.domain.DocumentItem;
import com.melverel.plandroid.exceptions.FileException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**************************************************************************
 * A Service which performs file operations
 **************************************************************************/
public interface FileService {

	/******************************************
	 * Used to open a file from disk
	 * @param current: the file to open
	 ******************************************/
	public void open(File current) throws FileException, IOException, FileNotFoundException;
	
	/******************************************
	 * Used to save a file to disk
	 * @param output: what file to save to
	 ******************************************/
	public void save(File output) throws FileException, IOException, FileNotFoundException;
	
	/******************************************
	 * Used to clear a documents contents
	 ******************************************/
	public void clear();
	
	/******************************************
	 * Determines whether editors text has changed
	 * @return true if the text has changed since the last save, false otherwise
	 ******************************************/
	public boolean textChanged();
	
	/******************************************
	 * Used to set the DocumentEditor of this FileService
	 * @param w: the DocumentEditor to set
	 ******************************************/
	public void setWriter(DocumentEditor w);
	
	/******************************************
	 * Used to set the DocumentBrowser of this FileService
	 * @param fc: the DocumentBrowser to set
	 ******************************************/
	public void setDocumentBrowser(DocumentBrowser fc);
	
	/******************************************
	 * Used to determine if the FileService is ready to use
	 * @return true if both a DocumentEditor and DocumentBrowser are set, false otherwise
	 ******************************************/
	public boolean areBothSet();
	
	/******************************************
	 * Used to open an attached file
	 * @param filepath: absolute filepath to attached file to open
	 * @return true if the file is opened successfully, false otherwise
	 ******************************************/
	public boolean openAttachedFile(String filepath);

	/******************************************
	 * Prepares a file to be attached
	 * @param path: the absolute path of the file
	 ******************************************/
	public void setAttachableFile(String path);
	
	/******************************************
	 * Gets the absolute path of a file to be attached
	 * This method also clears its internal attachable member
	 * @return the absolute path of the file that was set to be attached
	 ******************************************/
	public String getAttachableFile();
	
	/******************************************
	 * Finds all documents matching a desired name
	 * @param query: the name of the document to search for
	 * @return List of DocumentItems that match the query
	 ******************************************/
	public List<DocumentItem> findDocuments(String query);
	
}
