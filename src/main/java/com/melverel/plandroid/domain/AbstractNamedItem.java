package com.melverel.plandroid.domain;

import com.melverel.plandroid.util.Constants;

/**
 * 
 * Represents the basis for anything with a name.
 * 
 */
public abstract class AbstractNamedItem extends DomainBase {

	/**
	 * May be null until set; nothing here enforces a name.
	 */
	protected String mName;

	/**
	 * Gets the name
	 * 
	 * @return Item name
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
	 * Gets the {@link Constants.ItemType} representing this class
	 * 
	 * @return {@link Constants.ItemType} of this item
	 */
	public abstract Constants.ItemType getType();

}
