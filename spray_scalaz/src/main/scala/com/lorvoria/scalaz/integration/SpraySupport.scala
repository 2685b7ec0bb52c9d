/*
 * Converts between spray's one-value Directive1 and a scalaz continuation over Route in both
 * directions, so Directive1 can borrow the continuation's monad; bind converts to Cont, chains
 * there, and converts back.
 */
package com.lorvoria.scalaz.integration

import scalaz.{Applicative, Monad, Cont}
import spray.routing.{Route, Directive1}
import shapeless.{::, HNil}

object SpraySupport {
  type Directive1C[A] = Cont[Route, A]

  /**
   * Wrap and unwrap the one-element HList that Directive1 hands to its inner route.
   */
  private def promote[A]: A => A :: HNil = _ :: HNil
  private def demote[A]: (A :: HNil) => A = _.head

  def contToDirective1[A]: Directive1C[A] => Directive1[A] =
    d1c => new Directive1[A] {
      def happly(f: (A :: HNil) => Route) =
        d1c apply (promote[A] andThen f)
    }

  def directive1ToCont[A]: Directive1[A] => Directive1C[A] =
    d1 => Cont(ar => d1 happly (demote[A] andThen ar))

  def Directive1Monad: Monad[Directive1] = new Monad[Directive1] {
    def point[A](a: => A) =
      contToDirective1[A] apply Monad[Directive1C].point(a)
    def bind[A, B](fa: Directive1[A])(ff: A => Directive1[B]) =
      contToDirective1[B] apply (directive1ToCont[A](fa) flatMap (ff andThen directive1ToCont[B]))
  }

  /**
   * Only the Applicative view is implicit, so the Monad must be named explicitly.
   */
  implicit def Directive1Applicative: Applicative[Directive1] = Directive1Monad

}
