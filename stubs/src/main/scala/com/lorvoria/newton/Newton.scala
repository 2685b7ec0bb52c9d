/*
 * Stand-in for the maker's configuration library (newton), which can't be had here.
 * It reads the application's Typesafe config and reports failures as scalaz Validations.
 */
package com.lorvoria.newton

import com.typesafe.config.{Config, ConfigException, ConfigFactory}
import scala.collection.JavaConverters._
import scalaz._, Scalaz._
import scalaz.effect.IO

case class Newton(config: Config) {
  def getString(path: String): Newton.Fig[String] = Newton.fig(config.getString(path))

  def getStringList(path: String): Newton.Fig[List[String]] = Newton.fig(config.getStringList(path).asScala.toList)
}

object Newton {
  /**
   * A config value, or the config library's messages for why it could not be read.
   */
  type Fig[A] = ValidationNel[String, A]

  private def fig[A](read: => A): Fig[A] =
    try read.successNel catch { case e: ConfigException => e.getMessage.failureNel }

  def loadNewtonOrThrow(log: String => Unit): IO[Newton] = IO {
    try Newton(ConfigFactory.load()) catch { case e: ConfigException => log(e.getMessage); throw e }
  }

  def wrapFig[A](fig: Fig[A]): WrappedFig[A] = WrappedFig(fig)

  case class WrappedFig[A](fig: Fig[A]) {
    def unfig(onError: String => A): A = fig.fold(errors => onError(errors.list.mkString("; ")), identity)
  }
}
