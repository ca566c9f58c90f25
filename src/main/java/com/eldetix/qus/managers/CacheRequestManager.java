/*
 * Process-wide cache mapping a string id to an object, each entry kept for ten minutes after it is
 * first stored. get drops every expired entry before looking up, and put never replaces an
 * existing entry, so storing the same id again neither changes the value nor extends its lifetime.
 * All map access happens under one private lock.
 */
package com.eldetix.qus.managers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CacheRequestManager {
	/**
	 * Cached value together with its absolute expiry time in milliseconds since the epoch.
	 */
	public class CacheObject {
		public long expirationTimestamp;
		public Object object;

		private CacheObject(long expirationTimestamp, Object object) {
			super();
			this.expirationTimestamp = expirationTimestamp;
			this.object = object;
		}
	}

	/**
	 * Lifetime in milliseconds: 600000 ms is ten minutes.
	 */
	private final static int EXPIRATION_TIMEOUT = 600000;
	private static CacheRequestManager instance;

	public static synchronized CacheRequestManager getInstance() {
		if (instance == null) {
			instance = new CacheRequestManager();
		}
		return instance;
	}

	private Map<String, CacheObject> requestCache = new HashMap<String, CacheObject>();

	/**
	 * Guards requestCache; removeExpiredResponse relies on its caller already holding this lock.
	 */
	private Object lock = new Object();

	private CacheRequestManager() {
	}

	/**
	 * Returns null for an unknown id, an expired one, or an entry stored with a null object alike.
	 */
	public Object get(final String id) {
		synchronized (lock) {
			removeExpiredResponse();
			CacheObject cacheObject = requestCache.get(id);
			return cacheObject != null ? cacheObject.object : null;
		}
	}

	public void put(final String id, final Object object) {
		synchronized (lock) {
			// Expired entries are purged only in get, so a put after expiry with no get in between
			// is ignored and the old entry stays until the next get removes it.
			if (!requestCache.containsKey(id)) {
				requestCache.put(id,
						new CacheObject(System.currentTimeMillis() + EXPIRATION_TIMEOUT, object));
			}
		}
	}

	private void removeExpiredResponse() {
		final Iterator<Map.Entry<String, CacheObject>> iterator = requestCache.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, CacheObject> entry = iterator.next();
			// Strict comparison: an entry stored at t=0 expires at 600000 and is still served at
			// exactly that millisecond, removed from 600001 on.
			if (entry.getValue().expirationTimestamp < System.currentTimeMillis())
				iterator.remove();
		}
	}
}
