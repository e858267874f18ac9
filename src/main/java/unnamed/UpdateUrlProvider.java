/*
 * Subclasses build the URL; getUrl asserts that it is non-null.
 */
package unnamed;

public abstract class UpdateUrlProvider
{
	protected abstract String createUrl();

	final String getUrl()
	{
		String url = createUrl();
		assert url != null;
		return url;
	}
}
