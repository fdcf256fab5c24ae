/*
 * Splits one validation profile document into one YAML document per rule, each keeping the
 * profile's other top-level entries and head comment. split reads the rule names listed under
 * violation, warning and information, and processRules pairs each with its definition from the
 * validations map. rulesToYaml then builds a document per pair, with profile, a one-item list
 * under the rule's severity and a validations map holding only that rule.
 */
package org.garletia.splitter

import org.garletia.eh.SyamlErrorHandler
import org.yaml.convert.YRead.{YMapYRead, YSeqYRead}
import org.yaml.model.IllegalTypeHandler.illegalValueHandler
import org.yaml.model._

import org.garletia.parser.YMapOps

class RulesetSplitter {
  def split(profile: YDocument)(implicit eh: SyamlErrorHandler): Seq[Rule] = {
    val map: YMap     = profile.as[YMap]
    // Falls back to "profile" when the key is absent or its value is not a scalar.
    val profileName   = map.key("profile").flatMap(e => e.value.asScalar.map(_.text)).getOrElse("profile")
    val validationMap = map.key("validations") match {
      case Some(validationPart) => validationPart.value.as[YMap]
      case None =>
        eh.violation("validations entry is mandatory", map)
        // Without a validations map no rule can be resolved, so no documents are produced.
        return Nil
    }

    val violations  = map.key("violation").map(getSequenceEntries).getOrElse(Nil)
    val warnings    = map.key("warning").map(getSequenceEntries).getOrElse(Nil)
    val information = map.key("information").map(getSequenceEntries).getOrElse(Nil)

    // Output order is all violations, then warnings, then information, each in listed order.
    val ruleProfiles = processRules(violations, "violation", validationMap) ++
      processRules(warnings, "warning", validationMap) ++
      processRules(information, "information", validationMap)

    rulesToYaml(ruleProfiles, profile, profileName)
  }

  /**
   * Sequence items that are not scalars are dropped.
   */
  private def getSequenceEntries(entry: YMapEntry): Seq[String] = entry.value.as[YSequence].nodes.flatMap(_.asScalar.map(_.text))

  private def processRules(rules: Seq[String], ruleType: String, validations: YMap)(
      implicit eh: SyamlErrorHandler): Seq[TemporalRuleStruct] = {
    rules.flatMap { rule =>
      validations.key(rule) match {
        case Some(entry) => Some(TemporalRuleStruct(rule, ruleType, entry.value))
        case None =>
          // An unresolved name is reported but does not stop the other rules.
          eh.warning(s"Rule $rule has no validation definition", validations)
          None
      }
    }
  }
  private def rulesToYaml(rules: Seq[TemporalRuleStruct], baseDoc: YDocument, profileName: String)(
      implicit eh: SyamlErrorHandler): Seq[Rule] =
    rules.map(rule => {
      // For profile "P" and rule "r1" this gives "P / r1".
      val ruleFullName                 = s"$profileName / ${rule.name}"
      val profileNameEntry: YMapEntry  = YMapEntry(YNode("profile"), YNode(ruleFullName))
      val validationDefinitionEntry    = generateValidationDefinitionEntry(rule)
      val validationListEntry: YMapEntry = YMapEntry(YNode(rule.kind), YNode.fromSeq(YSequence(IndexedSeq(YNode(rule.name)))))
      // Removing these keys keeps the appended entries from appearing twice.
      val filteredEntries              = baseDoc.node.as[YMap].entries.filterNot(isEntryToFilter)

      val docMapEntries = filteredEntries :+ profileNameEntry :+ validationListEntry :+ validationDefinitionEntry
      val docMap        = YMap(docMapEntries, baseDoc.sourceName)

      val docChildren = IndexedSeq(YComment(baseDoc.headComment), docMap)
      val document    = YDocument(docChildren, baseDoc.sourceName)
      Rule(rule.name, document)
    })

  // top-level entries that are regenerated for every split rule document
  private def isEntryToFilter(entry: YMapEntry): Boolean = {
    val key = entry.key.value match {
      // Non-scalar keys become "", which matches no listed key, so they are kept.
      case s: YScalar => s.text
      case _        => ""
    }

    val keysToFilter = List("violation", "warning", "information", "validations", "profile")
    keysToFilter.contains(key)
  }

  private def generateValidationDefinitionEntry(rule: TemporalRuleStruct): YMapEntry = {
    val key: YNode             = YNode("validations")
    // The original definition node is placed under the rule name unchanged.
    val validationEntry: YMap = YMap(IndexedSeq(YMapEntry(YNode(rule.name), rule.definition)), "")
    YMapEntry(key, validationEntry)
  }
}

case class TemporalRuleStruct(name: String, kind: String, definition: YNode)
case class Rule(name: String, document: YDocument)
