/*
 * Message class with a bit field and two string fields that start empty. dynamicMethod maps
 * runtime codes to field info, a new instance, a DefaultBuilder around the default, or the shared
 * default.
 */
package unnamed;

/**
 * Generated message with two string fields.
 */
public final class NamedPairMessage extends GeneratedMessage implements MessageFactory {

    private static final NamedPairMessage DEFAULT_INSTANCE = new NamedPairMessage();

    private int bits;

    private String name = "";

    private String value = "";

    @Override
    public Object dynamicMethod(int methodToInvoke, GeneratedMessage message) {
        // Subtracting one means methodToInvoke 1 reaches case 0 and returns byte 1, while 2 falls
        // to default. Codes 3 through 6 return info, a new message, a builder and the default.
        switch (methodToInvoke - 1) {
            case 0:
                break;
            case 2:
                Object[] fields = new Object[] {
                    "",
                    "",
                    ""
                };
                return new RawMessageInfo(DEFAULT_INSTANCE, "", fields);
            case 3:
                return new NamedPairMessage();
            case 4:
                return new DefaultBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
        return (byte) 1;
    }

    static {
        // Registration follows DEFAULT_INSTANCE's creation, so a lookup by class finds a built
        // instance.
        GeneratedMessage.registerDefaultInstance(NamedPairMessage.class, DEFAULT_INSTANCE);
    }
}
