/*
 * End-to-end JUnit tests of ACVRulesetSplitter.splitRules on files in a temporary folder. They
 * check the report's text and the rules/<name>/rule.yaml files that are written.
 */
package org.garletia

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.{Files, Path, Paths}

class ACVRulesetSplitterTest {

  private val splitter = new ACVRulesetSplitter()

  /**
   * Every call writes the same file name, so a later call in one test overwrites the previous
   * profile.
   */
  private def profile(dir: Path, yaml: String): String = Files.writeString(dir.resolve("profile.yaml"), yaml).toString

  /**
   * Splits into the profile's own folder and returns the report's text form.
   */
  private def split(dir: Path, yaml: String): String = splitter.splitRules(profile(dir, yaml), dir.toString).toString

  @Test
  def splitsEveryListedRuleIntoItsOwnProfile(@TempDir dir: Path): Unit = {
    // One rule in each severity list, with one definition per rule.
    val report = split(dir,
      """#%Validation Profile 1.0
        |profile: Base
        |dialect: D 1.0
        |violation: [v1, v2]
        |warning: [w1]
        |information: [i1]
        |validations:
        |  v1: {flag: "true", max: 3}
        |  v2: {max: 1}
        |  w1: {max: 2}
        |  i1: {max: 4}
        |""".stripMargin)
    // A clean run reports the input path, Conforms: true and zero results.
    assertEquals(s"Ruleset: ${dir.resolve("profile.yaml")}\nConforms: true\nNumber of results: 0", report)
    for (rule <- Seq("v1", "v2", "w1", "i1")) assertTrue(Files.isRegularFile(dir.resolve(s"rules/$rule/rule.yaml")))
    // The split file keeps the head comment and adds " / v1" to the profile name. It holds only
    // v1's severity list and definition, and the quoted string flag stays quoted.
    assertEquals(
      """#%Validation Profile 1.0
        |dialect: D 1.0
        |profile: Base / v1
        |violation:
        |- v1
        |validations:
        |  v1:
        |    flag: 'true'
        |    max: 3
        |""".stripMargin,
      Files.readString(dir.resolve("rules/v1/rule.yaml")))
  }

  @Test
  def writesBesideTheProfileWhenNoFolderIsGiven(@TempDir dir: Path): Unit = {
    // No head comment, profile or dialect, so only the rule's own list and definition remain.
    val yaml = "violation: [r]\nvalidations: {r: {max: 1}}\n"
    assertTrue(splitter.splitRules(profile(dir, yaml)).conforms)
    assertTrue(Files.isRegularFile(dir.resolve("rules/r/rule.yaml")))
    // Tests run in target/, so a bare file name writes into it.
    Files.writeString(Paths.get("bare.yaml"), yaml)
    // Given a bare file name, the next assertion expects rules/ in the working folder.
    assertTrue(splitter.splitRules("bare.yaml").conforms)
    assertTrue(Files.isRegularFile(Paths.get("rules/r/rule.yaml")))
  }

  @Test
  def reportsViolations(@TempDir dir: Path): Unit = {
    val missing = dir.resolve("missing").toString
    // The message wording, including "does not exists", is matched verbatim.
    assertTrue(splitter.splitRules(missing, dir.toString).toString.contains(s"Input file $missing does not exists"))
    val noFolder = splitter.splitRules(profile(dir, "validations: {}"), missing).toString
    assertTrue(noFolder.contains(s"Output directory $missing does not exists"))
    // Unclosed flow sequence; the location is the parser's 1-based problem mark.
    assertTrue(split(dir, "a: [b\nc: d").contains("Location: line 2, column 2"))
    assertTrue(split(dir, "violation: [r]").contains("Message: validations entry is mandatory"))
    val notMap = split(dir, "violation: [r]\nvalidations: 3")
    // "validations: " is 13 characters long, so the scalar 3 starts at column 14.
    assertTrue(notMap.contains("Message: Expected a map\nSeverity: Violation\nLocation: line 2, column 14"))
    val badName = split(dir, "violation: [..]\nvalidations: {..: {}}")
    assertTrue(badName.contains("Message: Rule name .. is not a valid directory name"))
    // A ".." rule would resolve dir/rules/../rule.yaml to dir/rule.yaml, so this checks that
    // nothing was written there.
    assertFalse(Files.exists(dir.resolve("rule.yaml")))
    // Each of these reports is a violation, so none conforms.
    for (report <- Seq(noFolder, notMap, badName)) assertTrue(report.contains("Conforms: false"))
  }

  @Test
  def warnsOfARuleWithoutDefinition(@TempDir dir: Path): Unit = {
    // A listed rule without a definition is only a warning: the run still conforms, with one
    // result, and the other rules are written.
    val report = split(dir, "warning: [first, missing, last]\nvalidations: {first: {}, last: {}}")
    assertTrue(report.contains("Conforms: true\nNumber of results: 1"))
    assertTrue(report.contains("Message: Rule missing has no validation definition\nSeverity: Warning"))
    for (rule <- Seq("first", "last")) assertTrue(Files.isRegularFile(dir.resolve(s"rules/$rule/rule.yaml")))
  }
}
