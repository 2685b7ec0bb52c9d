/*
 * Models editor feature settings in which any feature may be unset, one case class per editor, and
 * turns them into complete feature sets. Each case class offers two routes to a full set:
 * toEditorFeatures succeeds only when every feature is present, while inflate fills each gap with
 * a disabled value. toFeatureSetters turns just the present features into setters. Monoid
 * instances let several partial settings be merged so that earlier values take priority, and
 * resolvePartialEditorFeatures folds the strict result into one caller-chosen type.
 */
package com.lorvoria
package beetle
package features

import com.lorvoria.beetle.editor.{Tbio, Tiny, EditorTag}
import com.lorvoria.beetle.errors.FeatureError
import scala.Option._
import scalaz._, Scalaz._

/**
 * Represents a configuration for an editor, with possible features missing.
 */
sealed trait PartialEditorFeatures {
  /**
   * The related editor this feature set is for
   */
  def editor: EditorTag

  /**
   * Attempts to generate an EditorFeatures object from a PartialEditorFeatures,
   * returning a FeatureError if the PartialEditorFeatures does not have enough
   * data in it.
   */
  def toEditorFeatures: FeatureValidation[EditorFeatures]

  /**
   * Converts this editor feature set to a list of FeatureSetters.
   * Only features that are present are converted.
   */
  def toFeatureSetters: List[FeatureSetter]

  /**
   * Fills in any missing features as disabled.
   */
  def inflate: EditorFeatures
}

object PartialEditorFeatures extends PartialEditorFeaturesFunctions with PartialEditorFeaturesInstances {

}

trait PartialEditorFeaturesFunctions {
  import FeatureError._

  /**
   * Runs the strict toEditorFeatures check, so a set with any unset feature goes to fe and a
   * complete one goes to success.
   */
  def resolvePartialEditorFeatures[A](partialEditorFeatures: PartialEditorFeatures,
                                      fe: FeatureError => A,
                                      success: EditorFeatures => A): A =
    partialEditorFeatures.toEditorFeatures.fold(fe, success)
}

trait PartialEditorFeaturesInstances {
  import FeatureError._

  /**
   * Merging is left-biased and field by field: appending (Some(Spelling(true)), None) to
   * (Some(Spelling(false)), Some(ImageUpload(true))) yields (Some(Spelling(true)),
   * Some(ImageUpload(true))).
   */
  implicit def TbioPartialFeaturesMonoid: Monoid[TbioPartialFeatures] with Equal[TbioPartialFeatures] = {
    new Monoid[TbioPartialFeatures] with Equal[TbioPartialFeatures] {
      // The identity leaves every field None, so appending it on either side changes nothing.
      def zero: TbioPartialFeatures = TbioPartialFeatures()
      // f2 is by-name, so it is evaluated only when one of f1's fields is None and orElse needs
      // the fallback.
      def append(f1: TbioPartialFeatures, f2: => TbioPartialFeatures): TbioPartialFeatures = {
        val spell = f1.spelling orElse f2.spelling
        val img = f1.imageUpload orElse f2.imageUpload
        TbioPartialFeatures(spelling = spell, imageUpload = img)
      }
      // Two sets are equal only if every field matches, and a None field differs from a set field.
      def equal(a1: TbioPartialFeatures, a2: TbioPartialFeatures): Boolean = {
        a1.spelling === a2.spelling && a1.imageUpload === a2.imageUpload
      }
    }
  }

  /**
   * Uses the same left-biased, per-field merge as the TBIO instance, applied to three fields.
   */
  implicit def TinyPartialFeaturesMonoid: Monoid[TinyPartialFeatures] with Equal[TinyPartialFeatures] = {
    new Monoid[TinyPartialFeatures] with Equal[TinyPartialFeatures] {
      def zero: TinyPartialFeatures = TinyPartialFeatures()
      def append(f1: TinyPartialFeatures, f2: => TinyPartialFeatures): TinyPartialFeatures = {
        val spellAYT = f1.spellingAsYouType orElse f2.spellingAsYouType
        val spellDialog = f1.spellingDialog orElse f2.spellingDialog
        val powerpaste = f1.powerpaste orElse f2.powerpaste
        TinyPartialFeatures(spellAYT, spellDialog, powerpaste)
      }
      def equal(a1: TinyPartialFeatures, a2: TinyPartialFeatures): Boolean = {
        a1.spellingAsYouType === a2.spellingAsYouType &&
        a1.spellingDialog === a2.spellingDialog &&
        a1.powerpaste === a2.powerpaste
      }
    }
  }
}

/**
 * Represents a partial feature set configuration for TBIO.
 */
case class TbioPartialFeatures(
    spelling: Option[Spelling] = None,
    imageUpload: Option[ImageUpload] = None
  ) extends PartialEditorFeatures {

  def editor = Tbio

  /**
   * Every check is combined with |@|, and TbioFeatures is built only if both fields are present.
   */
  def toEditorFeatures: FeatureValidation[EditorFeatures] = {
    (FeatureError.checkIfMissing(spelling, FeatureKeys.SPELLING) |@|
     FeatureError.checkIfMissing(imageUpload, FeatureKeys.IMAGE_UPLOAD)
    ){ TbioFeatures.apply }
  }

  def toFeatureSetters: List[FeatureSetter] =
    // flatten drops unset features, so setters come out in field order: spelling first, then image
    // upload.
    List(spelling, imageUpload).flatten.map(_.featureSetter)

  /**
   * Unlike toEditorFeatures, this never fails, because an unset feature becomes its disabled form.
   */
  def inflate: EditorFeatures = TbioFeatures(
    spelling = spelling getOrElse Spelling(false),
    imageUpload = imageUpload getOrElse ImageUpload(false)
  )
}

/**
 * Represents a partial feature set configuration for Tiny
 */
case class TinyPartialFeatures(
    spellingAsYouType: Option[SpellingAsYouType] = None,
    spellingDialog: Option[SpellingDialog] = None,
    powerpaste: Option[Powerpaste] = None
  ) extends PartialEditorFeatures {

  def editor = Tiny

  /**
   * All three checks must pass before TinyFeatures.apply receives the values in field order.
   */
  def toEditorFeatures: FeatureValidation[EditorFeatures] = {
    (FeatureError.checkIfMissing(spellingAsYouType, FeatureKeys.SPELLING_AS_YOU_TYPE) |@|
     FeatureError.checkIfMissing(spellingDialog, FeatureKeys.SPELLING_DIALOG) |@|
     FeatureError.checkIfMissing(powerpaste, FeatureKeys.POWERPASTE)
    ){ TinyFeatures.apply }
  }

  def toFeatureSetters: List[FeatureSetter] =
    // An all-None set yields an empty list.
    List(spellingAsYouType, spellingDialog, powerpaste).flatten.map(_.featureSetter)

  def inflate: EditorFeatures = TinyFeatures(
    spellingAsYouType = spellingAsYouType getOrElse SpellingAsYouType(false),
    spellingDialog = spellingDialog getOrElse SpellingDialog(false),
    powerpaste = powerpaste getOrElse Powerpaste(false)
  )
}
