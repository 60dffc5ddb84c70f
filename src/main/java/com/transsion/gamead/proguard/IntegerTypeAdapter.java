/*
 * A Gson TypeAdapter that reads an Integer from JSON given as null, a number or a string, and maps
 * null or blank text to null.
 */
package com.transsion.gamead.proguard;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class IntegerTypeAdapter extends TypeAdapter<Integer> {

    public final Integer read(JsonReader reader) throws IOException {
        Integer result = null;
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
        } else {
            try {
                // nextString also accepts number tokens, so both 42 and "42" parse to 42.
                String str = reader.nextString();
                // Blank strings are read as null.
                if (!str.trim().isEmpty()) {
                    result = Integer.parseInt(str);
                }
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }
        return result;
    }

    public final void write(JsonWriter writer, Integer value) throws IOException {
        // A null value is written as JSON null.
        writer.value(value);
    }
}
