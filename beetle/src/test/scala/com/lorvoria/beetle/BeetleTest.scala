/*
 * JUnit checks of the beetle editor model: editor ids in both directions, settings maps read into
 * features and written back, error gathering, JSON encoding and equality, folding of feature
 * setters, and merging of partial features. The fixtures tbioMap and tinyMap hold the same
 * settings as tbio and tiny, so each direction of conversion is checked against the other.
 */
package com.lorvoria.beetle

import argonaut._, Argonaut._
import com.lorvoria.beetle.editor._
import com.lorvoria.beetle.errors._
import com.lorvoria.beetle.features._
import org.junit.Assert._
import org.junit.Test
import scalaz._, Scalaz._

class BeetleTest {
  val tbioMap = Map("feature:Spelling" -> "on", "feature:ImageUpload" -> "off")
  val tinyMap = Map("feature:SpellingAsYouType" -> "off", "feature:SpellingDialog" -> "on", "feature:Powerpaste" -> "on")
  val tbio: EditorFeatures = TbioFeatures(Spelling(true), ImageUpload(false))
  val tiny: EditorFeatures = TinyFeatures(SpellingAsYouType(false), SpellingDialog(true), Powerpaste(true))

  /**
   * Decodes with .get, so malformed setter JSON throws instead of failing an assertion. Every
   * branch of the fold is rendered as compact JSON, so success and each error can be compared as
   * strings.
   */
  def applySetters(json: String, editor: EditorTag): String =
    FeatureSetter.foldFeatureSetters(json.decodeOption[List[FeatureSetter]].get, editor,
      _.asJson.nospaces, _.asJson.nospaces, _.asJson.nospaces)

  @Test def editorIdsGoBothWays(): Unit = {
    assertEquals(List(1, 2), List(Tbio, Tiny).map(_.productId))
    // Id 3 belongs to no editor, so its lookup gives None.
    assertEquals(List(Some(Tbio), Some(Tiny), None), List(1, 2, 3).map(EditorTag.editorFromId))
  }

  @Test def settingsMapsAreReadAndWrittenBack(): Unit = {
    assertEquals(Success(tbio), EditorFeatures.fromMap(Tbio, tbioMap))
    assertEquals(Success(tiny), EditorFeatures.fromMap(Tiny, tinyMap))
    assertEquals(tbioMap, tbio.toMap)
    assertEquals(tinyMap, tiny.toMap)
  }

  @Test def everyMapFaultIsReportedTogether(): Unit = {
    val bad = Map("feature:Spelling" -> "yes", "feature:Powerpaste" -> "on")
    // All three faults come back in one failure, in this order: the unexpected key, then the
    // invalid value, then the missing key.
    val expected = NonEmptyList[MapParseErrorFragment](
      UnexpectedKey("feature:Powerpaste"), InvalidValue("feature:Spelling", "yes"), MissingKey("feature:ImageUpload"))
    assertEquals(Failure(MapParseError(expected)), EditorFeatures.fromMap(Tbio, bad))
  }

  @Test def featuresEncodeAsJsonAndEditorsDiffer(): Unit = {
    assertEquals("""[{"feature":"Spelling","enabled":true},{"feature":"ImageUpload","enabled":false}]""", tbio.asJson.nospaces)
    assertTrue(tbio === TbioFeatures(Spelling(true), ImageUpload(false)))
    assertFalse((TbioFeatures.none: EditorFeatures) === TinyFeatures.none)
  }

  @Test def settersGiveFeaturesOrNameTheFault(): Unit = {
    val setters = """[{"feature":"Spelling","enabled":true},{"feature":"ImageUpload","enabled":false}]"""
    assertEquals(setters, applySetters(setters, Tbio))
    // These setters name Tbio features that Tiny lacks, so both are reported as invalid.
    assertEquals("""{"error":{"invalidFeatures":["Spelling","ImageUpload"]}}""", applySetters(setters, Tiny))
    assertEquals("""{"error":{"missingFeatures":["ImageUpload"]}}""", applySetters("""[{"feature":"Spelling","enabled":true}]""", Tbio))
  }

  @Test def partialFeaturesMergeLeftAndFillIn(): Unit = {
    val left = TbioPartialFeatures(spelling = Some(Spelling(true)))
    val right = TbioPartialFeatures(Some(Spelling(false)), Some(ImageUpload(true)))
    // |+| keeps the left side's Spelling(true) and takes ImageUpload from the right, where the
    // left has None.
    assertEquals(TbioPartialFeatures(Some(Spelling(true)), Some(ImageUpload(true))), left |+| right)
    assertEquals(tbio, left.inflate)
    assertEquals(Failure(FeatureError.singleton("ImageUpload")), left.toEditorFeatures)
    assertEquals(List(FeatureSetter("Spelling", true)), left.toFeatureSetters)
    assertEquals(Success(tiny), tiny.toPartialFeatures.toEditorFeatures)
  }

  @Test def versionLine(): Unit =
    assertEquals("Service: beetle -- 1.0.4 -- API Version: 1", Info.toString)
}
