package unnamed;

final class UpdateException extends Exception
{
	private UpdateException(UpdateObserver updateobserver)
	{
	}

	/**
	 * Only delegates; neither the observer nor the byte is kept.
	 */
	UpdateException(UpdateObserver updateobserver, byte unused)
	{
		this(updateobserver);
	}
}
