package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

/** Stand-in for Flutter's MethodCodec: method calls and their result or error envelopes in binary form. */
public interface MethodCodec {
    @NonNull
    ByteBuffer encodeMethodCall(@NonNull MethodCall methodCall);

    @NonNull
    MethodCall decodeMethodCall(@NonNull ByteBuffer methodCall);

    @NonNull
    ByteBuffer encodeSuccessEnvelope(@Nullable Object result);

    @NonNull
    ByteBuffer encodeErrorEnvelope(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails);

    /** The result of a success envelope; an error envelope is thrown as a FlutterException. */
    @Nullable
    Object decodeEnvelope(@NonNull ByteBuffer envelope);
}
