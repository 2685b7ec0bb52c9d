/*
 * Fixed service name and version constants, joined into one summary string.
 */
package com.lorvoria.spray_argonaut

object Info {
  val version = "1.1.10"
  val name = "spray_argonaut"
  val apiVersion = "1"
  /**
   * Printing or interpolating Info yields this summary line.
   */
  override def toString() = {
    s"Service: $name -- $version -- API Version: $apiVersion"
  }
}
