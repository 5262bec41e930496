/*
 * Mutable pair of an icon resource id and a text label, both optional.
 */
package kotlin

class IndexedLabel(var icon: Int? = null, var label: String? = null)
