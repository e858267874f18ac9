/*
 * Marks an update run as manual or automatic for the listener callbacks.
 */
package unnamed;

public enum UpdateMode
{
	MANUAL,
	AUTOMATIC
}
