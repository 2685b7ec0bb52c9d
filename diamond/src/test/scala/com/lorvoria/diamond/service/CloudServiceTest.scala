package com.lorvoria.diamond.service

import akka.actor.ActorSystem
import com.lorvoria.diamond.data._
import com.lorvoria.diamond.logging.DiamondLogging
import com.lorvoria.ring.caches.ApiKeyCache
import org.junit.Assert._
import org.junit.{After, Test}
import spray.http.HttpHeaders.{Origin, RawHeader}
import spray.http.{HttpOrigin, HttpRequest, HttpResponse, StatusCodes}
import spray.routing.{HttpService, MissingQueryParamRejection}
import spray.testkit.{RouteTest, TestFrameworkInterface}

class CloudServiceTest extends RouteTest with TestFrameworkInterface with HttpService with DiamondLogging {
  /**
   * TestFrameworkInterface requires failTest; throwing AssertionError makes testkit failures show
   * as JUnit failures.
   */
  def failTest(msg: String) = throw new AssertionError(msg)
  @After def shutdown(): Unit = cleanUp()
  def actorRefFactory = system

  val service = new CloudService with CacheControl {
    def actorRefFactory = system
    implicit val actorSys: ActorSystem = system
    val cloudConfig = CloudConfig(List("X-Api-Key", "Api-Key"), new ApiKeyCache(Map("k1" -> List("http://good.example"))))
    def info = "Service: example"
    val route = respondWithCors { cache(cloudConfig.cacheConfig) { versionRoute } }
  }

  def origin(o: String) = Origin(List(HttpOrigin(o)))

  /** The response and what was printed while the route ran. */
  def counted(request: HttpRequest): (HttpResponse, String) = {
    val out = new java.io.ByteArrayOutputStream
    // Console.withOut swaps Console.out for the block, so whatever the route prints with println
    // lands in the buffer and is returned beside the response.
    val answer = Console.withOut(out) { request ~> service.route ~> check { response } }
    (answer, out.toString)
  }

  @Test def gateNeedsAKeyAndAnOrigin(): Unit = {
    Get("/version") ~> service.route ~> check {
      assertEquals(StatusCodes.BadRequest, status)
      assertEquals("Provide one of the following authorization headers: X-Api-Key, Api-Key", responseAs[String])
      // Even the missing-key answer carries Access-Control-Allow-Origin: *, so a cross-origin
      // caller can read the error.
      assertEquals(Some("*"), header("Access-Control-Allow-Origin").map(_.value))
    }
    Get("/version") ~> addHeader("X-Api-Key", "k1") ~> service.route ~> check {
      assertEquals(StatusCodes.Forbidden, status)
    }
    // The first key header with a value is the one checked.
    Get("/version") ~> addHeaders(RawHeader("X-Api-Key", "k2"), RawHeader("Api-Key", "k1"), origin("http://good.example")) ~>
      service.route ~> check { assertEquals(StatusCodes.Forbidden, status) }
  }

  @Test def allowedAndRefusedOriginsAreCounted(): Unit = {
    val (allowed, allowedCount) = counted(Get("/version") ~> addHeaders(RawHeader("Api-Key", "k1"), origin("http://good.example")))
    assertEquals("Service: example", allowed.entity.asString)
    assertEquals(Some("http://good.example"), allowed.headers.find(_.is("access-control-allow-origin")).map(_.value))
    // The four basic headers come first, then the configured key headers in config order.
    assertEquals(Some("Origin, X-Requested-With, Content-Type, Accept, X-Api-Key, Api-Key"),
      allowed.headers.find(_.is("access-control-allow-headers")).map(_.value))
    // Passing the printed text as the assertion message shows it when the check fails.
    assertTrue(allowedCount, allowedCount.contains("success") && allowedCount.contains("key k1"))

    val (refused, refusedCount) = counted(Get("/version") ~> addHeaders(RawHeader("Api-Key", "k1"), origin("http://bad.example")))
    assertEquals(StatusCodes.Forbidden, refused.status)
    assertEquals("The supplied authentication is not authorized to access this resource", refused.entity.asString)
    assertTrue(refusedCount, refusedCount.contains("failure") && refusedCount.contains("key k1"))
  }

  @Test def rejectionHandlersAnswerOnlyTheirRejectionWhenFirst(): Unit = {
    val others = List(MissingQueryParamRejection("x"))
    // Here each rejection comes after another one, and neither handler matches such a list.
    assertFalse(ApiKeyHeaderMissingRejection.apiKeyMissingHandler.isDefinedAt(others :+ ApiKeyHeaderMissingRejection(Nil)))
    assertFalse(CorsAuthorizationFailedRejection.corsAuthFailedRejectionHandler.isDefinedAt(others :+ CorsAuthorizationFailedRejection))
  }

  @Test def cacheHeaders(): Unit = {
    Get() ~> service.cache(CacheWith(60, 3600)) { complete("x") } ~> check {
      // CacheWith(60, 3600) gives max-age=60 and s-maxage=3600, next to no-transform and public.
      assertEquals(Some("no-transform,public,max-age=60,s-maxage=3600"), header("Cache-Control").map(_.value))
    }
    // With NoCache, the response headers are exactly service.noCache.
    Get() ~> service.cache(NoCache) { complete("x") } ~> check { assertEquals(service.noCache, headers) }
  }

  @Test def requestLoggingLetsRequestsThrough(): Unit =
    Get() ~> logging { complete("ok") } ~> check { assertEquals("ok", responseAs[String]) }
}
