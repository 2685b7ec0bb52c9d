/*
 * Holds an API key and domain list, with Argonaut codecs mapping it to and from a JSON object with
 * apiKey and domains fields.
 */
package com.lorvoria.diamond.data

import argonaut._
import Argonaut._

case class CheckRequest(apiKey: String, domains: List[String])

object CheckRequest {
  implicit val CheckRequestEncodeJson: EncodeJson[CheckRequest] =
    EncodeJson((cr: CheckRequest) =>
      ("apiKey" := jString(cr.apiKey)) ->:
      ("domains" := jArray(cr.domains map (d => jString(d)))) ->:
    jEmptyObject)

  implicit val CheckRequestDecodeJson: DecodeJson[CheckRequest] = {
    DecodeJson(cursor => for {
      // Any missing or mistyped field fails the whole decode.
      key <- (cursor --\ "apiKey").as[String]
      dom <- (cursor --\ "domains").as[List[String]]
    } yield CheckRequest(key, dom))
  }
}
