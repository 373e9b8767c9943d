package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashMap;

/**
 * Stand-in for the Flutter embedding's fragment-based host activity. It keeps one engine fragment
 * under the tag "flutter_fragment" and attaches it on create, which configures the fragment's engine.
 */
public class FlutterFragmentActivity extends Activity {
    public FlutterFragment flutterFragment;
    private final FragmentManager fragments = new FragmentManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterFragment = (FlutterFragment) fragments.findFragmentByTag("flutter_fragment");
        if (flutterFragment == null) {
            flutterFragment = new FlutterFragment();
            fragments.byTag.put("flutter_fragment", flutterFragment);
        }
        flutterFragment.attach(this);
    }

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    // Stand-in for the fragment manager: fragments by tag.
    public static final class FragmentManager {
        final HashMap<String, Object> byTag = new HashMap<>();

        public Object findFragmentByTag(String tag) {
            return byTag.get(tag);
        }
    }
}
