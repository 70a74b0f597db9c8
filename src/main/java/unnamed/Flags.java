/*
 * Global mutable switches for logging and debugging, both off by default.
 */
package unnamed;

public class Flags {
	
	public static boolean logEnabled = false;
	public static boolean debugEnabled = false;
}
