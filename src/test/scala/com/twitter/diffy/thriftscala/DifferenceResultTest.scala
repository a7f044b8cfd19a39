/*
 * Tests the generated DifferenceResult and Responses structs against the binary, compact and lazy
 * binary protocols. The helpers turn a struct into bytes (write) and bytes back into a
 * DifferenceResult (read). handWritten and field build raw struct bytes so tests can feed input
 * the codec never writes, such as unknown field ids or wrong wire types. Each test checks one
 * area: round trips, unknown (passthrough) fields, lazy decoding, field blobs, equality, schema
 * metadata and decode errors.
 */
package com.twitter.diffy.thriftscala

import com.twitter.scrooge.{LazyBinaryProtocol, TFieldBlob, ThriftStruct}
import java.util.Arrays
import org.apache.thrift.protocol._
import org.apache.thrift.transport.{TMemoryBuffer, TMemoryInputTransport, TTransport}
import org.junit.Assert._
import org.junit.Test

class DifferenceResultTest {
  /**
   * These are factories rather than protocols, because a protocol is bound to one transport and
   * each write or read needs a fresh one.
   */
  val binary: TTransport => TProtocol = new TBinaryProtocol(_)
  val compact: TTransport => TProtocol = new TCompactProtocol(_)
  val lazyBinary: TTransport => TProtocol = new LazyBinaryProtocol(_)

  val sample = DifferenceResult(
    id = 1L,
    traceId = Some(2L),
    endpoint = "/users",
    timestampMsec = 3L,
    differences = Map("a" -> "1", "b" -> "2", "c" -> "3"),
    request = "req",
    responses = Responses("cand", "prim", "sec"))

  /**
   * Only the written prefix is copied, because getArray returns the whole backing array, whose
   * tail past buffer.length is spare capacity.
   */
  def write(protocol: TTransport => TProtocol)(struct: ThriftStruct): Array[Byte] = {
    val buffer = new TMemoryBuffer(64)
    struct.write(protocol(buffer))
    Arrays.copyOfRange(buffer.getArray, 0, buffer.length)
  }

  def read(protocol: TTransport => TProtocol, bytes: Array[Byte]): DifferenceResult =
    DifferenceResult.decode(protocol(new TMemoryInputTransport(bytes)))

  /** Writes a struct by hand, for input that the codec itself would not produce. */
  def handWritten(fields: TProtocol => Unit): Array[Byte] =
    // The binary protocol is always used, so these bytes suit read(binary) and read(lazyBinary)
    // but not read(compact).
    write(binary)(new ThriftStruct {
      def write(oprot: TProtocol): Unit = {
        oprot.writeStructBegin(new TStruct("Input"))
        fields(oprot)
        oprot.writeFieldStop()
        oprot.writeStructEnd()
      }
    })

  /**
   * value is by-name, so its writes run between the field header and writeFieldEnd; the name stays
   * empty because binary encoding sends only type and id.
   */
  def field(oprot: TProtocol, id: Int, ttype: Byte)(value: => Unit): Unit = {
    oprot.writeFieldBegin(new TField("", ttype, id.toShort))
    value
    oprot.writeFieldEnd()
  }

  @Test def roundTripsThroughBinaryAndCompact(): Unit =
    // Besides the round trip, the Immutable codec must encode to the same bytes as the struct's
    // own write and decode them back to an equal value.
    for (protocol <- Seq(binary, compact)) {
      val bytes = write(protocol)(sample)
      assertEquals(sample, read(protocol, bytes))
      val buffer = new TMemoryBuffer(64)
      DifferenceResult.Immutable.encode(sample, protocol(buffer))
      assertArrayEquals(bytes, Arrays.copyOfRange(buffer.getArray, 0, buffer.length))
      assertEquals(sample, DifferenceResult.Immutable.decode(protocol(new TMemoryInputTransport(bytes))))
    }

  @Test def keepsUnknownFieldsAndWritesThemBack(): Unit = {
    // Known fields come in the order that write uses, so writing the decoded value gives these bytes.
    val bytes = handWritten { p =>
      field(p, 1, TType.I64)(p.writeI64(5L))
      field(p, 4, TType.I64)(p.writeI64(6L))
      // Fields 2, 3 and 6 are left out; they decode to None and null, which write skips, so
      // rewriting gives back these exact bytes.
      field(p, 5, TType.MAP) { p.writeMapBegin(new TMap(TType.STRING, TType.STRING, 0)); p.writeMapEnd() }
      field(p, 7, TType.STRUCT) {
        p.writeStructBegin(new TStruct("Responses"))
        // Id 9 is unknown to Responses, so it becomes a passthrough field of that nested struct,
        // not of the outer one.
        field(p, 9, TType.SET) { p.writeSetBegin(new TSet(TType.BOOL, 1)); p.writeBool(false); p.writeSetEnd() }
        p.writeFieldStop()
        p.writeStructEnd()
      }
      // Unknown id 20 nests a struct with a map of string to list of doubles, so the passthrough
      // copy must recurse through containers.
      field(p, 20, TType.STRUCT) {
        p.writeStructBegin(new TStruct("Nested"))
        field(p, 1, TType.BOOL)(p.writeBool(true))
        field(p, 2, TType.MAP) {
          p.writeMapBegin(new TMap(TType.STRING, TType.LIST, 1))
          p.writeString("k")
          p.writeListBegin(new TList(TType.DOUBLE, 2)); p.writeDouble(1.5); p.writeDouble(-2); p.writeListEnd()
          p.writeMapEnd()
        }
        p.writeFieldStop()
        p.writeStructEnd()
      }
    }
    val decoded = read(binary, bytes)
    assertEquals(5L, decoded.id)
    assertEquals(Set(20), decoded._passthroughFields.keySet.map(_.toInt))
    assertEquals(Set(9), decoded.responses._passthroughFields.keySet.map(_.toInt))
    assertArrayEquals(bytes, write(binary)(decoded))
    assertEquals(decoded, read(compact, write(compact)(decoded)))

    val stripped = DifferenceResult.withoutPassthroughFields(decoded)
    assertTrue(stripped._passthroughFields.isEmpty && stripped.responses._passthroughFields.isEmpty)
    // The hand-written Responses had no known fields, so once its passthrough field is removed it
    // equals an all-null Responses.
    assertEquals(decoded.copy(_passthroughFields = Map.empty, responses = Responses(null, null, null)), stripped)
  }

  @Test def decodesLazilyAndWritesTheSameBytes(): Unit = {
    val bytes = write(binary)(sample)
    // The struct starts behind other bytes, so offsets are positions in the whole buffer.
    val input = new LazyBinaryProtocol(new TMemoryInputTransport(Array[Byte](9, 9, 9) ++ bytes, 3, bytes.length))
    val lazily = DifferenceResult.decode(input)
    assertEquals(sample, lazily)
    assertEquals(Some(2L), lazily.traceId)
    assertEquals("cand", lazily.responses.candidate)
    assertArrayEquals(bytes, write(lazyBinary)(lazily))
    assertEquals(sample, read(compact, write(compact)(lazily)))

    // Null strings and a None option are not written, so the lazy decoder must give null and None
    // for fields it never saw, also inside Responses.
    val sparse = read(lazyBinary, write(binary)(DifferenceResult(1L, None, null, 2L, Map(), null, Responses(null, "p", null))))
    assertEquals(None, sparse.traceId)
    assertNull(sparse.endpoint)
    assertNull(sparse.request)
    assertNull(sparse.responses.candidate)
    assertEquals("p", sparse.responses.primary)
  }

  @Test def getsSetsAndUnsetsFieldsAsBlobs(): Unit = {
    val other = DifferenceResult(9L, Some(8L), "/other", 7L, Map("z" -> "0"), "other", Responses("x", "y", "z"))
    // Id 99 is not set on other, so it gives no blob and only the seven known ids remain.
    val blobs = other.getFieldBlobs((1 to 7).map(_.toShort) :+ 99.toShort)
    assertEquals((1 to 7).toSet, blobs.keySet.map(_.toInt))
    // Each blob overwrites one field of sample, so after all seven the fold equals other.
    assertEquals(other, blobs.values.foldLeft(sample)(_ setField _))
    assertEquals(None, sample.unsetTraceId.getFieldBlob(2))
    assertEquals(None, sample.unsetEndpoint.getFieldBlob(3))
    assertEquals(None, Responses(null, "p", null).getFieldBlob(1))
    assertEquals(Responses("x", "p", null), Responses(null, "p", null).setField(other.responses.getFieldBlob(1).get))

    // Field 3's encoded string is reused under unknown id 99; it is kept as a passthrough field,
    // survives a binary round trip and is removed by unsetField(99).
    val unknown = TFieldBlob(new TField("", TType.STRING, 99), blobs(3.toShort).data)
    val withUnknown = sample.setField(unknown)
    assertEquals(Some(unknown), withUnknown.getFieldBlob(99))
    assertEquals(Some(unknown), read(binary, write(binary)(withUnknown)).getFieldBlob(99))
    assertEquals(sample, withUnknown.unsetField(99))

    val unset = sample.unsetId.unsetTraceId.unsetEndpoint.unsetTimestampMsec.unsetDifferences.unsetRequest.unsetResponses
    // Unsetting gives 0 for longs, None, null for strings and structs, and an empty Map.
    assertEquals(DifferenceResult(0L, None, null, 0L, Map(), null, null), unset)
    assertEquals(Responses(null, null, null), sample.responses.unsetCandidate.unsetPrimary.unsetSecondary)
  }

  @Test def comparesAndCopiesAcrossImplementations(): Unit = {
    val lazily = read(lazyBinary, write(binary)(sample))
    // Proxy forwards to the lazily decoded value, so equality and hashCode are checked both ways
    // for a lazy value and a proxy.
    val proxy = new DifferenceResult.Proxy { protected def _underlying_DifferenceResult = lazily }
    for (value <- Seq(lazily, proxy)) {
      assertEquals(sample, value)
      assertEquals(value, sample)
      assertEquals(sample.hashCode, value.hashCode)
    }
    val unknown = TFieldBlob(new TField("", TType.STRUCT, 50), write(compact)(Responses("", "", "")))
    // One extra passthrough field makes otherwise equal values unequal, at both levels.
    assertNotEquals(sample, sample.setField(unknown))
    assertNotEquals(sample.responses, sample.responses.setField(unknown))
    assertNotEquals(sample.responses, ("cand", "prim", "sec"))
    assertNotEquals(sample, (1L, Some(2L), "/users", 3L, sample.differences, "req", sample.responses))

    val copied = lazily.copy(endpoint = "/copied")
    assertEquals(("/copied", sample.request, sample.responses), (copied.endpoint, copied.request, copied.responses))
    val DifferenceResult(id, traceId, _, _, _, _, Responses(candidate, _, _)) = proxy
    assertEquals((1L, Some(2L), "cand"), (id, traceId, candidate))
    // productElement counts fields from 0 in declaration order, so 6 is responses and 7 is past
    // the end.
    assertEquals(sample.responses, sample.productElement(6))
    try { sample.productElement(7); fail() } catch { case _: IndexOutOfBoundsException => }
  }

  @Test def describesTheSchema(): Unit = {
    val infos = DifferenceResult.fieldInfos
    assertEquals(Seq("id", "trace_id", "endpoint", "timestamp_msec", "differences", "request", "responses"), infos.map(_.tfield.name))
    assertEquals((1 to 7).toList, infos.map(_.tfield.id.toInt))
    import TType._
    assertEquals(Seq(I64, I64, STRING, I64, MAP, STRING, STRUCT), infos.map(_.tfield.`type`))
    assertEquals(Seq("trace_id"), infos.filter(_.isOptional).map(_.tfield.name))
    assertEquals(Seq("candidate", "primary", "secondary"), Responses.fieldInfos.map(_.tfield.name))
    // The Immutable codec shares the companion's metadata, and that metadata's codec is the
    // companion object itself.
    assertSame(DifferenceResult.metaData, DifferenceResult.Immutable.metaData)
    assertSame(DifferenceResult, DifferenceResult.metaData.codec)
    assertSame(Responses.metaData, Responses.Immutable.metaData)
  }

  @Test def rejectsWrongWireTypesAndDefaultsAbsentFields(): Unit = {
    val wrongType = handWritten(p => field(p, 3, TType.I32)(p.writeI32(1)))
    for (protocol <- Seq(binary, lazyBinary)) {
      // Both eager and lazy decoding reject an I32 where endpoint expects a string, and the
      // message names the field and both types.
      try { read(protocol, wrongType); fail() } catch {
        case e: TProtocolException =>
          assertEquals("Received wrong type for field 'endpoint' (expected=STRING, actual=I32).", e.getMessage)
      }
      // A struct holding only the stop field decodes without error, with every field at its
      // default.
      assertEquals(DifferenceResult(0L, None, null, 0L, Map(), null, null), read(protocol, handWritten(_ => ())))
    }
  }
}
