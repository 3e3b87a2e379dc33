/*
 * Declares a single no-argument refresh method that implementing classes supply.
 */
package unnamed;

public interface Refreshable {
	
	public void refresh();

	
}
