package unnamed;

/**
 * Takes an id made on the Dart side together with the asset scope it stands for.
 */
public interface IdHandler {
    void handle(long id, AssetScope scope);
}
