package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

import java.util.Iterator;
import java.util.List;

// Lazy values of a CameraState, chosen by $id:
//
// 0 - whether the camera advertises capability 9.
// 1 - the largest high speed size by area.
// 2 - the stream configuration map wrapper.
// any other - the high speed video sizes.
public final class CameraConfigSupplier implements ServiceProvider {
    public final int $id;

    public final CameraState state;

    public CameraConfigSupplier(CameraState state, int id) {
        $id = id;

        this.state = state;
    }

    @Override
    public Object compute() {
        switch ($id) {
            case 0: {
                boolean result = false;
                var a = ((CameraProperties) state.camera).getProperty(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
                if (a != null) {
                    for (var capability : (int[]) a) {
                        if (capability == 9) {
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
                List<Size> a4 = boxedSizes.isEmpty() ? null : boxedSizes;
                if (a4 != null) {
                    Iterator<Size> iterator = a4.iterator();
                    if (iterator.hasNext()) {
                        Size maxElem = iterator.next();
                        if (iterator.hasNext()) {
                            int maxValue = SizeUtils.area(maxElem);

                            do {
                                Size candidate = iterator.next();
                                int v = SizeUtils.area(candidate);
                                if (maxValue < v) {
                                    maxElem = candidate;
                                    maxValue = v;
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
                if (map == null) {
                    ErrorCallback.report("Cannot retrieve SCALER_STREAM_CONFIGURATION_MAP");
                    return null;
                }
                return new StreamMapWrapper(map, new CameraHandle(camera));
            }
            default: {
                Size[] a0 = null;
                StreamMapWrapper wrapper = (StreamMapWrapper) state.streamConfigs.getValue();
                StreamConfigurationMap map = (StreamConfigurationMap) wrapper.source.map;
                if (map != null) {
                    a0 = map.getHighSpeedVideoSizes();
                }

                return a0 != null ? ArrayUtils.asList(a0) : EmptyList.INSTANCE;
            }
        }
    }
}
