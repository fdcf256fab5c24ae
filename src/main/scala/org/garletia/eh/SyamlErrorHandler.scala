/*
 * Collects YAML parse and validation findings for one source file; parser callbacks and direct
 * violation or warning calls all feed one ordered set, which getReport turns into a report tagged
 * with the file name.
 */
package org.garletia.eh

import org.garletia.common.client.lexical.SourceLocation
import org.yaml.model._

import scala.collection.mutable

class SyamlErrorHandler(sourceFile: String) extends IllegalTypeHandler with ParseErrorHandler {

  /**
   * Insertion order is kept, and identical results with the same message, severity and location
   * are stored only once.
   */
  private val results: mutable.LinkedHashSet[SyamlValidationResult] = mutable.LinkedHashSet()

  def getResults: List[SyamlValidationResult] = results.toList

  def getReport: SyamlValidationReport = SyamlValidationReport(sourceFile, getResults)

  def violation(message: String, part: YPart): Unit = {
    registerResult(SyamlValidationResult(message, SeverityLevels.VIOLATION, part))
  }

  def violation(message: String, location: SourceLocation): Unit = {
    registerResult(SyamlValidationResult(message, SeverityLevels.VIOLATION, location))
  }

  def violation(message: String): Unit = {
    registerResult(SyamlValidationResult(message, SeverityLevels.VIOLATION))
  }

  def warning(message: String, part: YPart): Unit = {
    registerResult(SyamlValidationResult(message, SeverityLevels.WARNING, part))
  }

  /**
   * Records the error as a violation and returns the parser's default value so parsing can go on.
   */
  override def handle[T](error: YError, defaultValue: T): T = {
    violation(error.error, part(error))
    defaultValue
  }

  override def handle(location: SourceLocation, e: SyamlException): Unit = {
    violation(e.getMessage, location)
  }

  private def registerResult(result: SyamlValidationResult): Unit = results += result

  /**
   * A YFail wraps another error, so this recurses until it reaches a document, a node or a
   * success's node.
   */
  protected def part(error: YError): YPart = {
    error.node match {
      case d: YDocument => d
      case n: YNode     => n
      case s: YSuccess  => s.node
      case f: YFail     => part(f.error)
    }
  }
}
