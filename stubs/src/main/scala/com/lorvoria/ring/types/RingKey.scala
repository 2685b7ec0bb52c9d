/*
 * Stand-in for the maker's API key library (ring), which can't be had here: an API key.
 */
package com.lorvoria.ring.types

case class RingKey(key: String)
