/*
 * Holds a set of int constants in an interface, each named CODE_ followed by its own value, such
 * as CODE_4001 = 4001. No code in this file reads them, so what each value means is decided
 * wherever they are compared.
 */
package app.gensee.player;

public interface LiveCodes {
    /**
     * Fields declared in an interface are implicitly public, static and final, so each entry is a
     * compile-time constant that referring code inlines. The listing order is not numeric, and no
     * value depends on its position.
     */
    final static int CODE_3002 = 3002;
    final static int CODE_4000 = 4000;
    final static int CODE_4001 = 4001;
    final static int CODE_5000 = 5000;
    final static int CODE_6000 = 6000;
    final static int CODE_6001 = 6001;
    final static int CODE_6002 = 6002;
    final static int CODE_6003 = 6003;
    final static int CODE_6004 = 6004;
    final static int CODE_6006 = 6006;
    final static int CODE_6005 = 6005;
    final static int CODE_6007 = 6007;
    final static int CODE_6008 = 6008;
    final static int CODE_7000 = 7000;
    final static int CODE_7001 = 7001;
    final static int CODE_8000 = 8000;
    final static int CODE_8001 = 8001;
    final static int CODE_9000 = 9000;
    final static int CODE_1000 = 1000;
    final static int CODE_1001 = 1001;
    final static int CODE_1002 = 1002;
    final static int CODE_1003 = 1003;
    final static int CODE_1004 = 1004;
    final static int CODE_1005 = 1005;
    final static int CODE_1006 = 1006;
    final static int CODE_1007 = 1007;
    final static int CODE_1008 = 1008;
    final static int CODE_1009 = 1009;
    final static int CODE_1010 = 1010;
    final static int CODE_1011 = 1011;
    final static int CODE_1012 = 1012;
    final static int CODE_1013 = 1013;
    final static int CODE_1014 = 1014;
    final static int CODE_1015 = 1015;
    final static int CODE_1016 = 1016;
    final static int CODE_2000 = 2000;
    final static int CODE_2001 = 2001;
    final static int CODE_2002 = 2002;
    final static int CODE_2003 = 2003;
    final static int CODE_2004 = 2004;
    final static int CODE_2005 = 2005;
    final static int CODE_2006 = 2006;
    final static int CODE_3000 = 3000;
    final static int CODE_3001 = 3001;
}
