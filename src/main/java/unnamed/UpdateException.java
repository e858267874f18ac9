package unnamed;

final class UpdateException extends Exception
{
	/**
	 * The observer is not kept.
	 */
	UpdateException(UpdateObserver observer)
	{
	}
}
