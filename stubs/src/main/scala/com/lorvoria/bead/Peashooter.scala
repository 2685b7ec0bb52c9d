/*
 * Stand-in for the maker's usage counting library (bead), which can't be had here: it tallies
 * requests in memory and prints each count instead of sending it to the counting service.
 */
package com.lorvoria.bead

import java.util.concurrent.atomic.AtomicLong
import scala.collection.concurrent.TrieMap
import spray.http.HttpRequest

object Peashooter {
  private val tally = TrieMap.empty[(String, Boolean), AtomicLong]

  def countData(apikey: String, success: Boolean, request: HttpRequest): HttpRequest = {
    val count = tally.getOrElseUpdate((apikey, success), new AtomicLong).incrementAndGet()
    println(s"Counted ${if (success) "success" else "failure"} $count for key $apikey: ${request.method} ${request.uri}")
    request
  }
}
