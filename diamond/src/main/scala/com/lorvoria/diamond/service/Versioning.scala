package com.lorvoria.diamond.service

import spray.routing._

/**
 * Answers GET /version with the service's Info line.
 */
trait Versioning extends HttpService {

  def info: Any

  def versionRoute: Route = path("version") {
    get {
      complete(info.toString)
    }
  }
}
