package unnamed;

import java.util.AbstractCollection;

/**
 * Base of the immutable collections: the inherited add and remove throw.
 */
public abstract class BaseImmutableCollection extends AbstractCollection {
}
