// Stand-in for the common library's file access (Fs, SyncFile), which no registry serves:
// real UTF-8 file I/O through java.nio.file, with only the members this project calls.
package org.garletia.common.io

import java.nio.file.{Files, Path, Paths}

object Fs {
  val separatorChar: Char = java.io.File.separatorChar

  // An empty path names the current folder.
  def syncFile(path: String): SyncFile = new SyncFile(Paths.get(path))
}

class SyncFile(path: Path) {
  def exists: Boolean                = Files.exists(path)
  def isFile: Boolean                = Files.isRegularFile(path)
  def isDirectory: Boolean           = Files.isDirectory(path)
  def read(): String                 = Files.readString(path)
  def write(text: String): Unit      = Files.writeString(path, text)
  def mkdir(): Unit                  = Files.createDirectories(path)
  def /(name: String): SyncFile      = new SyncFile(path.resolve(name))
  override def toString: String      = path.toString
}
