/*
 * Describes what went wrong when reading a string-to-string map. Each fragment renders one line of
 * text. MapParseError holds a non-empty list of fragments, and its Semigroup instance concatenates
 * those lists so several failures combine into one error.
 */
package com.lorvoria.beetle.errors

import scalaz._
import Scalaz._
import com.lorvoria.beetle.features.{MapValidation, mapFail}

sealed trait MapParseErrorFragment {
  def toLoggableString: String
}

case class InvalidValue(key: String, value: String) extends MapParseErrorFragment {
  override def toLoggableString: String = s"Invalid value '$value' for key '$key'"
}

case class UnexpectedKey(key: String) extends MapParseErrorFragment {
  override def toLoggableString: String = s"Found unexpected key: '$key'"
}

case class MissingKey(key: String) extends MapParseErrorFragment {
  override def toLoggableString: String = s"Expected key not present: '$key'"
}

case class MapParseError(errors: NonEmptyList[MapParseErrorFragment]) {
  /**
   * Two fragments produce two lines joined by "\n", with no trailing newline.
   */
  def toLoggableString: String = errors.map(_.toLoggableString).intercalate("\n")
}

object MapParseError {
  def singleton(fragment: MapParseErrorFragment): MapParseError = MapParseError(NonEmptyList(fragment))

  /**
   * Each key left after removing the expected ones yields an UnexpectedKey failure; when none
   * remain, traverse_ returns the unit success.
   */
  def unexpectedKeys(expectedKeys: List[String], map: Map[String, String]): MapValidation[Unit] =
    (map -- expectedKeys).keys.toList.traverse_(key => mapFail[Unit](UnexpectedKey(key)))

  implicit def MapParseErrorInstances: Semigroup[MapParseError] = new Semigroup[MapParseError] {
    // Keeps f1's errors before f2's.
    def append(f1: MapParseError, f2: => MapParseError): MapParseError = MapParseError(f1.errors append f2.errors)
  }

}
