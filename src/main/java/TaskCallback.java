/**
 * Listener of a BackgroundTask: onBegin before the work, onEnd after it, onFail when it throws.
 */
interface TaskCallback
{
	void onBegin();

	void onEnd();

	void onFail(Exception e);
}
