// Stand-in for the Thrift runtime that the generated structs import: what the schema says of one
// field, as listed in a codec's fieldInfos.
package com.twitter.scrooge

import org.apache.thrift.protocol.TField

class ThriftStructFieldInfo(
  val tfield: TField,
  val isOptional: Boolean,
  val isRequired: Boolean,
  val manifest: Manifest[_],
  val keyManifest: Option[Manifest[_]],
  val valueManifest: Option[Manifest[_]],
  val typeAnnotations: Map[String, String],
  val fieldAnnotations: Map[String, String])
