package com.google.protobuf;

/** Stands for protobuf's package-private MapFieldSchemaFull (the full runtime's schema), which is loaded by reflection. */
public class m0 implements l0 {
  public m0() {}
}
