/*
 * Converts objects to and from byte arrays with FST so Spring Data Redis can store them. Null maps
 * to null in both directions. IO and read failures are rethrown as Spring's
 * SerializationException, so callers handle one exception type.
 */
package com.valtevo.framework.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.nustaq.serialization.FSTObjectInput;
import org.nustaq.serialization.FSTObjectOutput;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.SerializationException;

public class FstRedisSerializer implements RedisSerializer {
    @Override
    public byte[] serialize(Object o) {
        if (o == null) {
            return null;
        }
        try (ByteArrayOutputStream out = new ByteArrayOutputStream();
             ObjectOutput fout = new FSTObjectOutput(out)) {
            fout.writeObject(o);
            // The flush must come before toByteArray, because the return value is computed before
            // try-with-resources closes fout, and any bytes still buffered would be missing.
            fout.flush();
            return out.toByteArray();
        } catch (IOException ex) {
            throw new SerializationException("Cannot serialize", ex);
        }
    }

    @Override
    public Object deserialize(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try (ObjectInput in = new FSTObjectInput(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (Exception e) {
            // Catching Exception also wraps ClassNotFoundException when the stored class cannot be
            // loaded.
            throw new SerializationException("Cannot deserialize", e);
        }
    }
}
