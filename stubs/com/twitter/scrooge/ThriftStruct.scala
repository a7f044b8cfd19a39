// Stand-in for the Thrift runtime that the generated structs import: the base type of every struct.
package com.twitter.scrooge

import org.apache.thrift.protocol.TProtocol

trait ThriftStruct {
  def write(oprot: TProtocol): Unit
}
