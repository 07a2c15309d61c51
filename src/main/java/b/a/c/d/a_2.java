package b.a.c.d;

import b.a.c.b.a.g;
import b.a.c.b.r;

final class a_2 extends r {

	// Switches a pending name token over to its value counterpart.
	@Override
	  public void a(b_2 reader) {
	    if (reader instanceof g) {
	      ((g) reader).p();
	      return;
	    }
	    int p = reader.i;
	    if (p == 0) {
	        p = reader.r();
	    }
	    int token;
	    if (p == 13) {
	      token = 9;
	    } else if (p == 12) {
	      token = 8;
	    } else if (p == 14) {
	      token = 10;
	    } else {
	      throw new IllegalStateException("Expected a name but was " + reader.n() 
	          + "  at line " + reader.t() + " column " + reader.s());
	    }
	    reader.i = token;
	  }
}
