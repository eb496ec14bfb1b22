/*
 * Static helpers around one shared Hutool RSA key pair: they expose both keys in Base64, encrypt
 * text with the public key into a hex string and decrypt such text with the private key.
 */
package com.valtevo.framework.util;

import cn.hutool.crypto.asymmetric.KeyType;
import cn.hutool.crypto.asymmetric.RSA;

public class RSAUtils {
    /**
     * Built with no key arguments, so a new key pair is generated when the class loads and differs
     * on each run; text encrypted before a restart cannot be decrypted after it.
     */
    static RSA rsa = new RSA();

    public static String getPublicKeyBase64() {
        return rsa.getPublicKeyBase64();
    }

    public static String getPrivateKeyBase64() {
        return rsa.getPrivateKeyBase64();
    }

    public static String encrypt(String sourceStr) {
        return rsa.encryptHex(sourceStr, KeyType.PublicKey);
    }

    public static String decrypt(String encrypt) {
        return rsa.decryptStr(encrypt, KeyType.PrivateKey);
    }

    /**
     * Demo that uses its own separate key pair and prints both keys and an encrypt/decrypt round
     * trip.
     */
    public static void main(String[] args) {
        RSA rsa = new RSA();
        String publicKey = rsa.getPublicKeyBase64();
        String privateKey = rsa.getPrivateKeyBase64();
        System.out.println("publicKey:" + publicKey);
        System.out.println("privateKey:" + privateKey);
        String encryptHex = rsa.encryptHex("znxd2018", KeyType.PublicKey);
        System.out.println("encryptHex:" + encryptHex);
        String decryptStr = rsa.decryptStr(encryptHex, KeyType.PrivateKey);
        System.out.println("decryptStr:" + decryptStr);
    }
}
