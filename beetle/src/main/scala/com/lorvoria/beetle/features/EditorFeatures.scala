/*
 * Models each editor's feature set as a sealed choice between two case classes and converts it to
 * a key/value map, a setter list, partial features, JSON and an equality check. Every conversion
 * goes through fold, which picks the branch by the concrete case class, so a new variant needs a
 * new fold argument and an update at every caller. fromMap goes the other way: it checks a string
 * map against the keys allowed for the given editor, then builds the matching variant by combining
 * per-key validations with |@|.
 */
package com.lorvoria.beetle.features

import argonaut.EncodeJson
import scalaz.Equal
import com.lorvoria.beetle.editor.{Tiny, EditorTag, Tbio}
import com.lorvoria.beetle.errors.{MissingKey, InvalidValue, MapParseError}
import scalaz.Scalaz._
import argonaut.Argonaut._

/**
 * Represent the different types of [[com.lorvoria.beetle.features.Feature]]s that an editor can have.
 * TinyFeatures is for use with users of the Tiny editor
 * TbioFeatures is for use with users of the Tbio editor
 */
sealed trait EditorFeatures {

  def editor: EditorTag

  /**
   * Callers pass one function per variant, and each function receives that variant's fields in
   * declaration order.
   */
  def fold[A](tbio: (Spelling, ImageUpload) => A,
              tiny: (SpellingAsYouType, SpellingDialog, Powerpaste) => A): A =
    this match {
      case TbioFeatures(spelling, imageUpload) => tbio(spelling, imageUpload)
      case TinyFeatures(spellingAsYouType, spellingDialog, powerpaste) => tiny(spellingAsYouType, spellingDialog, powerpaste)
    }

  def productId: Int = editor.productId

  def toMap: Map[String, String] = fold(
    (spelling, imageUpload) => Map(spelling.keyValuePair, imageUpload.keyValuePair),
    (sayt, sd, pp) => Map(sayt.keyValuePair, sd.keyValuePair, pp.keyValuePair)
  )

  def toFeatureSetters: List[FeatureSetter] = fold(
    (spelling, imageUpload) => List(spelling.featureSetter, imageUpload.featureSetter),
    (sayt, sd, pp) => List(sayt.featureSetter, sd.featureSetter, pp.featureSetter)
  )

  def toPartialFeatures: PartialEditorFeatures = fold[PartialEditorFeatures](
    (sp, iu) => TbioPartialFeatures(sp.some, iu.some),
    (sayt, sd, pp) => TinyPartialFeatures(sayt.some, sd.some, pp.some)
  )

}

object EditorFeatures {

  def fromMap(editor: EditorTag, map: Map[String, String]): MapValidation[EditorFeatures] = {
    // Only the exact strings on and off are accepted, so a value such as On or true fails with
    // InvalidValue, and an absent key fails with MissingKey.
    def booleanFeatureForKey[A](key: String, constructor: Boolean => A): MapValidation[A] =
      map.get(key).cata({
        case "on" => constructor(true).success
        case "off" => constructor(false).success
        case x => mapFail(InvalidValue(key, x))
      }, mapFail(MissingKey(key)))

    // A key that is valid only for the other editor is not in allowedKeys, so it counts as
    // unexpected.
    val allowedKeys = editor.fold(TbioFeatures.listKeys, TinyFeatures.listKeys)
    lazy val extraneousKeys = MapParseError.unexpectedKeys(allowedKeys, map)
    // These are lazy, so the chosen branch evaluates only its own keys and never looks up the
    // other editor's keys.
    lazy val spelling: MapValidation[Spelling] = booleanFeatureForKey(FeatureKeys.SPELLING_KEY, Spelling)
    lazy val spellingAsYouType: MapValidation[SpellingAsYouType] = booleanFeatureForKey(FeatureKeys.SPELLING_AS_YOU_TYPE_KEY, SpellingAsYouType)
    lazy val spellingDialog: MapValidation[SpellingDialog] = booleanFeatureForKey(FeatureKeys.SPELLING_DIALOG_KEY, SpellingDialog)
    lazy val imageUpload: MapValidation[ImageUpload] = booleanFeatureForKey(FeatureKeys.IMAGE_UPLOAD_KEY, ImageUpload)
    lazy val powerpaste: MapValidation[Powerpaste] = booleanFeatureForKey(FeatureKeys.POWERPASTE_KEY, Powerpaste)
    def loadTbioFeatures: MapValidation[TbioFeatures] = (spelling |@| imageUpload)(TbioFeatures.apply)
    def loadTinyFeatures: MapValidation[TinyFeatures] = (spellingAsYouType |@| spellingDialog |@| powerpaste)(TinyFeatures.apply)

    // *> returns the feature result but keeps a failure from the unexpected-key check, so a map
    // with a stray key fails even when every required key parses.
    extraneousKeys *> editor.fold(loadTbioFeatures, loadTinyFeatures)
  }

  implicit def EditorFeaturesEncodeJson: EncodeJson[EditorFeatures] = {
    // The JSON form is the list of feature setters, not the key/value map.
    EncodeJson(_.toFeatureSetters.asJson)
  }

  implicit def EditorFeaturesInstance: Equal[EditorFeatures] = new Equal[EditorFeatures] {
    // Features of different variants are never equal, and features of the same variant are
    // compared field by field.
    override def equal(a1: EditorFeatures, a2: EditorFeatures): Boolean = a1.fold(
      (s1, i1) => a2.fold((s2, i2) => s1 === s2 && i1 === i2, (_, _, _) => false),
      (sayt1, sd1, pp1) => a2.fold((_, _) => false, (sayt2, sd2, pp2) => sayt1 === sayt2 && sd1 === sd2 && pp1 === pp2)
    )
  }
}

case class TbioFeatures(spelling: Spelling, imageUpload: ImageUpload) extends EditorFeatures {
  override def editor = Tbio
}

object TbioFeatures {
  /**
   * Every feature is switched off.
   */
  def none: TbioFeatures = TbioFeatures(Spelling(false), ImageUpload(false))

  /**
   * These are names, not the map keys that fromMap checks against, which come from listKeys.
   */
  def listNames: List[String] = List(FeatureKeys.SPELLING, FeatureKeys.IMAGE_UPLOAD)

  def listKeys: List[String] = List(FeatureKeys.SPELLING_KEY, FeatureKeys.IMAGE_UPLOAD_KEY)
}

case class TinyFeatures(spellingAsYouType: SpellingAsYouType, spellingDialog: SpellingDialog, powerpaste: Powerpaste) extends EditorFeatures {
  override def editor = Tiny
}

object TinyFeatures {
  def none: TinyFeatures = TinyFeatures(SpellingAsYouType(false), SpellingDialog(false), Powerpaste(false))

  def listNames: List[String] = List(FeatureKeys.SPELLING_AS_YOU_TYPE, FeatureKeys.SPELLING_DIALOG, FeatureKeys.POWERPASTE)

  def listKeys: List[String] = List(FeatureKeys.SPELLING_AS_YOU_TYPE_KEY, FeatureKeys.SPELLING_DIALOG_KEY, FeatureKeys.POWERPASTE_KEY)
}
