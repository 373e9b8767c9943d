package unnamed;

/**
 * The asset api that FileApiHandler answers for; its binding holds the id handler and the asset
 * scope.
 */
public final class FileApi {
    public final FileApiBinding binding;

    public FileApi(FileApiBinding binding) {
        this.binding = binding;
    }
}
