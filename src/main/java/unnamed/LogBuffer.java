package unnamed;

import java.util.LinkedList;

/**
 * Keeps the last lines added to it, up to a fixed count.
 */
public final class LogBuffer {

	private final int maxLines;
	private final LinkedList<String> lines = new LinkedList<String>();

	public LogBuffer(int maxLines) {
		this.maxLines = maxLines;
	}

	/**
	 * Adds a line, dropping the oldest one when the buffer is full.
	 */
	public void add(String line) {
		lines.add(line);
		if (lines.size() > maxLines) {
			lines.removeFirst();
		}
	}

	/**
	 * @return the lines joined in the order added (each line keeps its own line end)
	 */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (String line : lines) {
			text.append(line);
		}
		return text.toString();
	}
}
