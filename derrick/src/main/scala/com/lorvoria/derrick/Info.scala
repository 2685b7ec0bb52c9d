/*
 * Fixed service name, release and API version strings, which toString joins into one banner line.
 */
package com.lorvoria.derrick

object Info {
  val version = "1.3.0"
  val name = "derrick"
  val apiVersion = "1"
  /**
   * Yields "Service: derrick -- 1.3.0 -- API Version: 1".
   */
  override def toString() = "Service: " + name + " -- " + version + " -- API Version: " + apiVersion
}
