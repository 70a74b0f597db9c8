/*
 * Marker interface that adds nothing to protobuf's MessageLiteOrBuilder.
 */
package unnamed;

public interface ProtoOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
}
