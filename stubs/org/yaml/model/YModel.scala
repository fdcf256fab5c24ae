// Stand-in for the syaml YAML model, which no registry serves: only the members this project calls.
package org.yaml.model

import org.garletia.common.client.lexical.SourceLocation
import org.yaml.convert.YRead

import scala.language.implicitConversions

trait YPart { def location: SourceLocation }

sealed trait YValue extends YPart

case class YScalar(text: String, location: SourceLocation = SourceLocation(0, 0)) extends YValue

case class YSequence(nodes: IndexedSeq[YNode], location: SourceLocation = SourceLocation(0, 0)) extends YValue

case class YMap(entries: IndexedSeq[YMapEntry], sourceName: String, location: SourceLocation = SourceLocation(0, 0))
    extends YValue

case class YMapEntry(key: YNode, value: YNode)

case class YComment(text: String, location: SourceLocation = SourceLocation(0, 0)) extends YPart

/** A value with its resolved YAML tag, such as tag:yaml.org,2002:int. */
case class YNode(value: YValue, tag: String) extends YPart {
  def location: SourceLocation   = value.location
  def asScalar: Option[YScalar]  = Some(value).collect { case s: YScalar => s }

  /** A value of another type goes to the handler, and what it returns is used. */
  def as[T](implicit read: YRead[T], h: IllegalTypeHandler): T =
    read.read(this).fold(h.handle(_, read.defaultValue), identity)
}

object YNode {
  def apply(text: String): YNode               = YNode(YScalar(text), "tag:yaml.org,2002:str")
  def fromSeq(sequence: YSequence): YNode      = YNode(sequence, "tag:yaml.org,2002:seq")
  implicit def fromMap(map: YMap): YNode       = YNode(map, "tag:yaml.org,2002:map")
}

/** A document without a node holds an empty map. */
case class YDocument(children: IndexedSeq[YPart], sourceName: String) extends YPart {
  def node: YNode =
    children.collectFirst { case n: YNode => n; case m: YMap => YNode.fromMap(m) }.getOrElse(YMap(IndexedSeq(), sourceName))
  def headComment: String        = children.collectFirst { case c: YComment => c.text }.getOrElse("")
  def location: SourceLocation   = node.location
  def as[T](implicit read: YRead[T], h: IllegalTypeHandler): T = node.as[T]
}

case class YError(node: Any, error: String)
case class YSuccess(node: YPart)
case class YFail(error: YError)

class SyamlException(message: String) extends RuntimeException(message)

trait IllegalTypeHandler { def handle[T](error: YError, defaultValue: T): T }

object IllegalTypeHandler {
  implicit val illegalValueHandler: IllegalTypeHandler = new IllegalTypeHandler {
    override def handle[T](error: YError, defaultValue: T): T = throw new SyamlException(error.error)
  }
}

trait ParseErrorHandler { def handle(location: SourceLocation, e: SyamlException): Unit }
