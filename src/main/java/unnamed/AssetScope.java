package unnamed;

import android.content.res.AssetManager;

import io.flutter.embedding.engine.FlutterEngineConnectionRegistry;

/**
 * The app's assets as the asset api sees them: the AssetManager that lists them and the loader
 * that knows the folder of the UI's assets.
 */
public final class AssetScope {
    public final AssetManager assetManager;
    public final FlutterEngineConnectionRegistry.DefaultFlutterAssets loaderRef;

    public AssetScope(AssetManager assetManager, FlutterEngineConnectionRegistry.DefaultFlutterAssets loaderRef) {
        this.assetManager = assetManager;
        this.loaderRef = loaderRef;
    }
}
