package com.galnovio.wonderfie.book.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator of Book; reads through the package constructor.
 */
final class BookCreator implements Parcelable.Creator<Book> {

	@Override
	public Book createFromParcel(Parcel source) {
		return new Book(source, (byte) 0);
	}

	@Override
	public Book[] newArray(int size) {
		return new Book[size];
	}
}
