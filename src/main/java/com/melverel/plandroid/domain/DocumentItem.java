package com.melverel.plandroid.domain;

import com.melverel.plandroid.util.Constants;

/**
 * 
 * Represents a named item holding a link to a document.
 * 
 */
public class DocumentItem extends AbstractNamedItem {
	
	/**
	 * Kept apart from AbstractItem's document link, since this class extends AbstractNamedItem
	 * directly.
	 */
	private String docLink;
	   
    public DocumentItem(String doc) {
    	docLink=doc;
    }

	public void setDocumentLink(String doc) {
		docLink=doc;
	}
	
	public String getDocumentLink() {
		return docLink;
	}
	
	@Override
	public Constants.ItemType getType() {
		return Constants.ItemType.DOCUMENT;
	}

}
