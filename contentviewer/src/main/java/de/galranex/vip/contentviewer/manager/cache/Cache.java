package de.galranex.vip.contentviewer.manager.cache;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Fixed-capacity cache keyed by String; when full, a put with a new key evicts the entry with the
 * oldest access time. All map access is guarded by mutex.
 */
public class Cache {
	// attributes

	private int maxSize = 0;

	private Hashtable mCC = null;

	private Object mutex = new Object();

	private boolean debugM = false;

	// Constructor
	public Cache(int cacheSize) {
		this.maxSize = cacheSize;
		// the cache holds at least two entries
		if (this.maxSize < 2)
			this.maxSize = 2;

		// The Hashtable is sized to maxSize, so with the floor above it never starts below two
		// slots.
		this.mCC = new Hashtable(this.maxSize);
	}

	public void empty() {
		synchronized (mutex) {
			// delete Values in mCC AbstractPages can be null or full of data
			Enumeration enu = mCC.elements();
			while (enu.hasMoreElements()) {
				Object obj = enu.nextElement();
				obj = null;
			}
			mCC.clear();
		}
	}

	public int getMaxSize() {
		return maxSize;
	}

	public boolean isEmpty() {
		boolean bReturn = false;
		synchronized (mutex) {
			bReturn = (mCC.size() == 0);
		}
		return bReturn;
	}

	public boolean isFull() {
		boolean bReturn = false;
		synchronized (mutex) {
			// >= covers the case where an eviction removed nothing and size went past maxSize.
			if (mCC.size() >= maxSize)
				bReturn = true;
		}
		return bReturn;
	}

	public CacheContainer get(String key) {
		CacheContainer ccReturn = null;

		synchronized (mutex) {
			ccReturn = (CacheContainer) mCC.get(key);
			if (ccReturn != null) {
				// A hit refreshes the access time, so reading an entry protects it from the next
				// eviction.
				ccReturn.setModified(System.currentTimeMillis());
			}
		}
		return ccReturn;
	}

	public void put(String key, CacheContainer givenCC) {
		if (debugM)
			System.out.println("Cache::put(" + key + ")");

		synchronized (mutex) {
			CacheContainer ccReturn = (CacheContainer) mCC.get(key);

			// Replacing an existing key never evicts, because the size does not grow.
			if (ccReturn == null && mCC.size() >= maxSize) {
				supplantCacheContainer();
			}
			givenCC.setModified(System.currentTimeMillis());
			mCC.put(key, givenCC);
		} //<<End of mutex
	}

	/**
	 * Caller must hold mutex. Removal rebuilds the key from getPosition(), so it only works when
	 * each entry was stored under the decimal string of its position; position 0 means nothing is
	 * removed and the cache grows past maxSize.
	 */
	private void supplantCacheContainer() {
		if (debugM)
			System.out
					.println("Cache::supplantCacheContainer():Remove the oldes one.");
		CacheContainer cc = null;
		// Starting from the largest value means any entry, however recent, can be chosen.
		long lToBeRemoved = Long.MAX_VALUE;
		int iCCToBeRemoved = 0;
		Enumeration e = mCC.elements();

		while (e.hasMoreElements()) {
			cc = (CacheContainer) e.nextElement();
			long lCurrent = cc.getModified();
			if (lCurrent < lToBeRemoved) {
				iCCToBeRemoved = cc.getPosition();
				lToBeRemoved = lCurrent;
			}
		}
		// Now remove the CacheContainer
		if (iCCToBeRemoved != 0) {
			Integer iTemp = new Integer(iCCToBeRemoved);
			String key = iTemp.toString();
			mCC.remove(key);
			if (debugM)
				System.out
						.println("Cache::supplantCacheContainer():Removed CacheContainer for the key = ["
								+ key + "]");
		} else
			System.out
					.println("Cache::supplantCacheContainer(): no page found to remove !!!");
	}

	protected void finalize() {
		mutex = null;
		mCC = null;
	}

}
