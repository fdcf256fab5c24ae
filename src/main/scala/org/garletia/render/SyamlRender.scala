/*
 * Writes a YDocument back out as YAML text, as the inverse of SyamlParser. Each head comment line
 * is written first with its '#' restored. The node tree is then rebuilt as SnakeYAML nodes in
 * block style and serialized, with the tags taken from the parsed nodes.
 */
package org.garletia.render

import org.yaml.model.{YDocument, YMap, YNode, YScalar, YSequence}
import org.yaml.snakeyaml.DumperOptions.{FlowStyle, ScalarStyle}
import org.yaml.snakeyaml.Yaml
import org.yaml.snakeyaml.nodes._

import java.io.StringWriter
import scala.jdk.CollectionConverters._

object SyamlRender {

  /** The head comment's lines first, then the node, whose tags decide how each scalar is written. */
  def renderYaml(document: YDocument): String = {
    val out = new StringWriter()
    // An empty head comment yields no lines, so no '#' line is written.
    document.headComment.linesIterator.foreach(line => out.write(s"#$line\n"))
    new Yaml().serialize(toNode(document.node), out)
    out.toString
  }

  private def toNode(node: YNode): Node = {
    val tag = new Tag(node.tag)
    node.value match {
      // Plain style is only requested; because the str tag is kept, the text "true" is written as
      // 'true', as the split test expects.
      case s: YScalar   => new ScalarNode(tag, s.text, null, null, ScalarStyle.PLAIN)
      case s: YSequence => new SequenceNode(tag, s.nodes.map(toNode).asJava, FlowStyle.BLOCK)
      case m: YMap =>
        new MappingNode(tag, m.entries.map(e => new NodeTuple(toNode(e.key), toNode(e.value))).asJava, FlowStyle.BLOCK)
    }
  }
}
