/*
 * Callbacks for update start, completion and error, each given the UpdateMode.
 */
package unnamed;

public interface UpdateListener {
    void onUpdateStarted(UpdateMode updateMode);

    void onUpdateCompleted(boolean updated, UpdateMode updateMode);

    void onUpdateError(UpdateMode updateMode);
}
