package unnamed;

/**
 * Checks made before a value is called as a function.
 */
public abstract class TypeChecks {
    // Null passes; anything else must be a function taking that many arguments.
    public static void checkFunctionArity(int arity, Object function) {
        if (function != null && !(arity == 1 && function instanceof UnaryFunction)) {
            throw new ClassCastException(function.getClass().getName() + " cannot be cast to a function of arity " + arity);
        }
    }
}
