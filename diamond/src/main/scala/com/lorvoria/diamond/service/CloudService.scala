/*
 * Guards routes behind an API key taken from the configured headers, then answers with CORS
 * headers when the request's origins are allowed for that key. respondWithCors chains the
 * rejection handler with apiKeyAndOrigins, which reads the key, then the origin, then asks the
 * config's key cache about the domains. A missing key becomes an ApiKeyHeaderMissingRejection, a
 * missing origin fails authorization, and a cache check counts the request as passed or failed.
 */
package com.lorvoria.diamond.service

import com.lorvoria.diamond.data.ApiKeyHeaderMissingRejection
import com.lorvoria.diamond.data.ApiKeyHeaderMissingRejection.apiKeyMissingHandler
import com.lorvoria.diamond.data.CloudConfig
import com.lorvoria.ring.types.RingKey
import spray.routing._
import com.lorvoria.scalaz.integration.SpraySupport._
import scalaz._, Scalaz._

/**
 * Trait to inherit in order to require the endpoint is accessed via an api key.
 */
trait CloudService extends LorvoriaService with Counting with Versioning {

  def cloudConfig: CloudConfig

  /**
   * Lets browsers send the API key headers on CORS requests.
   */
  override def allowedHeaders = basicAllowedHeaders ::: cloudConfig.headerNames

  // The first header that carries a value wins.
  def extractApiKey: Directive1[Option[RingKey]] = {
    val headerNames = cloudConfig.headerNames
    // Folding with orElse keeps the first Some in header order: with headers [A, B], A absent and
    // B set to "k", the result is Some(RingKey("k")).
    val orElse = (x: Option[String], y: Option[String]) => x.orElse(y)
    (headerNames traverse optionalHeaderValueByName).map(headerResults => headerResults.foldLeft[Option[String]](None)(orElse).map(key => new RingKey(key)))
  }

  /**
   * The handler placed before apiKeyAndOrigins turns its missing-key rejection into a response.
   */
  override lazy val respondWithCors: Directive0 = handleRejections(apiKeyMissingHandler) & apiKeyAndOrigins

  private def apiKeyAndOrigins: Directive0 = {
    val headerNames = cloudConfig.headerNames
    val apiKeyCache = cloudConfig.apiKeyCache
    // Lazy, so the rejection is built only when no header carries a key.
    lazy val keyMissingRejection: Directive0 = reject(new ApiKeyHeaderMissingRejection(headerNames))
    extractApiKey.flatMap { optionKey =>
      optionKey.fold(keyMissingRejection) { apikey =>
        extractOrigin.flatMap { origin =>
          origin match {
            case None => authorizationFailedWithCors

            case Some(domains) => {
              val requestOrigins = domains.originList.map(o => o.toString).toList
              // Every origin in the Origin header is passed to the cache as a string.
              apiKeyCache.checkDomainsForKey(apikey, requestOrigins).success match {
                case true => corsResponse(origin) & countRequest(apikey.key, true)
                case false => countRequest(apikey.key, false) & authorizationFailedWithCors
              }
            }
          }
        }
      }
    }
  }
}
