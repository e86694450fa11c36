package com.melverel.plandroid.domain;

/**
 * 
 * Represents the base DB domain.
 * 
 */
public abstract class DomainBase {

	/**
	 * Zero until set; save returns the ID that belongs here.
	 */
	protected long mId;

	/**
	 * Gets the ID of this item
	 * 
	 * @return Item id
	 */
	public long getId() {
		return mId;
	}

	/**
	 * Sets the ID of this item
	 * 
	 * @param id
	 *            - Item id to set
	 */
	public void setId(long id) {
		this.mId = id;
	}

}
