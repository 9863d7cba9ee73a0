/*
 * Declares four static native methods that return strings; their code lives in native code, not in
 * Java.
 */
package com.prironia.androidapi;

public class NBCryptoJNI
{
  public static final native String getAlgorithm();
  
  public static final native String getRngAlgorithm();
  
  public static final native String getRngProvider();
  
  public static final native String getSeed();
}
