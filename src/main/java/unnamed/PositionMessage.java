/*
 * Message type with two double coordinates read through getX and getY, whose shared default
 * instance is registered with GeneratedMessage when the class loads. dynamicMethod answers the
 * base class's requests for the memoized state, raw field info, a new instance, a builder or the
 * default instance.
 */
package unnamed;

public final class PositionMessage extends GeneratedMessage implements MessageFactory {
  private static final PositionMessage DEFAULT_INSTANCE;
  static {
    PositionMessage defaultInstance = new PositionMessage();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessage.registerDefaultInstance(PositionMessage.class, defaultInstance);
  }

  @Override
  public final Object dynamicMethod(int methodToInvoke, GeneratedMessage message) {
    // Codes are shifted down by one: code 1 returns the memo, codes 3 to 6 return the other
    // results, and every other code stores 1 or 0 depending on whether message is non-null.
    switch (methodToInvoke - 1) {
      case 0:
        return memoizedIsInitialized;
      case 2: {
        Object[] fields = {"", "", ""};
        return new RawMessageInfo(DEFAULT_INSTANCE, "", fields);
      }
      case 3:
        return new PositionMessage();
      case 4:
        return new DefaultBuilder(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
      default:
        memoizedIsInitialized = message == null ? (byte) 0 : (byte) 1;
        return null;
    }
  }

  public final double getX() {
    return x;
  }
  private int bitField0;

  /**
   * Starts at 2, a value dynamicMethod never writes, since it stores only 0 or 1.
   */
  private byte memoizedIsInitialized = 2;

  private double x;

  public final double getY() {
    return y;
  }

  private double y;

  public static PositionMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

}
