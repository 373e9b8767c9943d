package unnamed;

import android.media.projection.MediaProjection;

import com.galririx.ndiaudio.NdiStreamingService;

/**
 * The screen-capture consent ended by the system or the user (not by the service, which
 * unregisters first): the stream stops.
 */
public final class ProjectionCallback extends MediaProjection.Callback {
    public final NdiStreamingService service;

    public ProjectionCallback(NdiStreamingService service) {
        this.service = service;
    }

    @Override
    public void onStop() {
        if (NdiStreamingService.isStreaming) {
            service.stopWithStatus("stopped", null);
        }
    }
}
