package unnamed;

import android.content.Context;
import android.widget.EditText;

// A text field that takes content committed by an input method.
public class c7 extends EditText {
    public c7(Context context) {
        super(context);
    }
}
