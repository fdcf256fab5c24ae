/*
 * Models single findings and the report built from them; the companion apply overloads fill the
 * optional location from a YAML part, from a source location or with none, and the report derives
 * conformance from severities.
 */
package org.garletia.eh

import org.garletia.common.client.lexical.SourceLocation
import org.yaml.model.YPart

case class SyamlValidationResult(message: String, severityLevel: String, location: Option[SourceLocation]) {
  override def toString: String =
    s"""Message: $message
       |Severity: $severityLevel
       |Location: ${location.getOrElse("")}""".stripMargin
}
object SyamlValidationResult {
  def apply(message: String, severityLevel: String, part: YPart): SyamlValidationResult =
    new SyamlValidationResult(message, severityLevel, Some(part.location))

  def apply(message: String, severityLevel: String, location: SourceLocation): SyamlValidationResult =
    new SyamlValidationResult(message, severityLevel, Some(location))

  def apply(message: String, severityLevel: String): SyamlValidationResult =
    new SyamlValidationResult(message, severityLevel, None)
}

case class SyamlValidationReport(ruleset: String, results: Seq[SyamlValidationResult]){
  /**
   * Only violations break conformance, so a report with just warnings, or with no results,
   * conforms; the value is computed once, on first use.
   */
  lazy val conforms: Boolean = !results.exists(r => r.severityLevel == SeverityLevels.VIOLATION)
  override def toString: String = {
    var baseString =
      s"""Ruleset: $ruleset
         |Conforms: $conforms
         |Number of results: ${results.length}""".stripMargin
    // Each result goes on its own line after the three header lines.
    results.foreach(r => baseString = baseString + "\n" + r.toString)
    baseString
  }
}
object SeverityLevels {
  val WARNING   = "Warning"
  val INFO      = "Info"
  val VIOLATION = "Violation"

  /**
   * Any string other than the warning or info names maps to the violation level; for example
   * "Error" gives "Violation".
   */
  def unapply(arg: String): String = {
    arg match {
      case WARNING   => WARNING
      case INFO      => INFO
      case _         => VIOLATION
    }
  }
}
