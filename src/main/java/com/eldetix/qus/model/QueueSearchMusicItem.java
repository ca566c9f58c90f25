/*
 * Per-provider state of a search in the queue: the provider, linked and hidden flags, whether a
 * search is running, and the results keyed by integer with their total count.
 */
package com.eldetix.qus.model;

import com.eldetix.qus.utils.Constants.ProviderEnum;

import java.util.HashMap;
import java.util.Map;

public class QueueSearchMusicItem {

	private ProviderEnum provider;
	private boolean isLinked;
	private boolean isViewExtended;
	private boolean isSearching;
	private Map<Integer, Object> searchResult = new HashMap<>();
	private int totalResultCount;
	private boolean isHidden;

	public ProviderEnum getProvider() {
		return provider;
	}

	public void setProvider(ProviderEnum pProvider) {
		this.provider = pProvider;
	}

	public boolean isLinked() {
		return isLinked;
	}

	public void setLinked(boolean pIsLinked) {
		this.isLinked = pIsLinked;
	}

	public boolean isViewExtended() {
		return isViewExtended;
	}

	public void setViewExtended(boolean pIsViewExtended) {
		this.isViewExtended = pIsViewExtended;
	}

	public boolean isSearching() {
		return isSearching;
	}

	/**
	 * A search can be marked running only for a provider that is not private or a private one that
	 * is linked; for an unlinked private provider the flag is forced to false. The provider must
	 * be set first.
	 */
	public void setSearching(boolean pIsSearching) {
		if ((provider.isPrivateProvider() && isLinked()) || !provider.isPrivateProvider())
			this.isSearching = pIsSearching;
		else
			this.isSearching = false;
	}

	public Map<Integer, Object> getSearchResult() {
		return searchResult;
	}

	/**
	 * Stores the given map itself after an unchecked cast to Object values.
	 */
	public void setSearchResult(Map<Integer, ?> pSearchResult) {
		this.searchResult = (Map<Integer, Object>) pSearchResult;
	}

	/**
	 * Reports results while a search is running, or when the map is non-empty and the total count
	 * is non-zero; e.g. a filled map with a count of 0 and no search running gives false.
	 */
	public boolean hasResults() {
		return isSearching || (searchResult != null && !searchResult.isEmpty() && totalResultCount != 0);
	}

	public int getTotalResultCount() {
		return totalResultCount;
	}

	public void setTotalResultCount(int totalResultCount) {
		this.totalResultCount = totalResultCount;
	}

	public boolean isHidden() {
		return isHidden;
	}

	public void setHidden(boolean pIsHidden) {
		this.isHidden = pIsHidden;
	}

}
