package com.melverel.plandroid.domain;

/**
 * 
 * Represents a Tip entity: a name and the text shown for it.
 * 
 */
public class Tip extends DomainBase {

	private String mName;

	private String mContent;

	/**
	 * Constructs an empty <code>Tip</code>.
	 */
	public Tip() {
	}

	/**
	 * Constructs a <code>Tip</code> with the given name.
	 * 
	 * @param name
	 *            - Tip name
	 */
	public Tip(String name) {
		this.mName = name;
	}

	/**
	 * Gets the name
	 * 
	 * @return Tip name
	 */
	public String getName() {
		return mName;
	}

	/**
	 * Sets the name
	 * 
	 * @param name
	 *            - Name to set
	 */
	public void setName(String name) {
		this.mName = name;
	}

	/**
	 * Gets the content
	 * 
	 * @return Tip content
	 */
	public String getContent() {
		return mContent;
	}

	/**
	 * Sets the content
	 * 
	 * @param content
	 *            - Content to set
	 */
	public void setContent(String content) {
		this.mContent = content;
	}

}
