/*
 * Defines scalaz Validation aliases for map-parse, partial-feature and feature results, plus
 * helpers that build failures from a single error fragment or key.
 */
package com.lorvoria.beetle

import com.lorvoria.beetle.errors._
import scalaz._

package object features {
  type MapValidation[A] = Validation[MapParseError, A]
  type PartialFeatureValidation[A] = Validation[PartialFeatureError, A]
  type FeatureValidation[A] = Validation[FeatureError, A]

  /**
   * The success type A stays free, so these failures fit wherever any MapValidation or
   * PartialFeatureValidation is expected.
   */
  def mapFail[A](mpef: MapParseErrorFragment): MapValidation[A] = Validation.failure[MapParseError, A](MapParseError.singleton(mpef))
  def keyInvalid[A](key: String): PartialFeatureValidation[A] = Validation.failure[PartialFeatureError, A](PartialFeatureError.singleton(key))
}
