package com.melverel.plandroid.domain;

/**
 * 
 * Represents a Category entity: a name and the color its items are shown in.
 * 
 */
public class Category extends DomainBase {

	private String mName;

	/**
	 * ARGB color; 0 means no color has been chosen.
	 */
	private int mColor;

	/**
	 * Gets the name
	 * 
	 * @return Category name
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
	 * Gets the color
	 * 
	 * @return ARGB color of this category
	 */
	public int getColor() {
		return mColor;
	}

	/**
	 * Sets the color
	 * 
	 * @param color
	 *            - ARGB color to set
	 */
	public void setColor(int color) {
		this.mColor = color;
	}

}
