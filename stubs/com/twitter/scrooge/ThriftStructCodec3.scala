// Stand-in for the Thrift runtime that the generated structs import: the base of each struct's
// codec, which encodes and decodes values and names wire types in error messages.
package com.twitter.scrooge

import org.apache.thrift.protocol.{TProtocol, TType}

abstract class ThriftStructCodec3[T <: ThriftStruct] {
  def encode(item: T, oprot: TProtocol): Unit
  def decode(iprot: TProtocol): T

  lazy val metaData: ThriftStructMetaData[T] = new ThriftStructMetaData[T](this)

  /**
   * The name of a wire type, as the "Received wrong type" messages show it.
   */
  def ttypeToString(byte: Byte): String = byte match {
    case TType.STOP => "STOP"
    case TType.VOID => "VOID"
    case TType.BOOL => "BOOL"
    case TType.BYTE => "BYTE"
    case TType.DOUBLE => "DOUBLE"
    case TType.I16 => "I16"
    case TType.I32 => "I32"
    case TType.I64 => "I64"
    case TType.STRING => "STRING"
    case TType.STRUCT => "STRUCT"
    case TType.MAP => "MAP"
    case TType.SET => "SET"
    case TType.LIST => "LIST"
    case TType.ENUM => "ENUM"
    case TType.UUID => "UUID"
    case unknown => "UNKNOWN(" + unknown + ")"
  }
}
