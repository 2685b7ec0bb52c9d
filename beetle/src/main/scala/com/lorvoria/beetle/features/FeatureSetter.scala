/*
 * Turns on/off feature switches, decoded from JSON objects with "feature" and "enabled" fields,
 * into editor feature settings. Each setter is checked against the key set of the chosen editor
 * kind, tbio or tiny, giving a one-field partial feature or a keyInvalid result. The list is
 * traversed, so any invalid key fails the whole list, and the successes are concatenated.
 */
package com.lorvoria.beetle
package features

import argonaut._
import errors._
import editor._
import PartialEditorFeatures._
import FeatureKeys._
import Argonaut._

import scalaz._
import Scalaz._

case class FeatureSetter(name: String, enabled: Boolean) {

  /**
   * Only SPELLING and IMAGE_UPLOAD are accepted, and each sets just its own field; any other name,
   * tiny keys included, goes to keyInvalid.
   */
  def asTbioPartialFeature: PartialFeatureValidation[TbioPartialFeatures] = 
    if(name == SPELLING){
      TbioPartialFeatures(Spelling(enabled).some).success
    } else if (name == IMAGE_UPLOAD) {
      TbioPartialFeatures(imageUpload = ImageUpload(enabled).some).success
    } else {
      keyInvalid(name)
    }

  /**
   * Same pattern: a setter named POWERPASTE with enabled false yields TinyPartialFeatures holding
   * only Powerpaste(false).
   */
  def asTinyPartialFeature: PartialFeatureValidation[TinyPartialFeatures] = 
    if(name == SPELLING_AS_YOU_TYPE){
      TinyPartialFeatures(SpellingAsYouType(enabled).some).success
    } else if (name == SPELLING_DIALOG) {
      TinyPartialFeatures(spellingDialog = SpellingDialog(enabled).some).success
    } else if (name == POWERPASTE) {
      TinyPartialFeatures(powerpaste = Powerpaste(enabled).some).success
    } else {
      keyInvalid(name)
    }
}

trait FeatureSetterInstances {
  implicit def FeatureSetterCodecJson: CodecJson[FeatureSetter] = 
    // The JSON key "feature" fills the name field.
    casecodec2(FeatureSetter.apply, FeatureSetter.unapply)("feature", "enabled")
}
  

trait FeatureSetterFunctions {
  /**
   * Setter errors go to pfe, while errors from resolving the merged partial features go to fe.
   */
  def foldFeatureSetters[A](setters: List[FeatureSetter], editor: EditorTag, pfe: PartialFeatureError => A, fe: FeatureError => A, success: EditorFeatures => A): A =
    partiallyFoldFeatureSetters(setters, editor, pfe, resolvePartialEditorFeatures(_, fe, success))

  def partiallyFoldFeatureSetters[A](setters: List[FeatureSetter], editor: EditorTag, errorCase: PartialFeatureError => A, success: PartialEditorFeatures => A): A = 
    interpretAsPartialFeatures(editor)(setters).fold(errorCase, success)

  def interpretAsTbioPartialFeatures(featureSets: List[FeatureSetter]): PartialFeatureValidation[PartialEditorFeatures] = 
    // An empty list traverses to a success, so concatenate yields the monoid's empty value.
    featureSets traverse(_.asTbioPartialFeature) map(_.concatenate)

  def interpretAsTinyPartialFeatures(featureSets: List[FeatureSetter]): PartialFeatureValidation[PartialEditorFeatures] = 
    featureSets traverse(_.asTinyPartialFeature) map(_.concatenate)

  def interpretAsPartialFeatures(editorTag: EditorTag): List[FeatureSetter] => PartialFeatureValidation[PartialEditorFeatures] = 
    // Returns a function, so the setter list is supplied after the editor kind is chosen.
    editorTag fold (
      tbio = interpretAsTbioPartialFeatures _
    , tiny = interpretAsTinyPartialFeatures _
    )

}

object FeatureSetter extends FeatureSetterFunctions with FeatureSetterInstances
