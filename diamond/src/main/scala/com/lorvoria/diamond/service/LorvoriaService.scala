package com.lorvoria.diamond.service

import com.lorvoria.diamond.data.CorsAuthorizationFailedRejection
import spray.http.HttpHeaders.{`Access-Control-Allow-Headers`, `Access-Control-Allow-Origin`, Origin}
import spray.http.SomeOrigins
import spray.routing._

/**
 * CORS building blocks shared by the services; each service decides in respondWithCors which
 * requests pass.
 */
trait LorvoriaService extends HttpService {

  def basicAllowedHeaders: List[String] = List("Origin", "X-Requested-With", "Content-Type", "Accept")

  /**
   * The request headers that cross-origin clients may send.
   */
  def allowedHeaders: List[String] = basicAllowedHeaders

  def respondWithCors: Directive0

  def extractOrigin: Directive1[Option[Origin]] = optionalHeaderValuePF { case o: Origin => o }

  /**
   * Allows the request's own origin and the allowed headers.
   */
  def corsResponse(origin: Option[Origin]): Directive0 = respondWithHeaders(
    origin.toList.map(o => `Access-Control-Allow-Origin`(SomeOrigins(o.originList))) :+
      `Access-Control-Allow-Headers`(allowedHeaders))

  /**
   * Answers 403 through CorsAuthorizationFailedRejection's own handler.
   */
  def authorizationFailedWithCors: Directive0 =
    handleRejections(CorsAuthorizationFailedRejection.corsAuthFailedRejectionHandler) & reject(CorsAuthorizationFailedRejection)
}
