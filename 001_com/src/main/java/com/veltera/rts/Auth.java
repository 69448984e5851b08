package com.veltera.rts;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digest, encryption and hex conversion helpers for cobol vars.
 */
public class Auth implements RuntimeErrorsNumbers {

  /** signature */
  public final static String HASH_ALGORITHM = "MD5";
  /**
   * Only the algorithm name is passed to Cipher.getInstance, so mode and padding are the
   * provider's defaults.
   */
  public final static String CRYPT_ALGORITHM = "Blowfish";

  /**
   * Return the digest of the concatenation of all the cobol vars passed in
   * as parameters using the hash algorithm. The digest is stored back in the
   * first cobol var.
   * @param cv an array of cobol var(the first is the cobol var that contains
   * the result and the other one the data to elaborate
   */
  public static void getDigest(ICobolVar[] cv) {
    // Needs at least the result var and one data var. Otherwise the exception message holds only
    // the count, e.g. " [1]".
    if (cv.length > 1) {
      try {
        MessageDigest md = MessageDigest.getInstance(HASH_ALGORITHM);
        for (int i = 1; i < cv.length; i++) {
          // Only the first getLength() bytes of each var are hashed, in array order. Reordering
          // the vars changes the digest.
          md.update(cv[i].getBytes(), 0, cv[i].getLength());
        }
        cv[0].set(md.digest());
      }
      catch (NoSuchAlgorithmException e) {
        // This cannot normally happen for MD5, which every Java platform must provide.
        throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, e.toString());
      }
    }
    else {
      throw new IllegalArgumentException(" [" + cv.length + "]");
    }
  }
  
  /**
   * Encrypt the cobol var using the key passes as parameter
   * @param data cobol var holding data to encrypt
   * @param key cobol var holding th ekey
   * @param out encrypted data (should be 8 bytes greater then data length)
   */
  public static void encrypt(ICobolVar data, ICobolVar key, ICobolVar out) {
    enDeCrypt(data, key, out, false);
  }
  
  /**
   * Decrypt the the cobol var using the key passed as parameter
   * @param data cobol var holding encoded data
   * @param key cobol var holding the key
   * @param out where to store decrypted data
   */
  public static void decrypt(ICobolVar data, ICobolVar key, ICobolVar out) {
    enDeCrypt(data, key, out, true);
  }
  
  /*
   * Perform a general DeCrypt/en
   */
  private static void enDeCrypt(ICobolVar data, ICobolVar key, ICobolVar out, boolean decrypt) {
    int mode = decrypt ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE;
    try {
      Cipher cipher = Cipher.getInstance(CRYPT_ALGORITHM);
      // The key is the first getLength() bytes of the key var. A length the provider rejects
      // raises InvalidKeyException, which is reported below as an internal error.
      cipher.init(mode, new SecretKeySpec(key.getBytes(), 0, key.getLength(), CRYPT_ALGORITHM));
      // With 8-byte Blowfish blocks and padding, 10 data bytes encrypt to 16 and 16 encrypt to 24.
      out.set(cipher.doFinal(data.getBytes(), 0, data.getLength()));
    }
    catch (NoSuchPaddingException e) {
      // Every crypto failure maps to the same runtime error, with the exception text as its
      // message.
      throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, e.toString());
    }
    catch (NoSuchAlgorithmException e) {
      throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, e.toString());
    }
    catch (InvalidKeyException e) {
      throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, e.toString());
    }
    catch (IllegalBlockSizeException e) {
      throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, e.toString());
    }
    catch (BadPaddingException e) {
      throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, e.toString());
    }    
  }
  /**
   * convert an array of bytes to an hex string
   * @param input the array of bytes to convert
   * @return the string describing the hex representation of the array of bytes
   */
  public static String encode(byte[] input) {
    // Each byte becomes two uppercase hex digits, high nibble first: 0x3C gives "3C" and (byte)-1
    // gives "FF". An empty array gives "".
    StringBuffer result = new StringBuffer();
    for (int i = 0; i < input.length; i++) {
      // The mask also handles negative bytes. Every masked value has a case, so the default branch
      // is never taken.
      switch (input[i] & 0xf0) {
        case 0x00:
          result.append('0');
          break;
        case 0x10:
          result.append('1');
          break;
        case 0x20:
          result.append('2');
          break;
        case 0x30:
          result.append('3');
          break;
        case 0x40:
          result.append('4');
          break;
        case 0x50:
          result.append('5');
          break;
        case 0x60:
          result.append('6');
          break;
        case 0x70:
          result.append('7');
          break;
        case 0x80:
          result.append('8');
          break;
        case 0x90:
          result.append('9');
          break;
        case 0xa0:
          result.append('A');
          break;
        case 0xb0:
          result.append('B');
          break;
        case 0xc0:
          result.append('C');
          break;
        case 0xd0:
          result.append('D');
          break;
        case 0xe0:
          result.append('E');
          break;
        case 0xf0:
          result.append('F');
          break;
        default:
          break;
      }
      switch (input[i] & 0xf) {
        case 0:
          result.append('0');
          break;
        case 1:
          result.append('1');
          break;
        case 2:
          result.append('2');
          break;
        case 3:
          result.append('3');
          break;
        case 4:
          result.append('4');
          break;
        case 5:
          result.append('5');
          break;
        case 6:
          result.append('6');
          break;
        case 7:
          result.append('7');
          break;
        case 8:
          result.append('8');
          break;
        case 9:
          result.append('9');
          break;
        case 0xa:
          result.append('A');
          break;
        case 0xb:
          result.append('B');
          break;
        case 0xc:
          result.append('C');
          break;
        case 0xd:
          result.append('D');
          break;
        case 0xe:
          result.append('E');
          break;
        case 0xf:
          result.append('F');
          break;
        default:
          break;
      }
    }
    return result.toString();
  }
  
  /**
   * convert an hex string to an array of bytes 
   * @param hex the hexstring to convert
   * @return an array of bytes containing the hexstring
   */
  public static byte[] decode(String hex) {
    char[] in = hex.toCharArray();
    // The output length is half the character count, rounded down, so an odd trailing digit is
    // dropped: "ABC" gives {0xAB}.
    byte[] result = new byte[in.length >> 1];
    int j = 0;
    for (int i = 0; i < result.length; i++) {
      // Upper and lower case are both accepted. Any other character counts as nibble 0 without
      // error, so "G1" gives 0x01.
      switch (in[j]) {
        case '0':
          result[i] = 0x00;
          break;
        case '1':
          result[i] = 0x10;
          break;
        case '2':
          result[i] = 0x20;
          break;
        case '3':
          result[i] = 0x30;
          break;
        case '4':
          result[i] = 0x40;
          break;
        case '5':
          result[i] = 0x50;
          break;
        case '6':
          result[i] = 0x60;
          break;
        case '7':
          result[i] = 0x70;
          break;
        case '8':
          // The casts are needed because 0x80 and above exceed the signed byte range.
          result[i] = (byte) 0x80;
          break;
        case '9':
          result[i] = (byte) 0x90;
          break;
        case 'A':
        case 'a':
          result[i] = (byte) 0xa0;
          break;
        case 'B':
        case 'b':
          result[i] = (byte) 0xb0;
          break;
        case 'C':
        case 'c':
          result[i] = (byte) 0xc0;
          break;
        case 'D':
        case 'd':
          result[i] = (byte) 0xd0;
          break;
        case 'E':
        case 'e':
          result[i] = (byte) 0xe0;
          break;
        case 'F':
        case 'f':
          result[i] = (byte) 0xf0;
          break;
        default:
          result[i] = 0;
          break;
      }
      ++j;
      if (j < in.length) {
        switch (in[j]) {
          case '0':
            result[i] |= 0x00;
            break;
          case '1':
            result[i] |= 0x01;
            break;
          case '2':
            result[i] |= 0x02;
            break;
          case '3':
            result[i] |= 0x03;
            break;
          case '4':
            result[i] |= 0x04;
            break;
          case '5':
            result[i] |= 0x05;
            break;
          case '6':
            result[i] |= 0x06;
            break;
          case '7':
            result[i] |= 0x07;
            break;
          case '8':
            result[i] |= 0x08;
            break;
          case '9':
            result[i] |= 0x09;
            break;
          case 'A':
          case 'a':
            result[i] |= 0x0a;
            break;
          case 'B':
          case 'b':
            result[i] |= 0x0b;
            break;
          case 'C':
          case 'c':
            result[i] |= 0x0c;
            break;
          case 'D':
          case 'd':
            result[i] |= 0x0d;
            break;
          case 'E':
          case 'e':
            result[i] |= 0x0e;
            break;
          case 'F':
          case 'f':
            result[i] |= 0x0f;
            break;
          default:
            result[i] |= 0;
            break;
        }
        ++j;
      }
    }
    return result;
  }
}
