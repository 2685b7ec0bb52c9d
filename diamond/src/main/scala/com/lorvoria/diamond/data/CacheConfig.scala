/*
 * Cache header choice: none, or separate max ages for local caches and a CDN.
 */
package com.lorvoria.diamond.data

sealed trait CacheHeaderConfig

case object NoCache extends CacheHeaderConfig

case class CacheWith(
                      localCacheMaxAge: Int,
                      cdnMaxAge: Int
                    ) extends CacheHeaderConfig
