/*
 * State that always reports itself enabled and never deleted, and returns itself from asSelf.
 */
package unnamed;

public final class ConstantTrueFlag extends LinkedListHead implements IncompleteState {
  
  @Override
  public final ConstantTrueFlag asSelf() {
    return this;
  }

  @Override
  public final boolean isEnabled() {
    return true;
  }

  @Override
  public final boolean isDeleted() {
    return false;
  }

}
