/*
 * Runs a label-driven suspend step, and create builds a new runner with argument 1 and calls it
 * once.
 */
package unnamed

class SuspendRunner(arg: Int, completion: CoroutineFrame?)
    : ContinuationBase(arg, completion), UnaryFunction {
    var label = 0

    override fun create(completion: Any?): Any? {
        val cont = SuspendRunner(1, completion as CoroutineFrame?)
        cont.invokeSuspend(Unit)
        return Unit
    }

    override fun invokeSuspend(result: Any?): Any? {
        // On the first call label becomes 1 before the throw, so a second call returns Unit.
        if (label == 0) {
            label = 1
            throw NullPointerException()
        } else if (label == 1){
            return Unit
        }
        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
    }
}
