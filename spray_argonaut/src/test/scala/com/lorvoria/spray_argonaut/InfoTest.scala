/*
 * Checks the module's version line as Info renders it.
 */
package com.lorvoria.spray_argonaut

import org.junit.Assert._
import org.junit.Test

class InfoTest {
  @Test def versionLine(): Unit =
    assertEquals("Service: spray_argonaut -- 1.1.10 -- API Version: 1", Info.toString)
}
