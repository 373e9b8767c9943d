package unnamed;

/**
 * Lite protocol message whose default instance is registered when the class loads.
 */
public final class ConfigMessage
        extends ProtoMessageBase implements MessageFactory {
    private int zzd;
    private int zze = 4369;
    private String zzf = "";
    private static final ConfigMessage zzb = new ConfigMessage();

    static {
        ProtoMessageBase.registerDefault(ConfigMessage.class, zzb);
    }

    @Override
    public final Object dispatch(int method, ProtoMessageBase objects) {
        switch (method - 1) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 2:
                return new MessageLayoutInfo(zzb, "", new Object[]{
                        "",
                        "",
                        FieldSpec.VERIFIER,
                        "",
                });
            case 3:
                return new ConfigMessage();
            case 4:
                return new MessageDefault(3, zzb);
            case 5:
                return zzb;
            default:
                return null;
        }
    }
}
