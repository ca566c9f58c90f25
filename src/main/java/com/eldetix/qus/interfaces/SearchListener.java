/*
 * Callback pair told when a search with given terms starts or is cancelled.
 */
package com.eldetix.qus.interfaces;

public interface SearchListener {
	public void onSearch(final String terms);

	public void onCancelSearch();
}
