/*
 * Copies an object graph by writing it with Java serialization into an in-memory byte array and
 * reading it back, so the result shares no mutable objects with the input.
 */
package com.mm.android.direct.commonmodule.utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DeepCopyUtil {
    /**
     * A null argument is written and read back as null; every object reachable from obj must be
     * Serializable.
     */
    public static <T extends Serializable> T deepCopy(T obj) {
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        T result = null;

        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            oos.close();

            bais = new ByteArrayInputStream(baos.toByteArray());
            ois = new ObjectInputStream(bais);

            result = (T) ois.readObject();
            ois.close();

        } catch (Exception e) {
            // Any failure, such as a field whose type is not Serializable, ends here: the stack
            // trace is printed and null is returned in place of a copy.
            e.printStackTrace();
        }
        return result;
    }
}
