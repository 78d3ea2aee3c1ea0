// Stub: okhttp3's MediaType under the obfuscated name okhttp3.u (okhttp 3.14.9). MediaType is
// final, so u only carries the factory, which hands on to MediaType.get.
package okhttp3;

public final class u {

    private u() {
    }

    /** get(string) */
    public static MediaType a(String string) {
        return MediaType.get(string);
    }
}
