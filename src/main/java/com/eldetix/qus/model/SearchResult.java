package com.eldetix.qus.model;

/**
 * One page of search results with the total number of matches. The total stays 0 until it is
 * set.
 */
public class SearchResult<T> {
	private T result;
	private int totalCount;

	public T getResult() {
		return result;
	}

	public void setResult(T pResult) {
		this.result = pResult;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int pTotalCount) {
		this.totalCount = pTotalCount;
	}
}
