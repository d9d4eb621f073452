package com.galnovio.wonderfie.book.object;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;

/**
 * Parcelable book record. writeToParcel and the Parcel constructor must keep the same field order
 * and types.
 */
public class Book implements Parcelable {

	public static final Creator<Book>	CREATOR				= new BookCreator();

	private int							bookId;

	private String						title;

	private String						author;

	private String						cover;

	private String						filePath;

	private String						coverUrl;

	private String						thumbnail;

	private String						description;

	private String						category;

	private String						updateTime;

	private JSONArray					pages;

	private long						size;

	private boolean						downloaded;

	private boolean						purchased;

	private boolean free = false;

	private int							readCount;

	private int							downloadState;

	private int							version;

	private boolean						enabled				= true;


	/**
	 * Instantiates a new book.
	 */
	public Book() {
	}


	/**
	 * Reads fields in exactly the order writeToParcel writes them. Changing one side alone shifts
	 * every later field.
	 */
	private Book(Parcel src) {
		this.bookId = src.readInt();
		this.title = src.readString();
		this.author = src.readString();
		this.cover = src.readString();
		this.filePath = src.readString();
		this.coverUrl = src.readString();
		this.thumbnail = src.readString();
		this.description = src.readString();
		this.category = src.readString();
		this.updateTime = src.readString();

		// A null pages list is written as an empty string. That text does not parse as a JSON
		// array, so pages stays null and the stack trace is printed.
		try {
			this.pages = new JSONArray(src.readString());
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		this.size = src.readLong();
		// Booleans travel as ints, and any non-zero value reads as true.
		this.downloaded = src.readInt() != 0;
		this.purchased = src.readInt() != 0;
		this.readCount = src.readInt();
		this.downloadState = src.readInt();
		this.version = src.readInt();
		this.free = src.readInt() != 0;
		this.enabled = src.readInt() != 0;
	}


	/**
	 * Delegates to the private constructor. The byte argument is not read.
	 */
	Book(Parcel src, byte ignored) {
		this(src);
	}


	/**
	 * Gets the book id.
	 * 
	 * @return the book id
	 */
	public final int getBookId() {
		return this.bookId;
	}


	/**
	 * Sets the book id.
	 * 
	 * @param bookId
	 *            the new book id
	 */
	public final void setBookId(int bookId) {
		this.bookId = bookId;
	}


	/**
	 * Sets the size.
	 * 
	 * @param size
	 *            the new size
	 */
	public final void setSize(long size) {
		this.size = size;
	}


	/**
	 * Sets the title.
	 * 
	 * @param title
	 *            the new title
	 */
	public final void setTitle(String title) {
		this.title = title;
	}


	/**
	 * Sets the pages.
	 * 
	 * @param pages
	 *            the new pages
	 */
	public final void setPages(JSONArray pages) {
		this.pages = pages;
	}


	/**
	 * Sets the downloaded.
	 * 
	 * @param downloaded
	 *            the new downloaded
	 */
	public final void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}


	/**
	 * Gets the title.
	 * 
	 * @return the title
	 */
	public final String getTitle() {
		return this.title;
	}


	/**
	 * Sets the read count.
	 * 
	 * @param readCount
	 *            the new read count
	 */
	public final void setReadCount(int readCount) {
		this.readCount = readCount;
	}


	/**
	 * Sets the author.
	 * 
	 * @param author
	 *            the new author
	 */
	public final void setAuthor(String author) {
		this.author = author;
	}


	/**
	 * Sets the purchased.
	 * 
	 * @param purchased
	 *            the new purchased
	 */
	public final void setPurchased(boolean purchased) {
		this.purchased = purchased;
	}


	/**
	 * Gets the author.
	 * 
	 * @return the author
	 */
	public final String getAuthor() {
		return this.author;
	}


	/**
	 * @param cover
	 *            the cover to set
	 */
	public final void setCover(String cover) {
		this.cover = cover;
	}


	public final void setFree(boolean free) {
		this.free = free;
	}

	/**
	 * Sets the download state.
	 * 
	 * @param downloadState
	 *            the new download state
	 */
	public final void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}


	@Override
	public int describeContents() {
		// Returns 0 because the parcel carries only primitives and strings.
		return 0;
	}


	/**
	 * @return the cover
	 */
	public final String getCover() {
		return this.cover;
	}


	/**
	 * Sets the file path.
	 * 
	 * @param filePath
	 *            the new file path
	 */
	public final void setFilePath(String filePath) {
		this.filePath = filePath;
	}


	/**
	 * Sets the enabled.
	 * 
	 * @param enabled
	 *            the new enabled
	 */
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}


	/**
	 * Sets the version.
	 * 
	 * @param version
	 *            the new version
	 */
	public final void setVersion(int version) {
		this.version = version;
	}


	/**
	 * Gets the file path.
	 * 
	 * @return the file path
	 */
	public final String getFilePath() {
		return this.filePath;
	}


	/**
	 * Sets the cover url.
	 * 
	 * @param cUrl
	 *            the new cover url
	 */
	public final void setCoverUrl(String cUrl) {
		this.coverUrl = cUrl;
	}


	/**
	 * Gets the cover url.
	 * 
	 * @return the cover url
	 */
	public final String getCoverUrl() {
		return this.coverUrl;
	}


	/**
	 * Sets the thumbnail.
	 * 
	 * @param thumb
	 *            the new thumbnail
	 */
	public final void setThumbnail(String thumb) {
		this.thumbnail = thumb;
	}


	/**
	 * Gets the thumbnail.
	 * 
	 * @return the thumbnail
	 */
	public final String getThumbnail() {
		return this.thumbnail;
	}


	/**
	 * Sets the description.
	 * 
	 * @param description
	 *            the new description
	 */
	public final void setDescription(String description) {
		this.description = description;
	}


	/**
	 * Gets the description.
	 * 
	 * @return the description
	 */
	public final String getDescription() {
		return this.description;
	}


	/**
	 * Sets the category.
	 * 
	 * @param category
	 *            the new category
	 */
	public final void setCategory(String category) {
		this.category = category;
	}


	/**
	 * Gets the category.
	 * 
	 * @return the category
	 */
	public final String getCategory() {
		return this.category;
	}


	/**
	 * Sets the update time.
	 * 
	 * @param updateTime
	 *            the new update time
	 */
	public final void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}


	/**
	 * Gets the update time.
	 * 
	 * @return the update time
	 */
	public final String getUpdateTime() {
		return this.updateTime;
	}


	/**
	 * Gets the pages.
	 * 
	 * @return the pages
	 */
	public final JSONArray getPages() {
		return this.pages;
	}


	/**
	 * Gets the size.
	 * 
	 * @return the size
	 */
	public final long getSize() {
		return this.size;
	}


	/**
	 * Checks if is downloaded.
	 * 
	 * @return true, if is downloaded
	 */
	public final boolean isDownloaded() {
		return this.downloaded;
	}


	/**
	 * Checks if is purchased.
	 * 
	 * @return true, if is purchased
	 */
	public final boolean isPurchased() {
		return this.purchased;
	}


	/**
	 * Gets the read count.
	 * 
	 * @return the read count
	 */
	public final int getReadCount() {
		return this.readCount;
	}


	/**
	 * Gets the download state.
	 * 
	 * @return the download state
	 */
	public final int getDownloadState() {
		return this.downloadState;
	}


	/**
	 * Gets the version.
	 * 
	 * @return the version
	 */
	public final int getVersion() {
		return this.version;
	}


	public final boolean isFree() {
		return this.free;
	}


	/**
	 * Checks if is enabled.
	 * 
	 * @return true, if is enabled
	 */
	public final boolean isEnabled() {
		return this.enabled;
	}


	/**
	 * Write order must match Book(Parcel). Booleans are written as 1 or 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.bookId);
		dest.writeString(this.title);
		dest.writeString(this.author);
		dest.writeString(this.cover);
		dest.writeString(this.filePath);
		dest.writeString(this.coverUrl);
		dest.writeString(this.thumbnail);
		dest.writeString(this.description);
		dest.writeString(this.category);
		dest.writeString(this.updateTime);
		// A null pages list becomes an empty string here, which the reader turns back into null.
		dest.writeString(this.pages == null ? "" : this.pages.toString());
		dest.writeLong(this.size);
		dest.writeInt(this.downloaded ? 1 : 0);
		dest.writeInt(this.purchased ? 1 : 0);
		dest.writeInt(this.readCount);
		dest.writeInt(this.downloadState);
		dest.writeInt(this.version);
		dest.writeInt(this.free ? 1 : 0);
		dest.writeInt(this.enabled ? 1 : 0);
	}
}
