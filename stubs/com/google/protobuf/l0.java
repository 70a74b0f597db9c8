package com.google.protobuf;

/** Stands for protobuf's package-private MapFieldSchema, under the obfuscated name LiteInstanceHolder uses. */
public interface l0 {
}
