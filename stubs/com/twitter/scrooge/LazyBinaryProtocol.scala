// Stand-in for the Thrift runtime that the generated structs import: the binary LazyTProtocol.
// Reading needs a transport that exposes its buffer (getBuffer, getBufferPosition, consumeBuffer),
// such as TMemoryInputTransport; writing takes any transport.
package com.twitter.scrooge

import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import org.apache.thrift.protocol.TBinaryProtocol
import org.apache.thrift.transport.TTransport

class LazyBinaryProtocol(transport: TTransport) extends TBinaryProtocol(transport) with LazyTProtocol {
  def offset: Int = getTransport.getBufferPosition
  def buffer: Array[Byte] = getTransport.getBuffer

  def offsetSkipString(): Int = {
    val start = offset
    skipBinary()
    start
  }

  def offsetSkipI64(): Int = {
    val start = offset
    skipI64()
    start
  }

  // A binary string is its byte length as a big-endian i32, then its UTF-8 bytes.
  def decodeString(buf: Array[Byte], offset: Int): String =
    new String(buf, offset + 4, ByteBuffer.wrap(buf).getInt(offset), StandardCharsets.UTF_8)

  def decodeI64(buf: Array[Byte], offset: Int): Long = ByteBuffer.wrap(buf).getLong(offset)

  def writeRaw(buf: Array[Byte], offset: Int, length: Int): Unit =
    getTransport.write(buf, offset, length)
}
