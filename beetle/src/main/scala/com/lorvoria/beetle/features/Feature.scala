/*
 * Models named on/off feature flags as case classes in two marker families. Each derives a storage
 * key by prefixing its name with "feature:" and renders its state as an "on"/"off" pair.
 */
package com.lorvoria.beetle.features

import scalaz._
import Scalaz._
import com.lorvoria.beetle.features.FeatureKeys._

object Feature {
  /**
   * Equality compares only on and name, so two features of one type F match when both fields
   * agree.
   */
  implicit def FeatureInstance[F <: Feature]: Equal[F] = new Equal[F] {
    def equal(a1: F, a2: F) = a1.on === a2.on && a1.name === a2.name
  }
}

trait Feature {
  def on: Boolean

  def name: String

  /**
   * For example, name "Spelling" gives key "feature:Spelling".
   */
  def key: String = keyForName(name)

  // Returns the key and value as a string pair.
  def keyValuePair: (String, String) = (key, if (on) "on" else "off")

  // Returns this Feature as a FeatureSetter.
  def featureSetter: FeatureSetter = FeatureSetter(name, on)
}

object FeatureKeys {
  val prefix = "feature:"

  def keyForName(name: String) = s"$prefix$name"

  val SPELLING = "Spelling"
  val SPELLING_KEY = keyForName(SPELLING)

  val SPELLING_AS_YOU_TYPE = "SpellingAsYouType"
  val SPELLING_AS_YOU_TYPE_KEY = keyForName(SPELLING_AS_YOU_TYPE)

  val SPELLING_DIALOG = "SpellingDialog"
  val SPELLING_DIALOG_KEY = keyForName(SPELLING_DIALOG)

  val IMAGE_UPLOAD = "ImageUpload"
  val IMAGE_UPLOAD_KEY = keyForName(IMAGE_UPLOAD)

  val POWERPASTE = "Powerpaste"
  val POWERPASTE_KEY = keyForName(POWERPASTE)

  val allNames = List(SPELLING, SPELLING_AS_YOU_TYPE, SPELLING_DIALOG, IMAGE_UPLOAD, POWERPASTE)

  /**
   * Keys keep the order of allNames, so index i in each list refers to the same feature.
   */
  val allKeys = allNames.map(keyForName)
}

/**
 * Marker traits add no members and only group the features below.
 */
trait TbioFeature extends Feature
trait TinyFeature extends Feature

case class Spelling(on: Boolean) extends TbioFeature {
  override def name = SPELLING
}
case class SpellingAsYouType(on: Boolean) extends TinyFeature {
  override def name = SPELLING_AS_YOU_TYPE
}
case class SpellingDialog(on: Boolean) extends TinyFeature {
  override def name = SPELLING_DIALOG
}
case class ImageUpload(on: Boolean) extends TbioFeature {
  override def name = IMAGE_UPLOAD
}
case class Powerpaste(on: Boolean) extends TinyFeature {
  override def name = POWERPASTE
}
