package com.galnovio.wonderfie.book.object;

/**
 * One row of book_tag_mstr with the number of books it holds. Tag -1 is the built-in "All" tag.
 */
public final class BookTag {

	private int		tagSeq;

	private long	tagTime;

	private String	tagName;

	private String	memSeq;

	private int		count;

	public BookTag() {
	}

	public final int getTagSeq() {
		return this.tagSeq;
	}

	public final int getSeq() {
		return this.tagSeq;
	}

	public final void setTagSeq(int tagSeq) {
		this.tagSeq = tagSeq;
	}

	public final long getTime() {
		return this.tagTime;
	}

	public final void setTagTime(long tagTime) {
		this.tagTime = tagTime;
	}

	public final String getName() {
		return this.tagName;
	}

	public final void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public final void setName(String name) {
		this.tagName = name;
	}

	public final void setMemSeq(String memSeq) {
		this.memSeq = memSeq;
	}

	public final int getCount() {
		return this.count;
	}

	public final int getBookCount() {
		return this.count;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	/**
	 * 1 for a tag the user made (editable), -1 for the built-in tags such as "All".
	 */
	public final int getState() {
		return this.tagSeq > 0 ? 1 : -1;
	}
}
