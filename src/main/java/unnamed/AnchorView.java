package unnamed;

import android.content.Context;
import android.view.View;

/**
 * A view shown against another view, its anchor.
 */
public class AnchorView extends View {
    public View anchor;

    public AnchorView(Context context) {
        super(context);
    }

    // Draws the view again for what changed.
    public void update() {
        invalidate();
    }
}
