package app.common.util.task;

/**
 * A running task the progress dialog can stop.
 */
public interface CancelableTask {
  /**
   * ProgressTask implements this with cancel(true), interrupting its background work.
   */
  void cancel();
}
