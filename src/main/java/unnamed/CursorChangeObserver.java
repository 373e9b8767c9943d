package unnamed;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

public final class CursorChangeObserver extends ContentObserver {
    public final int mode;
    public final Object target;


    public CursorChangeObserver(CursorHolder result) {
        super(new Handler());
        this.mode = 0;
        this.target = result;
    }

    public CursorChangeObserver(AnchorView result, Handler handler) {
        super(handler);
        this.mode = 1;
        this.target = result;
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
                CursorHolder cursorState = (CursorHolder) this.target;
                if (cursorState.autoRequery) {
                    Cursor cursor = cursorState.cursor;
                    if (cursor != null && !cursor.isClosed()) {
                        cursorState.dataValid = cursorState.cursor.requery();
                    }
                }
                break;
            default:
                super.onChange(selfChange);

                AnchorView baseAnchorPopup = (AnchorView) this.target;
                if (baseAnchorPopup.anchor != null) {
                    baseAnchorPopup.update();
                }
        }
    }
}
