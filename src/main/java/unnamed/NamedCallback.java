package unnamed;

// Told by the instance manager once an instance of the named class is released.
public final class NamedCallback {
    public final String className;
    public final Registrar registrar;

    public NamedCallback(String className, Registrar registrar) {
        this.className = className;
        this.registrar = registrar;
    }
}
