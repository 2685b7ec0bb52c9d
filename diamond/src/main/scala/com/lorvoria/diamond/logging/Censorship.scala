/*
 * Masks the values of the named fields at every depth of a JSON tree, replacing each field found
 * with a fixed run of asterisks. The rewrite visits children before their parent, and arrays are
 * walked element by element.
 */
package com.lorvoria.diamond.logging

import argonaut._, Argonaut._
import scalaz.NonEmptyList
import scalaz.Scalaz._

object Censorship {

  def censor(fieldsToCensor: NonEmptyList[String]): Json => Json =
    jsonRewrite(singleCensor(fieldsToCensor))

  private def singleCensor(fieldsToCensor: NonEmptyList[String]): Json => Json = {
    // Only keys already present are overwritten, so a name missing from the object adds no key.
    val censorField = (obj: JsonObject) => (str: String) => if (obj(str).isDefined) obj + (str, jString("**********")) else obj
    // Arrays, strings, numbers and other non-object values pass through unchanged.
    _.withObject(obj => fieldsToCensor.foldl(obj)(censorField))
  }

  // Rewrites children first, then applies f to every value, including leaves.
  private def jsonRewrite(f: Json => Json): Json => Json =
    j => f(j.arrayOrObject(j, xs => jArray(xs map jsonRewrite(f)), xs => jObject(xs map jsonRewrite(f))))
}
