/*
 * Stand-in for the maker's API key library (ring), which can't be had here: the domains each
 * API key may be used from, held in memory instead of fetched from the key service.
 */
package com.lorvoria.ring.caches

import com.lorvoria.ring.types.RingKey

class ApiKeyCache(domainsByKey: Map[String, List[String]]) {
  /**
   * Succeeds only when the key is known and every domain is allowed for it.
   */
  def checkDomainsForKey(key: RingKey, domains: List[String]): ApiKeyCache.Check =
    ApiKeyCache.Check(domainsByKey.get(key.key).exists(allowed => domains.forall(allowed.contains)))
}

object ApiKeyCache {
  case class Check(success: Boolean)
}
