package unnamed;

import android.database.Cursor;

/**
 * Holds a cursor and whether its data is valid; with autoRequery set, a content change requeries it.
 */
public class CursorHolder {
    public Cursor cursor;
    public boolean autoRequery;
    public boolean dataValid;
}
