/*
 * Runnable demo of the API-key and origin gate. It binds an ExampleService on localhost:8081 and
 * sends five requests through a logging pipeline that masks password fields. It then prints each
 * response's status, headers and body. The service wraps /version and a POST /echo route in
 * respondWithCors and cache headers.
 */
package com.lorvoria.diamond

import akka.actor.{ActorSystem, Props}
import akka.event.Logging
import akka.io.IO
import akka.pattern.ask
import com.lorvoria.diamond.data.{CacheWith, CloudConfig}
import com.lorvoria.diamond.logging.ServiceLogging
import com.lorvoria.diamond.service.{CacheControl, CloudService}
import com.lorvoria.ring.caches.ApiKeyCache
import scala.concurrent.Await
import scala.concurrent.duration._
import scalaz.NonEmptyList
import spray.can.Http
import spray.client.pipelining._
import spray.http.HttpHeaders.{Origin, RawHeader}
import spray.http.{ContentTypes, HttpEntity, HttpOrigin}
import spray.routing.HttpServiceActor

/**
 * A service behind the API-key and origin gate, bound on localhost, called through censored
 * logging.
 */
object DiamondExample {
  class ExampleService extends HttpServiceActor with CloudService with CacheControl {
    implicit val actorSys: ActorSystem = context.system
    val cloudConfig = CloudConfig(List("X-Api-Key"), new ApiKeyCache(Map("demo-key" -> List("http://localhost:8081"))), CacheWith(60, 3600))
    def info = "Service: diamond example"
    val echo = path("echo") { post { entity(as[String]) { complete(_) } } }
    def receive = runRoute(respondWithCors { cache(cloudConfig.cacheConfig) { versionRoute ~ echo } })
  }

  def main(args: Array[String]): Unit = {
    implicit val system = ActorSystem("diamond-example")
    import system.dispatcher
    // Waits for the Bind to be answered before any request is sent, so no request reaches a port
    // that is not yet listening.
    Await.result(IO(Http).ask(Http.Bind(system.actorOf(Props[ExampleService]), "localhost", 8081))(10.seconds), 10.seconds)

    // Only the logged copy is censored; the /echo response still carries the real password.
    val send = ServiceLogging.censoredLoggingSendReceive(NonEmptyList("password"), system.log, Logging.InfoLevel)
    val url = "http://localhost:8081/version"
    val key = RawHeader("X-Api-Key", "demo-key")
    def origin(o: String) = Origin(List(HttpOrigin(o)))
    val requests = List(
      "no key" -> Get(url),
      "key, no Origin" -> (Get(url) ~> addHeader(key)),
      "key, allowed Origin" -> (Get(url) ~> addHeaders(key, origin("http://localhost:8081"))),
      "key, refused Origin" -> (Get(url) ~> addHeaders(key, origin("http://elsewhere.example"))),
      "a password sent to /echo, masked in the log only" ->
        (Post("http://localhost:8081/echo", HttpEntity(ContentTypes.`application/json`, """{"user":"demo","password":"secret"}""")) ~> addHeaders(key, origin("http://localhost:8081"))))
    for ((name, request) <- requests) {
      val response = Await.result(send(request), 10.seconds)
      println(s"$name: ${response.status}\n  ${response.headers.mkString("\n  ")}\n  ${response.entity.asString}")
    }
    system.shutdown()
  }
}
