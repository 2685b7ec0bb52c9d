package com.lorvoria.derrick.service

import com.lorvoria.derrick.Info
import com.lorvoria.derrick.data.Config
import com.lorvoria.diamond.service.{LorvoriaService, Versioning}
import spray.routing._

/**
 * Serves derrick's routes to requests from the configured origins only.
 */
class DerrickServiceActor(config: Config) extends HttpServiceActor with LorvoriaService with Versioning {

  def info = Info

  /**
   * A request without an Origin header is refused.
   */
  lazy val respondWithCors: Directive0 = extractOrigin.flatMap {
    case Some(origin) if origin.originList.forall(o => config.allowedOrigins.value.contains(o.toString)) =>
      corsResponse(Some(origin))
    case _ => authorizationFailedWithCors
  }

  def route: Route = respondWithCors { versionRoute }

  def receive = runRoute(route)
}
