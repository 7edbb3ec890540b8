/*
 * Stores a context as a chain that leans left: each node holds one element and the rest of the
 * context on its left. Lookups start at the newest element and walk leftwards. Fold visits the
 * oldest element first. minusKey rebuilds only the nodes it has to. Two contexts are equal when
 * they have the same size and each element is found in the other.
 */
package coroutine.context

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key
import kotlin.coroutines.EmptyCoroutineContext
import java.io.Serializable

internal class CombinedContext(
    private val element: Element,
    private val left: CoroutineContext,
) : CoroutineContext, Serializable {

    /**
     * Walks left in a loop rather than by recursion, so a deep chain does not grow the stack. The
     * last left that is not a combined node answers the lookup directly.
     */
    override fun <E : Element> get(key: Key<E>): E? {
        var current = this
        while (true) {
            current.element[key]?.let { return it }
            when (val next = current.left) {
                is CombinedContext -> current = next
                else -> return next[key]
            }
        }
    }

    /**
     * Folds left first, so elements are applied oldest to newest: for a chain built from A and
     * then B, the result is operation(operation(initial, A), B).
     */
    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(left.fold(initial, operation), element)

    /**
     * If this node holds the key, dropping it leaves just left. Otherwise this node is returned
     * unchanged when nothing was removed, and it collapses to its bare element when left became
     * empty.
     */
    override fun minusKey(key: Key<*>): CoroutineContext {
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    private fun size(): Int {
        // Starts at 2 to count this element and the final left. For example, CombinedContext(C,
        // CombinedContext(B, A)) loops once and gives 3.
        var count = 2
        var current = left
        while (current is CombinedContext) {
            count++
            current = current.left
        }
        return count
    }

    private fun contains(element: Element): Boolean = get(element.key) == element

    /**
     * Checks each element of other by looking up its key here and comparing the results for
     * equality. The final left is treated as a single element.
     */
    private fun containsAll(other: CombinedContext): Boolean {
        var current = other
        while (true) {
            if (!contains(current.element)) return false
            val next = current.left
            if (next is CombinedContext) {
                current = next
            } else {
                return contains(next as Element)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is CombinedContext &&
            other.size() == size() &&
            other.containsAll(this)
    }

    /**
     * The sum of all element hashes does not depend on order, which matches the order-free
     * equality.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    /**
     * Elements are joined oldest first with ", ". For example, two elements give "[A, B]".
     */
    override fun toString(): String = "[" + fold("") { acc, element ->
        if (acc.isEmpty()) element.toString() else "$acc, $element"
    } + "]"
}
