/*
 * Builds a DifferenceResult with three recorded differences and three JSON response bodies, and
 * encodes it with TBinaryProtocol into an in-memory buffer. It then decodes the same bytes twice,
 * once with TBinaryProtocol and once with LazyBinaryProtocol. It prints the byte count, both
 * decoded values, and whether both equal the value it started with.
 */
package example

import com.twitter.diffy.thriftscala.{DifferenceResult, Responses}
import com.twitter.scrooge.LazyBinaryProtocol
import org.apache.thrift.protocol.TBinaryProtocol
import org.apache.thrift.transport.{TMemoryBuffer, TMemoryInputTransport}

/**
 * Writes a DifferenceResult with TBinaryProtocol, then reads it back eagerly and lazily.
 */
object DifferenceResultExample {
  def main(args: Array[String]): Unit = {
    val result = DifferenceResult(
      id = 42L,
      traceId = Some(7L),
      endpoint = "/users/show",
      timestampMsec = 1700000000000L,
      differences = Map(
        "user.name" -> "PrimitiveDifference(alice,alicia)",
        "user.age" -> "PrimitiveDifference(30,31)",
        "user.email" -> "MissingField(alice@example.com)"),
      request = """{"id": 1}""",
      responses = Responses(
        candidate = """{"name": "alicia", "age": 31}""",
        primary = """{"name": "alice", "age": 30, "email": "alice@example.com"}""",
        secondary = """{"name": "alice", "age": 30, "email": "alice@example.com"}"""))

    // 256 is only the starting capacity; the buffer grows as the encoding needs.
    val buffer = new TMemoryBuffer(256)
    DifferenceResult.encode(result, new TBinaryProtocol(buffer))
    // getArray returns the whole backing array, which can be longer than what was written, so it
    // is cut to buffer.length.
    val bytes = java.util.Arrays.copyOfRange(buffer.getArray, 0, buffer.length)
    println(s"encoded ${bytes.length} bytes")

    val eager = DifferenceResult.decode(new TBinaryProtocol(new TMemoryInputTransport(bytes)))
    println(s"eager: $eager")
    val lazily = DifferenceResult.decode(new LazyBinaryProtocol(new TMemoryInputTransport(bytes)))
    println(s"lazy:  $lazily")
    println(s"both equal to the original: ${eager == result && lazily == result}")
  }
}
