package unnamed;

import com.galririx.ndiaudio.NdiStreamingService;

/**
 * Reports a capture error to the streaming service (kind 7): the stream is stopped with status
 * "error" on the main thread (RunnableDispatcher kind 2).
 */
public final class ErrorReporter {
    public final int kind;
    public final Object target;

    public ErrorReporter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void onError(String message) {
        NdiStreamingService service = (NdiStreamingService) target;
        service.mainHandler.post(new RunnableDispatcher(service, 2, message));
    }
}
