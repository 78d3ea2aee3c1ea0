// Stub: okhttp3's MultipartBody under the obfuscated name okhttp3.v (okhttp 3.14.9). Its Part is
// final and Retrofit takes a nameless @Part only as the real MultipartBody.Part, so v.b_2 only
// carries the factory, which hands on to MultipartBody.Part.createFormData.
package okhttp3;

public final class v {

    private v() {
    }

    /** MultipartBody.Part */
    public static final class b_2 {

        private b_2() {
        }

        /** createFormData(name, filename, body) */
        public static MultipartBody.Part a(String name, String filename, RequestBody body) {
            return MultipartBody.Part.createFormData(name, filename, body);
        }
    }
}
