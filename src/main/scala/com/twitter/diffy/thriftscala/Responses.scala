/*
 * Represents a Thrift struct with three optional string fields (ids 1, 2, 3), and provides the
 * codec that reads it from a protocol, writes it back, copies it and exposes single fields as
 * binary blobs. `decode` takes one of two paths. When the input is a `LazyTProtocol`, it records
 * only byte offsets into the backing buffer and decodes each string on first access. Any other
 * protocol reads every string at once into an `Immutable`. Field ids the struct does not know are
 * kept as passthrough blobs and written back after the known fields, so they survive a read and
 * write. Every change method builds a new `Immutable` instead of mutating the receiver.
 */
package com.twitter.diffy.thriftscala

import com.twitter.scrooge.{
  LazyTProtocol, TFieldBlob, ThriftStruct, ThriftStructCodec3, ThriftStructFieldInfo, ThriftStructMetaData}
import java.util.Arrays
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import scala.collection.immutable.{
  Map => ImmutableMap}
import scala.collection.mutable.Builder
import scala.collection.Map

object Responses extends ThriftStructCodec3[Responses] {
  /**
   * Shared empty map, so decoding a struct with no unknown fields never creates or finishes a
   * builder.
   */
  private val NoPassthroughFields = ImmutableMap.empty[Short, TFieldBlob]
  val Struct = new TStruct("Responses")
  /**
   * The ids 1, 2 and 3 also appear as literal cases in both decode loops, `getFieldBlob`,
   * `setField` and `unsetField`, so any change to an id must be made in all of those places as
   * well.
   */
  val CandidateField = new TField("candidate", TType.STRING, 1)
  val CandidateFieldManifest = implicitly[Manifest[String]]
  val PrimaryField = new TField("primary", TType.STRING, 2)
  val PrimaryFieldManifest = implicitly[Manifest[String]]
  val SecondaryField = new TField("secondary", TType.STRING, 3)
  val SecondaryFieldManifest = implicitly[Manifest[String]]

  /**
   * Field information in declaration order.
   */
  lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
    new ThriftStructFieldInfo(
      CandidateField,
      false,
      false,
      CandidateFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      ImmutableMap.empty[String, String],
      ImmutableMap.empty[String, String]
    ),
    new ThriftStructFieldInfo(
      PrimaryField,
      false,
      false,
      PrimaryFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      ImmutableMap.empty[String, String],
      ImmutableMap.empty[String, String]
    ),
    new ThriftStructFieldInfo(
      SecondaryField,
      false,
      false,
      SecondaryFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      ImmutableMap.empty[String, String],
      ImmutableMap.empty[String, String]
    )
  )

  lazy val structAnnotations: ImmutableMap[String, String] =
    ImmutableMap.empty[String, String]

  /**
   * Checks that the struct is valid. This struct has no required fields, so there is nothing to check.
   */
  def validate(_item: Responses): Unit = {
  }

  /**
   * Rebuilds the struct through the three-argument constructor, whose passthrough map is empty, so
   * only unknown fields are dropped. For a lazily decoded original, reading the three accessors
   * here forces their strings to be decoded.
   */
  def withoutPassthroughFields(original: Responses): Responses =
    new Immutable(
      candidate = original.candidate,
      primary = original.primary,
      secondary = original.secondary
    )

  /**
   * Delegates to the instance's own `write`, so a lazily decoded struct can choose to copy its raw
   * bytes instead of re-encoding.
   */
  override def encode(_item: Responses, _oproto: TProtocol): _root_.scala.Unit = {
    _item.write(_oproto)
  }

  /**
   * Stores no strings, only where each one starts in the buffer. An offset left at -1 means the
   * field never appeared, and the matching lazy accessor then returns null.
   */
  private[this] def lazyDecode(_iprot: LazyTProtocol): Responses = {

    var candidateOffset: Int = -1
    var primaryOffset: Int = -1
    var secondaryOffset: Int = -1
    var _passthroughFields: Builder[(Short, TFieldBlob), ImmutableMap[Short, TFieldBlob]] = null
    var _done = false
    // Taken before `readStructBegin`, and paired with the offset after `readStructEnd`, so that
    // the range covers the whole encoded struct including its stop marker. `LazyImmutable.write`
    // copies exactly that range.
    val _start_offset = _iprot.offset

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        // If an id occurs twice, the later occurrence overwrites the earlier offset, so the last
        // value wins.
        _field.id match {
          case 1 =>
            _field.`type` match {
              case TType.STRING => {
                candidateOffset = _iprot.offsetSkipString
              }
              // A known id with the wrong wire type fails the whole decode instead of being
              // skipped. For example, field 1 sent as I32 throws with expected STRING and actual
              // I32.
              case _actualType =>
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'candidate' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 2 =>
            _field.`type` match {
              case TType.STRING => {
                primaryOffset = _iprot.offsetSkipString
              }
              case _actualType =>
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'primary' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 3 =>
            _field.`type` match {
              case TType.STRING => {
                secondaryOffset = _iprot.offsetSkipString
              }
              case _actualType =>
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'secondary' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          // `TFieldBlob.read` consumes the unknown value, which leaves the protocol at the next
          // field header. The builder is created only when the first unknown id is seen.
          case _ =>
            if (_passthroughFields == null)
              _passthroughFields = ImmutableMap.newBuilder[Short, TFieldBlob]
            _passthroughFields += (_field.id -> TFieldBlob.read(_field, _iprot))
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    // Keeps a reference to the protocol and its buffer. The strings are decoded from that array
    // only when first read, so its contents at that moment decide the values.
    new LazyImmutable(
      _iprot,
      _iprot.buffer,
      _start_offset,
      _iprot.offset,
      candidateOffset,
      primaryOffset,
      secondaryOffset,
      if (_passthroughFields == null)
        NoPassthroughFields
      else
        _passthroughFields.result()
    )
  }

  /**
   * Chooses the offset-recording path only when the concrete protocol supports it. Every other
   * protocol gets the eager read.
   */
  override def decode(_iprot: TProtocol): Responses =
    _iprot match {
      case i: LazyTProtocol => lazyDecode(i)
      case i => eagerDecode(i)
    }

  /**
   * Fields that never appear stay null, which `write` and `getFieldBlob` then treat as unset.
   */
  private[this] def eagerDecode(_iprot: TProtocol): Responses = {
    var candidate: String = null
    var primary: String = null
    var secondary: String = null
    var _passthroughFields: Builder[(Short, TFieldBlob), ImmutableMap[Short, TFieldBlob]] = null
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 =>
            _field.`type` match {
              case TType.STRING => {
                candidate = readCandidateValue(_iprot)
              }
              case _actualType =>
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'candidate' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 2 =>
            _field.`type` match {
              case TType.STRING => {
                primary = readPrimaryValue(_iprot)
              }
              case _actualType =>
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'primary' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 3 =>
            _field.`type` match {
              case TType.STRING => {
                secondary = readSecondaryValue(_iprot)
              }
              case _actualType =>
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'secondary' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case _ =>
            if (_passthroughFields == null)
              _passthroughFields = ImmutableMap.newBuilder[Short, TFieldBlob]
            _passthroughFields += (_field.id -> TFieldBlob.read(_field, _iprot))
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    new Immutable(
      candidate,
      primary,
      secondary,
      if (_passthroughFields == null)
        NoPassthroughFields
      else
        _passthroughFields.result()
    )
  }

  /**
   * Builds an instance with no passthrough fields. Null arguments are accepted and mean the field
   * is unset.
   */
  def apply(
    candidate: String,
    primary: String,
    secondary: String
  ): Responses =
    new Immutable(
      candidate,
      primary,
      secondary
    )

  /**
   * The struct is itself a `Product3`, so the match always succeeds and yields candidate, primary
   * and secondary in that order, nulls included.
   */
  def unapply(_item: Responses): _root_.scala.Option[scala.Product3[String, String, String]] = _root_.scala.Some(_item)


  @inline private def readCandidateValue(_iprot: TProtocol): String = {
    _iprot.readString()
  }

  /**
   * Writes the field header, the value and the field end, and is used by `write`. The value-only
   * writer below is used by `getFieldBlob`, where the header travels inside the `TFieldBlob`
   * instead.
   */
  @inline private def writeCandidateField(candidate_item: String, _oprot: TProtocol): _root_.scala.Unit = {
    _oprot.writeFieldBegin(CandidateField)
    writeCandidateValue(candidate_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeCandidateValue(candidate_item: String, _oprot: TProtocol): _root_.scala.Unit = {
    _oprot.writeString(candidate_item)
  }

  @inline private def readPrimaryValue(_iprot: TProtocol): String = {
    _iprot.readString()
  }

  @inline private def writePrimaryField(primary_item: String, _oprot: TProtocol): _root_.scala.Unit = {
    _oprot.writeFieldBegin(PrimaryField)
    writePrimaryValue(primary_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writePrimaryValue(primary_item: String, _oprot: TProtocol): _root_.scala.Unit = {
    _oprot.writeString(primary_item)
  }

  @inline private def readSecondaryValue(_iprot: TProtocol): String = {
    _iprot.readString()
  }

  @inline private def writeSecondaryField(secondary_item: String, _oprot: TProtocol): _root_.scala.Unit = {
    _oprot.writeFieldBegin(SecondaryField)
    writeSecondaryValue(secondary_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeSecondaryValue(secondary_item: String, _oprot: TProtocol): _root_.scala.Unit = {
    _oprot.writeString(secondary_item)
  }


  /**
   * Codec for `Immutable` that forwards encoding, decoding and metadata to `Responses`, so both
   * behave the same way.
   */
  object Immutable extends ThriftStructCodec3[Responses] {
    override def encode(_item: Responses, _oproto: TProtocol): _root_.scala.Unit = { _item.write(_oproto) }
    override def decode(_iprot: TProtocol): Responses = Responses.decode(_iprot)
    override lazy val metaData: ThriftStructMetaData[Responses] = Responses.metaData
 }

  /**
   * The default read-only implementation of Responses.  You typically should not need to
   * directly reference this class; instead, use the Responses.apply method to construct
   * new instances.
   */
  class Immutable(
      val candidate: String,
      val primary: String,
      val secondary: String,
      override val _passthroughFields: ImmutableMap[Short, TFieldBlob])
    extends Responses {
    /**
     * Convenience constructor for instances that carry no unknown fields.
     */
    def this(
      candidate: String,
      primary: String,
      secondary: String
    ) = this(
      candidate,
      primary,
      secondary,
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
      candidateOffset: Int,
      primaryOffset: Int,
      secondaryOffset: Int,
      override val _passthroughFields: ImmutableMap[Short, TFieldBlob])
    extends Responses {

    /**
     * When the output is also a `LazyTProtocol`, the original bytes are copied unchanged,
     * passthrough fields included. For example, a struct decoded from offsets 100 to 160 writes 60
     * raw bytes. Any other protocol re-encodes field by field.
     */
    override def write(_oprot: TProtocol): Unit = {
      _oprot match {
        case i: LazyTProtocol => i.writeRaw(_buf, _start_offset, _end_offset - _start_offset)
        case _ => super.write(_oprot)
      }
    }

    /**
     * Decoded once on first access and cached by the lazy val. An offset of -1 yields null.
     */
    lazy val candidate: String =
      if (candidateOffset == -1)
        null
      else {
        _proto.decodeString(_buf, candidateOffset)
      }
    lazy val primary: String =
      if (primaryOffset == -1)
        null
      else {
        _proto.decodeString(_buf, primaryOffset)
      }
    lazy val secondary: String =
      if (secondaryOffset == -1)
        null
      else {
        _proto.decodeString(_buf, secondaryOffset)
      }

    /**
     * Override the super hash code to make it a lazy val rather than def.
     *
     * Calculating the hash code can be expensive, caching it where possible
     * can provide significant performance wins. (Key in a hash map for instance)
     * Usually not safe since the normal constructor will accept a mutable map or
     * set as an arg
     * Here however we control how the class is generated from serialization so
     * should be ok.
     */
    override lazy val hashCode: Int = super.hashCode
  }

  /**
   * This Proxy trait allows you to extend the Responses trait with additional state or
   * behavior and implement the read-only methods from Responses using an underlying
   * instance.
   */
  trait Proxy extends Responses {
    /**
     * Implementers supply the instance that all three fields and the passthrough map are read
     * from.
     */
    protected def _underlying_Responses: Responses
    override def candidate: String = _underlying_Responses.candidate
    override def primary: String = _underlying_Responses.primary
    override def secondary: String = _underlying_Responses.secondary
    override def _passthroughFields: ImmutableMap[Short, TFieldBlob] = _underlying_Responses._passthroughFields
  }
}

trait Responses
  extends ThriftStruct
  with scala.Product3[String, String, String]
  with java.io.Serializable
{
  import Responses._

  def candidate: String
  def primary: String
  def secondary: String

  /**
   * Unknown fields default to none. `Immutable`, `LazyImmutable` and `Proxy` override this.
   */
  def _passthroughFields: ImmutableMap[Short, TFieldBlob] = ImmutableMap.empty

  /**
   * These accessors let `ScalaRunTime` build `equals`, `hashCode` and `toString` from the three
   * fields.
   */
  def _1: String = candidate
  def _2: String = primary
  def _3: String = secondary

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and not null, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[TFieldBlob] = {
    // Lazy, so no buffer is allocated when the id is answered from passthrough or the field is
    // null.
    lazy val _buff = new TMemoryBuffer(32)
    lazy val _oprot = new TCompactProtocol(_buff)
    // The passthrough map is checked first, so an entry put there under a known id through `copy`
    // is returned in place of the typed field.
    _passthroughFields.get(_fieldId) match {
      case blob: _root_.scala.Some[TFieldBlob] => blob
      case _root_.scala.None => {
        val _fieldOpt: _root_.scala.Option[TField] =
          _fieldId match {
            case 1 =>
              if (candidate ne null) {
                writeCandidateValue(candidate, _oprot)
                _root_.scala.Some[TField](Responses.CandidateField)
              } else {
                _root_.scala.None
              }
            case 2 =>
              if (primary ne null) {
                writePrimaryValue(primary, _oprot)
                _root_.scala.Some[TField](Responses.PrimaryField)
              } else {
                _root_.scala.None
              }
            case 3 =>
              if (secondary ne null) {
                writeSecondaryValue(secondary, _oprot)
                _root_.scala.Some[TField](Responses.SecondaryField)
              } else {
                _root_.scala.None
              }
            case _ => _root_.scala.None
          }
        _fieldOpt match {
          case _root_.scala.Some(_field) =>
            // The buffer's array can be longer than what was written, so only the first `length`
            // bytes are copied into the blob.
            val _data = Arrays.copyOfRange(_buff.getArray, 0, _buff.length)
            _root_.scala.Some(TFieldBlob(_field, _data))
          case _root_.scala.None => _root_.scala.None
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
   * is a known field, the blob is decoded and the resulting typed value is set.
   * If the field is unknown, the blob is placed in the passthrough fields map,
   * from which it can be retrieved later.
   */
  def setField(_blob: TFieldBlob): Responses = {
    var candidate: String = this.candidate
    var primary: String = this.primary
    var secondary: String = this.secondary
    var _passthroughFields = this._passthroughFields
    _blob.id match {
      case 1 =>
        candidate = readCandidateValue(_blob.read)
      case 2 =>
        primary = readPrimaryValue(_blob.read)
      case 3 =>
        secondary = readSecondaryValue(_blob.read)
      case _ => _passthroughFields += (_blob.id -> _blob)
    }
    new Immutable(
      candidate,
      primary,
      secondary,
      _passthroughFields
    )
  }

  /**
   * If the specified field is known, it is set to null; it is also removed
   * from the passthroughFields map, if present.
   */
  def unsetField(_fieldId: Short): Responses = {
    var candidate: String = this.candidate
    var primary: String = this.primary
    var secondary: String = this.secondary

    _fieldId match {
      case 1 =>
        candidate = null
      case 2 =>
        primary = null
      case 3 =>
        secondary = null
      case _ =>
    }
    new Immutable(
      candidate,
      primary,
      secondary,
      _passthroughFields - _fieldId
    )
  }

  def unsetCandidate: Responses = unsetField(1)

  def unsetPrimary: Responses = unsetField(2)

  def unsetSecondary: Responses = unsetField(3)


  /**
   * Writes ids 1, 2 and 3 in that order, leaving out null fields, then the passthrough blobs in
   * the map's iteration order, then the stop marker. Fields left out here decode back as null.
   */
  override def write(_oprot: TProtocol): Unit = {
    Responses.validate(this)
    _oprot.writeStructBegin(Struct)
    if (candidate ne null) writeCandidateField(candidate, _oprot)
    if (primary ne null) writePrimaryField(primary, _oprot)
    if (secondary ne null) writeSecondaryField(secondary, _oprot)
    if (_passthroughFields.nonEmpty) {
      _passthroughFields.values.foreach { _.write(_oprot) }
    }
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  def copy(
    candidate: String = this.candidate,
    primary: String = this.primary,
    secondary: String = this.secondary,
    _passthroughFields: ImmutableMap[Short, TFieldBlob] = this._passthroughFields
  ): Responses =
    new Immutable(
      candidate,
      primary,
      secondary,
      _passthroughFields
    )

  override def canEqual(other: Any): Boolean = other.isInstanceOf[Responses]

  /**
   * The three fields are compared through `ScalaRunTime`, and the passthrough maps are compared as
   * well. `hashCode` leaves passthrough out, which still gives equal objects equal hashes.
   */
  override def equals(other: Any): Boolean =
    canEqual(other) && _root_.scala.runtime.ScalaRunTime._equals(this, other) &&
      _passthroughFields == other.asInstanceOf[Responses]._passthroughFields

  override def hashCode: Int = _root_.scala.runtime.ScalaRunTime._hashCode(this)

  override def toString: String = _root_.scala.runtime.ScalaRunTime._toString(this)


  override def productArity: Int = 3

  /**
   * Product indices start at 0, while the field ids start at 1, so index 0 is field id 1.
   */
  override def productElement(n: Int): Any = n match {
    case 0 => this.candidate
    case 1 => this.primary
    case 2 => this.secondary
    case _ => throw new IndexOutOfBoundsException(n.toString())
  }

  override def productPrefix: String = "Responses"
}
