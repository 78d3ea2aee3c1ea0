package com.sydato.android.util;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Reads the JSON array at the reader's position one element at a time, so a long array is never
 * held whole. Iterate once, then call end() to leave the reader after the array.
 */
public class JsonArrayWrapper<T> implements Iterable<T> {

    private final JsonReader reader;
    private final Gson gson;
    private final Class<T> type;

    public JsonArrayWrapper(JsonReader reader, Gson gson, Class<T> type) {
        this.reader = reader;
        this.gson = gson;
        this.type = type;
    }

    @Override
    public Iterator<T> iterator() {
        try {
            // Each call enters the array again, so a second iterator() fails once the reader is
            // inside or past it.
            reader.beginArray();
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
        return new Iterator<T>() {
            @Override
            public boolean hasNext() {
                try {
                    return reader.hasNext();
                } catch (IOException e) {
                    // Iterator can't throw checked exceptions, so IOExceptions are wrapped
                    // unchecked.
                    throw new JsonIOException(e);
                }
            }

            @Override
            public T next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                // Reads exactly one element and moves the reader past it.
                return gson.fromJson(reader, type);
            }
        };
    }

    /**
     * Call only after hasNext() has returned false. With elements left, endArray() throws.
     */
    public void end() {
        try {
            reader.endArray();
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
    }
}
