/*
 * Pairs the id handler with the asset scope its ids stand for.
 */
package unnamed;

public final class FileApiBinding {
    public final IdHandler handler;
    public final AssetScope scope;

    public FileApiBinding(IdHandler handler, AssetScope scope) {
        this.handler = handler;
        this.scope = scope;
    }
}
