/*
 * Bundles header names, an API key cache and cache-header settings, which default to NoCache.
 */
package com.lorvoria.diamond.data

import com.lorvoria.ring.caches.ApiKeyCache

case class CloudConfig(headerNames: List[String], apiKeyCache: ApiKeyCache, cacheConfig: CacheHeaderConfig = NoCache)
