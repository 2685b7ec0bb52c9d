/*
 * Provides a directive that wraps routes with request and response logging under the marker
 * "Diamond".
 */
package com.lorvoria.diamond.logging

import spray.routing.Directive0
import spray.routing.directives.{DebuggingDirectives, LoggingMagnet}
import spray.util.LoggingContext

trait DiamondLogging {
  val logging: Directive0 =
    // The NoLogging context discards every message, so this directive writes nothing.
    DebuggingDirectives.logRequestResponse(LoggingMagnet.forRequestResponseFromMarker("Diamond")(LoggingContext.NoLogging))
}
