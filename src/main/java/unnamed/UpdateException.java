package unnamed;

final class UpdateException extends Exception
{
	private UpdateException(UpdateObserver observer)
	{
	}

	/**
	 * Only delegates; neither the observer nor the byte is kept.
	 */
	UpdateException(UpdateObserver observer, byte unused)
	{
		this(observer);
	}
}
