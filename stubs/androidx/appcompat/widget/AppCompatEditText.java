package androidx.appcompat.widget;

import android.content.Context;
import android.widget.EditText;

// Stand-in for androidx.appcompat.widget.AppCompatEditText (not on Maven Central): a text field
// that takes content committed by an input method.
public class AppCompatEditText extends EditText {
    public AppCompatEditText(Context context) {
        super(context);
    }
}
