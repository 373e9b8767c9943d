package unnamed;

// Stand-in for the Flutter engine's loader (not the engine): it knows the folder, inside the app's
// assets, that holds the Flutter UI's assets. Ref stands for what holds the loader.
public final class AssetLoader {
    public final Info appInfo;

    public AssetLoader(String assetsDir) {
        appInfo = new Info(assetsDir);
    }

    public static final class Info {
        public final String assetsDir;

        Info(String assetsDir) {
            this.assetsDir = assetsDir;
        }
    }

    public static final class Ref {
        public final AssetLoader loader;

        public Ref(AssetLoader loader) {
            this.loader = loader;
        }
    }
}
