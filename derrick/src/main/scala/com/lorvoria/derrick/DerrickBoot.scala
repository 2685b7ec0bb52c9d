/*
 * Starts the servlet-hosted spray service: it creates the actor system and logger, loads Newton,
 * builds Config from it, and only then creates the service actor with that config. Vals run top to
 * bottom, so any failure while loading stops construction before the actor exists.
 */
package com.lorvoria.derrick

import akka.actor.{ActorRef, ActorSystem, Props}
import akka.event.Logging
import com.lorvoria.derrick.data.Config
import com.lorvoria.newton.Newton
import spray.servlet.WebBoot

class DerrickBoot extends WebBoot {

  val system = ActorSystem("derrick")
  val log = Logging.getLogger(system, this.getClass)

  val newton = Newton.loadNewtonOrThrow(log.error).unsafePerformIO()
  /**
   * On misconfiguration the handler logs the message and then throws, so boot aborts rather than
   * running without config.
   */
  val config = Newton.wrapFig(Config.loadConfig(newton)).unfig{ errorMsg =>
    log.error("Derrick failed to initialise due to misconfiguration:")
    log.error(errorMsg)
    throw new Exception(errorMsg)
  }
  log.info("Derrick successfully configured to: {}", config)

  val props = Props.create(classOf[service.DerrickServiceActor], config)
  val serviceActor: ActorRef = system.actorOf(props)
  system.registerOnTermination(system.log.info("System termination"))
}
