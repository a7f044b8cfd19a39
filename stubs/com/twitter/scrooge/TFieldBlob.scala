// Stand-in for the Thrift runtime that the generated structs import: one field's value kept
// TCompactProtocol-encoded, as unknown (passthrough) fields and field blobs are.
package com.twitter.scrooge

import java.util.Arrays
import org.apache.thrift.protocol.{TCompactProtocol, TField, TProtocol, TProtocolException, TType}
import org.apache.thrift.transport.{TMemoryBuffer, TMemoryInputTransport}

case class TFieldBlob(field: TField, data: Array[Byte]) {
  def id: Short = field.id

  /**
   * A protocol positioned at the start of the value.
   */
  def read: TCompactProtocol = new TCompactProtocol(new TMemoryInputTransport(data))

  /**
   * Writes the field header, the value and the field end to `oprot`.
   */
  def write(oprot: TProtocol): Unit = {
    oprot.writeFieldBegin(field)
    TFieldBlob.copyValue(field.`type`, read, oprot)
    oprot.writeFieldEnd()
  }

  override def equals(other: Any): Boolean = other match {
    case that: TFieldBlob => field == that.field && Arrays.equals(data, that.data)
    case _ => false
  }

  override def hashCode: Int = 31 * field.hashCode + Arrays.hashCode(data)
}

object TFieldBlob {
  /**
   * Reads one value of the field's type from `iprot` and keeps it TCompactProtocol-encoded.
   */
  def read(field: TField, iprot: TProtocol): TFieldBlob = {
    val buffer = new TMemoryBuffer(32)
    copyValue(field.`type`, iprot, new TCompactProtocol(buffer))
    TFieldBlob(field, Arrays.copyOfRange(buffer.getArray, 0, buffer.length))
  }

  private def copyValue(ttype: Byte, in: TProtocol, out: TProtocol): Unit = ttype match {
    case TType.BOOL => out.writeBool(in.readBool())
    case TType.BYTE => out.writeByte(in.readByte())
    case TType.I16 => out.writeI16(in.readI16())
    case TType.I32 | TType.ENUM => out.writeI32(in.readI32())
    case TType.I64 => out.writeI64(in.readI64())
    case TType.DOUBLE => out.writeDouble(in.readDouble())
    case TType.STRING => out.writeBinary(in.readBinary())
    case TType.UUID => out.writeUuid(in.readUuid())
    case TType.STRUCT =>
      out.writeStructBegin(in.readStructBegin())
      var field = in.readFieldBegin()
      while (field.`type` != TType.STOP) {
        out.writeFieldBegin(field)
        copyValue(field.`type`, in, out)
        in.readFieldEnd()
        out.writeFieldEnd()
        field = in.readFieldBegin()
      }
      out.writeFieldStop()
      in.readStructEnd()
      out.writeStructEnd()
    case TType.MAP =>
      val map = in.readMapBegin()
      out.writeMapBegin(map)
      for (_ <- 0 until map.size) {
        copyValue(map.keyType, in, out)
        copyValue(map.valueType, in, out)
      }
      in.readMapEnd()
      out.writeMapEnd()
    case TType.SET =>
      val set = in.readSetBegin()
      out.writeSetBegin(set)
      for (_ <- 0 until set.size) copyValue(set.elemType, in, out)
      in.readSetEnd()
      out.writeSetEnd()
    case TType.LIST =>
      val list = in.readListBegin()
      out.writeListBegin(list)
      for (_ <- 0 until list.size) copyValue(list.elemType, in, out)
      in.readListEnd()
      out.writeListEnd()
    case unknown =>
      throw new TProtocolException(TProtocolException.INVALID_DATA, "Unknown field type " + unknown)
  }
}
