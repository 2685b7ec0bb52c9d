/*
 * Records features whose settings are absent: checkIfMissing turns None into a failed validation
 * carrying one MissingFeature, and the Semigroup instance joins error lists so several failures
 * combine into one FeatureError, rendered as newline-separated log text or as JSON.
 */
package com.lorvoria.beetle.errors

import argonaut._, Argonaut._
import com.lorvoria.beetle.features.FeatureValidation
import scalaz._, Scalaz._

case class MissingFeature(key: String) {
  /** The text representation of this error suitable for logging to file */
  def toLoggableString: String = s"Setting missing for feature '$key'"

  /**
   * Yields only the bare key, unlike toLoggableString, so the key alone appears wherever the value
   * is interpolated.
   */
  override def toString: String = key
}

case class FeatureError(errors: NonEmptyList[MissingFeature]) {
  /** The text representation of this error suitable for logging to file */
  def toLoggableString: String = errors.map(_.toLoggableString).intercalate("\n")

}

object FeatureError {

  def singleton(key: String): FeatureError = FeatureError(NonEmptyList(MissingFeature(key)))

  def checkIfMissing[A](value: Option[A], key: String): FeatureValidation[A] = value.toSuccess(
    FeatureError.singleton(key)
  )

  implicit def FeatureErrorInstance: Semigroup[FeatureError] with Equal[FeatureError] = new Semigroup[FeatureError] with Equal[FeatureError] {
    // Keeps f1's keys before f2's and drops no duplicates.
    def append(f1: FeatureError, f2: => FeatureError) = FeatureError(f1.errors append f2.errors)
    def equal(a1: FeatureError, a2: FeatureError) = a1.errors === a2.errors
  }

  implicit def MissingFeatureInstance: Equal[MissingFeature] = new Equal[MissingFeature] {
    def equal(a1: MissingFeature, a2: MissingFeature) = a1.key === a2.key
  }

  /**
   * Keys a and b encode as {"error":{"missingFeatures":["a","b"]}}.
   */
  implicit def FeatureErrorEncodeJson: EncodeJson[FeatureError] = EncodeJson(fe => {
    val errorStrings = fe.errors.map(_.key).toList

    ("error" := ("missingFeatures" := errorStrings) ->: jEmptyObject) ->: jEmptyObject
  })

}
