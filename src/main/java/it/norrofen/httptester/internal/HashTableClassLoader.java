/*
 * Class loader whose findClass defines a class from the bytes registered under its name in a map
 * shared by all instances; unknown names throw ClassNotFoundException.
 */
package it.norrofen.httptester.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Class loader that defines classes from bytecode registered by name.
 */
class HashTableClassLoader extends ClassLoader {
  private static Map classMap = new HashMap();

  public static void addClass(String name, byte[] code) {
    classMap.put(name, code);
  }

  protected Class findClass(String name) throws ClassNotFoundException {
    byte[] code = (byte[]) classMap.get(name);
    if (code == null) {
      throw new ClassNotFoundException(name);
    }

    return defineClass(name, code, 0, code.length);
  }
}
