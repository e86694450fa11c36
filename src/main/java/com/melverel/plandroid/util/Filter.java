package com.melverel.plandroid.util;

import com.melverel.plandroid.domain.Category;

/**
 * Holds what the To-Do List is filtered by: a {@link Category}, a priority,
 * or both.
 */
public class Filter {

	/**
	 * null means no category filter.
	 */
	private Category mCategory;

	/**
	 * 0 means no priority filter.
	 */
	private int mPriority;

	/**
	 * Constructs a <code>Filter</code> on a category
	 * 
	 * @param category
	 *            - {@link Category} to filter by
	 */
	public Filter(Category category) {
		mCategory = category;
	}

	/**
	 * Constructs a <code>Filter</code> on a priority
	 * 
	 * @param priority
	 *            - priority to filter by
	 */
	public Filter(int priority) {
		mPriority = priority;
	}

	/**
	 * Gets the category filtered by
	 * 
	 * @return {@link Category}, or null for none
	 */
	public Category getCategory() {
		return mCategory;
	}

	/**
	 * Sets the category to filter by
	 * 
	 * @param category
	 *            - {@link Category}, or null for none
	 */
	public void setCategory(Category category) {
		mCategory = category;
	}

	/**
	 * Gets the priority filtered by
	 * 
	 * @return priority, or 0 for none
	 */
	public int getPriority() {
		return mPriority;
	}

	/**
	 * Sets the priority to filter by
	 * 
	 * @param priority
	 *            - priority, or 0 for none
	 */
	public void setPriority(int priority) {
		mPriority = priority;
	}

}
