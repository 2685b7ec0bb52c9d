/*
 * Tests derrick's service actor and its config loading. An actor built with one allowed origin
 * answers /version for that origin and refuses any other. The allowed-origins setting loads to the
 * same Config whether written as a comma-separated string or as a list. The test shares one
 * ActorSystem, which the After hook shuts down.
 */
package com.lorvoria.derrick

import akka.actor.{ActorSystem, Props}
import akka.pattern.ask
import com.lorvoria.derrick.data.Config
import com.lorvoria.diamond.data.AllowedOrigins
import com.lorvoria.newton.Newton
import com.typesafe.config.ConfigFactory
import org.junit.Assert._
import org.junit.{After, Test}
import scala.concurrent.Await
import scala.concurrent.duration._
import spray.http.HttpHeaders.Origin
import spray.http._

class DerrickTest {
  val system = ActorSystem("derrick-test")
  @After def shutdown(): Unit = system.shutdown()

  /**
   * Turns a loading failure into an exception that carries the joined messages, so a bad config
   * fails the test directly.
   */
  def load(conf: String) = Newton.wrapFig(Config.loadConfig(Newton(ConfigFactory.parseString(conf)))).unfig(message => sys.error(message))

  @Test def versionRouteAnswersAllowedOriginsOnly(): Unit = {
    val props = Props.create(classOf[service.DerrickServiceActor], Config(AllowedOrigins(List("http://localhost:8080"))))
    val derrick = system.actorOf(props)
    def version(origin: String) = Await.result(
      derrick.ask(HttpRequest(uri = "/version", headers = List(Origin(List(HttpOrigin(origin))))))(5.seconds).mapTo[HttpResponse], 5.seconds)

    val allowed = version("http://localhost:8080")
    assertEquals("Service: derrick -- 1.3.0 -- API Version: 1", allowed.entity.asString)
    assertEquals(Some("http://localhost:8080"), allowed.headers.find(_.is("access-control-allow-origin")).map(_.value))
    // An origin outside the configured list gets 403 Forbidden.
    assertEquals(StatusCodes.Forbidden, version("http://other.example").status)
  }

  @Test def originsAreReadFromAStringOrAList(): Unit = {
    val both = Config(AllowedOrigins(List("http://a.example", "http://b.example")))
    assertEquals(both, load("""lorvoria.allowed-origins.origins = "http://a.example,http://b.example""""))
    assertEquals(both, load("""lorvoria.allowed-origins.origins = ["http://a.example", "http://b.example"]"""))
  }

  @Test def missingOriginsAreAMisconfiguration(): Unit = {
    // swap moves the failure to the right, so toOption holds the error messages only when loading
    // failed.
    val failure = Config.loadConfig(Newton(ConfigFactory.parseString(""))).swap.toOption
    assertTrue(failure.exists(_.head.contains("No configuration setting found for key 'lorvoria'")))
  }
}
