// Stand-in for the common library's SourceLocation, which no registry serves.
package org.garletia.common.client.lexical

/** A position in a source, line and column both counted from 1 (0 where unknown). */
case class SourceLocation(line: Int, column: Int) {
  override def toString: String = s"line $line, column $column"
}
