/*
 * Collects tasks in a thread-safe queue and, for each submission, schedules one TaskRunnable over
 * this queue on the executor. The task is queued before scheduling, so it is already present when
 * that runnable starts.
 */
package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskQueue implements TaskSink {

  public final ExecutorService executor;
  public final ConcurrentLinkedQueue queue;
  public final AtomicBoolean started;

  public TaskQueue(ExecutorService executor) {
    this.executor = executor;
    this.queue = new ConcurrentLinkedQueue();
    this.started = new AtomicBoolean(false);
  }

  @Override
  public final void submit(QueuedTask task) {
    queue.add(task);

    executor.execute(new TaskRunnable(8, this));
  }
}
