/*
 * Two-valued flag for whether any infections are present.
 */
package unnamed;

public enum InfectionState
{
	NO_INFECTIONS,
	INFECTIONS
}
