package com.google.protobuf;

/** Stands for protobuf's package-private MapFieldSchema, under the name LiteInstanceHolder uses. */
public interface l0 {
}
