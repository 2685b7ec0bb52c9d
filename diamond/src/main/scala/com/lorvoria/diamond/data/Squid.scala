/*
 * Models a response by its integer HTTP status alone, with an Argonaut JSON codec and a converter
 * from a spray HttpResponse.
 */
package com.lorvoria
package diamond.data

import argonaut._
import Argonaut._
import spray.http.HttpResponse

case class Squid(status: Int)

object Squid {
  implicit val SquidCodecJson: CodecJson[Squid] =
    // Encodes as a one-field object, for example a 404 becomes {"status":404}.
    casecodec1(Squid.apply, Squid.unapply)("status")

  def SquidTransformer: HttpResponse => Squid =
    resp => Squid(resp.status.intValue)
}
