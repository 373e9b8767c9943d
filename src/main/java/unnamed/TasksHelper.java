/*
 * Wraps any function object in a new ResultTaskAsync and returns it.
 */
package unnamed;

public abstract class TasksHelper {
    public static ResultTaskAsync wrap(Object function) {
        return new ResultTaskAsync(function);
    }
}
