package com.jalnoren.aiolos;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES helpers. The same key and the same default charset are needed on both sides.
 */
public class CodeDES {

    /**
    * create SecretKey
    * @param str
    * @return
    */
    public static SecretKey getSecrectKey(String str) throws Exception
    {

        //1. create a DESKeySpec object with KEY
        DESKeySpec dks = new DESKeySpec(str.getBytes());
        //2. create a SecretKey
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("des");
        // DESKeySpec takes the first 8 bytes of the string in the platform default charset. Fewer
        // than 8 bytes throws InvalidKeyException.
        return keyFactory.generateSecret(dks);
    }

    /**
     *encrypt data
     * @return
     */
    public static byte[] code(String data, SecretKey key) throws Exception {
        //3.Cipher
        Cipher cipher = Cipher.getInstance("des");
        //4.init
        cipher.init(Cipher.ENCRYPT_MODE,key,new SecureRandom());
        //5.encrypt Data
        // "des" takes the provider's default mode and padding. Output is a multiple of 8 bytes.
        return cipher.doFinal(data.getBytes());
    }

    /**
     *decrypt data
     * @return
     * @throws Exception
     */
    public static String decode(byte[] codetext, SecretKey key) throws Exception {
        //3.Cipher
        Cipher cipher = Cipher.getInstance("des");
        //4.init
        cipher.init(Cipher.DECRYPT_MODE,key,new SecureRandom());
        //5.decrypt Data
        // Bytes become text with the platform default charset, the same one code() used.
        return new String(cipher.doFinal(codetext));
    }
}
