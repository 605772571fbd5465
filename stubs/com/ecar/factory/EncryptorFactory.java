// Stand-in for the ecar request-signing library's factory: create() gives the plain Encryptor.
package com.ecar.factory;

import com.ecar.encryption.cipher.Encryptor;

public class EncryptorFactory {

    public static EncryptorFactory newInstance(boolean debug) {
        return new EncryptorFactory();
    }

    public Encryptor create() {
        return new Encryptor();
    }
}
