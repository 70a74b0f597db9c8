/*
 * Declares no members, so instances carry no data.
 */
package unnamed;

public class AdResponse {
}
