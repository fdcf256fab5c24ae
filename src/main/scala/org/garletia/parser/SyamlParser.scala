/*
 * Parses YAML text with SnakeYAML's composer into the YNode model, keeping each node's resolved
 * tag and its 1-based start position. The leading '#' lines become a YComment placed before the
 * node, which is the layout SyamlRender reads back. Empty input composes to no node, so
 * YDocument.node falls back to an empty map. A syntax error is reported to the handler at its
 * problem mark instead of being thrown.
 */
package org.garletia.parser

import org.garletia.common.client.lexical.SourceLocation
import org.yaml.model._
import org.yaml.snakeyaml.Yaml
import org.yaml.snakeyaml.error.{Mark, MarkedYAMLException}
import org.yaml.snakeyaml.nodes.{MappingNode, Node, ScalarNode, SequenceNode}

import scala.jdk.CollectionConverters._

object SyamlParser {

  /**
   * The head comment is the leading '#' lines without the '#'. A syntax error goes to the handler
   * and parsing goes on with an empty document.
   */
  def parseYaml(content: String)(implicit eh: ParseErrorHandler): YDocument = {
    // takeWhile stops at the first line not starting with '#', so a comment after a blank line is
    // lost; "#%Validation Profile 1.0" is kept as "%Validation Profile 1.0".
    val headComment = content.linesIterator.takeWhile(_.startsWith("#")).map(_.drop(1)).mkString("\n")
    val node =
      // compose returns null when the text holds no document, and Option turns that into None;
      // exceptions other than MarkedYAMLException still propagate.
      try Option(new Yaml().compose(new java.io.StringReader(content))).map(toYNode)
      catch {
        case e: MarkedYAMLException =>
          eh.handle(location(e.getProblemMark), new SyamlException(e.getProblem))
          None
      }
    YDocument(YComment(headComment) +: node.toIndexedSeq, "")
  }

  private def location(mark: Mark): SourceLocation = SourceLocation(mark.getLine + 1, mark.getColumn + 1)

  private def toYNode(node: Node): YNode = {
    val at = location(node.getStartMark)
    val value = node match {
      case s: ScalarNode   => YScalar(s.getValue, at)
      case s: SequenceNode => YSequence(s.getValue.asScala.map(toYNode).toIndexedSeq, at)
      case m: MappingNode =>
        YMap(m.getValue.asScala.map(t => YMapEntry(toYNode(t.getKeyNode), toYNode(t.getValueNode))).toIndexedSeq, "", at)
    }
    // The tag is the resolved one, such as str for a quoted "true"; SyamlRender relies on it to
    // quote such values again.
    YNode(value, node.getTag.getValue)
  }
}
