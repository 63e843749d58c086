/*
 * Turns an index-based call into a per-item one: the argument is read as a number, picks an
 * element of items, and that element goes to transform.
 */
package app.scan

class MappedIndexFunction(
    private val transform: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // Fractions are truncated, so 2.7 selects element 2; a non-Number argument or an
        // out-of-range index throws.
        val index: Int = (p1 as Number).toInt()
        val item = items[index]
        return transform(item)
    }
}
