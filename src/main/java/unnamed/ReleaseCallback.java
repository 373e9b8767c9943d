package unnamed;

// Told by the instance manager once an instance of the registrar is released.
public final class ReleaseCallback {
    public final Registrar registrar;

    public ReleaseCallback(Registrar registrar) {
        this.registrar = registrar;
    }
}
