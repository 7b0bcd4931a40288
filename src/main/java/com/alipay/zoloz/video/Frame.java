/*
 * Holds one frame's raw bytes, a sub-type string and an optional string map of extra info, which
 * PhotinusEmulator.addFrame hands to its VideoWriter.
 */
package com.alipay.zoloz.video;

import hienvt.StringDecoder;

import java.util.HashMap;

public class Frame {
  public static String FRAME_COLOR;

  public static String FRAME_INDEX;

  public static String FRAME_NAME;

  public byte[] data;

  public HashMap<String, String> info;

  /**
   * Starts from a decoded default; the constructors that take a type overwrite it, and info stays
   * null unless the three-argument constructor supplies it.
   */
  public String subType = StringDecoder.decode(20975);

  static {
    StringDecoder.init(Frame.class, 537);
  }

  public Frame(byte[] data) {
    this.data = data;
  }

  public Frame(byte[] data, String type, HashMap<String, String> info) {
    this(data);
    subType = type;
    this.info = info;
  }

  public Frame(byte[] data , String type) {
    this(data) ;
    subType = type;
  }
}
