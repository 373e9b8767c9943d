package unnamed;

// Registers the proxy API handlers; holder.value is its InstanceManager.
public final class Registrar {
    public final ObjectHolder holder;

    public Registrar(ObjectHolder holder) {
        this.holder = holder;
    }
}
