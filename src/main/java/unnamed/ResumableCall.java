/*
 * Continuation that records the value it is resumed with, sets the top bit of bitField0, and
 * re-enters owner.call passing itself.
 */
package unnamed;

public final class ResumableCall extends ContinuationBase {

  public final CallOwner owner;

  public Object input;
  public int bitField0;
  public CallState continuation;

  public ResumableCall(CallOwner owner, ContinuationBase completion) {
    super(completion);
    this.owner = owner;
  }

  @Override
  public final Object invoke(Object input) {
    this.input = input;
    // MIN_VALUE has only the sign bit set, so every other bit of bitField0 is kept.
    this.bitField0 |= Integer.MIN_VALUE;
    return this.owner.call(null, false, this);
  }
}
