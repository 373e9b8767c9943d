/*
 * Observes content changes for one of two targets chosen by the constructor: mode 0 requeries a
 * cursor holder's cursor, and mode 1 refreshes an anchor view. Both modes deliver self
 * notifications.
 */
package unnamed;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

public final class CursorChangeObserver extends ContentObserver {
    public final int mode;
    public final Object target;


    public CursorChangeObserver(CursorHolder cursorHolder) {
        // A no-argument Handler binds to the calling thread's Looper, so this constructor must run
        // on a thread that has one.
        super(new Handler());
        this.mode = 0;
        this.target = cursorHolder;
    }

    public CursorChangeObserver(AnchorView anchorView, Handler handler) {
        super(handler);
        this.mode = 1;
        this.target = anchorView;
    }

    @Override
    public final boolean deliverSelfNotifications() {
        switch (this.mode) {
            case 0:
                return true;
            default:
                return true;
        }
    }

    @Override
    public final void onChange(boolean selfChange) {
        switch (this.mode) {
            case 0:
                CursorHolder cursorHolder = (CursorHolder) this.target;
                // Requery runs only when the holder asks for it and the cursor is open; its
                // boolean result becomes the holder's dataValid flag.
                if (cursorHolder.autoRequery) {
                    Cursor cursor = cursorHolder.cursor;
                    if (cursor != null && !cursor.isClosed()) {
                        cursorHolder.dataValid = cursorHolder.cursor.requery();
                    }
                }
                break;
            default:
                super.onChange(selfChange);

                AnchorView anchorView = (AnchorView) this.target;
                if (anchorView.anchor != null) {
                    anchorView.update();
                }
        }
    }
}
