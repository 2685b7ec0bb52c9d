package com.lorvoria.diamond.service

import spray.routing.{Directive0, HttpService}
import com.lorvoria.diamond.data.{CacheWith, CacheHeaderConfig}
import spray.http.HttpHeaders
import akka.actor.ActorSystem

trait CacheControl extends HttpService {

  implicit val actorSys: ActorSystem

  /**
   * This allows you to cache the contents of the page for a given a number of seconds
   * locally and on a CDN.
   * @param cc The cache configuration; anything other than CacheWith disables caching.
   * @return A spray directive which will add the required headers onto the response.
   */
  def cache(cc: CacheHeaderConfig): Directive0 = respondWithHeaders(cc match {
    // A CacheWith with localCacheMaxAge 60 and cdnMaxAge 3600 gives
    // "no-transform,public,max-age=60,s-maxage=3600".
    case c: CacheWith => cacheContent(c)
    case _ => noCache
  })

  def noCache = List(
    HttpHeaders.RawHeader("Cache-Control","max-age=0, private, no-cache, no-store, must-revalidate, proxy-revalidate, no-transform"),
    HttpHeaders.RawHeader("Pragma","no-cache")
  )

  def cacheContent(c: CacheWith) = List(
    HttpHeaders.RawHeader("Cache-Control",s"no-transform,public,max-age=${c.localCacheMaxAge},s-maxage=${c.cdnMaxAge}")
  )

}
