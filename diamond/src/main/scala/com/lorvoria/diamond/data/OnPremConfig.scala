/*
 * Wraps a list of allowed origin strings as one configuration value.
 */
package com.lorvoria
package diamond.data

case class OnPremConfig(allowedOrigins: List[String])
