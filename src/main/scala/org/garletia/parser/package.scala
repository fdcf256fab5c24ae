/*
 * Adds a lookup on YMap that returns the first entry whose key is a scalar with the given text;
 * entries with non-scalar keys never match.
 */
package org.garletia

import org.yaml.model.{YMap, YMapEntry}

package object parser {
  implicit class YMapOps(map: YMap) {
    def key(name: String): Option[YMapEntry] = map.entries.find(_.key.asScalar.exists(_.text == name))
  }
}
