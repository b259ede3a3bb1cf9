/*
 * Wraps a value so the consume block runs only on the first call; every later call does nothing.
 */
package de.solritor.hallo_oma.core.util

class ConsumableValue<T>(private val data: T) {
  private var consumed = false

  fun consume(block: (data: T) -> Unit) {
    if (!this.consumed) {
      consumed = true
      block.invoke(this.data)
    }
  }
}
