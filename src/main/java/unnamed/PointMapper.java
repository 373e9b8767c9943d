package unnamed;

import android.graphics.PointF;

// Maps a normalized point for a given orientation.
public interface PointMapper {
    PointF mapPoint(NormalizedPoint point, int orientation);
}
