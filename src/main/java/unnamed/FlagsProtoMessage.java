/*
 * Message class holding a bit field and two booleans. Its dynamicMethod answers the message
 * runtime by numeric code with field info, a new instance, a MessageDefault, the shared default or
 * a byte.
 */
package unnamed;

public final class FlagsProtoMessage extends GeneratedMessage implements MessageFactory {

    private static final FlagsProtoMessage DEFAULT_INSTANCE = new FlagsProtoMessage();

    private int bits;

    private boolean enabled;

    private boolean active;

    @Override
    public Object dynamicMethod(int methodToInvoke, GeneratedMessage message) {
        // The code is shifted down by one. Example: methodToInvoke 1 hits case 0 and returns byte
        // 1 after the switch; 3 gives info, 4 a new instance, 5 a MessageDefault and 6 the
        // default; 2, 0 or 7 give null.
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
                return new FlagsProtoMessage();
            case 4:
                return new MessageDefault(25, FlagsProtoMessage.DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
        return (byte) 1;
    }

    static {
        // Static initializers run in text order, so DEFAULT_INSTANCE exists before it is
        // registered under this class.
        GeneratedMessage.registerDefaultInstance(FlagsProtoMessage.class, DEFAULT_INSTANCE);
    }
}
