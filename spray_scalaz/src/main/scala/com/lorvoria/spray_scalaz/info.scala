/*
 * Fixed service name and versions, joined into one descriptive string.
 */
package com.lorvoria.spray_scalaz

object Info {
  val version = "1.0.3"
  val name = "spray_scalaz"
  val apiVersion = "1"
  /**
   * Yields "Service: spray_scalaz -- 1.0.3 -- API Version: 1".
   */
  override def toString() = s"Service: ${name} -- ${version} -- API Version: ${apiVersion}"
}
