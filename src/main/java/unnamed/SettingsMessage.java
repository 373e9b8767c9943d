/*
 * Message class with three int fields and a label that starts empty. dynamicMethod serves the
 * runtime its field info, new instances, a DefaultBuilder and the shared default, chosen by
 * numeric code.
 */
package unnamed;

/**
 * The generated representation of the simple protobuf message.
 */
public final class SettingsMessage extends GeneratedMessage implements MessageFactory {

    private static final SettingsMessage DEFAULT_INSTANCE = new SettingsMessage();

    private int mode;

    private int flags;

    private int count;

    private String label = "";

    @Override
    public Object dynamicMethod(int methodToInvoke, GeneratedMessage message) {
        // Code 1 maps to case 0 and yields byte 1 after the switch. Code 2 and anything outside 1
        // to 6 yield null.
        switch (methodToInvoke - 1) {
            case 0:
                break;
            case 2:
                // Five entries are passed, with EnumVerifiers.FIELD_VERIFIER at position 3 between
                // the strings; their order must match what RawMessageInfo reads.
                Object[] fields = new Object[] {
                    "",
                    "",
                    "",
                    EnumVerifiers.FIELD_VERIFIER,
                    ""
                };
                return new RawMessageInfo(DEFAULT_INSTANCE,
                        "",
                        fields);
            case 3:
                return new SettingsMessage();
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
        // Runs once at class load, after DEFAULT_INSTANCE is assigned, so the registered default
        // is never null.
        GeneratedMessage.registerDefaultInstance(SettingsMessage.class, DEFAULT_INSTANCE);
    }
}
