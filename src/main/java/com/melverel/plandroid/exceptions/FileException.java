package com.melverel.plandroid.exceptions;

/**************************************************************************
 * An Exception class for file operations
 **************************************************************************/
public class FileException extends Exception {

	/**
	 * The message lives only in this field and is never passed to Exception, so getMessage()
	 * returns null; callers must read getError().
	 */
	private String msg;
	
	/******************************************
	 * Creates a new FileException
	 * @param m: specific file exception message
	 ******************************************/
	public FileException(String m) {
		msg = m;
	}
	
	/******************************************
	 * Get FileExceptions error message
	 * @return error message of this exception
	 ******************************************/
	public String getError() {
		return msg;
	}
	
}
