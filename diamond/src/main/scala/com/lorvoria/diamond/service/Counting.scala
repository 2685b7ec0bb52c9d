/*
 * Passes each request, with its API key and success flag, through Peashooter.countData.
 */
package com.lorvoria.diamond.service

import spray.routing._
import com.lorvoria.bead.Peashooter

trait Counting extends HttpService {
  implicit val actorSys: akka.actor.ActorSystem

  def countRequest(apikey: String, success: Boolean): Directive0 =
    mapRequest(req => Peashooter.countData(apikey, success, req))
}
