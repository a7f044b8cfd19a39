// Stand-in for the Thrift runtime that the generated structs import: a struct's schema metadata,
// made from and keeping its codec.
package com.twitter.scrooge

class ThriftStructMetaData[T <: ThriftStruct](val codec: ThriftStructCodec3[T])
