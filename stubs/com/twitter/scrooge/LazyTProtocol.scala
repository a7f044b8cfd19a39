// Stand-in for the Thrift runtime that the generated structs import: a protocol over a buffer that
// lets a struct keep offsets into it and decode strings and longs only when they are first read,
// and that writes an already encoded struct back as raw bytes.
package com.twitter.scrooge

import org.apache.thrift.protocol.TProtocol

trait LazyTProtocol extends TProtocol {
  /**
   * The read position within `buffer`.
   */
  def offset: Int
  def buffer: Array[Byte]

  /**
   * Moves past a string and returns the offset it started at, for `decodeString`.
   */
  def offsetSkipString(): Int

  /**
   * Moves past an i64 and returns the offset it started at, for `decodeI64`.
   */
  def offsetSkipI64(): Int
  def decodeString(buf: Array[Byte], offset: Int): String
  def decodeI64(buf: Array[Byte], offset: Int): Long
  def writeRaw(buf: Array[Byte], offset: Int, length: Int): Unit
}
