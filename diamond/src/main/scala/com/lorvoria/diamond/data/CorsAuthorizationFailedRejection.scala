package com.lorvoria.diamond.data

import spray.routing._
import spray.routing.directives.RouteDirectives._
import spray.http.StatusCodes._
import spray.http.HttpHeaders.RawHeader

case object CorsAuthorizationFailedRejection extends Rejection {
  // Answers a leading CORS authorization rejection with 403 and an open CORS origin header
  def corsAuthFailedRejectionHandler: RejectionHandler = RejectionHandler {
    // Matches only when this rejection heads the list; otherwise this handler leaves the
    // rejections to other handlers.
    case CorsAuthorizationFailedRejection :: _ => complete(Forbidden, List(RawHeader("Access-Control-Allow-Origin", "*")), "The supplied authentication is not authorized to access this resource")
  }
}
