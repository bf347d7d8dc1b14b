// Stand-in for DanmakuFlameMaster's DrawHandler (obfuscated za.c_2): only its Callback (za.c_2.d_2) is used.
package za;

public class c_2 {
    public interface d_2 {
        /** Prepared. */
        void b();

        /** Timer updated. */
        void a(cb.e_2 timer);

        /** An item shown. */
        void a(cb.c_2 item);

        /** Drawing finished. */
        void a();
    }
}
