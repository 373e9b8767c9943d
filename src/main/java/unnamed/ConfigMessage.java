/*
 * Defines a lite protocol message with three fields. Its single default instance is registered in
 * a static block, and dynamicMethod answers the message runtime's requests for instances, message
 * info and defaults.
 */
package unnamed;

/**
 * Lite protocol message whose default instance is registered when the class loads.
 */
public final class ConfigMessage
        extends GeneratedMessage implements MessageFactory {
    private int zzd;
    private int zze = 4369;
    private String zzf = "";
    private static final ConfigMessage DEFAULT_INSTANCE = new ConfigMessage();

    static {
        GeneratedMessage.registerDefaultInstance(ConfigMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, GeneratedMessage message) {
        // Cases are offset by one: a request of 4 lands in case 3 and returns a new ConfigMessage,
        // while 2 or any unlisted value returns null.
        switch (methodToInvoke - 1) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{
                        "",
                        "",
                        FieldSpec.VERIFIER,
                        "",
                });
            case 3:
                return new ConfigMessage();
            case 4:
                return new MessageDefault(3, DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
