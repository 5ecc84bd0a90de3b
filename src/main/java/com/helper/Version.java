package com.helper;

/**
 * A dotted version such as "1.2.3", compared part by part as numbers; missing parts count as 0, so
 * "1.2" equals "1.2.0". A null or malformed string throws IllegalArgumentException.
 */
public class Version implements Comparable<Version> {
	private final int[] parts;

	public Version(String version) {
		if (version == null || !version.matches("[0-9]+(\\.[0-9]+)*"))
			throw new IllegalArgumentException("Invalid version: " + version);
		String[] p = version.split("\\.");
		parts = new int[p.length];
		for (int i = 0; i < p.length; i++)
			parts[i] = Integer.parseInt(p[i]);
	}

	/**
	 * Greater than 0 when this version is newer than the other one.
	 */
	@Override
	public int compareTo(Version that) {
		int length = Math.max(parts.length, that.parts.length);
		for (int i = 0; i < length; i++) {
			int a = i < parts.length ? parts[i] : 0;
			int b = i < that.parts.length ? that.parts[i] : 0;
			if (a != b)
				return a < b ? -1 : 1;
		}
		return 0;
	}
}
