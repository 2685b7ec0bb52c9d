/*
 * Two editor tags convert to numeric product ids and back.
 */
package com.lorvoria.beetle.editor

import scalaz.Scalaz._

sealed trait EditorTag {
  /**
   * Both arguments are by-name, so only the branch for this tag is evaluated.
   */
  def fold[A](tbio: => A, tiny: => A): A =
    this match {
      case Tbio => tbio
      case Tiny => tiny
    }
  
  /**
   * Must stay the inverse of EditorTag.editorFromId: Tbio is 1, Tiny is 2.
   */
  def productId: Int = fold(1, 2)
}

case object Tbio extends EditorTag
case object Tiny extends EditorTag

object EditorTag {
  def editorFromId(productId: Int): Option[EditorTag] =
    productId match {
      case 1 => Tbio.some
      case 2 => Tiny.some
      // Any other id, such as 0, yields None.
      case _ => none
    }
}
