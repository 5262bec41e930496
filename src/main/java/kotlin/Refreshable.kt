/*
 * Contract for components that can reload their content on request.
 */
package kotlin

interface Refreshable {
    fun refresh()
}
