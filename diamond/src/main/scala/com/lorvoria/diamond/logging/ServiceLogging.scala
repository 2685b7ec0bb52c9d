/*
 * Builds spray-client pipelines that log each outgoing request and incoming response at a chosen
 * level, either unchanged or with the named JSON fields censored. The censored form is made with
 * mapEntity only for the log line, while the original message continues down the pipeline.
 */
package com.lorvoria.diamond.logging

import spray.client.pipelining._
import spray.http._
import akka.event.Logging._
import akka.actor.ActorSystem
import scala.concurrent.{ExecutionContext, Future}
import akka.event.LoggingAdapter
import argonaut._
import Argonaut._
import scalaz.NonEmptyList

object ServiceLogging {
  import Censorship._

  def loggingSendReceive(log: LoggingAdapter, logLevel: LogLevel)(implicit as: ActorSystem, ec: ExecutionContext): HttpRequest => Future[HttpResponse] = {
    logRequest ( log , logLevel ) ~> sendReceive ~> logResponse ( log , logLevel )
  }

  def censoredLoggingSendReceive(fieldsToCensor: NonEmptyList[String], log: LoggingAdapter, logLevel: LogLevel)(implicit as: ActorSystem, ec: ExecutionContext): HttpRequest => Future[HttpResponse] = {
    // Order matters: the request is logged before sendReceive runs and the response after its
    // future completes.
    censoredLoggingRequest(fieldsToCensor, log , logLevel) ~> sendReceive ~> censoredLoggingResponse(fieldsToCensor, log , logLevel)
  }

  def censoredLoggingRequest(fieldsToCensor: NonEmptyList[String], log: LoggingAdapter, logLevel: LogLevel): HttpRequest => HttpRequest = { req =>
    log.log(logLevel, req.mapEntity(censorEntity(fieldsToCensor)).toString)
    // The uncensored request is returned, so the server still receives the real field values.
    req
  }

  def censoredLoggingResponse(fieldsToCensor: NonEmptyList[String], log: LoggingAdapter, logLevel: LogLevel): HttpResponse => HttpResponse = { res =>
    log.log(logLevel, res.mapEntity(censorEntity(fieldsToCensor)).toString)
    res
  }

  // Bodies that are not JSON are left untouched
  private def censorEntity(fieldsToCensor: NonEmptyList[String]): HttpEntity => HttpEntity  = { entity =>
    // Parsed JSON is censored and re-serialised compactly as application/json, so the logged
    // body's formatting and content type may differ from what was actually sent.
    entity.data.asString.parseOr(jsonToEntity compose censor(fieldsToCensor), entity)
  }

  private def jsonToEntity: Json => HttpEntity = { json =>
    HttpEntity(ContentTypes.`application/json`, json.nospaces)
  }
}
