/*
 * A rejection naming the accepted authorization headers, and a handler turning it into a 400
 * response that lists them and allows any origin.
 */
package com.lorvoria.diamond.data

import scalaz.Scalaz._
import spray.routing._
import spray.http._

object ApiKeyHeaderMissingRejection {

  private def commaSep(headers: List[String]): String =
    headers.intercalate(", ")

  def apiKeyMissingHandler: RejectionHandler =
    RejectionHandler {
      // Only matches when this rejection is first in the list.
      case ApiKeyHeaderMissingRejection(headers) :: _ =>
        val resp = HttpResponse(StatusCodes.BadRequest, HttpEntity(s"Provide one of the following authorization headers: ${commaSep(headers)}"), List(HttpHeaders.RawHeader("Access-Control-Allow-Origin", "*")))
        Directives.complete(resp)
    }
}

case class ApiKeyHeaderMissingRejection(missingHeaders: List[String]) extends Rejection
