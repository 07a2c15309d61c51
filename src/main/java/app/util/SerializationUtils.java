/*
 * Converts objects to and from bytes with Java serialization. The output of serialize feeds back
 * into deserialize, which returns a plain Object for the caller to cast.
 */
package app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializationUtils {
  
  public static Object deserialize(byte[] data) 
      throws IOException, ClassNotFoundException {
	  ByteArrayInputStream bais = new ByteArrayInputStream(data);
	  ObjectInputStream ois = new ObjectInputStream(bais);
	  return ois.readObject();
  }

  /**
   * Throws NotSerializableException if obj, or anything it references, isn't Serializable.
   */
  public static byte[] serialize(Object obj) throws IOException {
	  ByteArrayOutputStream out = new ByteArrayOutputStream();
	  ObjectOutputStream os = new ObjectOutputStream(out);
	  os.writeObject(obj);
	  os.flush();
	  os.close();
	  out.close();
	  return out.toByteArray();
  }
}
