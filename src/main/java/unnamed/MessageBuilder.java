/*
 * Builder that hands its message instance straight to the base class.
 */
package unnamed;

public final class MessageBuilder extends MessageBuilderBase implements MessageFactory {

  public MessageBuilder(GeneratedMessage instance) {
    super(instance);
  }
}
