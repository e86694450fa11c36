package com.melverel.plandroid.service;

/**************************************************************************
 * Factory used for retrieving a FileService implementation
 **************************************************************************/
public class FileServiceFactory {

	/**
	 * Lazily created and shared across the process. The check is not synchronized, so it relies on
	 * being called from a single thread.
	 */
	private static FileService service;
	
	/******************************************
	 * Retrieves an instance of the FileService core
	 * @return instance of FileService core implementation
	 ******************************************/
	public static FileService getFileService() {
		if (service == null)
			service = new FileServiceImpl();
		return service;
	}
	
}
