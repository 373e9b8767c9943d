package unnamed;

/**
 * Provider of NdiStreamingService.lazyHelper. Nothing reads that holder, so nothing is known of
 * what it would make: asking for it fails.
 */
public final class LazyHelperFactory implements ServiceProvider {
    public final int kind;

    public LazyHelperFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object provide() {
        throw new UnsupportedOperationException("nothing is made for kind " + kind);
    }
}
