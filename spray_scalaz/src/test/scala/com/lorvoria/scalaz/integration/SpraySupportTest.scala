/*
 * Tests that traversing header directives keeps list order and that one missing header rejects the
 * combined directive, along with the module's version line.
 */
package com.lorvoria.scalaz.integration

import com.lorvoria.spray_scalaz.Info
import org.junit.Assert._
import org.junit.{After, Test}
import spray.http.HttpHeaders.RawHeader
import spray.routing.{Directive1, Directives, MissingHeaderRejection}
import spray.testkit.{RouteTest, TestFrameworkInterface}
import scalaz.Scalaz._
import SpraySupport._

class SpraySupportTest extends RouteTest with TestFrameworkInterface with Directives {
  def failTest(msg: String) = throw new AssertionError(msg)
  @After def shutdown(): Unit = cleanUp()

  // Reads every named header, then binds their values into one more directive.
  val joined: Directive1[String] =
    // Values join in list order, so headers a=1 and b=2 give "1,2".
    Directive1Monad.bind(List("a", "b") traverse headerValueByName)(values => provide(values.mkString(",")))
  val route = joined { complete(_) }

  @Test def traversedDirectivesBindInOrder(): Unit = {
    Get() ~> addHeaders(RawHeader("a", "1"), RawHeader("b", "2")) ~> route ~> check {
      assertEquals("1,2", responseAs[String])
    }
    Get() ~> addHeader(RawHeader("a", "1")) ~> route ~> check {
      // Header a is present, so only b's absence appears among the rejections.
      assertEquals(List(MissingHeaderRejection("b")), rejections)
    }
  }

  @Test def versionLine(): Unit =
    assertEquals("Service: spray_scalaz -- 1.0.3 -- API Version: 1", Info.toString)
}
