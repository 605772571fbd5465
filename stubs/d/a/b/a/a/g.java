// Replacement for the obfuscated httpmime MultipartEntity subclass (d.a.b.a.a is
// org.apache.http.entity.mime) that the update upload passes on as a MultipartEntity.
package d.a.b.a.a;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class g extends MultipartEntity {

    public g() {
        super();
    }

    public g(HttpMultipartMode mode) {
        super(mode);
    }
}
