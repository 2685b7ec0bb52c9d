/*
 * Holds fixed service identity strings and joins them into one line.
 */
package com.lorvoria.beetle

object Info {
  val version = "1.0.4"
  val name = "beetle"
  val apiVersion = "1"
  /**
   * Yields "Service: beetle -- 1.0.4 -- API Version: 1".
   */
  override def toString = "Service: " + name + " -- " + version + " -- API Version: " + apiVersion
}
