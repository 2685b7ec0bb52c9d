/*
 * A list of origin strings, read and written as JSON under one "value" field.
 */
package com.lorvoria.diamond.data

import argonaut._, Argonaut._

case class AllowedOrigins(value: List[String])

object AllowedOrigins {
  implicit def AllowedOriginsCodec: CodecJson[AllowedOrigins] =
    casecodec1(AllowedOrigins.apply, AllowedOrigins.unapply)("value")
}
