package b.a.c.c;

import b.a.c.b.b_2;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class a_2<T> {
  final Type b_4;
  final Class<? super T> a;
  final int c;

  protected a_2() {
    this.b_4 = b(a_2.class);
    this.a = (Class<? super T>) b_2.e(b_4);
    this.c = b_4.hashCode();
  }

  a_2(Type type) {
    b.a.c.b.a_2.a(type);
    this.b_4 = b_2.c(type);
    this.a = (Class<? super T>) b_2.e(b_4);
    this.c = this.b_4.hashCode();
  }

  public static <T> a_2<T> a(Class<T> type) {
    return new a_2<T>(type);
  }

  public static a_2<?> a(Type type) {
    return new a_2<Object>(type);
  }

  // Resolves the first type argument of the given class's generic superclass.
  static Type b(Class<?> subclass) {
	    Type superclass = subclass.getGenericSuperclass();
	    if (superclass instanceof Class) {
	      throw new RuntimeException("Missing type parameter.");
	    }
	    ParameterizedType parameterized = (ParameterizedType) superclass;
	    return b_2.c(parameterized.getActualTypeArguments()[0]);
	  }

  public final Class<? super T> a() {
    return a;
  }

  public final Type b() {
    return b_4;
  }

  @Override
  public final boolean equals(Object o) {
    return o instanceof a_2<?>
        && b_2.a(b_4, ((a_2<?>) o).b_4);
  }

  @Override
  public final int hashCode() {
    return c;
  }

  @Override
  public final String toString() {
    return b_2.h(b_4);
  }
}
