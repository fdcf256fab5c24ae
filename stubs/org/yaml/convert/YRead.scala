// Stand-in for syaml's YRead, which no registry serves: reads a node's value as T.
package org.yaml.convert

import org.yaml.model.{YError, YMap, YNode, YSequence}

import scala.reflect.ClassTag

class YRead[T: ClassTag](val defaultValue: T, expected: String) {
  def read(node: YNode): Either[YError, T] = node.value match {
    case t: T => Right(t)
    case _    => Left(YError(node, s"Expected a $expected"))
  }
}

object YRead {
  implicit object YMapYRead extends YRead[YMap](YMap(IndexedSeq(), ""), "map")
  implicit object YSeqYRead extends YRead[YSequence](YSequence(IndexedSeq()), "sequence")
}
