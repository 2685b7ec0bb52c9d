/*
 * Builds the service's Config, whose single field is the allowed origins read from one fixed
 * Newton key, with results kept in Fig.
 */
package com.lorvoria.derrick.data

import com.lorvoria.diamond.data.AllowedOrigins
import com.lorvoria.newton.Newton
import com.lorvoria.newton.Newton.Fig

final case class Config(allowedOrigins: AllowedOrigins)
object Config {
 def loadConfig(config: Newton): Fig[Config] = loadOrigins(config).map(Config(_))

  val allowedOriginsLoc = "lorvoria.allowed-origins.origins"
  // Reads the origins as a comma-separated string, falling back to a string list
  private def loadOrigins(config: Newton): Fig[AllowedOrigins] = {
    // Pieces are not trimmed: "a.com, b.com" gives "a.com" and " b.com".
    val split: Fig[List[String]] = config getString allowedOriginsLoc map (_.split(",").toList)
    // Being lazy, this list read is evaluated only if findSuccess forces it.
    lazy val list: Fig[List[String]] = config getStringList allowedOriginsLoc
    val items = split findSuccess list
    items map (AllowedOrigins(_))
  }
}
