/*
 * Holds one cache entry: an integer position, the time it was last stamped, and a page and a
 * content container, either of which may be null. Cache stamps the time on each get and put, and
 * evicts the entry with the smallest stamp by removing the key spelled as the position's decimal
 * text. Eviction therefore only finds entries stored under that text, and a position of 0 counts
 * as nothing found.
 */
package de.galranex.vip.contentviewer.manager.cache;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.veo.container.ContentContainer;

public class CacheContainer {

	// Attributes
	int cachePos = 0;

	// Timemachine for the time of last access or change of the CacheContainer
	long modified = 0L;

	// references for content
	AbstractPage ap = null;

	ContentContainer cc = null;

	// Constructors

	public CacheContainer(int position) {
		this(position, null, null);
	}

	public CacheContainer(int position, ContentContainer givenCC) {

		this(position, givenCC, null);
	}

	public CacheContainer(int position, AbstractPage givenAP) {
		this(position, null, givenAP);
	}

	/**
	 * The content container comes before the page in this argument list.
	 */
	public CacheContainer(int position, ContentContainer givenCC,
			AbstractPage givenAP) {

		this.cachePos = position;
		this.ap = givenAP;
		this.cc = givenCC;
	}

	// Setmethods

	public void setPosition(int pos) {
		this.cachePos = pos;
	}

	public void setModified(long l) {
		this.modified = l;
	}

	public void setContentContainer(ContentContainer givenCC) {
		this.cc = givenCC;
	}

	public void setAbstractPage(AbstractPage givenAP) {
		this.ap = givenAP;
	}

	// Getters
	public int getPosition() {
		return this.cachePos;
	}

	public long getModified() {
		return this.modified;
	}

	public ContentContainer getContentContainer() {
		return this.cc;
	}

	public AbstractPage getAbstractPage() {
		return this.ap;
	}

	/**
	 * Clears both content references but keeps the position and timestamp, so the entry still
	 * takes part in eviction.
	 */
	public void removeValues() {
		this.cc = null;
		this.ap = null;
	}
	
	protected void finalize() {
		cc = null;
		ap = null;
	}
}
