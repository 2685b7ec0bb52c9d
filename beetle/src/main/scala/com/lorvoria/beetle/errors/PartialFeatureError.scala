/*
 * Gathers invalid feature keys into a non-empty error that can be merged, compared, logged one key
 * per line and encoded as JSON, so several failures can combine into one value.
 */
package com.lorvoria.beetle.errors

import scalaz._
import Scalaz._
import argonaut._
import argonaut.Argonaut._

case class InvalidKey(key: String) {
  def toLoggableString = s"Invalid key: '$key'"
}

object InvalidKey {
  implicit def InvalidKeyInstance: Equal[InvalidKey] = new Equal[InvalidKey] {
    def equal(a1: InvalidKey, a2: InvalidKey) = a1.key === a2.key
  }
}

case class PartialFeatureError(errors: NonEmptyList[InvalidKey]) {
  /**
   * Joins lines with newlines and no trailing one, so keys a and b give "Invalid key: 'a'\nInvalid
   * key: 'b'".
   */
  def toLoggableString: String = errors.map(_.toLoggableString).intercalate("\n")
}

object PartialFeatureError {
  def singleton(key: String): PartialFeatureError = PartialFeatureError(NonEmptyList(InvalidKey(key)))
  implicit def PartialFeatureErrorInstance: Semigroup[PartialFeatureError] with Equal[PartialFeatureError] = new Semigroup[PartialFeatureError] with Equal[PartialFeatureError] {
    // Puts f1's keys before f2's and keeps duplicates.
    def append(f1: PartialFeatureError, f2: => PartialFeatureError) = PartialFeatureError(f1.errors.append(f2.errors))
    def equal(a1: PartialFeatureError, a2: PartialFeatureError) = a1.errors === a2.errors
  }

  /**
   * Produces {"error":{"invalidFeatures":[keys]}} with the keys in list order.
   */
  implicit def PartialFeatureErrorEncodeJson: EncodeJson[PartialFeatureError] = EncodeJson(pfe => {
    val errorList = pfe.errors.map(_.key).toList
    ("error" := (("invalidFeatures" := errorList) ->: jEmptyObject)) ->: jEmptyObject
  })
}
