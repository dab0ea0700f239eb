/*
 * Holds three int constants, each assigned once by the static initializer at class load.
 */
package app.resource.ids;

public final class SecondaryResourceIds {
	public static final int firstId;
	public static final int secondId;
	public static final int thirdId;

	static {
		firstId = 2131755587;
		secondId = 2131755588;
		thirdId = 2131755589;
	}
}
