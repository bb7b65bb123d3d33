/*
 * Makes an HttpCookie, which is not itself serializable, storable with Java serialization together
 * with an expiry date. The constructor keeps the live cookie in a transient field. writeObject
 * emits the cookie's name, value, comment, domain, path, version, secure flag and the expiry in a
 * fixed order, and readObject reads them back in that order into a newly built clientCookie.
 * getCookie hides the difference by returning the rebuilt cookie when one exists and the original
 * otherwise.
 */
package com.tencent.adcore.network;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdLog;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;
import java.util.Date;

public class AdCoreSerializableCookie implements Serializable {
    private static final String TAG = "AdCoreSerializableCookie";
    /**
     * Changing this value makes streams written under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 6374381828722046732L;
    private final transient HttpCookie cookie;
    private transient HttpCookie clientCookie;
    private Date expiryDate;

    public AdCoreSerializableCookie(HttpCookie httpCookie, Date expiredDate) {
        this.cookie = httpCookie;
        this.expiryDate = expiredDate;
    }

    public HttpCookie getCookie() {
        return this.clientCookie != null ? this.clientCookie : this.cookie;
    }

    private void writeObject(ObjectOutputStream objectOutputStream) throws IOException {
        // After deserialization only clientCookie is set, so write whichever cookie is current.
        HttpCookie source = getCookie();
        String name = source.getName();
        // Each write here needs a matching read of the same type at the same position in
        // readObject, or every later field is misread.
        objectOutputStream.writeObject(name);
        String value = source.getValue();
        objectOutputStream.writeObject(value);
        String comment = source.getComment();
        objectOutputStream.writeObject(comment);
        String domain = source.getDomain();
        objectOutputStream.writeObject(domain);
        String path = source.getPath();
        objectOutputStream.writeObject(path);
        int version = source.getVersion();
        objectOutputStream.writeInt(version);
        boolean secure = source.getSecure();
        objectOutputStream.writeBoolean(secure);
        objectOutputStream.writeObject(this.expiryDate);
        // Only the cookie value is masked; the other attributes are logged as they are.
        AdLog.debug(TAG, "writeObject, name: " + name + ", " + "value: " + mask(value) + ", " + "comment: " + comment + ", " + "domain: " + domain + ", " + "path: " + path + ", " + "version: " + version + ", " + "secure: " + secure + ", " + "expiryDate: " + this.expiryDate);
    }

    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        String name = (String) objectInputStream.readObject();
        String value = (String) objectInputStream.readObject();
        // HttpCookie rejects an invalid or reserved name with IllegalArgumentException, which then
        // escapes readObject.
        this.clientCookie = new HttpCookie(name, value);
        this.clientCookie.setComment((String) objectInputStream.readObject());
        this.clientCookie.setDomain((String) objectInputStream.readObject());
        this.clientCookie.setPath((String) objectInputStream.readObject());
        this.clientCookie.setVersion(objectInputStream.readInt());
        this.clientCookie.setSecure(objectInputStream.readBoolean());
        // expiryDate is not transient, but it is read and written explicitly because neither
        // method calls the default serialization.
        this.expiryDate = (Date) objectInputStream.readObject();
        AdLog.debug(TAG, "readObject, name: " + name + ", " + "value: " + mask(value) + ", " + "expiryDate: " + this.expiryDate);
    }

    // Keeps cookie values out of the log output.
    private static String mask(String value) {
        return TextUtils.isEmpty(value) ? "" : "***";
    }

    public Date getExpiryDate() {
        return this.expiryDate;
    }

    public String toString() {
        // Prints both cookie fields, so an instance produced by deserialization shows cookie as
        // null.
        return "[" + super.toString() + ", cookie: " + this.cookie + ", clientCookie: " + this.clientCookie + ", expiryDate: " + this.expiryDate + "]";
    }
}
