/*
 * Computes one camera configuration value on demand for a CameraState, fixed by kind at
 * construction. It reads either the camera's characteristics through CameraProperties or other
 * lazy values of the same state. Kind 1 reads state.highSpeedSizes and the default kind reads
 * state.streamConfigs, so those must be obtainable when these run. Missing data yields false, null
 * or an empty list, and a missing configuration map is also reported to ErrorCallback.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

import java.util.Iterator;
import java.util.List;

// Lazy values of a CameraState, chosen by kind:
//
// 0 - whether the camera advertises constrained high speed video.
// 1 - the largest high speed size by area.
// 2 - the stream configuration map wrapper.
// any other - the high speed video sizes.
public final class CameraConfigSupplier implements ServiceProvider {
    public final int kind;

    public final CameraState state;

    public CameraConfigSupplier(CameraState state, int kind) {
        this.kind = kind;

        this.state = state;
    }

    @Override
    public Object compute() {
        // kind never changes after construction, so a given supplier always runs the same branch.
        switch (kind) {
            case 0: {
                boolean result = false;
                var capabilities = ((CameraProperties) state.camera).getProperty(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
                if (capabilities != null) {
                    // A null capabilities array leaves result false, and the loop stops at the
                    // first matching capability.
                    for (var capability : (int[]) capabilities) {
                        if (capability == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_CONSTRAINED_HIGH_SPEED_VIDEO) {
                            result = true;
                            break;
                        }
                    }
                }
                return result;
            }
            case 1: {
                List<Size> boxedSizes = (List<Size>) state.highSpeedSizes.getValue();
                Size maxHighSpeedSize = null;
                // An empty size list is turned into null, so kind 1 returns null when no high
                // speed sizes exist.
                List<Size> sizes = boxedSizes.isEmpty() ? null : boxedSizes;
                if (sizes != null) {
                    Iterator<Size> iterator = sizes.iterator();
                    if (iterator.hasNext()) {
                        Size maxElem = iterator.next();
                        if (iterator.hasNext()) {
                            int maxValue = SizeUtils.area(maxElem);

                            do {
                                Size candidate = iterator.next();
                                int area = SizeUtils.area(candidate);
                                // The comparison is strict, so on equal areas the earliest size
                                // wins. Example: 1280x720 (921600) then two 1920x1080 entries
                                // (2073600) yields the first 1920x1080.
                                if (maxValue < area) {
                                    maxElem = candidate;
                                    maxValue = area;
                                }
                            } while (iterator.hasNext());
                        }
                        maxHighSpeedSize = maxElem;
                    } else {
                        ErrorCallback.reportEmpty();
                    }
                }

                return maxHighSpeedSize;
            }
            case 2: {
                var camera = state.camera;
                var map = (StreamConfigurationMap) ((CameraProperties) camera)
                        .getProperty(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                // A missing map is both reported and returned as null, so callers of kind 2 must
                // handle null.
                if (map == null) {
                    ErrorCallback.report("Cannot retrieve SCALER_STREAM_CONFIGURATION_MAP");
                    return null;
                }
                return new StreamMapWrapper(map, new CameraHandle(camera));
            }
            default: {
                Size[] sizes = null;
                StreamMapWrapper wrapper = (StreamMapWrapper) state.streamConfigs.getValue();
                StreamConfigurationMap map = (StreamConfigurationMap) wrapper.source.map;
                if (map != null) {
                    sizes = map.getHighSpeedVideoSizes();
                }

                // A null map or a null size array falls back to EmptyList.INSTANCE, so this branch
                // never returns null.
                return sizes != null ? ArrayUtils.asList(sizes) : EmptyList.INSTANCE;
            }
        }
    }
}
