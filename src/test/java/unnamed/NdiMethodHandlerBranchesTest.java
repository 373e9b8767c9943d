/*
 * Builds `NdiMethodHandler` with an integer that picks its behaviour and a collaborator for that
 * behaviour. Each test then drives the handler through replies or direct calls and watches the
 * collaborator. The collaborators are a result sink, a key-event responder wrapped in another
 * handler, a camera shutdown over a repository, and a zoom target over scanner state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The handler's non-channel branches: Pigeon reply parsing, key-event reply, camera shutdown, zoom.
@RunWith(RobolectricTestRunner.class)
public class NdiMethodHandlerBranchesTest {

    @Test
    public void pigeonRepliesBecomeOutcomes() {
        // Collects outcomes in the order the replies are handed in.
        ArrayList<ResultUtils> got = new ArrayList<>();
        NdiMethodHandler handler = new NdiMethodHandler(19, (ResponseSink) got::add);
        // A three-element reply is read as code, message and details and becomes a `Failure` that
        // wraps a `ChannelError`.
        handler.reply(Arrays.asList("code", "message", "details"));
        // A one-element list holding null is a success with no value, given as the shared
        // `VoidResult.INSTANCE`.
        handler.reply(Collections.singletonList(null));
        // A null reply becomes a `Failure` whose error code is `channel-error`.
        handler.reply(null);
        ChannelError error = (ChannelError) ((Failure) got.get(0).value).exception;
        assertEquals("code", error.code);
        assertEquals("details", error.details);
        assertSame(VoidResult.INSTANCE, got.get(1).value);
        assertEquals("channel-error", ((ChannelError) ((Failure) got.get(2).value).exception).code);
    }

    @Test
    public void keyEventReplyReadsHandled() throws Exception {
        // The first slot records that the responder ran; the second holds the `handled` value it
        // was given.
        boolean[] told = new boolean[2];
        NdiMethodHandler inner = new NdiMethodHandler(0, (KeyEventResponder) h -> { told[0] = true; told[1] = h; });
        // Selector 7 reads `handled` from the JSON reply and forwards it through the inner handler
        // to the responder.
        new NdiMethodHandler(7, inner).reply(new JSONObject().put("handled", true));
        assertTrue(told[1]);
        // A null reply is forwarded as not handled, turning the flag back to false.
        new NdiMethodHandler(7, inner).reply(null);
        assertFalse(told[1]);
    }

    @Test
    public void shutdownWaitsForEveryReleasedCamera() {
        CameraRepository repository = new CameraRepository();
        Completer[] cameraDone = new Completer[2];
        for (int i = 0; i < 2; i++) {
            int at = i;
            // Each camera's release returns a future whose completer is kept, so the test decides
            // when each release finishes.
            repository.instances.put("cam" + i, () -> Futures.getFuture(c -> cameraDone[at] = c));
        }
        boolean[] stopped = new boolean[1];
        CameraXShutdown shutdown = new CameraXShutdown(() -> stopped[0] = true, new LazyHolder(() -> null),
                repository, DirectExecutor.get());
        // Shutdown runs the stop action and empties the repository at once, but its future stays
        // pending until every released camera completes.
        FutureResult done = Futures.getFuture(new NdiMethodHandler(3, shutdown));
        assertTrue(stopped[0]);
        assertTrue(repository.instances.isEmpty());
        cameraDone[0].set(null);
        // One finished camera out of two is not enough to complete the shutdown.
        assertFalse(done.isDone());
        cameraDone[1].set(null);
        assertTrue(done.isDone());
        // With no cameras left, a second shutdown completes at once.
        assertTrue(Futures.getFuture(new NdiMethodHandler(3, shutdown)).isDone());
    }

    @Test
    public void zoomNeedsABoundCamera() {
        // The scanner starts with no camera, so `setZoom` reports false.
        ScannerState scanner = new ScannerState(null, null);
        NdiMethodHandler zoom = new NdiMethodHandler(0, new ZoomTarget(scanner));
        assertFalse(zoom.setZoom(2f));
        float[] ratio = new float[1];
        // Once a camera supplier is set, the zoom reaches its controls and `setZoom` reports true.
        scanner.camera = () -> new CameraControlsImpl() {
            @Override public void setZoomRatio(float r) { ratio[0] = r; }
        };
        assertTrue(zoom.setZoom(2f));
        assertEquals(2f, ratio[0], 0f);
    }
}
