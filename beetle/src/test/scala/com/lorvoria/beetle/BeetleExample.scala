/*
 * Prints, for each editor, what reading a settings map into its features gives, then what folding
 * a JSON list of feature setters against that editor gives. A map result prints either the error's
 * loggable text or the features as compact JSON. A setter result prints the features' JSON, or an
 * error's JSON followed by its loggable text.
 */
package com.lorvoria.beetle

import argonaut._, Argonaut._
import com.lorvoria.beetle.editor._
import com.lorvoria.beetle.features._

/**
 * Reads a settings map for each editor, then applies lists of feature setters.
 */
object BeetleExample {
  def main(args: Array[String]): Unit = {
    val maps = List(
      Tbio -> Map("feature:Spelling" -> "on", "feature:ImageUpload" -> "off"),
      Tiny -> Map("feature:SpellingAsYouType" -> "on", "feature:SpellingDialog" -> "off", "feature:Powerpaste" -> "on"),
      Tiny -> Map("feature:SpellingAsYouType" -> "yes", "feature:Spelling" -> "on"))
    for ((editor, map) <- maps)
      println(s"$editor $map:\n  " + EditorFeatures.fromMap(editor, map).fold(_.toLoggableString, _.asJson.nospaces).replace("\n", "\n  "))

    val setters = List(
      Tbio -> """[{"feature":"Spelling","enabled":true},{"feature":"ImageUpload","enabled":false}]""",
      Tbio -> """[{"feature":"Spelling","enabled":true},{"feature":"Powerpaste","enabled":true}]""",
      Tiny -> """[{"feature":"Powerpaste","enabled":true}]""")
    for ((editor, json) <- setters) {
      // A setter list that fails to decode becomes Nil, so it is still folded, as an empty list,
      // rather than skipped.
      val decoded = json.decodeOption[List[FeatureSetter]].getOrElse(Nil)
      println(s"$editor $json:\n  " + FeatureSetter.foldFeatureSetters(decoded, editor,
        e => e.asJson.nospaces + "\n" + e.toLoggableString,
        e => e.asJson.nospaces + "\n" + e.toLoggableString,
        _.asJson.nospaces).replace("\n", "\n  "))
    }
  }
}
