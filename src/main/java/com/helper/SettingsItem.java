package com.helper;

/**
 * A row of a settings list: title, drawable name (for languages also the language code) and, for
 * time zones, the offset text ("h:mm") and offset in milliseconds. Ordered by offset, then by
 * title, so time zones list from west to east and alphabetically within one offset.
 */
public class SettingsItem implements Comparable<SettingsItem> {
	private String title;
	private String img;
	private String smallText;
	private long offset;

	public SettingsItem(String title, String img) {
		this.title = title;
		this.img = img;
	}

	public SettingsItem(String title, String img, String smallText, long offset) {
		this.title = title;
		this.img = img;
		this.smallText = smallText;
		this.offset = offset;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getSmallText() {
		return smallText;
	}

	@Override
	public int compareTo(SettingsItem another) {
		if (offset != another.offset)
			return offset < another.offset ? -1 : 1;
		return title.compareTo(another.title);
	}
}
