package unnamed;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Stand-in for the Flutter embedding's host activity. It keeps one engine fragment under the tag
 * "flutter_fragment" and attaches it on create, which configures the fragment's engine.
 */
public class FlutterHostActivity extends Activity {
    public EngineFragment hostFragment;
    private final Fragments fragments = new Fragments();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostFragment = (EngineFragment) fragments.findByTag("flutter_fragment");
        if (hostFragment == null) {
            hostFragment = new EngineFragment();
            fragments.byTag.put("flutter_fragment", hostFragment);
        }
        hostFragment.attach(this);
    }

    public Fragments fragmentManager() {
        return fragments;
    }

    public void configureFlutterEngine(EngineContext engineContext) {
    }

    // Stand-in for the fragment manager: fragments by tag.
    public static final class Fragments {
        final HashMap<String, Object> byTag = new HashMap<>();

        public Object findByTag(String tag) {
            return byTag.get(tag);
        }
    }
}
