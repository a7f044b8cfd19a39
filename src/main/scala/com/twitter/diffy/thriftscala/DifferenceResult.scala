/*
 * Holds one comparison record as a Thrift struct and converts it to and from the wire. The fields
 * are an id, an optional trace id, an endpoint, a millisecond timestamp, a string-to-string
 * differences map, the request text and a nested Responses struct. The companion's decode reads
 * the fields in one of two ways. With a LazyTProtocol it keeps byte offsets for traceId, endpoint
 * and request and decodes them on first access. With any other protocol it decodes every field at
 * once. Field ids it does not know are kept as raw blobs and written back out after the known
 * fields. The trait supplies writing, copying, blob-level get, set and unset, and equality over
 * the seven fields plus those unknown blobs.
 */
package com.twitter.diffy.thriftscala

import com.twitter.scrooge.{
  LazyTProtocol, TFieldBlob, ThriftStruct, ThriftStructCodec3, ThriftStructFieldInfo, ThriftStructMetaData}
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import java.util.Arrays
import scala.collection.immutable.{Map => ImmutableMap}
import scala.collection.mutable.Builder
import scala.collection.mutable.{
  HashMap => MutableHashMap}

object DifferenceResult extends ThriftStructCodec3[DifferenceResult] with Serializable {
  /**
   * Shared empty map returned when a decode meets no unknown fields, so no builder is allocated in
   * the common case.
   */
  private val NoPassthroughFields = ImmutableMap.empty[Short, TFieldBlob]
  val Struct = new TStruct("DifferenceResult")
  /**
   * Field ids 1 to 7 and their wire types; the id and type pairs here must match the match cases
   * in both decoders, or incoming fields will be rejected as wrong-typed.
   */
  val IdField = new TField("id", TType.I64, 1)
  /**
   * Each Manifest records the Scala type of one field for the fieldInfos metadata below.
   */
  val IdFieldManifest = implicitly[Manifest[Long]]
  val TraceIdField = new TField("trace_id", TType.I64, 2)
  val TraceIdFieldManifest = implicitly[Manifest[Long]]
  val EndpointField = new TField("endpoint", TType.STRING, 3)
  val EndpointFieldManifest = implicitly[Manifest[String]]
  val TimestampMsecField = new TField("timestamp_msec", TType.I64, 4)
  val TimestampMsecFieldManifest = implicitly[Manifest[Long]]
  val DifferencesField = new TField("differences", TType.MAP, 5)
  /**
   * Only the map type is named here; its String key and value manifests are supplied separately in
   * the differences entry of fieldInfos.
   */
  val DifferencesFieldManifest = implicitly[Manifest[scala.collection.Map[String, String]]]
  val RequestField = new TField("request", TType.STRING, 6)
  val RequestFieldManifest = implicitly[Manifest[String]]
  val ResponsesField = new TField("responses", TType.STRUCT, 7)
  val ResponsesFieldManifest = implicitly[Manifest[Responses]]

  /**
   * Field information in declaration order.
   */
  lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
    new ThriftStructFieldInfo(
      IdField,
      false,
      false,
      IdFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      ImmutableMap.empty[String, String],
      ImmutableMap.empty[String, String]
    ),
    new ThriftStructFieldInfo(
      TraceIdField,
      true,
      false,
      TraceIdFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      ImmutableMap.empty[String, String],
      ImmutableMap.empty[String, String]
    ),
    new ThriftStructFieldInfo(
      EndpointField,
      false,
      false,
      EndpointFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      ImmutableMap.empty[String, String],
      ImmutableMap.empty[String, String]
    ),
    new ThriftStructFieldInfo(
      TimestampMsecField,
      false,
      false,
      TimestampMsecFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      ImmutableMap.empty[String, String],
      ImmutableMap.empty[String, String]
    ),
    new ThriftStructFieldInfo(
      DifferencesField,
      false,
      false,
      DifferencesFieldManifest,
      _root_.scala.Some(implicitly[Manifest[String]]),
      _root_.scala.Some(implicitly[Manifest[String]]),
      ImmutableMap.empty[String, String],
      ImmutableMap.empty[String, String]
    ),
    new ThriftStructFieldInfo(
      RequestField,
      false,
      false,
      RequestFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      ImmutableMap.empty[String, String],
      ImmutableMap.empty[String, String]
    ),
    new ThriftStructFieldInfo(
      ResponsesField,
      false,
      false,
      ResponsesFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      ImmutableMap.empty[String, String],
      ImmutableMap.empty[String, String]
    )
  )

  /**
   * The struct carries no annotations, so reflection over it sees an empty map.
   */
  lazy val structAnnotations: ImmutableMap[String, String] =
    ImmutableMap.empty[String, String]

  /**
   * Validation hook called before writing; this struct has no checks.
   */
  def validate(_item: DifferenceResult): Unit = {
  }

  /**
   * Rebuilds the value as a plain Immutable through the seven-argument constructor, which leaves
   * the passthrough map empty. The nested Responses is stripped the same way. The differences map
   * is rebuilt pair by pair, so the result does not share the original's map object.
   */
  def withoutPassthroughFields(original: DifferenceResult): DifferenceResult =
    new Immutable(
      id = original.id,
      traceId = original.traceId,
      endpoint = original.endpoint,
      timestampMsec = original.timestampMsec,
      differences = original.differences.map { case (key, value) => (key, value) },
      request = original.request,
      responses = Responses.withoutPassthroughFields(original.responses)
    )

  /**
   * Goes through the item's own write so that a lazily decoded instance can take its raw-copy
   * path.
   */
  override def encode(_item: DifferenceResult, _oproto: TProtocol): Unit = {
    _item.write(_oproto)
  }

  /**
   * Single pass over the struct's fields. id, timestampMsec, differences and responses are decoded
   * at once. For traceId, endpoint and request only the byte position is stored. An offset of -1
   * means the field never appeared. The start and end offsets of the whole struct are kept so it
   * can later be copied back out verbatim.
   */
  private[this] def lazyDecode(_iprot: LazyTProtocol): DifferenceResult = {

    // Absent numeric fields stay 0; there is no required-field check, so a struct missing id or
    // timestamp still decodes.
    var id: Long = 0L
    var trace_idOffset: Int = -1
    var endpointOffset: Int = -1
    var timestampMsec: Long = 0L
    var differences: scala.collection.Map[String, String] = scala.collection.Map[String, String]()
    var requestOffset: Int = -1
    var responses: Responses = null
    var _passthroughFields: Builder[(Short, TFieldBlob), ImmutableMap[Short, TFieldBlob]] = null
    var _done = false
    // Taken before readStructBegin so the saved byte range covers the struct from its very first
    // byte.
    val _start_offset = _iprot.offset

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      // A STOP marker is the only way the loop ends; a truncated input will fail inside the
      // protocol read instead.
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => { // id
            _field.`type` match {
              case TType.I64 => {
                id = readIdValue(_iprot)
              }
              // A known id carrying the wrong wire type aborts the whole decode with
              // TProtocolException rather than skipping the field.
              case _actualType => {
                val _expectedType = TType.I64
                throw new TProtocolException(
                  "Received wrong type for field 'id' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 2 => { // traceId
            _field.`type` match {
              case TType.I64 => {
                // Skips the eight value bytes and keeps only their position; LazyImmutable.traceId
                // decodes them on first access.
                trace_idOffset = _iprot.offsetSkipI64()
              }
              case _actualType => {
                val _expectedType = TType.I64
                throw new TProtocolException(
                  "Received wrong type for field 'traceId' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 3 => { // endpoint
            _field.`type` match {
              case TType.STRING => {
                // Records where the string starts and moves past it without building a String.
                endpointOffset = _iprot.offsetSkipString
              }
              case _actualType => {
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'endpoint' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 4 => { // timestampMsec
            _field.`type` match {
              case TType.I64 => {
                timestampMsec = readTimestampMsecValue(_iprot)
              }
              case _actualType => {
                val _expectedType = TType.I64
                throw new TProtocolException(
                  "Received wrong type for field 'timestampMsec' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 5 => { // differences
            _field.`type` match {
              case TType.MAP => {
                differences = readDifferencesValue(_iprot)
              }
              case _actualType => {
                val _expectedType = TType.MAP
                throw new TProtocolException(
                  "Received wrong type for field 'differences' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 6 => { // request
            _field.`type` match {
              case TType.STRING => {
                requestOffset = _iprot.offsetSkipString
              }
              case _actualType => {
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'request' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 7 => { // responses
            _field.`type` match {
              case TType.STRUCT => {
                // The nested struct is decoded through Responses.decode with the same lazy
                // protocol, so it can defer its own strings too.
                responses = readResponsesValue(_iprot)
              }
              case _actualType => {
                val _expectedType = TType.STRUCT
                throw new TProtocolException(
                  "Received wrong type for field 'responses' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          // The builder is created only on the first unknown field. TFieldBlob.read captures that
          // field's raw value. If the same unknown id appears twice, the later blob replaces the
          // earlier one in the built map.
          case _ => {
            if (_passthroughFields == null)
              _passthroughFields = ImmutableMap.newBuilder[Short, TFieldBlob]
            _passthroughFields += (_field.id -> TFieldBlob.read(_field, _iprot))
          }
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    // The end offset is read after readStructEnd, so _end_offset minus _start_offset is the
    // struct's full encoded length, including the STOP byte.
    new LazyImmutable(
      _iprot,
      _iprot.buffer,
      _start_offset,
      _iprot.offset,
      id,
      trace_idOffset,
      endpointOffset,
      timestampMsec,
      differences,
      requestOffset,
      responses,
      if (_passthroughFields == null)
        NoPassthroughFields
      else
        _passthroughFields.result()
    )
  }

  /**
   * A LazyTProtocol gets the offset-keeping decoder; every other protocol gets the eager one.
   */
  override def decode(_iprot: TProtocol): DifferenceResult =
    _iprot match {
      case i: LazyTProtocol => lazyDecode(i)
      case i => eagerDecode(i)
    }

  /**
   * Decodes every field immediately. Fields missing from the input keep their defaults: 0 for id
   * and timestampMsec, None for traceId, null for endpoint, request and responses, and an empty
   * map for differences.
   */
  private[this] def eagerDecode(_iprot: TProtocol): DifferenceResult = {
    var id: Long = 0L
    var traceId: Option[Long] = None
    var endpoint: String = null
    var timestampMsec: Long = 0L
    var differences: scala.collection.Map[String, String] = scala.collection.Map[String, String]()
    var request: String = null
    var responses: Responses = null
    var _passthroughFields: Builder[(Short, TFieldBlob), ImmutableMap[Short, TFieldBlob]] = null
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => { // id
            _field.`type` match {
              case TType.I64 => {
                id = readIdValue(_iprot)
              }
              case _actualType => {
                val _expectedType = TType.I64
                throw new TProtocolException(
                  "Received wrong type for field 'id' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 2 => { // traceId
            _field.`type` match {
              case TType.I64 => {
                // Any value that is present becomes Some, including 0, so presence and value are
                // tracked separately.
                traceId = Some(readTraceIdValue(_iprot))
              }
              case _actualType => {
                val _expectedType = TType.I64
                throw new TProtocolException(
                  "Received wrong type for field 'traceId' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 3 => { // endpoint
            _field.`type` match {
              case TType.STRING => {
                endpoint = readEndpointValue(_iprot)
              }
              case _actualType => {
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'endpoint' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 4 => { // timestampMsec
            _field.`type` match {
              case TType.I64 => {
                timestampMsec = readTimestampMsecValue(_iprot)
              }
              case _actualType => {
                val _expectedType = TType.I64
                throw new TProtocolException(
                  "Received wrong type for field 'timestampMsec' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 5 => { // differences
            _field.`type` match {
              case TType.MAP => {
                differences = readDifferencesValue(_iprot)
              }
              case _actualType => {
                val _expectedType = TType.MAP
                throw new TProtocolException(
                  "Received wrong type for field 'differences' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 6 => { // request
            _field.`type` match {
              case TType.STRING => {
                request = readRequestValue(_iprot)
              }
              case _actualType => {
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'request' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 7 => { // responses
            _field.`type` match {
              case TType.STRUCT => {
                responses = readResponsesValue(_iprot)
              }
              case _actualType => {
                val _expectedType = TType.STRUCT
                throw new TProtocolException(
                  "Received wrong type for field 'responses' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          // Unknown ids are handled exactly as in lazyDecode, so both paths preserve them for
          // re-encoding.
          case _ => {
            if (_passthroughFields == null)
              _passthroughFields = ImmutableMap.newBuilder[Short, TFieldBlob]
            _passthroughFields += (_field.id -> TFieldBlob.read(_field, _iprot))
          }
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    // Uses the eight-argument constructor so that the collected unknown fields travel with the
    // value.
    new Immutable(
      id,
      traceId,
      endpoint,
      timestampMsec,
      differences,
      request,
      responses,
      if (_passthroughFields == null)
        NoPassthroughFields
      else
        _passthroughFields.result()
    )
  }

  /**
   * Builds a plain Immutable with no unknown fields. traceId defaults to None and differences to
   * an empty map; the other fields must be supplied, and endpoint, request and responses may be
   * null.
   */
  def apply(
    id: Long,
    traceId: Option[Long] = None,
    endpoint: String,
    timestampMsec: Long,
    differences: scala.collection.Map[String, String] = scala.collection.Map[String, String](),
    request: String,
    responses: Responses
  ): DifferenceResult =
    new Immutable(
      id,
      traceId,
      endpoint,
      timestampMsec,
      differences,
      request,
      responses
    )

  /**
   * Returns the item itself, since every DifferenceResult is a Product7; pattern matching then
   * reads the seven fields through _1 to _7. The result is always Some.
   */
  def unapply(_item: DifferenceResult): _root_.scala.Option[scala.Product7[Long, Option[Long], String, Long, scala.collection.Map[String, String], String, Responses]] = _root_.scala.Some(_item)


  /**
   * The read and write helpers below come in two forms. The writeXField form wraps a value in its
   * field header. The writeXValue form writes the bare value and is what getFieldBlob uses,
   * because a TFieldBlob stores the header separately.
   */
  @inline private def readIdValue(_iprot: TProtocol): Long = {
    _iprot.readI64()
  }

  @inline private def writeIdField(id_item: Long, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(IdField)
    writeIdValue(id_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeIdValue(id_item: Long, _oprot: TProtocol): Unit = {
    _oprot.writeI64(id_item)
  }

  @inline private def readTraceIdValue(_iprot: TProtocol): Long = {
    _iprot.readI64()
  }

  @inline private def writeTraceIdField(traceId_item: Long, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(TraceIdField)
    writeTraceIdValue(traceId_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeTraceIdValue(traceId_item: Long, _oprot: TProtocol): Unit = {
    _oprot.writeI64(traceId_item)
  }

  @inline private def readEndpointValue(_iprot: TProtocol): String = {
    _iprot.readString()
  }

  @inline private def writeEndpointField(endpoint_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(EndpointField)
    writeEndpointValue(endpoint_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeEndpointValue(endpoint_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeString(endpoint_item)
  }

  @inline private def readTimestampMsecValue(_iprot: TProtocol): Long = {
    _iprot.readI64()
  }

  @inline private def writeTimestampMsecField(timestampMsec_item: Long, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(TimestampMsecField)
    writeTimestampMsecValue(timestampMsec_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeTimestampMsecValue(timestampMsec_item: Long, _oprot: TProtocol): Unit = {
    _oprot.writeI64(timestampMsec_item)
  }

  /**
   * An empty map returns the shared empty Map without allocating. Otherwise entries go into a
   * mutable HashMap. If a key repeats on the wire, the later value wins: entries ("a","x") then
   * ("a","y") with size 2 give {"a" -> "y"}, of size 1. The key and value types in the map header
   * are not checked; both are read as strings.
   */
  @inline private def readDifferencesValue(_iprot: TProtocol): scala.collection.Map[String, String] = {
    val _map = _iprot.readMapBegin()
    if (_map.size == 0) {
      _iprot.readMapEnd()
      scala.collection.Map.empty[String, String]
    } else {
      val _rv = new MutableHashMap[String, String]
      var _i = 0
      while (_i < _map.size) {
        val _key = _iprot.readString()
        val _value = _iprot.readString()
        _rv(_key) = _value
        _i += 1
      }
      _iprot.readMapEnd()
      _rv
    }
  }

  @inline private def writeDifferencesField(differences_item: scala.collection.Map[String, String], _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(DifferencesField)
    writeDifferencesValue(differences_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeDifferencesValue(differences_item: scala.collection.Map[String, String], _oprot: TProtocol): Unit = {
    // The entry count goes first, then alternating key and value strings, in the map's own
    // iteration order.
    _oprot.writeMapBegin(new TMap(TType.STRING, TType.STRING, differences_item.size))
    differences_item.foreach { case (key, value) =>
      _oprot.writeString(key)
      _oprot.writeString(value)
    }
    _oprot.writeMapEnd()
  }

  @inline private def readRequestValue(_iprot: TProtocol): String = {
    _iprot.readString()
  }

  @inline private def writeRequestField(request_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(RequestField)
    writeRequestValue(request_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeRequestValue(request_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeString(request_item)
  }

  /**
   * Delegates to the nested codec, which itself picks the lazy or eager path from the protocol's
   * type.
   */
  @inline private def readResponsesValue(_iprot: TProtocol): Responses = {
    Responses.decode(_iprot)
  }

  @inline private def writeResponsesField(responses_item: Responses, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(ResponsesField)
    writeResponsesValue(responses_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeResponsesValue(responses_item: Responses, _oprot: TProtocol): Unit = {
    responses_item.write(_oprot)
  }


  /**
   * Codec object for the Immutable class; encode, decode and metadata all forward to the
   * DifferenceResult companion.
   */
  object Immutable extends ThriftStructCodec3[DifferenceResult] with Serializable {
    override def encode(_item: DifferenceResult, _oproto: TProtocol): Unit = { _item.write(_oproto) }
    override def decode(_iprot: TProtocol): DifferenceResult = DifferenceResult.decode(_iprot)
    override lazy val metaData: ThriftStructMetaData[DifferenceResult] = DifferenceResult.metaData
  }

  /**
   * The default read-only implementation of DifferenceResult.  You typically should not need to
   * directly reference this class; instead, use the DifferenceResult.apply method to construct
   * new instances.
   */
  class Immutable(
      val id: Long,
      val traceId: Option[Long],
      val endpoint: String,
      val timestampMsec: Long,
      val differences: scala.collection.Map[String, String],
      val request: String,
      val responses: Responses,
      override val _passthroughFields: ImmutableMap[Short, TFieldBlob])
    extends DifferenceResult {
    /**
     * Secondary constructor used by apply and withoutPassthroughFields; it passes Map.empty as the
     * unknown-field map.
     */
    def this(
      id: Long,
      traceId: Option[Long] = None,
      endpoint: String,
      timestampMsec: Long,
      differences: scala.collection.Map[String, String] = scala.collection.Map[String, String](),
      request: String,
      responses: Responses
    ) = this(
      id,
      traceId,
      endpoint,
      timestampMsec,
      differences,
      request,
      responses,
      Map.empty
    )
  }

  /**
   * This is another Immutable, this however keeps strings as lazy values that are lazily decoded from the backing
   * array byte on read.
   */
  private[this] class LazyImmutable(
      _proto: LazyTProtocol,
      _buf: Array[Byte],
      _start_offset: Int,
      _end_offset: Int,
      val id: Long,
      trace_idOffset: Int,
      endpointOffset: Int,
      val timestampMsec: Long,
      val differences: scala.collection.Map[String, String],
      requestOffset: Int,
      val responses: Responses,
      override val _passthroughFields: ImmutableMap[Short, TFieldBlob])
    extends DifferenceResult {

    /**
     * When the target is also a LazyTProtocol, the original bytes from _start_offset to
     * _end_offset are copied unchanged. That copy keeps unknown fields and the original field
     * order, and decodes nothing. Any other protocol re-encodes through the trait's write, which
     * forces the lazy fields. The raw copy stays accurate because every field is a val; setField,
     * unsetField and copy all return a new Immutable.
     */
    override def write(_oprot: TProtocol): Unit = {
      _oprot match {
        case i: LazyTProtocol => i.writeRaw(_buf, _start_offset, _end_offset - _start_offset)
        case _ => super.write(_oprot)
      }
    }

    /**
     * -1 is the sentinel set by lazyDecode for a field that was absent, giving None; otherwise the
     * eight bytes at the stored offset are decoded once and cached.
     */
    lazy val traceId: Option[Long] =
      if (trace_idOffset == -1)
        None
      else {
        Some(_proto.decodeI64(_buf, trace_idOffset))
      }
    /**
     * Like traceId, but an absent string yields null, matching what eagerDecode leaves for a
     * missing endpoint.
     */
    lazy val endpoint: String =
      if (endpointOffset == -1)
        null
      else {
        _proto.decodeString(_buf, endpointOffset)
      }
    lazy val request: String =
      if (requestOffset == -1)
        null
      else {
        _proto.decodeString(_buf, requestOffset)
      }

    /**
     * Computing the hash reads every product element, which forces the lazy strings. Caching it
     * means that work happens at most once per instance.
     */
    override lazy val hashCode: Int = super.hashCode
  }

  /**
   * Forwards all fields to an underlying DifferenceResult.
   */
  trait Proxy extends DifferenceResult {
    /**
     * Implementers supply the wrapped instance; every accessor below reads from it at call time,
     * including the unknown-field map.
     */
    protected def _underlying_DifferenceResult: DifferenceResult
    override def id: Long = _underlying_DifferenceResult.id
    override def traceId: Option[Long] = _underlying_DifferenceResult.traceId
    override def endpoint: String = _underlying_DifferenceResult.endpoint
    override def timestampMsec: Long = _underlying_DifferenceResult.timestampMsec
    override def differences: scala.collection.Map[String, String] = _underlying_DifferenceResult.differences
    override def request: String = _underlying_DifferenceResult.request
    override def responses: Responses = _underlying_DifferenceResult.responses
    override def _passthroughFields: ImmutableMap[Short, TFieldBlob] = _underlying_DifferenceResult._passthroughFields
  }
}

/**
 * Common interface for the Immutable, LazyImmutable and Proxy forms. Its seven fields double as
 * Product7 elements for pattern matching, equality and toString.
 */
trait DifferenceResult
  extends ThriftStruct
  with scala.Product7[Long, Option[Long], String, Long, scala.collection.Map[String, String], String, Responses]
  with java.io.Serializable
{
  import DifferenceResult._

  def id: Long
  def traceId: Option[Long]
  def endpoint: String
  def timestampMsec: Long
  def differences: scala.collection.Map[String, String]
  def request: String
  def responses: Responses

  /**
   * Defaults to no unknown fields; the decoders and setField override it with what they collected.
   */
  def _passthroughFields: ImmutableMap[Short, TFieldBlob] = ImmutableMap.empty[Short, TFieldBlob]
  /**
   * Product7 accessors in field-id order, used by unapply.
   */
  def _1: Long = id
  def _2: Option[Long] = traceId
  def _3: String = endpoint
  def _4: Long = timestampMsec
  def _5: scala.collection.Map[String, String] = differences
  def _6: String = request
  def _7: Responses = responses

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and set, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[TFieldBlob] = {
    // The buffer and compact protocol are lazy, so nothing is allocated when the answer comes from
    // the unknown-field map or the field is unset. The stored map is checked first, so an unknown
    // id returns its kept blob unchanged. id and timestampMsec always produce a blob, even when 0.
    // The other fields return None when they are None or null; for example, traceId None with id 2
    // gives None.
    lazy val _buff = new TMemoryBuffer(32)
    lazy val _oprot = new TCompactProtocol(_buff)
    _passthroughFields.get(_fieldId) match {
      case blob: _root_.scala.Some[TFieldBlob] => blob
      case _root_.scala.None => {
        val _fieldOpt: _root_.scala.Option[TField] =
          _fieldId match {
            case 1 =>
              writeIdValue(id, _oprot)
              _root_.scala.Some[TField](DifferenceResult.IdField)
            case 2 =>
              if (traceId.isDefined) {
                writeTraceIdValue(traceId.get, _oprot)
                _root_.scala.Some[TField](DifferenceResult.TraceIdField)
              }
              else _root_.scala.None
            case 3 =>
              if (endpoint ne null) {
                writeEndpointValue(endpoint, _oprot)
                _root_.scala.Some[TField](DifferenceResult.EndpointField)
              }
              else _root_.scala.None
            case 4 =>
              writeTimestampMsecValue(timestampMsec, _oprot)
              _root_.scala.Some[TField](DifferenceResult.TimestampMsecField)
            case 5 =>
              if (differences ne null) {
                writeDifferencesValue(differences, _oprot)
                _root_.scala.Some[TField](DifferenceResult.DifferencesField)
              }
              else _root_.scala.None
            case 6 =>
              if (request ne null) {
                writeRequestValue(request, _oprot)
                _root_.scala.Some[TField](DifferenceResult.RequestField)
              }
              else _root_.scala.None
            case 7 =>
              if (responses ne null) {
                writeResponsesValue(responses, _oprot)
                _root_.scala.Some[TField](DifferenceResult.ResponsesField)
              }
              else _root_.scala.None
            case _ => _root_.scala.None
          }
        _fieldOpt match {
          case _root_.scala.Some(_field) =>
            // The memory buffer's backing array can be longer than what was written, so only the
            // first length bytes are copied into the blob.
            val _data = Arrays.copyOfRange(_buff.getArray, 0, _buff.length)
            _root_.scala.Some(TFieldBlob(_field, _data))
          case _root_.scala.None =>
            _root_.scala.None
        }
      }
    }
  }

  /**
   * Collects TCompactProtocol-encoded field values according to `getFieldBlob` into a map.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): ImmutableMap[Short, TFieldBlob] =
    (ids flatMap { id => getFieldBlob(id) map { id -> _ } }).toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field
   * is a known field, the blob is decoded and the field is set to the decoded value.
   * If the field is unknown, the blob is stored in _passthroughFields.
   */
  def setField(_blob: TFieldBlob): DifferenceResult = {
    // Starts from this value's current fields and replaces only the one named by the blob's id,
    // decoding the blob through its own protocol. The result is always a new eager Immutable, even
    // if this instance was lazy. A blob for a known id leaves the unknown-field map untouched.
    var id: Long = this.id
    var traceId: Option[Long] = this.traceId
    var endpoint: String = this.endpoint
    var timestampMsec: Long = this.timestampMsec
    var differences: scala.collection.Map[String, String] = this.differences
    var request: String = this.request
    var responses: Responses = this.responses
    var _passthroughFields = this._passthroughFields
    _blob.id match {
      case 1 => id = readIdValue(_blob.read)
      case 2 => traceId = Some(readTraceIdValue(_blob.read))
      case 3 => endpoint = readEndpointValue(_blob.read)
      case 4 => timestampMsec = readTimestampMsecValue(_blob.read)
      case 5 => differences = readDifferencesValue(_blob.read)
      case 6 => request = readRequestValue(_blob.read)
      case 7 => responses = readResponsesValue(_blob.read)
      // An unknown id is added to the kept blobs; an existing entry with the same id is replaced.
      case _ => _passthroughFields += (_blob.id -> _blob)
    }
    new Immutable(
      id,
      traceId,
      endpoint,
      timestampMsec,
      differences,
      request,
      responses,
      _passthroughFields
    )
  }

  /**
   * If the specified field is optional, it is set to None.  Otherwise, if the field is
   * known, it is reverted to its default value; if the field is unknown, it is removed
   * from the passthroughFields map, if present.
   */
  def unsetField(_fieldId: Short): DifferenceResult = {
    // Known ids revert to the values a missing field would decode to: 0, None, null or an empty
    // map. The id is then also removed from the unknown-field map, which does nothing unless a
    // blob with that id is stored there.
    var id: Long = this.id
    var traceId: Option[Long] = this.traceId
    var endpoint: String = this.endpoint
    var timestampMsec: Long = this.timestampMsec
    var differences: scala.collection.Map[String, String] = this.differences
    var request: String = this.request
    var responses: Responses = this.responses

    _fieldId match {
      case 1 => id = 0L
      case 2 => traceId = None
      case 3 => endpoint = null
      case 4 => timestampMsec = 0L
      case 5 => differences = scala.collection.Map[String, String]()
      case 6 => request = null
      case 7 => responses = null
      case _ => // unknown field
    }
    new Immutable(
      id,
      traceId,
      endpoint,
      timestampMsec,
      differences,
      request,
      responses,
      _passthroughFields - _fieldId
    )
  }

  /**
   * Unsets the id field
   */
  def unsetId: DifferenceResult = unsetField(1)

  /**
   * Gives traceId None, so write omits it.
   */
  def unsetTraceId: DifferenceResult = unsetField(2)

  /**
   * Sets endpoint to null, so write and getFieldBlob skip it.
   */
  def unsetEndpoint: DifferenceResult = unsetField(3)

  /**
   * Unsets the timestampMsec field
   */
  def unsetTimestampMsec: DifferenceResult = unsetField(4)

  /**
   * Reverts to an empty map rather than null, so write still emits an empty differences field.
   */
  def unsetDifferences: DifferenceResult = unsetField(5)

  /**
   * Sets request to null, so write and getFieldBlob skip it.
   */
  def unsetRequest: DifferenceResult = unsetField(6)

  /**
   * Unsets the responses field
   */
  def unsetResponses: DifferenceResult = unsetField(7)

  /**
   * Fields are written in id order. id and timestampMsec are always written. traceId is written
   * only when Some, and endpoint, differences, request and responses only when non-null. Kept
   * unknown blobs follow all known fields, in the map's iteration order, before the STOP marker.
   * validate currently checks nothing.
   */
  override def write(_oprot: TProtocol): Unit = {
    DifferenceResult.validate(this)
    _oprot.writeStructBegin(Struct)
    writeIdField(id, _oprot)
    if (traceId.isDefined) writeTraceIdField(traceId.get, _oprot)
    if (endpoint ne null) writeEndpointField(endpoint, _oprot)
    writeTimestampMsecField(timestampMsec, _oprot)
    if (differences ne null) writeDifferencesField(differences, _oprot)
    if (request ne null) writeRequestField(request, _oprot)
    if (responses ne null) writeResponsesField(responses, _oprot)
    if (_passthroughFields.nonEmpty) {
      _passthroughFields.values.foreach(_.write(_oprot))
    }
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  /**
   * Any argument left out keeps its current value, including the unknown-field map, so a copy
   * re-encodes the same unknown fields.
   */
  def copy(
    id: Long = this.id,
    traceId: Option[Long] = this.traceId,
    endpoint: String = this.endpoint,
    timestampMsec: Long = this.timestampMsec,
    differences: scala.collection.Map[String, String] = this.differences,
    request: String = this.request,
    responses: Responses = this.responses,
    _passthroughFields: ImmutableMap[Short, TFieldBlob] = this._passthroughFields
  ): DifferenceResult =
    new Immutable(
      id,
      traceId,
      endpoint,
      timestampMsec,
      differences,
      request,
      responses,
      _passthroughFields
    )

  override def canEqual(other: Any): Boolean = other.isInstanceOf[DifferenceResult]

  /**
   * ScalaRunTime._equals compares the seven product elements; the unknown-field maps are compared
   * in addition. Two values with the same fields but different unknown blobs are therefore
   * unequal.
   */
  override def equals(other: Any): Boolean =
    canEqual(other) && _root_.scala.runtime.ScalaRunTime._equals(this, other) &&
      _passthroughFields == other.asInstanceOf[DifferenceResult]._passthroughFields

  /**
   * The hash covers only the seven fields. Values that are equal still hash alike, since equality
   * also requires those fields to match.
   */
  override def hashCode: Int = _root_.scala.runtime.ScalaRunTime._hashCode(this)

  override def toString: String = _root_.scala.runtime.ScalaRunTime._toString(this)


  override def productArity: Int = 7

  /**
   * Indexes are zero-based, so index 0 is field id 1; any index outside 0 to 6 throws
   * IndexOutOfBoundsException.
   */
  override def productElement(n: Int): Any = n match {
    case 0 => this.id
    case 1 => this.traceId
    case 2 => this.endpoint
    case 3 => this.timestampMsec
    case 4 => this.differences
    case 5 => this.request
    case 6 => this.responses
    case _ => throw new IndexOutOfBoundsException(n.toString)
  }

  /**
   * Used by toString, which renders the value as DifferenceResult( followed by the seven fields in
   * order.
   */
  override def productPrefix: String = "DifferenceResult"
}
