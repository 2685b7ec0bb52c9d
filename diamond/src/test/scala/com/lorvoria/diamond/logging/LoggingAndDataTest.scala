/*
 * Tests the client logging pipelines against a local HTTP server that echoes request bodies, along
 * with the JSON formats of diamond's data types. A TestProbe subscribed to Info events collects
 * what each pipeline logs. The echo server runs on a free port from construction until the After
 * hook stops it together with the actor system.
 */
package com.lorvoria.diamond.logging

import akka.actor.ActorSystem
import akka.event.Logging
import akka.testkit.TestProbe
import argonaut._, Argonaut._
import com.lorvoria.diamond.data.{AllowedOrigins, CheckRequest, Squid}
import com.sun.net.httpserver.{HttpExchange, HttpHandler, HttpServer}
import java.net.InetSocketAddress
import org.junit.Assert._
import org.junit.{After, Test}
import scala.concurrent.Await
import scala.concurrent.duration._
import scalaz.NonEmptyList
import spray.client.pipelining._
import spray.http.{ContentTypes, HttpEntity, HttpResponse, StatusCodes}

class LoggingAndDataTest {
  implicit val system = ActorSystem("diamond-test")
  import system.dispatcher

  val log = Logging(system.eventStream, "test")
  val logged = TestProbe()
  system.eventStream.subscribe(logged.ref, classOf[Logging.Info])
  /**
   * Takes exactly two Info messages, the request line and the response line; receiveN fails the
   * test if they don't arrive within its default timeout.
   */
  def loggedLines: Seq[String] = logged.receiveN(2).map(_.asInstanceOf[Logging.Info].message.toString)

  // Answers every request with the body it was sent.
  val echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0)
  echo.createContext("/", new HttpHandler {
    def handle(exchange: HttpExchange) = {
      // The body's length is declared up front; for an empty body that length is 0, which
      // HttpServer treats as a chunked response with no data.
      val body = exchange.getRequestBody.readAllBytes()
      exchange.sendResponseHeaders(200, body.length)
      exchange.getResponseBody.write(body)
      exchange.close()
    }
  })
  echo.start()
  /**
   * Port 0 asked the OS for any free port, so the real one is read back from the bound address.
   */
  val url = s"http://127.0.0.1:${echo.getAddress.getPort}/"

  @After def shutdown(): Unit = { echo.stop(0); system.shutdown() }

  @Test def censoredCallsMaskTheLogOnly(): Unit = {
    val body = """{"user":"u","password":"p1","items":[{"password":"p2"}]}"""
    val send = ServiceLogging.censoredLoggingSendReceive(NonEmptyList("password"), log, Logging.InfoLevel)
    val response = Await.result(send(Post(url, HttpEntity(ContentTypes.`application/json`, body))), 10.seconds)
    assertEquals(body, response.entity.asString)
    val lines = loggedLines
    // Splitting on ten asterisks with limit -1 gives three pieces only when exactly two masks
    // appear, one for each password, nested or not, and neither original value may remain.
    assertTrue(lines.forall(line => line.split("\\*{10}", -1).length == 3 && !line.contains("p1") && !line.contains("p2")))
    assertEquals(
      """{"a":{"password":"**********"},"b":1}""".parseOption,
      """{"a":{"password":"x"},"b":1}""".parseOption.map(Censorship.censor(NonEmptyList("password"))))
  }

  @Test def plainCallsLogRequestAndResponse(): Unit = {
    val send = ServiceLogging.loggingSendReceive(log, Logging.InfoLevel)
    assertEquals(StatusCodes.OK, Await.result(send(Get(url)), 10.seconds).status)
    val Seq(request, response) = loggedLines
    assertTrue(request.startsWith("HttpRequest(GET"))
    assertTrue(response.startsWith("HttpResponse(200"))
  }

  @Test def dataFormats(): Unit = {
    val check = CheckRequest("k1", List("http://a.example"))
    assertEquals(Some(check), check.asJson.nospaces.decodeOption[CheckRequest])
    assertEquals(None, """{"apiKey":"k1"}""".decodeOption[CheckRequest])
    assertEquals(None, """{"apiKey":"k1","domains":[1]}""".decodeOption[CheckRequest])
    assertEquals("""{"value":["http://a.example"]}""", AllowedOrigins(List("http://a.example")).asJson.nospaces)
    assertEquals(Some(Squid(404)), """{"status":404}""".decodeOption[Squid])
    assertEquals(Squid(404), Squid.SquidTransformer(HttpResponse(StatusCodes.NotFound)))
  }
}
