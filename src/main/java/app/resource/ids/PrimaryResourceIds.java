/*
 * Holds four int constants, each assigned once by the static initializer when the class first
 * loads.
 */
package app.resource.ids;

public final class PrimaryResourceIds {
	public static final int firstId;
	public static final int secondId;
	public static final int thirdId;
	public static final int fourthId;

	static {
		firstId = 2131099941;
		secondId = 2131099942;
		thirdId = 2131099945;
		fourthId = 2131099946;
	}
}
