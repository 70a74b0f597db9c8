package com.google.protobuf;

/** Stands for protobuf's package-private MapFieldSchemaLite (the lite runtime's schema). */
public class n0 implements l0 {
  public n0() {}
}
