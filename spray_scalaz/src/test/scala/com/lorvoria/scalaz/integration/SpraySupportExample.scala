/*
 * Demo of SpraySupport: a list of header-reading directives is traversed into one directive of a
 * list, then bound into their sum. The route runs once with both headers and once with one
 * missing, printing the rejections.
 */
package com.lorvoria.scalaz.integration

import spray.http.HttpHeaders.RawHeader
import spray.routing.{Directive1, Directives}
import spray.testkit.{RouteTest, TestFrameworkInterface}
import scalaz.Scalaz._
import SpraySupport._

/**
 * Traverses a list of Directive1s into one, binds the result into another, and runs the route.
 */
object SpraySupportExample extends RouteTest with TestFrameworkInterface with Directives {
  def failTest(msg: String) = throw new AssertionError(msg)

  def main(args: Array[String]): Unit = {
    val values: Directive1[List[String]] = List("X-First", "X-Second") traverse headerValueByName
    val total: Directive1[Int] = Directive1Monad.bind(values)(vs => provide(vs.map(_.toInt).sum))
    val route = total { sum => complete(s"sum of the headers: $sum") }

    // Headers 2 and 40 give the reply "sum of the headers: 42".
    Get() ~> addHeaders(RawHeader("X-First", "2"), RawHeader("X-Second", "40")) ~> route ~> check { println(responseAs[String]) }
    Get() ~> addHeader(RawHeader("X-First", "2")) ~> route ~> check { println(s"without X-Second: $rejections") }
    cleanUp()
  }
}
