package com.airbnb.lottie.parser.moshi;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;

/**
 * Replacement for Lottie's streaming JSON reader (Lottie is served only as an AAR), reading through the platform's
 * android.util.JsonReader. selectName always consumes the name; an unknown name gives -1 and its value is then
 * skipped with skipValue.
 */
public class JsonReader implements Closeable {

    public enum Token {
        BEGIN_ARRAY, END_ARRAY, BEGIN_OBJECT, END_OBJECT, NAME, STRING, NUMBER, BOOLEAN, NULL, END_DOCUMENT
    }

    /** The names a reader is asked to select among, by index. */
    public static final class Options {
        final String[] strings;

        private Options(String[] strings) {
            this.strings = strings;
        }

        public static Options of(String... strings) {
            return new Options(strings.clone());
        }
    }

    private final android.util.JsonReader reader;

    private JsonReader(Reader in) {
        reader = new android.util.JsonReader(in);
    }

    public static JsonReader of(Reader in) {
        return new JsonReader(in);
    }

    public void beginObject() throws IOException {
        reader.beginObject();
    }

    public void endObject() throws IOException {
        reader.endObject();
    }

    public void beginArray() throws IOException {
        reader.beginArray();
    }

    public void endArray() throws IOException {
        reader.endArray();
    }

    public boolean hasNext() throws IOException {
        return reader.hasNext();
    }

    public Token peek() throws IOException {
        return Token.valueOf(reader.peek().name());
    }

    public int selectName(Options options) throws IOException {
        return Arrays.asList(options.strings).indexOf(reader.nextName());
    }

    public String nextString() throws IOException {
        return reader.nextString();
    }

    public double nextDouble() throws IOException {
        return reader.nextDouble();
    }

    public int nextInt() throws IOException {
        return reader.nextInt();
    }

    public void skipValue() throws IOException {
        reader.skipValue();
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }
}
